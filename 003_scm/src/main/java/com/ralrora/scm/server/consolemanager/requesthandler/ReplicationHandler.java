/*
 * Handles replication requests that a console posts. It parses an RpcData XML body into name-value
 * pairs, checks the database version, dispatches on the "action" value, and writes a ResponseCode
 * attribute plus a Content element holding siteName and dbVersion into the response document. The
 * preRegister, register and certificate actions log in to a partner server over HTTPS through a
 * Communicator. Its SSL socket factory either trusts a certificate the console supplied or
 * captures the partner's certificate so it can be sent back for approval. Registration builds
 * matching ReplicationPartnership entries on both sites, exchanges server arrays, writes both
 * SemSite objects and asks each side to refresh its schedule. handleRequest stores the session and
 * request data in fields that updateServerArray later reads, so it must run first.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteFarm;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SiteContactArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.replication.LocalPartner;
import com.ralrora.scm.server.replication.RemotePartner;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ReplicationUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerCustomSSLSocketFactory;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class will handle client's replication request.
 */
public class ReplicationHandler implements Handler {
    /**
     * Frequency codes compared against the numeric "frequency" request value in register. Values
     * above HOURLY get a start hour, values below WEEKLY have their day of week cleared, and only
     * a value equal to WEEKLY sets the day of week.
     */
    private static final int HOURLY = 0;
    private static final int WEEKLY = 2;
    private static final String PROTOCOL = "https://";

    /**
     * Replaced on each handleRequest call. updateServerArray reads its admin credential to check
     * the sysadmin privilege or to pick the admin's own domain.
     */
    private ConsoleSession session;
    /**
     * Replaced on each handleRequest call. updateServerArray reads its "Domain" entry to decide
     * which domain the server array is written into.
     */
    private RequestData requestData;
    /**
     * Returned to the console as the "dbVersion" pair. It starts as the local server's version,
     * and getRemoteSite replaces it with the remote login's version. Because it is an instance
     * field, a later request on the same handler instance reports whatever value the last
     * preRegister left.
     */
    private String dbVersion;

    /**
     * Captures the local server's database version once per handler instance, so every action
     * reports it unless preRegister overwrites it.
     */
    public ReplicationHandler() {
        dbVersion = ServerUtil.getDbVersionFromServer();
    }

    /**
     * Every outcome is reported through the ResponseCode attribute on the Response element: 0 on
     * success, a fixed code for a missing body or missing action, or a code derived from a
     * ServerException. When parsing fails, the method returns without setting any code. On
     * success, the reply RpcData gets siteName and dbVersion appended and is embedded as the text
     * of a new Content element.
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc) {

        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Begin...");

        this.session = session;
        this.requestData = requestData;

        /** get <Response> element. */
        NodeList nodeList = doc.getElementsByTagName("Response");
        // Takes the first Response element in the supplied document; every ResponseCode and the
        // Content element are attached to it.
        Element root = (Element) nodeList.item(0);

        /** get the content from Http POST: contain RpcData xml */
        byte[] buf = (byte[]) requestData.get("Content");
        // A request without a "Content" body is refused before any parsing, and no Content element
        // is added.
        if (buf == null) {
            root.setAttribute("ResponseCode",
                    String.valueOf(302710817));
            return;
        }

        /** construct RpcData from the xml */
        RpcData data = null;
        // The body is parsed as schema XML and cast to RpcData. Any exception, including a failed
        // cast, is only logged and leaves data null.
        InputStream is = new ByteArrayInputStream(buf);
        try {
            data = (RpcData) AbstractSchema.readXML(is);
            is.close();
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        // When parsing fails, the method returns without setting any ResponseCode on the root.
        if (data == null) {
            return;
        }

        /** put all the name-value pair in RpcData to a hashtable */
        Hashtable<String, String> ht = new Hashtable<String, String>();
        // Pairs whose value is null are dropped, so a later ht.get for that name returns null just
        // as for an absent name. When a name repeats, put overwrites it, so the last value wins.
        for (int i = 0; i < data.getNameValuePairCount(); i++) {
            NameValuePair nv = data.getNameValuePair(i);
            if (nv.getOptValue() != null) {
                ht.put(nv.getName(), nv.getOptValue());
            }
        }

        String action = ht.get("action");
        // Without an action there is nothing to dispatch, so a dedicated error code is returned
        // and no Content element is built.
        if (action == null) {
            root.setAttribute("ResponseCode", String
                    .valueOf(ErrorCode.NULL_ACTION_TYPE));
            return;
        }

        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: action " + action);
        
        try {
            // ret is the reply payload. getRemoteSite and checkCertificate add pairs to it, such
            // as remoteCertificate or remoteReplicationPartnerShip, and siteName and dbVersion are
            // appended after dispatch.
            RpcData ret = new RpcData();
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: RpcData size="
                        + ret.getNameValuePairCount());
            // Debug trace of the pairs currently held by ret. A pair without a value is printed
            // with the "<no value>" placeholder so the log line is never "name=null".
            for (int i = 0; i < ret.getNameValuePairCount(); i++) {
                NameValuePair pair = ret.getNameValuePair(i);
                String name = pair.getName();
                String value = pair.getOptValue();
                if (value == null) {
                    value = "<no value>";
                }
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: \t" + i + ", "
                        + name + "=" + value);
            }

            String siteName = null;
            // Runs before the dispatch, so every action, including refresh and updateUSN, is
            // refused with a fixed code when the server's schema version differs from the one
            // recorded in the database.
            if (!ServerUtil.isSameDbVersionBetweenDatabaseAndServer()) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Error-> database version on server side doesn't match that in database!"
                            + " server side: "
                            + ServerUtil.getDbVersionFromServer()
                            + " db side: " + ServerUtil.getDbVersionFromDB());
                root.setAttribute("ResponseCode", String
                        .valueOf(304021658));
                return;
            }
            // siteName is filled only by actions that return a name; for the others it stays null.
            // An action name that matches no branch falls through and still receives ResponseCode
            // 0.
            if ("preRegister".equals(action)) {
                siteName = getRemoteSite(ht, ret);
            } else if ("checkCertificate".equals(action)) {
            	siteName = checkCertificate(ht, ret);
            } else if ("trustCertificate".equals(action)) {
            	siteName = trustCertificate(ht, ret);
            } else if ("updateServerArray".equals(action)) {
                /** check required parameters */
                String remoteSiteName = ht.get("remoteSiteName");
                String siteStr = ht.get("siteStr");
                // Only remoteSiteName is validated here; updateServerArray receives just the site
                // XML in siteStr. This request is what UpdateServerArrayInRemotePartner sends to a
                // partner during registration.
                if (remoteSiteName == null || remoteSiteName.length() < 1) {
                    ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Error-> remote site name is required when action is updateCert!");
                    root.setAttribute("ResponseCode", "303366153");
                    return;
                }

                // Parses siteStr as a SemSite and overwrites the local copy of that site's server
                // array.
                updateServerArray(siteStr);
            } else if ("register".equals(action)) {
                siteName = register(ht);
            } else if ("replicateNow".equals(action)) {
                siteName = replicateNow(ht);
            } else if ("cancelReplicate".equals(action)) {
                siteName = cancelReplicate(ht);
            } else if ("refresh".equals(action)) {
                /** check required parameters */
                String remoteSiteName = ht.get("remoteSiteName");
                // This branch answers the request that refreshRemotePartner sends from the other
                // side of a registration, so the named partner's schedule is reloaded here.
                if (remoteSiteName == null || remoteSiteName.length() < 1) {
                    ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Error-> remote site name is required when action is refresh!");
                    root.setAttribute("ResponseCode", "303366153");
                    return;
                }

                refreshReplicationSchedule(remoteSiteName);
            } else if ("refreshall".equals(action)) {
                refreshReplicationSchedules();
            } else if ("updateUSN".equals(action)) {
                // Each flag is true only when its value is exactly "1"; any other value gives
                // false.
                boolean updateUSNforClientPackages = ht.get(
                        "updateUSNforClientPackages").equals("1") ? true
                        : false;
                boolean updateUSNforLuContents = ht
                        .get("updateUSNforLuContents").equals("1") ? true
                        : false;

                LuServerUtility.updateUSN(updateUSNforClientPackages,
                        updateUSNforLuContents);
            } else if ("updateUSNforReport".equals(action)) {
                boolean updateUSNforReport = ht
                        .get("updateUSNforReport").equals("1") ? true: false;
                
                if (updateUSNforReport) {
                    MetadataManager mdm = MetadataManager.getMetadataManager();
                    // Only a "1" flag triggers the report USN update; the call passes null as its
                    // single argument.
                    mdm.updateTableUSNforReport(null);
                }

            }

            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: returning...");
            // Success is set before the Content element is built, so a failure while serializing
            // overwrites it with a separate fixed code.
            root.setAttribute("ResponseCode", "0");

            try {
                // siteName may be null for actions that return none. dbVersion is whatever the
                // field holds at this point, which may be the remote value after preRegister.
                Utility.addPairToRpcData(ret, "siteName", siteName);
                Utility.addPairToRpcData(ret, "dbVersion", dbVersion);

                Element contentElement = doc.createElement("Content");
                // The whole reply RpcData is serialized to a string and stored as a text node, so
                // the DOM escapes its markup inside Content.
                Text text = doc.createTextNode(ret.getString());
                contentElement.appendChild(text);
                root.appendChild(contentElement);
            } catch (Exception ex) {
                root.setAttribute("ResponseCode", "369229879");
                return;
            }
        } catch (ServerException ce) {
            // The reported code combines both fields with bitwise OR. For example, error code
            // 0x00120000 with message id 0x0005 gives 0x00120005, mirroring the high/low 16-bit
            // split that getRemoteSite applies to partner return codes.
            int errorCode = ce.getErrorCode() | ce.getMessageId();
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Error-> ServerException... errorCode="
                        + errorCode);
            ServerLogger.debugThread(ce);
            ServerLogger.log(ce);

            root.setAttribute("ResponseCode", ""+errorCode);
            return;
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Error-> Throwable...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            // Any other throwable is wrapped in a ServerException only to obtain a code in the
            // same combined form.
            ServerException se = new ServerException(ex);
            root.setAttribute("ResponseCode", "" + (se.getErrorCode() | se.getMessageId()));
            return;
        } finally {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> handleRequest: Done!");
        }
    }

    /**
     * send login request to remote server check response xml file to verify if
     * remote server returns success
     * 
     * @param ht
     * 
     * @return
     * @throws ServerException
     */
    private String getRemoteSite(Hashtable<String, String> ht, RpcData retData) throws ServerException {
        // Pre-registration check against a partner server. It logs in, verifies the login info,
        // and returns the remote site's name. It returns "MismatchCertificate" with a
        // remoteCertificate pair when the partner's certificate is not trusted, or a descriptive
        // string when a site object is missing on either side. When the remote already holds a
        // partnership for this pair of sites, it is returned to the console in retData.
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Begin...");

        try {
            // Client session state shared by the login post and the later GetObject requests on
            // the same communicator.
            Hashtable<String, String> clientSession = new Hashtable<String, String>();
            /** get all the required arguments */
            String contactServer = ht.get("contactServer");
	        String portStr = ht.get("port");
	        String adminName = ht.get("adminName");
	        String password = ht.get("password");
	        // The port defaults to this server's own configured port when the console sends none;
	        // a non-numeric value throws NumberFormatException, which handleRequest reports as a
	        // generic failure.
	        int port = portStr == null ? Integer.parseInt(ScmProperties.getServerPort()):
	            Integer.parseInt(portStr);
            String serverCertstr = ht.get("servercert");
	        
	        /** get url and data for login request */
            String url = null;
            byte[] data = null;
            try {
	            // Login URL with the user ID URL-encoded and the local schema version passed as
	            // RequesterSchemaVersion. The password travels in the POST body instead, encrypted
	            // and then URL-encoded.
	            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?" +
		            "ActionType" + "=" +
		            "Login" + "&" +
		            "UserID" + "=" +
		            URLEncoder.encode(adminName, "UTF-8") + "&" +
		            "RequesterSchemaVersion" + "=" + "14.3.1.1100";
	            String enCryptedPassword = Utility.encryptLatest(password.toCharArray());
	            // A null encryption result is turned into a ServerException before any network
	            // call is made.
	            if (enCryptedPassword == null) {
	                ServerLogger.log(Level.SEVERE, "Error encrypting password"); //NOI18N
	                throw new ServerException(new Exception("Error encrypting password")); //NOI18N
	            }
	            data = ("Password" + "=" +
	                    URLEncoder.encode(enCryptedPassword, "UTF-8")).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                ServerLogger.log(e);
            }
            
            Communicator communicator = Communicator.createInstance();
            ServerCustomSSLSocketFactory ssf = null;
            Document document = null;
            /** Trusted certificate is provided by console manager */
            if (serverCertstr != null) {
            	ssf = new ServerCustomSSLSocketFactory(null, false);
            	try {
	            	byte[] buf = Utility.toByteArray(serverCertstr);
	            	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            	X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buf));
	            	ssf.setTrustedCert(cert);
            	} catch (CertificateException ex) {
            		ServerLogger.log(ex);
            		/** do nothing, proceed with login anyway to capture the exact error (either invalid certificate or something else) */
            	}
            	try {
            		communicator.setSSLSocketFactory(ssf);
            		document = communicator.postRequest(clientSession, url, data);
            	} catch (CommunicationException e) {
            		throw new ServerException(e.getErrorCode(), e.getMessageId());
            	}
            
            /** Trusted certificate is not provided by console manager but we still need to check the provided certificate from remote */
            } else { 
            	// No certificate came from the console. The factory built with true is used, and
            	// if the handshake fails, the server certificate it captured is read back below.
            	ssf = new ServerCustomSSLSocketFactory(true);
            	communicator.setSSLSocketFactory(ssf);
            	
            	try {
            		document = communicator.postRequest(clientSession, url, data);
            	} catch (CommunicationException e) { // mismatch or invalid certificate
            		ServerLogger.debugThreadWarning("ReplicationHandler>> getRemoteSite: CommunicationException remote site url: " + 
            				(PROTOCOL + contactServer + ":" + port));
            		ServerLogger.debugThread(e);
            		// Only failures whose cause message contains one of these two phrases are
            		// treated as an untrusted certificate. Every other communication failure
            		// reaches the fixed ServerException below.
            		if (e.getThrown() != null && e.getThrown().getMessage() != null &&
            				(e.getThrown().getMessage().contains("Got untrusted Certificate Chain") ||
            						e.getThrown().getMessage().contains("Certificate not verified"))) {
            			SSLSocketFactory factory = communicator.getSSLSocketFactory();
            			if (factory != null && factory instanceof ServerCustomSSLSocketFactory) {
            				X509Certificate cert = ((ServerCustomSSLSocketFactory)factory).getServerCertificate();
            				if (cert != null) {
            					ServerLogger.debugThreadWarning("ReplicationHandler>> getRemoteSite: Got a mismatched certificate from remote server {" + contactServer + "}");
            					try {
	            					// The captured certificate is DER-encoded, converted to a hex
	            					// string and returned as the remoteCertificate pair. The
	            					// "MismatchCertificate" return value tells the console to show
	            					// it for approval, after which it can come back as servercert.
	            					String certStr = Utility.toHexString(cert.getEncoded());
				            		NameValuePair pair = new NameValuePair();
				            		pair.setName("remoteCertificate");
				            		pair.setOptValue(certStr);
				            		retData.addNameValuePair(pair);
				            		ServerLogger.debugThreadInfo("ReplicationHandler>> Cert of remote server {" + contactServer + "} is: " + certStr);
				            		return "MismatchCertificate";
            					} catch (CertificateEncodingException ex) {
            						ServerLogger.debugThreadWarning("ReplicationHandler>> Cert of remote server {" + contactServer + "} is not encoded correctly ");
            						ServerLogger.debugThread(ex);
                            		ServerLogger.log(ex);
            					}
            				} else {
            					ServerLogger.debugThreadWarning("ReplicationHandler>> Cert of remote server {" + contactServer + "} is null.");
            				}
            			}
            		}
            		// Reached for non-certificate failures, for a missing or unencodable captured
            		// certificate, or when the factory is not the custom type.
            		throw new ServerException(-534577152, 150);
            	}
            }
            // A reply that arrives can still carry an error code, which is decoded below.
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                int returnCode = response.getResponseCode().getReturnCode();
                // The return code splits into high bits for the error and low 16 bits for the
                // message. For example, 0x12340005 gives errorCode 0x12340000 and msgId 5.
                int errorCode = returnCode & (~0xFFFF);
                int msgId = returnCode & 0xFFFF;

                /**
                 * If version mismatch error, throw the schema version error code
                 * with a message id telling whether the remote server is older or newer
                 */
                if (errorCode == ErrorCode.CONSOLE_SERVER_SCHEMA_MISMATCH) {
                    errorCode = ErrorCode.REMOTE_SERVER_SCHEMA_MISMATCH;

                    Element element = document.getDocumentElement();
                    NodeList nodes = element.getElementsByTagName("ServerSchemaVersion");
                    if (nodes != null && nodes.getLength() > 0) {
                        Node node = nodes.item(0);
                        if (node instanceof Element) {
                            Element serverVersionElement = (Element) node;
                            String remoteSchemaVersion = serverVersionElement.getAttribute("Remote");
                            if (!StringUtilities.isEmpty(remoteSchemaVersion)) {
                                // The message id is 204 when compareVersion of the local schema
                                // string against the remote one is positive, or when the remote
                                // version is empty or absent. Otherwise it is 206.
                                if (Utility.compareVersion("14.3.1.1100", remoteSchemaVersion) > 0) {
                                    msgId = 204;
                                } else {
                                    msgId = 206;
                                }
                            } else {
                                msgId = 204;
                            }
                        }
                    } else {
                        msgId = 204;
                    }
                }
                ServerException se = new ServerException(errorCode, msgId);
                throw se;
            }

            // getLoginInfo returns null for an unexpected object type, and validateLoginResponse
            // then throws, so only valid login info gets past this pair of calls.
            SemLoginInfo info = getLoginInfo(response);
            validateLoginResponse(info);

            /** get remote site's SemSite object in local site by GUID */
            if (ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(info.getSiteGUID())) == null) {
            	ServerLogger.debugThreadWarning("ReplicationHandler>> getRemoteSite: local site doesn't have remote site's SemSite object." +
            			"Remote server is:" + contactServer);
            	return "Remote site's semsite object doesn't exist in local site";
            }
            
            // dbVersion was initialized from local site, set it to remote site version instead
            dbVersion = info.getOptDbVersion();
            
            // The remote site's own SemSite is fetched from the partner; its name is what this
            // method returns.
            SemSite site = getSemSiteFromRemote(contactServer, port, clientSession, info.getSiteGUID(), communicator);

            try {
	            SemSite localSiteInRemote = null;
	            // Fetches this server's site object as the partner stores it. Any failure is
	            // treated as the local site being unknown remotely and returns a message string.
	            try {
		            localSiteInRemote = getSemSiteFromRemote(contactServer, port,
		            		clientSession, ScmProperties.getSiteId(), communicator);
	            } catch (Throwable ex) {
	                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Remote site ["
	                            + site.getName() + "] doesn't have SemSite object of local site ["
	                            + ConfigManager.getConfigManager().getSemSiteObject(
	                                    new GUID(ScmProperties.getSiteId())).getName() + "].");
		            return "Local site's semsite object doesn't exist in remote site";
	            }

	            if (localSiteInRemote != null) {
	            	String remoteSiteName = site.getName();
		            // Looks for a partnership, inside the remote copy of the local site, whose
		            // partner is the remote site's name. This is the partnership the partner keeps
		            // for this server, and its serialized form is passed to the console.
		            ReplicationPartnership partnerShip = ReplicationManager.
		                getInstance().getReplicationPartnership(localSiteInRemote,
		                		remoteSiteName);
		            if (partnerShip != null) {
		            	
		            	ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: (remote) FOUND partnership of remote site="
			                        + site.getName() + " in local site="
			                        + localSiteInRemote.getName());

		                String str = null;
		                try {
		                    str = partnerShip.getString();
		                } catch (Throwable ex) {
		                    ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Error-> failed to convert partnership to string...");
		                    ServerLogger.debugThread(ex);
		                    ServerLogger.log(ex);
		                }
		                
		                if (str != null && str.length() >= 1) {
		                    ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: partnership="
				                        + str);
		                    NameValuePair pair = new NameValuePair();
	                        pair.setName("remoteReplicationPartnerShip");
	                        pair.setOptValue(str);
	                        retData.addNameValuePair(pair);
		                } else {
		                    ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: partnership is invalid!");
		                }
		            } else {
		            	ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: (remote) No partnership is found in remote site="
			                        + site.getName() + " in local site="
			                        + localSiteInRemote.getName());
		            }
	            } else {
	            	ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Warning-> failed to retrieve localSiteInRemote! site id="
	                        + ScmProperties.getSiteId());
	            }
            } catch (Throwable ex) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Error when trying to get partnership...");
                ServerLogger.debugThread(ex);
                ServerLogger.log(ex);
            }
	        
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: Done! site name="
                        + site.getName());
            return site.getName();
        } catch (CommunicationException e) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getRemoteSite: CommunicationException...");
            ServerLogger.debugThread(e);
            throw new ServerException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * update serverArray
     * 
     * @param serverArray
     * @throws ServerException
     */
    private void updateServerArray(ServerArray serverArray) throws ServerException {
        // Writes the given server array's top-level object into local configuration with the
        // Overwrite policy. An explicit Domain in the request requires a sysadmin credential;
        // without one, the admin's own domain is used. This relies on the session and requestData
        // fields set by handleRequest.
        TopLevelObject schema = serverArray.getTopLevelObject();
            
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: Got schema...");
        
        GUID domainGUID = null;
        String domainIDAsString = (String) requestData.get("Domain");
        if (domainIDAsString != null && domainIDAsString.length() > 0) {
            domainGUID = new GUID(domainIDAsString);
        }
        if (domainGUID != null) {
            if (!session.getAdminCredential().isSysAdmin()) {
                throw new ServerException(ErrorCode.PRIVILEGE_RESTRICTED,
                        41);
            }
        } else {
            domainGUID = session.getAdminCredential().getDomainID();
        }
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: Got domainGUID: " + domainGUID);

        String updatePolicy = "Overwrite";
        ConfigManager manager = ConfigManager.getConfigManager();
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: Before update ServerArray to DB...");
        manager.updateTopLevelObject(schema, domainGUID, null, updatePolicy);
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: After update ServerArray to DB...");
    }

    /**
     * get remote SemSite object by site id
     * 
     * @param contactServer
     * @param port
     * @param clientSession
     * @param siteId
     * @param communicator
     * @return
     * @throws ServerException
     * @throws CommunicationException
     */
    private SemSite getSemSiteFromRemote(String contactServer, int port,
            Hashtable<String, String> clientSession, String siteId, Communicator communicator)
            throws ServerException, CommunicationException {
        
        // GetObject request for one SemSite by GUID, sent on the session that the earlier login
        // filled.
        String url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
                + "ActionType" + "="
                + "GetObject" + "&"
                + "ObjectType" + "="
                + "SemSite"
                + "&" + "GUID" + "="
                + siteId;
        Document document = communicator.sendRequest(clientSession, url);
        ResponseObject response = new ResponseObject(document);

        if (response.hasError()) {
            int retCode = response.getResponseCode().getReturnCode();
            // The full return code is passed as both the error code and the message id.
            throw new ServerException(retCode, retCode);
        }

        // The result may be null; the caller must cope with that.
        SemSite site = (SemSite) response.getConfigObjectForElement();
        if (site != null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getSemSiteFromRemote: Got site id=" + site.getId() +
                    ", name=" + site.getName() + " from remote=" + contactServer);
        } else {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> getSemSiteFromRemote: NOT FOUND null site id from remote=" + contactServer);
        }
        return site;
    }

    /**
     * register remote site
     * 
     * @param ht 
     * 
     * @return 
     *            @throws ServerException
     */
    private String register(Hashtable<String, String> ht) throws ServerException {

        // Full registration of a partner. It logs in with the same certificate choices as
        // getRemoteSite, requires both sites to belong to the same site farm, and adds a
        // partnership entry to each site object in memory. Then it exchanges server arrays, writes
        // the remote site to the partner and the local site to the local store, un-suspends both
        // sites, and asks both sides to refresh their schedules. It returns the remote site name.
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Begin...");
        
        try {
            // This local Hashtable named session shadows the ConsoleSession field within register.
            // It holds the HTTP client session state shared by every request below.
            Hashtable<String, String> session = new Hashtable<String, String>();        
            /** get all the required arguments */
            String contactServer = ht.get("contactServer");
	        String portStr = ht.get("port");
	        String adminName = ht.get("adminName");
	        String password = ht.get("password");
	        String isAutoSchedule = ht.get("isAutoSchedule");
	        // frequency is parsed from the request and compared with HOURLY and WEEKLY when the
	        // schedule is built.
	        int frequency = Integer.parseInt(ht.get("frequency"));
	        String startTime = ht.get("startTime");
	        String dayOfWeek = ht.get("dayOfWeek");
	        String replicateLogsToPartner = ht.get("replicateLogsToPartner");
	        String replicateLogsFromPartner = ht.get("replicateLogsFromPartner");
	        String replicateClientPackages = ht.get("replicateClientPackages");
	        String replicateLuContents = ht.get("replicateLuContents");
            
	        // Only the exact value "1" marks the partner database as restored, which later resets
	        // the USNs of an existing partnership.
	        boolean isPartnerDbRestored = "1".equals(ht.get("isPartnerDbRestored"));
            
	        int port = portStr == null ? Integer.parseInt(ScmProperties.getServerPort()):
	            Integer.parseInt(portStr);
	            
	        /** get local SemConfigRoot root object */
	        ConfigManager manager = ConfigManager.getConfigManager();
	        // The local config root is kept for the site-farm comparison after the remote root has
	        // been fetched.
	        SemConfigRoot localConfigRoot = manager.getSemConfigRootObject();
	        
	        /** get local SemLocalSettings root object to get local site name */
	        SemLocalSettings localSettings = manager.getSemLocalSettings();
	        // The local site is found through the site ID in local settings; its name becomes the
	        // partner name stored on the remote side.
	        SemSite localSite = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
	        String localSiteName = localSite.getName();
	        	        
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Login...");
            String url = null;
            byte[] data = null;
            try {
	            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?" +
		            "ActionType" + "=" +
		            "Login" + "&" +
		            "UserID" + "=" +
		            URLEncoder.encode(adminName, "UTF8") + "&" +
		            "RequesterSchemaVersion" + "=" + "14.3.1.1100";
	            // Any failure other than an encoding error while building the login data becomes a
	            // ServerException.
	            data = ("Password" + "=" + URLEncoder
		            .encode(Utility.encryptLatest(password.toCharArray()), "UTF-8")).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                ServerLogger.log(e);
            } catch (Exception e) {
                throw new ServerException(e);
            }
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);

            String serverCertstr = ht.get("servercert");
            Communicator communicator = new Communicator();
            ServerCustomSSLSocketFactory ssf = null;
            /** Trusted certificate is provided by console manager, note that this might or might not be the right certificate */
            if (serverCertstr != null) {
            	ssf = new ServerCustomSSLSocketFactory(null, false);
            	try {
	            	byte[] buf = Utility.toByteArray(serverCertstr);
	            	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            	X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buf));
	            	ssf.setTrustedCert(cert);
            	} catch (CertificateException ex) {
            		ServerLogger.log(ex);
            		/** do nothing, proceed with login anyway to capture the exact error (either invalid certificate or something else)*/
            	}
            	communicator.setSSLSocketFactory(ssf);
            } else {
            	ssf = new ServerCustomSSLSocketFactory(true);
            	communicator.setSSLSocketFactory(ssf);
            }
            Document document = communicator.postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            // The full return code is used as both error code and message id, unlike the split
            // that getRemoteSite applies.
            if (response.hasError()) {
                int retCode = response.getResponseCode().getReturnCode();
                throw new ServerException(retCode, retCode);
            }
            SemLoginInfo info = getLoginInfo(response);
            validateLoginResponse(info);
            
            /** retrieve remote SemConfigRoot */
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Retrieving Remote SemConfigRoot...");
            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
                    + "ActionType" + "="
                    + "GetObject" + "&"
                    + "ObjectType" + "="
                    + "SemConfigRoot";
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);
            document = communicator.sendRequest(session, url);
            response = new ResponseObject(document);
            if (response.hasError()) {
                int retCode = response.getResponseCode().getReturnCode();
                throw new ServerException(retCode, retCode);
            }
            SemConfigRoot remoteConfigRoot = (SemConfigRoot) response.getConfigObjectForElement();
            SemSiteFarm remoteSiteFarm = remoteConfigRoot.getSemSiteFarm();
            
            // Replication is only set up between sites of the same farm, so differing farm IDs
            // abort before anything is changed.
            if (!remoteSiteFarm.getId().equals(
                localConfigRoot.getSemSiteFarm().getId())) {
                throw new ServerException(ErrorCode.SITE_FARM_NOT_MATCH,
                        59);
            }
            
            /** retrieve remote SemSite by GUID in response to login */
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Retrieving Remote SemSite...");
            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
                    + "ActionType" + "="
                    + "GetObject" + "&"
                    + "ObjectType" + "="
                    + "SemSite"
                    + "&" + "GUID" + "="
                    + info.getSiteGUID();
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);
            document = communicator.sendRequest(session, url);
            response = new ResponseObject(document);
            if (response.hasError()) {
                int retCode = response.getResponseCode().getReturnCode();
                throw new ServerException(retCode, retCode);
            }
            SemSite remoteSite = (SemSite) response.getConfigObjectForElement();
            
            /** create and add local/remote partners to remote/local site */
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Configuring Local/Remote Partners...");
            /** the same schedule object is used for both partners */
            Schedule schedule = new Schedule();
            // An isAutoSchedule value of "1" sets enable to FALSE; any other value sets it to
            // TRUE. Only an enabled schedule has its start fields filled in below.
            schedule.setOptEnable(isAutoSchedule.equals("1") ? Boolean.FALSE
                    : Boolean.TRUE);
            if (schedule.getOptEnable() == null || schedule.getOptEnable()) { // enabled
                schedule.setOptStartYear(null);
                schedule.setOptStartMonth(null);
                schedule.setOptStartDayOfMonth(null);
                int hour = -1;
                int minute = -1;
                int second = -1;
                // "18:26:0" gives hour 18, minute 26, second 0. With two tokens, "18:26" fills
                // minute 18 and second 26, and hour stays -1. Other token counts leave all three
                // at -1.
                if (startTime != null && startTime.length() > 0) {
                    StringTokenizer tokenizer = new StringTokenizer(startTime,
                            ":");
                    int tokenCount = tokenizer.countTokens();
                    if (tokenCount == 3) { // e.g. 18:26:0
                        hour = Integer.parseInt(tokenizer.nextToken());
                        minute = Integer.parseInt(tokenizer.nextToken());
                        second = Integer.parseInt(tokenizer.nextToken());
                    } else if (tokenCount == 2) { // e.g. 18:26
                        minute = Integer.parseInt(tokenizer.nextToken());
                        second = Integer.parseInt(tokenizer.nextToken());
                    }
                }
                // Minute and second are set even when they are still -1 because startTime was
                // empty.
                schedule.setOptStartMinute(minute);
                schedule.setOptStartSecond(second);

                /** freq = hourly,daily,weekly,monthly */
                if (frequency > HOURLY) {
                    schedule.setOptStartHour(String
                            .valueOf(hour));
                } else {
                    schedule.setOptStartHour(null);
                }

                if (frequency < WEEKLY) {
                    schedule.setOptStartDayOfWeek(null);
                }

                if (frequency == WEEKLY) {
                    schedule.setOptStartDayOfWeek(String
                            .valueOf(dayOfWeek));
                }
            }

            /**
             * replication content which presents the data to be replicated from where
             * OptReplicateLogs = True means replicate the logs from remote server.
             */
            ReplicationContent remotePartnerContent = new ReplicationContent();
            remotePartnerContent.setOptReplicateLogs((replicateLogsFromPartner
                    .equals("1")) ? Boolean.TRUE : Boolean.FALSE);
            remotePartnerContent.setOptReplicateClientPackages(replicateClientPackages
                    .equals("1") ? Boolean.TRUE : Boolean.FALSE);
            remotePartnerContent.setOptReplicateLuContents(replicateLuContents
                    .equals("1") ? Boolean.TRUE : Boolean.FALSE);

            ReplicationContent localPartnerContent = new ReplicationContent();
            localPartnerContent.setOptReplicateLogs((replicateLogsToPartner
                    .equals("1")) ? Boolean.TRUE : Boolean.FALSE);
            localPartnerContent.setOptReplicateClientPackages(replicateClientPackages
                    .equals("1") ? Boolean.TRUE : Boolean.FALSE);
            localPartnerContent.setOptReplicateLuContents(replicateLuContents
                    .equals("1") ? Boolean.TRUE : Boolean.FALSE);
            
            // One freshly generated GUID string serves as the shared password of both partnership
            // entries, so each side presents the same secret to the other.
            String secretKey = new GUIDGenerator().getGUIDString();
            String localhost = null;
            
            // Prefers the client IP that the partner saw during login, so the partner stores an
            // address it can reach. It falls back to this host's own address, and stays null if
            // that lookup fails too.
            localhost = info.getClientIP();
            if (localhost == null || localhost.trim().length() == 0) { 
                /** fall back to the local host address */
                try {
                    localhost = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    ServerLogger.log(this, e);
                }
            }
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: updating local site in memory...");
            // The local site gets a partnership to the remote site name at contactServer:port. The
            // remote site object gets one to the local name at the local address and port. Both
            // changes are in memory until the writes below.
            addPartner(localSite, remoteSite.getName(), contactServer, port,
                    secretKey, schedule, remotePartnerContent, isPartnerDbRestored);
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: updating remote site in memory...");
            addPartner(remoteSite, localSiteName, localhost, Integer
                    .parseInt(ScmProperties.getServerPort()), secretKey,
                    schedule, localPartnerContent, isPartnerDbRestored);
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Updating Remote Site's Server Array to Local site...");
            // The remote site is fetched again to read its server array, which then overwrites the
            // local copy for the current domain.
            SemSite remotesite = getSemSiteFromRemote(
                    contactServer, port, session, info.getSiteGUID(), communicator);
            ServerArray serverArray = remotesite.getServerArray();
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Got ServerArray...: " + remotesite.getName() +":"+serverArray.getSemServerCount());
            updateServerArray(serverArray);
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Updating Local Site's Server Array to remote site...");
            // The local site XML is sent to the partner's Replication action, where handleRequest
            // runs updateServerArray with it.
            String certURL = PROTOCOL + contactServer + ":" + port
            + "/servlet/ConsoleServlet?" + "ActionType" + "="
            + "Replication";
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + certURL);
            String siteStr = localSite.getString();
            
            UpdateServerArrayInRemotePartner(certURL, session, localSiteName, siteStr, communicator);
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Updating Remote SemSite...");
            // Merge update of the remote site object. The TransactionID is empty, and the Checksum
            // is the one carried by the object as fetched, when it has metadata.
            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
                    + "ActionType" + "="
                    + "UpdateObject" + "&"
                    + "ObjectType" + "="
                    + "SemSite" + "&" + "GUID"
                    + "=" + remoteSite.getId() + "&"
                    + "TransactionID" + "="
                    + "&" + "UpdatePolicy"
                    + "=" + "Merge" + "&"
                    + "Checksum" + "=";
            if (remoteSite.getMetadataAttributes() != null) {
                url += remoteSite.getMetadataAttributes().getChecksum();
            }
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);
            
            // The remote site object, now holding its new partnership, is written to the partner
            // first; the local write happens only after the partner accepted it.
            byte[] buf = remoteSite.getBytes();
            document = communicator.sendRequest(session, url, "Content", buf);
            response = new ResponseObject(document);
            if (response.hasError()) {
                int retCode = response.getResponseCode().getReturnCode();
                throw new ServerException(retCode, retCode);
            }
            
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Updating Local SemSite...");
            // Saves the local site with its new partnership using the Merge policy.
            manager.updateSemSiteObject(localSite, null, "Merge");

            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Retrieving Local SemSite in Remote...");
            // Fetches the local site as the partner stores it and writes it back with suspended
            // cleared. A fetch error is only logged, but a failed write aborts registration.
            url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
            + "ActionType" + "=" + "GetObject"
            + "&" + "ObjectType" + "=" + "SemSite"
            + "&"
            + "GUID" + "=" + localSite.getId();
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);
            document = communicator.sendRequest(session, url);
            response = new ResponseObject(document);
            if (!response.hasError()) {
              SemSite localSiteInRemote = (SemSite)response.getConfigObjectForElement();
              if (localSiteInRemote != null) {
                  // make sure the local site is enabled in remote site
                localSiteInRemote.setOptSuspended(false);
                
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Updating Local SemSite in Remote...");
                url = PROTOCOL + contactServer + ":" + port + "/servlet/ConsoleServlet?"
                        + "ActionType" + "="
                        + "UpdateObject" + "&"
                        + "ObjectType" + "="
                        + "SemSite" + "&" + "GUID"
                        + "=" + localSiteInRemote.getId() + "&"
                        + "TransactionID" + "="
                        + "&" + "UpdatePolicy"
                        + "=" + "Merge" + "&"
                        + "Checksum" + "=";
                if (localSiteInRemote.getMetadataAttributes() != null) {
                    url += localSiteInRemote.getMetadataAttributes().getChecksum();
                }
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + url);
                buf = localSiteInRemote.getBytes();
                document = communicator.sendRequest(session, url, "Content", buf);
                response = new ResponseObject(document);
                if (response.hasError()) {
			        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Warning-> Failed to save local site in remote! site id="
			                    + localSite.getId() + ", name=" + localSite.getName());
                    int retCode = response.getResponseCode().getReturnCode();
                    throw new ServerException(retCode, retCode);
                }
              } else {
		        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Warning-> no local site in remote! site id="
		                    + localSite.getId() + ", name=" + localSite.getName());
              }
            } else {
	            int retCode = response.getResponseCode().getReturnCode();
	            ServerException se = new ServerException(retCode, retCode);
		        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Warning-> Failed to retrieve SemSite object of local site ["
		                    + 
		                    localSite.getName() + "] in remote site [" +
		                    remoteSite.getName() + "]");
		        ServerLogger.debugThread(se);
            }
            
            /** make sure remote site is enabled */
            enableSite(remoteSite.getName());
            // The partner host is added to the non-proxy hosts, so later connections to it bypass
            // any configured proxy.
            Communicator.addNonProxyHost(contactServer);
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Refreshing Remote Partners in local site...");
            // Reloads the local replication schedule for the new partner, then asks the partner to
            // do the same for this site.
            ReplicationManager.getInstance().refreshRemotePartner(remoteSite.getName());

	        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: Refreshing Remote Partners in remote site...");
	        String refreshURL = PROTOCOL + contactServer + ":" + port
	        + "/servlet/ConsoleServlet?" + "ActionType" + "="
	        + "Replication";
	        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> register: url=" + refreshURL);
	        
	        refreshRemotePartner(refreshURL, session, localSite.getName(), communicator);
	        return remoteSite.getName();
        } catch (CommunicationException e) {
            throw new ServerException(e.getErrorCode(), e.getMessageId());
        } catch (ServerException se) {
            throw se;
        } catch (Throwable e) {
            throw new ServerException(e);
        }
    }

    /**
     * Posts an RpcData with action updateServerArray, the given site name and, when present, the
     * site XML. The partner's handleRequest takes the matching branch. A reply error uses the full
     * return code for both fields.
     */
    private void UpdateServerArrayInRemotePartner(String url,
            Hashtable<String, String> session, String siteName, String siteStr, Communicator communicator)
            throws ServerException {
        try {
        	RpcData rpc = new RpcData();
	        NameValuePair pair = new NameValuePair();
	        pair.setName("action");
	        pair.setOptValue("updateServerArray");
	        rpc.addNameValuePair(pair);
	
	        pair = new NameValuePair();
	        pair.setName("remoteSiteName");
	        pair.setOptValue(siteName);
	        rpc.addNameValuePair(pair);
	
	        // When siteStr is null the pair is omitted, and the partner receives no site XML.
	        if (siteStr != null) {
	            pair = new NameValuePair();
	            pair.setName("siteStr");
	            pair.setOptValue(siteStr);
	            rpc.addNameValuePair(pair);
	        }
	
	        Document document = communicator.sendRequest(session, url, "Content",
	                rpc.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
	            int retCode = response.getResponseCode().getReturnCode();
	            throw new ServerException(retCode, retCode);
	        }
        } catch (CommunicationException e) {
            throw new ServerException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ServerException(e);
        }            
    }
    
    /**
     * update the server array from the given SemSite xml
     * 
     * @param siteStr
     * @throws ServerException
     */
    private void updateServerArray(String siteStr) throws ServerException {
        // Parses a SemSite from XML, takes its server array and stores it through the array
        // overload. Any exception raised along the way is wrapped into a ServerException.
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: Begin...");
        
        try {
          SemSite site = (SemSite) AbstractSchema.readXML(siteStr);
          ServerArray serverArray = site.getServerArray();
          updateServerArray(serverArray);
        } catch (Exception e) {
            throw new ServerException(e);        
        }
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> updateServerArray: Done!");
    }

    /**
     * trigger remote site refresh replication schedule
     * 
     * @param url
     * @param session
     * @param siteName
     * @param communicator
     * @throws ServerException
     */
    private void refreshRemotePartner(String url, Hashtable<String, String> session,
            String siteName, Communicator communicator) throws ServerException {
        // Posts action refresh with the site name to the partner, which then reloads its schedule
        // for that site. Failures map to ServerException like the other partner calls.
        try {
	        RpcData rpc = new RpcData();
	        NameValuePair pair = new NameValuePair();
	        pair.setName("action");
	        pair.setOptValue("refresh");
	        rpc.addNameValuePair(pair);
	        
	        pair = new NameValuePair();
	        pair.setName("remoteSiteName");
	        pair.setOptValue(siteName);
	        rpc.addNameValuePair(pair);
	
	        Document document = communicator.sendRequest(session, url, "Content",
	                rpc.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
	            int retCode = response.getResponseCode().getReturnCode();
	            throw new ServerException(retCode, retCode);
	        }
        } catch (CommunicationException e) {
            throw new ServerException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    /**
     * add or update the replication partnership of the given site
     * 
     * @param site
     * @param siteName
     * @param contactServer
     * @param port
     * @param secretKey
     * @param schedule
     * @param content
     * @param isPartnerDbRestored
     */
    private void addPartner(SemSite site, String siteName, String contactServer,
            int port, String secretKey, Schedule schedule,
            ReplicationContent content, boolean isPartnerDbRestored) throws ServerException {
        
        // Adds or updates one site's partnership entry, keyed by partner site name. The contact
        // array always holds a single host address with its port. The same Schedule object may be
        // passed for both sites, so the two partnerships then share it.
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: Begin...");
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: SemSite id=" + site.getId() + ", name=" + site.getName());
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: new site name=" + siteName);
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: new contactServer=" + contactServer);
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: new secretKey generated");
        
        /** create SiteContactArray */
        SiteContactArray siteContactArray = new SiteContactArray();
        HostAddress hostAddress = new HostAddress();
        hostAddress.setContent(contactServer);
        hostAddress.setOptPort(port);
        siteContactArray.addHostAddress(hostAddress);

        /** get SemSite, Replication and ReplicationPartnerArray from SemSite */
        Replication replication = site.getReplication();
        ReplicationPartnerArray partnerArray = replication
                .getReplicationPartnerArray();

        /** check to see if remote name is exist, yes, update it otherwise add a new partnership object */
        for (int i = 0; i < partnerArray.getReplicationPartnershipCount(); i++) {
            ReplicationPartnership partner = partnerArray
                    .getReplicationPartnership(i);
            // Names are compared with equals, so matching is case-sensitive, and only the first
            // matching entry is updated before returning.
            if (siteName.equals(partner.getPartnerSiteName())) { // site is found, update it
	            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: found! then update");
                partner.setPassword(secretKey);
                partner.setSiteContactArray(siteContactArray);
                partner.setOptSchedule(schedule);
                partner.setOptReplicationContent(content);
                partner.setOptEnable(Boolean.TRUE);
                
                // reset the USNs when the partner database was restored
                PartnerState partnerState = partner.getPartnerState();
                // USNs of an existing partnership are reset to 0 only when the partner database is
                // marked restored and a partner state already exists; otherwise replication
                // resumes from the stored values.
                if (partnerState != null) {
                    if (isPartnerDbRestored) {
	                    partnerState.setLastUsn(0L);
	                    partnerState.setOptLastLocalUsnForDeletedMetadata(0L);
                    }
                }
	            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: Done! (existing)");
                return;
            }
        }

        /**
         * site is not found, add new partner, need to set other members under
         * ReplicationPartnership
         */
        ReplicationPartnership partner = new ReplicationPartnership();
        partner.setPartnerSiteName(siteName);
        partner.setPassword(secretKey);
        partner.setSiteContactArray(siteContactArray);
        partner.setOptSchedule(schedule);
        partner.setOptReplicationContent(content);

        // A new partnership starts with last USN 0, a zero deleted-metadata USN and an empty
        // physical database instance ID.
        PartnerState partnerState = new PartnerState();
        /** set partnerState to transfer 0 logs in first replication */
        partnerState.setPhysicalDatabaseInstanceId("");
        partnerState.setLastUsn(0L);
        partnerState.setOptLastLocalUsnForDeletedMetadata(0L);
        partner.setPartnerState(partnerState);
        partnerArray.addReplicationPartnership(partner);
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> addPartner: Done! (new)");
    }

    /**
     * do replicate now
     * 
     * @param ht
     * @return
     * @throws ServerException
     */
    private String replicateNow(Hashtable<String, String> ht) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> replicateNow: Begin...");
        
        // A missing siteName returns null without error, and handleRequest then still answers with
        // ResponseCode 0 and a null siteName.
        String siteName = ht.get("siteName");
        if (siteName == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> replicateNow: Error-> no siteName");
            return null;
        }

        String siteId = ht.get("siteId");
        
        String twoWay = ht.get("twoWay");
        // Boolean.valueOf is true only for "true" in any case. null, "1" or "yes" give false, so
        // one-way replication is the default.
        Boolean is2Way = Boolean.valueOf(twoWay);
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> replicateNow: doing replicateNow... siteName="
                    + siteName + ", is2Way=" + is2Way);
        // siteId is passed through unchanged and may be null when the request omits it.
        ReplicationManager.getInstance().replicateNow(siteName, siteId, is2Way);
            
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> replicateNow: Done!");
        return siteName;
    }

    /**
     * cancel replicate from console server
     * 
     * @param ht
     * @return
     * @throws ServerException
     */
    private String cancelReplicate(Hashtable<String, String> ht) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> cancelReplicate: Begin...");
        
        // As in replicateNow, a missing siteName returns null, and the request still succeeds with
        // no site name.
        String siteName = ht.get("siteName");
        if (siteName == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> cancelReplicate: Error-> no siteName");
            return null;
        }

        String twoWay = ht.get("twoWay");
        // Only a value equal to "true", ignoring case, cancels in both directions.
        Boolean is2Way = Boolean.valueOf(twoWay);
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> cancelReplicate: doing cancelReplicate... siteName="
                    + siteName + ", is2Way=" + is2Way);
        ReplicationManager.getInstance().cancelReplicate(siteName, is2Way);
            
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> cancelReplicate: Done!");
        return siteName;
    }
    
    /**
     * refresh replication schedule for all remote sites
     */
    private void refreshReplicationSchedules() {
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> refreshReplicationSchedules: Begin...");
        
        // Delegates to the replication manager, which reloads the schedules of all remote
        // partners.
        ReplicationManager.getInstance().refreshRemotePartners();
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> refreshReplicationSchedules: Done!");
    }
    
    /**
     * refresh replication schedule of specified remote site
     */
    private void refreshReplicationSchedule(String remoteSiteName) {
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> refreshReplicationSchedule: Begin...");
        
        // Delegates to the replication manager for the one named partner; the name has already
        // been checked as non-empty by handleRequest.
        ReplicationManager.getInstance().refreshRemotePartner(remoteSiteName);
        
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> refreshReplicationSchedule: Done!");
    }
    
    /**
     * enable replication by site name
     * 
     * @param siteName
     * @throws ServerException
     */
    private static void enableSite(String siteName) throws ServerException {
        // Null or empty names are ignored. Otherwise every site referenced by the config root's
        // site array is loaded by GUID, and the first whose name matches exactly is un-suspended
        // and saved with Merge.
        if (siteName == null || siteName.length() < 1) {
            return;
        }
        
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
            ObjReference objReference = siteArray.getObjReference(i);
            SemSite semSite = manager.getSemSiteObject(new GUID(objReference.getTargetId()));
            if (semSite.getName().equals(siteName)) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> enableSite: enabling site=" + siteName + "...");
                semSite.setOptSuspended(Boolean.FALSE);
                manager.updateSemSiteObject(semSite, null, "Merge");
                return;
            }
        }
        // Finding no match is only logged; the caller is not told.
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> enableSite: NOT FOUND site=" + siteName);
    }    
    
    /**
     * Checks the schema version, license state and system time in the login response
     * @param info
     * @throws ServerException in case of Schema mismatch or invalid license
     */
    private void validateLoginResponse(SemLoginInfo info) throws ServerException {
        // Without login info nothing can be checked, so a fixed error with message id 202 is
        // thrown.
        if (info == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> validateLoginResponse: Login info not available");
            throw new ServerException (307232768,202);
        }
        String remoteSchemaVersion = info.getOptSchemaVersion();
        // Only an exactly equal schema version proceeds to the license and clock checks; an empty
        // or different version falls through to the mismatch error below.
        if (!StringUtilities.isEmpty(remoteSchemaVersion)
                && Utility.compareVersion(remoteSchemaVersion, "14.3.1.1100") == 0) {
            String remoteServerLicense = info.getOptLicenseState();
            if (remoteServerLicense == null) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> validateLoginResponse: License info not available");
                throw new ServerException(308281344,308281344);
            }
            // The license state is upper-cased before the prefix test, so "sepe..." also passes;
            // any other prefix is rejected.
            if (!remoteServerLicense.toUpperCase().startsWith("SEPE")) { //$NON-NLS-1$
                ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> validateLoginResponse: Remote server is not an enterprise server");
                throw new ServerException(310378496,207);
            }
            //if both are having same Schemaversion compare time.
            
            long timeDifferenceMinute = ReplicationUtil.getPartnerTimeDifference(info);		
	
            // Any positive difference reported by ReplicationUtil fails; only 0 or a negative
            // value is accepted.
            if (timeDifferenceMinute > 0) {
                 //Client and server clock is not synchronized,so throw error    
                 ServerLogger.debugThreadWarning("ReplicationHandler >> validateLoginResponse: Remote server's system time is different between local site's, Difference minutes=" + timeDifferenceMinute);
                 throw new ServerException(310444032,212);
            }   
            
            return; // all is OK
        } // else schema version is missing or different
        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> validateLoginResponse: Schema mismatch between local and remote servers. Local Server Schema = "
                + "14.3.1.1100"
                + ", Remote Server Schema = "
                + remoteSchemaVersion);
        // Same message-id rule as getRemoteSite: 204 when the local version compares higher or the
        // remote version is empty, otherwise 206.
        int msgId = 0;
        if (!StringUtilities.isEmpty(remoteSchemaVersion)) {
            if (Utility.compareVersion("14.3.1.1100",
                    remoteSchemaVersion) > 0) {
                msgId = 204;
            } else {
                msgId = 206;
            }
        } else {
            msgId = 204;
        }
        ServerException se = new ServerException(
                309329920, msgId);
        throw se;
    }
    /*
     * Returns Login Info object from the response xml
     * Returns Null,if not found
     */
    
    private SemLoginInfo getLoginInfo(ResponseObject response)
            throws ServerException, CommunicationException {
        
        // Login replies come in two shapes: a SchemaContainer, read through LoginResponse, or a
        // bare SemLoginInfo. A missing object or type name throws the login-info-unavailable code.
        AbstractSchema retObj = response.getConfigObjectForElement();

        if (retObj == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> getLoginInfo: Config Object from response is NULL");
            throw new ServerException(ErrorCode.REMOTE_SERVER_LOGIN_INFO_NOT_AVAILABLE,
                    202);
        }

        String retObjType = retObj.getObjectTypeName();
        if (retObjType == null) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationHandler >> getLoginInfo: Config Object type from response is NULL");
            throw new ServerException(ErrorCode.REMOTE_SERVER_LOGIN_INFO_NOT_AVAILABLE,
                    202);
        }

        ServerLogger.debugThread(Level.WARNING, "Object type returned from Login Response  = "
                + retObjType
                + " Expected object for this version = SchemaContainer ");

        SemLoginInfo info = null;
        // Any other object type leaves info null, which validateLoginResponse rejects.
        if (retObjType.equals("SchemaContainer")) {

            LoginResponse loginResponse = new LoginResponse(response);
            info = loginResponse.getSemLoginInfo();
        } else if (retObjType.equals("SemLoginInfo")) {

            info = (SemLoginInfo) retObj;
        }
        return info;
    }
    
    /**
     * Installs the certificate the console sent as the trusted certificate of the named remote
     * partner's SSL factory. It returns the site name on success, and an empty string when there
     * is no certificate, the factory is not the custom type, or parsing fails.
     */
    private String trustCertificate(Hashtable<String, String> ht, RpcData ret) {
		ServerLogger.debugThreadWarning("ReplicationHandler>> trustCertificate: Begin...");
		String siteName = ht.get("siteName");
		String serverCertstr = ht.get("servercert");
		RemotePartner remotePartner = ReplicationManager.getInstance().getRemotePartnerWithName(siteName);
        if (serverCertstr != null) {
            SSLSocketFactory factory = remotePartner.getSSLSocketFactory();
            if (factory != null && factory instanceof ServerCustomSSLSocketFactory) {
            	ServerCustomSSLSocketFactory ssf = (ServerCustomSSLSocketFactory)factory;
            	try {
	            	byte[] buf = Utility.toByteArray(serverCertstr);
	            	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            	X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buf));
	            	ssf.setTrustedCert(cert);
	            	return siteName;
            	} catch (CertificateException ex) {
            		ServerLogger.log(ex);
            		return "";
            	}
            }
        }
        return "";
	}
	
    /**
     * Tests whether the named partner's certificate is trusted by logging in through its
     * RemotePartner. A successful login returns "TrustedCertificate". An untrusted chain returns
     * "MismatchCertificate" with the captured certificate as the remoteCertificate pair. Any other
     * failure throws a fixed ServerException.
     */
    private String checkCertificate(Hashtable<String, String> ht, RpcData retData) throws ServerException {
        ServerLogger.debugThreadWarning("ReplicationHandler>> checkCertificate: Begin...");
        String siteName = ht.get("siteName");
        RemotePartner remotePartner = ReplicationManager.getInstance().getRemotePartnerWithName(siteName);
        // Load the local partner object from database
        LocalPartner local = ReplicationManager.getInstance().fetchLocalPartnerFromDatabase();
        // Copy the local partner site name to the remote partner
        remotePartner.setLocalSiteName(local.getName());
        // login raises a CommunicationException on failure, which is classified with the same two
        // message phrases that getRemoteSite checks.
        try {
		    remotePartner.login();
	    } catch (CommunicationException e) {
	   			ServerLogger.debugThreadWarning("ReplicationHandler>> getRemoteSite: CommunicationException...");
	   			ServerLogger.debugThread(e);
	   			if (e.getThrown() != null && e.getThrown().getMessage() != null &&
	   					(e.getThrown().getMessage().contains("Got untrusted Certificate Chain") ||
	   							e.getThrown().getMessage().contains("Certificate not verified"))) {
	   				SSLSocketFactory factory = remotePartner.getSSLSocketFactory();
	   				if (factory != null && factory instanceof ServerCustomSSLSocketFactory) {
	   					X509Certificate cert = ((ServerCustomSSLSocketFactory)factory).getServerCertificate();
	   					if (cert != null) {
	   						ServerLogger.debugThreadWarning("ReplicationHandler>> getRemoteSite: Got a mismatched certificate from remote site {"
	                                + siteName + "}.");
	   						try {
	   							// The certificate is sent back hex-encoded, in the same form that
	   							// trustCertificate later receives as servercert.
	   							String certStr = Utility.toHexString(cert.getEncoded());
               
		                        NameValuePair pair = new NameValuePair();
		                        pair.setName("remoteCertificate");
		                        pair.setOptValue(certStr);
		                        retData.addNameValuePair(pair);
		                        ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> Cert of remote site {"
		                        		+ siteName + "} is: "
		                        		+ certStr);
		                        return "MismatchCertificate";
	   						} catch (CertificateEncodingException ex) {
	   							ServerLogger.debugThread(Level.WARNING, "ReplicationHandler>> Cert of remote site {"
                                		+ siteName + "} is not encoded correctly. ");
	                            ServerLogger.debugThread(ex);
	                            ServerLogger.log(ex);
	   						}
	   					} else {
	                        ServerLogger.debugThreadWarning("ReplicationHandler>> Cert of remote site {" 
	                        		+ siteName + "} is null.");
	                    }
	   				}
	   			} 
	   			// Reached for non-certificate failures, or when no usable certificate was
	   			// captured.
	   			throw new ServerException(-534577152, 150);
	    }
	    return "TrustedCertificate";
	}
}
