/*
 * Logs this server in to a remote server over HTTP, keeps the resulting session, and uses it to
 * log off or download files. The session table and loggedInURL are shared by every call: login
 * resets both and sets loggedInURL only on success, logoff sends its request only when loggedInURL
 * is set, and setServerUrl drops both. Login requests go through getLoginResponseWithRetry, which
 * retries only reset connections.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * Communicates with another/remote SepServer.
 *
 */
public class RemoteSepmCommunicator {

    /**
     * Base URL to which each action's query string is appended; when it is null, login logs a
     * warning and returns null.
     */
    private String serverUrl;

    private String password;

    /**
     * Passed with every request so the remote session carries across calls; it is cleared by
     * login, logoff and setServerUrl.
     */
    private Hashtable<String, String> session;

    /**
     * URL that the last successful login used; logoff sends its request here, not to the current
     * serverUrl, and does nothing while it is null.
     */
    private String loggedInURL;

    private Communicator communicator = null;

    /**
     * Supplies the site name and id that identify the caller in the login URL.
     */
    private SemSite localSite = null;

    /**
     * Constructs the communicator to a server defined by the given serverUrl.
     *
     * @param serverUrl
     * @param password
     * @param localSite
     */
    public RemoteSepmCommunicator(String serverUrl, String password, SemSite localSite) {
        this.serverUrl = serverUrl;
        this.password = password;
        // The default communicator, with the custom SSL socket factory, is built here at once, so
        // setCommunicator can only replace it afterwards.
        communicator = getCommunicator();
        this.localSite = localSite;
        session = new Hashtable<String, String>();
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        // need to clear session and set loggedInURL to null for changes to take effect
        loggedInURL = null;
        session.clear();
    }

    /**
     * Logins to the remote host
     *
     * @return SemLoginInfo
     * @throws com.ralrora.scm.common.communicate.CommunicationException
     */
    public SemLoginInfo login() throws CommunicationException {
        // Cleared before anything else, so a login that fails leaves no logged-in URL and a later
        // logoff does nothing.
        loggedInURL = null;
        session.clear();

        if (serverUrl == null) {
            ServerLogger.debugThreadWarning("RemoteSepmCommunicator>> No server URL to do remote login.");
            return null;
        }

        // If encryption yields null, the request is skipped and the method ends with the general
        // CONNECT_SERVER_FAIL exception.
        String encryptedPassword = Utility.encryptLatest(password.toCharArray());
        String url = null;
        if (null != encryptedPassword) {
            try {
                url = serverUrl + "?ActionType=" + URLEncoder.encode("ReplicationLogin", "UTF-8") + "&siteName=" + URLEncoder.encode(localSite.getName(), "UTF-8") + "&siteId=" + URLEncoder.encode(localSite.getId(), "UTF-8") + "&Password=" + URLEncoder.encode(encryptedPassword, "UTF-8") + "&RequesterSchemaVersion=14.3.1.1100";
            } catch (UnsupportedEncodingException ex) {
                ServerLogger.log(ex);
                return null;
            }

            try {
                ResponseObject response = getLoginResponseWithRetry(url);
                if (response.hasError()) {
                    // Error response from server
                    int returnCode = response.getResponseCode().getReturnCode();
                    // The high 16 bits become the error code and the low 16 bits the message id;
                    // for example 0xA0010005 gives 0xA0010000 and 5.
                    int errorCode = returnCode & 0xFFFF0000;
                    int msgId = returnCode & 0x0000FFFF;
                    throw new CommunicationException(errorCode, msgId);
                } else {
                    // Set before the body is parsed, so logoff will run even when no login info
                    // can be read.
                    loggedInURL = serverUrl;
                    SemLoginInfo loginInfo = null;
                    AbstractSchema semLoginInfoObj = response.getConfigObjectForElement();
                    if (null != semLoginInfoObj) {
                        String retObjType = semLoginInfoObj.getObjectTypeName();
                        if (null != retObjType) {
                            ServerLogger.debugThreadWarning("RemoteSepmCommunicator>> login: Object type returned from Login Response  = " + retObjType + " Expected object for this version = SchemaContainer ");
                            // Two reply shapes are accepted; any other type name, or a missing
                            // object, makes login return null while still logged in.
                            if (retObjType.equals("SemLoginInfo")) {
                                loginInfo = (SemLoginInfo) semLoginInfoObj;
                            } else if (retObjType.equals("SchemaContainer")) {
                                LoginResponse loginResponse = new LoginResponse(response);
                                loginInfo = loginResponse.getSemLoginInfo();
                            }
                        }
                    }
                    return loginInfo;
                }
            } catch (CommunicationException ce) {
                // The exception thrown above for an error response lands here too, so only
                // LOGIN_FAILED and the two certificate messages reach the caller unchanged; every
                // other failure becomes CONNECT_SERVER_FAIL with message id 3.
                if (ce.getErrorCode() == ErrorCode.LOGIN_FAILED) {
                    // This error is passed on to the caller unchanged.
                    throw ce;
                } else if (ce.getThrown() != null && ce.getThrown().getMessage() != null &&
                        (ce.getThrown().getMessage().contains("Got untrusted Certificate Chain")
                        || ce.getThrown().getMessage().contains("Certificate not verified"))) {
                    // Certificate errors are passed on to the caller unchanged.
                    throw ce;
                } else {
                    ServerLogger.debugThreadWarning(ce.getMessage());
                    ServerLogger.log(ce);
                    // Fall through to throw a general-purpose exception
                }
            }
        } else {
            ServerLogger.log(Level.SEVERE, "RemoteSepmCommunicator>> Error while encrypting password. encryptedPassword is null.");
        }
        throw new CommunicationException(ErrorCode.CONNECT_SERVER_FAIL, 3);
    }

    private ResponseObject getLoginResponseWithRetry(String url) throws CommunicationException {
        Document document = null;
        int retryCount = 0;
        while (true) {
            retryCount++;
            try {
                document = getCommunicator().sendRequest(session, url);
                break; // Everything works fine so no need to retry
            } catch (CommunicationException ce) {
                // Only a reset connection is retried, at most 3 attempts in total
                Throwable te = ce.getThrown();
                // Only a CONNECT_SERVER_FAIL caused by a SocketException whose message contains
                // "Connection reset" is retried. If attempts one and two reset, each waits one
                // second; a third failure has retryCount 3 and is rethrown.
                if (retryCount >= 3 || ce.getErrorCode() != ErrorCode.CONNECT_SERVER_FAIL || te == null || !(te instanceof SocketException) || te.getMessage() == null || !te.getMessage().contains("Connection reset")) {
                    throw ce;
                }
                try {
                    // After one second, retry the url
                    ServerLogger.debugThreadWarning("RemoteSepmCommunicator>> login(): Could not connect to the remote partner wait for 1 second to retry... Error message: " + te.getMessage());
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ServerLogger.debugThreadWarning(ex.getMessage());
                }
                if (retryCount < 3) {
                    continue;
                }
            }
        }

        return new ResponseObject(document);
    }

    /**
     * Logoff the remote host
     *
     * @return boolean
     * @throws CommunicationException
     */
    public boolean logoff() throws CommunicationException {
        if (loggedInURL == null) {
            return true;
        }

        String url = null;
        try {
            url = loggedInURL + "?ActionType=" + URLEncoder.encode("Logoff", "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ServerLogger.log(ex);
        }
        ServerLogger.debugThreadWarning("RemoteSepmCommunicator>> logoff: url=" + url);
        // If sending throws, the exception propagates before loggedInURL and the session are
        // cleared, so both are kept.
        Document document = getCommunicator().sendRequest(session, url);
        ResponseObject response = new ResponseObject(document);

        loggedInURL = null;
        session.clear();

        // True when the remote reply carries no error.
        return !response.hasError();
    }

    private Communicator getCommunicator() {
        if (null == communicator) {
            communicator = new Communicator();
            // The SSL factory is set only when the communicator is created here, not on one passed
            // to setCommunicator.
            ServerCustomSSLSocketFactory ssf = new ServerCustomSSLSocketFactory(true);
            communicator.setSSLSocketFactory(ssf);
        }
        return communicator;
    }

    /**
     * Gets a file from the server.
     *
     * @param fileGuid
     * @return the stream of the file content
     */
    public InputStream getFile(String fileGuid) throws UnsupportedEncodingException, CommunicationException {
        // Uses serverUrl rather than loggedInURL, and a Communicator from
        // Communicator.createInstance instead of the field, so only the session table is shared
        // with login.
        String url = serverUrl + "?ActionType=" + URLEncoder.encode("GetServerFile", "UTF-8") + "&GUID=" + URLEncoder.encode(fileGuid, "UTF-8");

        return Communicator.createInstance().getRequestInputStream(session, url, 0);
    }
}
