/*
 * Talks to one remote server over HTTP(S) for three kinds of calls: a login (shared-database or
 * replication style), a logoff, and a file download. Every request goes through a caller-supplied
 * Communicator and shares one session table, which a login clears first and which a logoff or a
 * URL change resets. A successful login records the URL it used so that logoff knows where to send
 * the request, and logoff is a no-op when no login has succeeded. Login retries a dropped
 * connection up to three attempts and maps its failures to CommunicationException. Downloaded
 * files are read fully into memory and decrypted before they are returned.
 */
package com.ralrora.scm.server.shareddb;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * This class communicates with remote SEPM servers.
 * 
 */
public class SepmServerCommunicator {

    // The URL to the SEPM server requiring authentication.
    private String serverUrl;

    // The Site ID of the SEPM server we are authenticating with.
    private String siteId;

    /**
     * Sent only in replication logins.
     */
    private String siteName;

    // password
    private String password;

    // The server id
    private String remoteServerId;

    /**
     * Passed to every request; emptied on login, logoff and URL change so no state carries over
     * between servers.
     */
    private Hashtable<String, String> session;

    /**
     * Null until a login response without error arrives; logoff uses it as both the target and the
     * "logged in" flag.
     */
    private String loggedInURL;

    /**
     * Used for login and logoff only; getFile builds its own Communicator.
     */
    private Communicator communicator = null;

    /**
     * Constructor for server-server communication
     * 
     * @param server
     *            - the servlet URL of the remote server
     * @param siteId
     * @param siteName
     * @param password
     * @param serverId
     * @param communicator
     */
    public SepmServerCommunicator(String server, String siteId, String siteName, String password,
            String serverId, Communicator communicator) {
        // Only the fields are set here; no network call happens until login.
        this.serverUrl = server;
        this.siteId = siteId;
        this.siteName = siteName;
        this.password = password;
        this.remoteServerId = serverId;
        this.communicator = communicator;
        session = new Hashtable<String, String>();
    }

    /**
     * 
     * @return the communicator
     */
    public Communicator getCommunicator() {
        return communicator;
    }

    /**
     * 
     * @param communicator
     * the communicator
     */
    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Gets the URL attribute of the SepmServerCommunicator object
     * 
     * @return The URL value
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Sets the URL attribute of the SepmServerCommunicator object
     * 
     * @param server
     *            The new URL value
     */
    public void setServerUrl(String server) {
        // Resetting the login URL and session keeps a later logoff from going to the old server
        // with stale session data.
        serverUrl = server;
        loggedInURL = null;
        session.clear();
    }

    /**
     * Builds the shared-database login query from the site id, the encrypted password and the
     * remote server id; a null result makes login return null.
     */
    private String getSharedDbUrl(String encryptedPassword) {
        try {
            return serverUrl + "?ActionType="
                    + URLEncoder.encode("SharedDbSepmLogin", "UTF-8")
                    + "&siteId=" + URLEncoder.encode(siteId, "UTF-8") + "&Password="
                    + URLEncoder.encode(encryptedPassword, "UTF-8") + "&serverId="
                    + URLEncoder.encode(remoteServerId, "UTF-8")
                    + "&RequesterSchemaVersion=14.3.1.1100";
        } catch (UnsupportedEncodingException uee) {
            ServerLogger.debugThreadWarning(uee.getMessage());
            ServerLogger.log(uee);
            return null;
        }
    }

    /**
     * Unlike the shared-database form, this sends the site name and omits the server id.
     */
    private String getReplicationDbUrl(String encryptedPassword) {

        try {
            return serverUrl + "?ActionType="
                    + URLEncoder.encode("ReplicationLogin", "UTF-8")
                    + "&siteName=" + URLEncoder.encode(siteName, "UTF-8") + "&siteId="
                    + URLEncoder.encode(siteId, "UTF-8") + "&Password="
                    + URLEncoder.encode(encryptedPassword, "UTF-8")
                    + "&RequesterSchemaVersion=14.3.1.1100";
        } catch (UnsupportedEncodingException uee) {
            ServerLogger.debugThreadWarning(uee.getMessage());
            ServerLogger.log(uee);
            return null;
        }
    }

    /**
     * Logs on to the SEPM server, either as a shared database login or as a
     * replication login.
     * 
     * @return the SemLoginInfo object that is parsed from the SEPM login response
     * xml. Returns null if there is no server URL or the response holds no login info.
     * @throws CommunicationException
     */
    public SemLoginInfo login(boolean sharedLogin) throws CommunicationException {
        // Any earlier login is forgotten up front, so a failed login leaves this object logged
        // out.
        loggedInURL = null;
        session.clear();

        if (serverUrl == null) {
            ServerLogger.debugThreadWarning("SharedDbSepmCommunicator>> "
                    + "No server URL to do remote login.");
            return null;
        }

        // Password must be non-null here, since toCharArray is called on it directly.
        String encryptedPassword = Utility.encryptLatest(password.toCharArray());
        if (encryptedPassword != null) {
            String url = null;
            // The flag only picks the query string; both kinds of login go through the same send
            // and parse path below.
            if (sharedLogin) {
                url = getSharedDbUrl(encryptedPassword);
            } else {
                url = getReplicationDbUrl(encryptedPassword);
            }

            if (url == null) {
                return null;
            }

            try {
                // Up to three attempts are made when the connection is reset; any other failure
                // arrives here as a CommunicationException at once.
                ResponseObject response = getLoginResponseWithRetry(url);

                // This exception is thrown inside the try, so the catch below sees it too and
                // turns it into the generic failure unless it is a login failure.
                if (response.hasError()) {
                    // Throw the exception
                    final int returnCode = response.getResponseCode().getReturnCode();
                    // The return code is split into its high and low 16 bits, e.g. 0x80020005
                    // gives errorCode 0x80020000 and msgId 5.
                    int errorCode = returnCode & 0xffff0000;
                    int msgId = returnCode & 0xffff;
                    throw new CommunicationException(errorCode, msgId);
                }
                // Recorded before the payload is parsed, so logoff works even if no login info is
                // found.
                loggedInURL = serverUrl;

                SemLoginInfo loginInfo = null;
                // Two payload shapes are accepted: a SemLoginInfo directly, or a SchemaContainer
                // that LoginResponse unpacks; any other type leaves loginInfo null.
                AbstractSchema retObj = response.getConfigObjectForElement();
                if (null != retObj) {
                    String retObjType = retObj.getObjectTypeName();
                    if (null != retObjType) {
                        ServerLogger
                                .debugThreadWarning("SharedDbSepmCommunicator>> login: "
                                        + "Object type returned from Login Response  = "
                                        + retObjType
                                        + " Expected object for this version = "
                                        + "SchemaContainer ");

                        if (retObjType.equals("SemLoginInfo")) {
                            loginInfo = (SemLoginInfo) retObj;
                        } else if (retObjType.equals("SchemaContainer")) {
                            loginInfo = new LoginResponse(response).getSemLoginInfo();
                        }
                    }
                }

                return loginInfo;
            } catch (CommunicationException ce) {
                // Wrong credentials and certificate-trust failures pass through unchanged so
                // callers can tell them apart from other errors.
                if (ce.getErrorCode() == ErrorCode.LOGIN_FAILED) {
                    throw ce;
                }
                if (null != ce.getThrown()
                        && null != ce.getThrown().getMessage()
                        && (ce.getThrown().getMessage()
                                .contains("Got untrusted Certificate Chain") || ce
                                .getThrown().getMessage()
                                .contains("Certificate not verified"))) {
                    throw ce;
                }
                // Every other communication failure is only logged and then falls through to the
                // generic exception below.
                ServerLogger.debugThreadWarning(ce.getMessage());
                ServerLogger.log(ce);
            }
        } else {
            ServerLogger.log(Level.SEVERE,
                    "SharedDbSepmCommunicator>> Error while encrypting password. encryptedPassword is null.");
        }
        // Reached on a null encrypted password or a swallowed communication failure; both end with
        // this same code pair.
        throw new CommunicationException(-2147352576, 3);
    }

    private ResponseObject getLoginResponseWithRetry(String url)
            throws CommunicationException {
        // The counter starts at 0 and is raised before each send, so the loop makes at most three
        // sends with two one-second pauses between them.
        final int maxRetryTimes = 3;
        // retry 3 times if we get SocketException connection reset
        int retryCount = 0;
        Document document = null;
        while (true) {
            retryCount++;
            try {
                document = getCommunicator().sendRequest(session, url);
                break;
            } catch (CommunicationException ce) {
                Throwable te = ce.getThrown();
                // Only a SocketException whose message contains "Connection reset", wrapped with
                // this one error code, is retried; the third failure of that kind is rethrown.
                if (retryCount < maxRetryTimes
                        && ce.getErrorCode() == -2147352576
                        && null != te
                        && te instanceof SocketException
                        && null != te.getMessage()
                        && te.getMessage().contains("Connection reset")) {
                    try {
                        ServerLogger
                                .debugThreadWarning("SharedDbSepmCommunicator>> login(): "
                                        + "Could not connect to the remote partner wait for 1 second to retry... Error message: "
                                        + te.getMessage());
                        // An interrupted sleep is logged and the retry still goes ahead.
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ServerLogger.debugThreadWarning(ex.getMessage());
                    }
                    if (retryCount < maxRetryTimes) {
                        continue;
                    }
                }
                throw ce;
            }
        }
        // Wraps the reply without checking it; login inspects hasError itself.
        return new ResponseObject(document);
    }

    public boolean logoff() throws CommunicationException {
        // With no recorded login, there is nothing to end remotely, so success is reported.
        if (loggedInURL == null) {
            return true;
        }

        String url = null;
        try {
            // The logoff goes to the URL that was logged into, even if setServerUrl was called
            // since then.
            url = loggedInURL
                    + "?ActionType="
                    + URLEncoder.encode("Logoff",
                            "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ServerLogger.log(ex);
        }

        ServerLogger.debugThreadWarning("SharedDbSepmCommunicator>> "
                + "logoff: url=" + url);

        // If this send throws, loggedInURL and the session are left as they were.
        Document document = getCommunicator().sendRequest(session, url);
        ResponseObject response = new ResponseObject(document);

        // Local state is reset whatever the reply says, so the next login starts fresh.
        loggedInURL = null;
        session.clear();

        // True only when the server reply carries no error.
        return !response.hasError();
    }

    /**
     * Asks the server for the file named by the GUID and returns its decrypted bytes as an
     * in-memory stream; the query carries the local server id from ScmProperties rather than the
     * remote one.
     */
    public InputStream getFile(String fileGuid) throws CommunicationException, GeneralSecurityException, IOException {

        // generate the file request URL
        String url = serverUrl + "?ActionType="
                + URLEncoder.encode("GetServerFile", "UTF-8") + "&siteId="
                + URLEncoder.encode(siteId, "UTF-8") + "&serverId="
                + URLEncoder.encode(ScmProperties.getServerId(), "UTF-8") + "&GUID="
                + URLEncoder.encode(fileGuid, "UTF-8");

        // The whole file is buffered before decryption because decrypt takes a complete byte
        // array.
        InputStream file = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream is = null;
        byte data[] = new byte[1024];
        byte[] streamBytes = null;
        // A new Communicator from createInstance is used here instead of the field, with only the
        // session table shared.
        try {
            // send command to get the file
            Communicator comm = Communicator.createInstance();
            is = comm.getRequestInputStream(session, url, 0);
            // The stream is read in 1024-byte chunks until read returns -1, so a 2500-byte file
            // takes three reads of 1024, 1024 and 452 bytes.
            int readCount = 0;
            while ((readCount = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, readCount);
            }
            buffer.flush();
            streamBytes = buffer.toByteArray();
        } finally {
            // Both streams are closed even when the read fails; close errors are only logged so
            // they do not hide the original exception.
            try {
                buffer.close();
            } catch (IOException ex) {
                ServerLogger.debugThreadWarning(ex.getMessage());
            }
            try {
                if (null != is) {
                    is.close();
                    is = null;
                }
            } catch (IOException ex) {
                ServerLogger.debugThreadWarning(ex.getMessage());
            }
        }
        // Decryption is done by CertUtil; a null result is turned into an IOException that names
        // the GUID.
        byte[] decryptedBytes = new CertUtil().decrypt(streamBytes);
        if (null == decryptedBytes) {
            throw new IOException("SharedDbSepmCommunicator>> "
                    + "getFile> Error in decrypting the file with guid = "
                    + fileGuid);
        }
        // The caller gets a memory-backed stream, so closing it releases no network resources.
        file = new ByteArrayInputStream(decryptedBytes);
        return file;
    }
}
