package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;

import sun.net.util.IPAddressUtil;

public class GUIManager {
    /**
     * Session table passed to every server request in this class, so all calls share one state.
     * Static, so it is shared by every caller in the process.
     */
    private static final Hashtable<String, String> session = new Hashtable<>();
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    static ConsoleSSLSocketFactory sslFactory = null;

    public static void updateReportingKickoutTime(long milliSeconds)
            throws ConsoleException {
        InputStream is = null;
        try {
            StringBuffer urlSB = new StringBuffer("");
            // Scheme and port must agree: HTTPS uses the console reporting HTTPS port, otherwise
            // the plain HTTP reporting port is used.
            if (Env.getREPORTING_USE_HTTPS() == 1) {
                urlSB.append("https://").append(getReportingServer()).append(":").append(Env.getCONSOLE_REPORTING_HTTPS_PORT());
            } else {
                urlSB.append("http://").append(getReportingServer()).append(":").append(Env.getREPORTING_PORT_HTTP());
            }
            urlSB.append("/Reporting/reports/sr-login.php?");

            //kickout time
            urlSB.append("KICKOUTTIME=").append(milliSeconds);

            Hashtable<String, String> phpsession = new Hashtable<String, String>();
            // The PHP session cookie reuses this console's session id, so the reporting server
            // joins the same login. The path "/" makes it valid for every reporting page.
            String cookie = "PHPSESSID=" + getSessionId() + ";Path=/";
            // The secure flag is added only when reporting runs over HTTPS, matching the scheme
            // picked for the URL above.
            if (Env.getREPORTING_USE_HTTPS() == 1) {
                cookie += ";secure";
            }
            // The cookie string is both key and value in the table handed to postRequest.
            phpsession.put(cookie, cookie);
            is = Communicator.createInstance().postRequest(phpsession, urlSB.toString());
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        } finally {
            // Runs whether or not the post succeeded; the response stream is never read, only
            // closed.
            IOUtilities.closeInputStream(is);
        }
    }

    public static IPLResponse getEntitlementsFromIPL(AbstractSchema transportable) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?")
                    .append("ActionType").append("=")
                    .append("IPLDownloadEntitlements")
                    .append("&").append("ObjectType").append("=")
                    .append(transportable.getObjectTypeName()).toString();
            // The schema bytes are sent under the "Content" element name.
            Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            System.out.println("Document :" + document.getElementsByTagName("Content").getLength());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
                // the server's response
                return (IPLResponse) (Object) response.getConfigObjectForElement();
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static boolean isInTrustedChain(byte[] encodedCert) {
        // Needs setupCommunicator to have run first, since sslFactory starts out null.
        return sslFactory.isInTrustedChain(encodedCert);
    }

    static void setupCommunicator(String adminName, String domainName) {
        // Kept in a field so that isInTrustedChain checks against the same factory that the
        // Communicator uses for its connections.
        sslFactory = ConsoleSSLSocketFactory.loadCertificate(adminName, domainName);
        Communicator.setDefaultSSLSocketFactory(sslFactory);
        Communicator.initCookieHandler();
    }

    /*
     * This function will evaluate the ip address.
     * If the remote host IP address is an IPv6 address,
     * it will attempt to translate it to the localhost IP address
     */
    private static String getWebConsoleRemoteIp() {
        String ip = null;
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Retrieve the remote host IP address
            ip = AjaxSwingUtil.getRemoteHostIP();
        }
        // Only IPv6 literals are replaced. IPv4 addresses, and null when not running under
        // AjaxSwing, are returned as they came in.
        if (ip != null && IPAddressUtil.isIPv6LiteralAddress(ip)) {
            try {
                // Translate it to the local host IP address
                String hostName = java.net.InetAddress.getByName(ip).getHostName();
                // now try to get it's IP address
                InetAddress.getByName(hostName);
                //Have to revert to the client machine IP
                ip = InetAddress.getLocalHost().getHostAddress();

            } catch (UnknownHostException e) {
                // On a failed lookup the original IPv6 string is returned.
                logger.log(Level.INFO, "Could not find the host! " + Arrays.toString(e.getStackTrace()));
            }
        }
        return ip;
    }

    /*
     * This function is used to return the console timeout
     * based on Optimized Console Timeout or Default Console Timeout.
     * The function will return 1 hour as the default console timeout when managed site is not available.
     */
    private static long getConsoleTimeout(SemLoginInfo loginInfo) throws ConsoleException {
        // If the Managed Site GUID is not available, then the default value for the timeout is 1 hour.
        long timeout = 1L * 60 * 60 * 1000;
        String siteGUID = loginInfo.getSiteGUID();
        if (siteGUID != null) {
            DataobjectManager manager = DataobjectManager.getInstance();
            SemSite localSite = manager.getSemSite(siteGUID);
            if (localSite != null) {
                Long consoleTimeout = localSite.getSiteConsoleLogin().getOptConsoleTimeout();
                // The optimized timeout wins when set; only when it is null does the site's
                // default timeout apply.
                if (consoleTimeout == null) {
                    consoleTimeout = localSite.getSiteConsoleLogin().getDefConsoleTimeout();
                }
                // A stored value of -1 means the console never times out, so Long.MAX_VALUE is
                // used. Any other value is in seconds and is turned into milliseconds, e.g. 1800
                // gives 1,800,000.
                timeout = consoleTimeout == -1 ? Long.MAX_VALUE : TimeUnit.SECONDS.toMillis(consoleTimeout);
            }
        }
        return timeout;
    }

    //Enable a domain.
    public static boolean enableDomain(String guidString) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL)
                    .append("?").append("ActionType").append("=")
                    .append("EnableDomain").append("&")
                    .append("ObjectType").append("=").append("SemDomain")
                    .append("&").append("GUID").append("=")
                    .append(guidString).toString();

            // The GUID is appended without encoding, so it must already be safe to use in a URL.
            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return true;
        } catch (ConsoleException e) {
            // Errors from the response check above pass through here too, so that failure is
            // logged twice at FINE.
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
            throw e;
        } catch (CommunicationException e) {
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    //Export Domain data.
    public static InputStream exportDomain(String domainName, String domainID) throws ConsoleException {
        try {
            String url = null;
            try {
                // Name and id are URL-encoded, so characters such as '&' or spaces do not break
                // the query string.
                url = new StringBuilder().append(Env.SERVER_URL)
                        .append("?").append("ActionType").append("=")
                        .append("DomainExporter").append("&")
                        .append("DomainName").append("=").append(URLEncoder.encode(domainName, "UTF-8")).append("&")
                        .append("DomainId").append("=").append(URLEncoder.encode(domainID, "UTF-8"))
                        .toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The stream is handed to the caller, who must close it.
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    //Imports domain data from the Pack file
    public static boolean importDomain(String fileName, String domainName, String domainID, boolean washID) throws ConsoleException {
        try {
            // Create a file object with the file that user specified.
            File f = new File(fileName);

            String url = new StringBuilder().
                    append(Env.SERVER_URL).append("?").
                    append("ActionType").append("=").
                    append("DomainImporter").toString();
            // Empty or null name and id are left out of the URL instead of being sent as blank
            // parameters.
            if (!StringUtilities.isEmpty(domainName)) {
                url += "&DomainName=" + URLEncoder.encode(domainName, "UTF-8");
            }
            if (!StringUtilities.isEmpty(domainID)) {
                url += "&DomainId=" + URLEncoder.encode(domainID, "UTF-8");
            }
            if (washID) {
                // Added only when true, so the server either sees WashID=true or no WashID
                // parameter at all.
                url += "&WashID=" + String.valueOf(washID);
            }

            // The file is uploaded as given; its existence is not checked here.
            Document document = Communicator.createInstance().sendRequestUploadFile(session, url, f);
            //Response Object 
            ResponseObject response = new ResponseObject(document);

            //Catching the error coming from server .                  
            if (response.hasError()) {
                // Special IPtree error during domain import
                if (response.getResponseCode().getReturnCode() == 369360896) {
                    throw new CommunicationException(369360896, 99);
                }
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return true;
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static void sendStatTaskHits(Serializable pings) throws ConsoleException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(b);
            // The argument is written with Java serialization, so everything it holds must also be
            // serializable.
            o.writeObject(pings);
            // push buffered object data into the byte stream
            o.flush();
            byte[] bytes = b.toByteArray();

            String url = new StringBuilder().
                    append(Env.SERVER_URL).append("?").
                    append("ActionType").append("=").
                    append("SendStatPing").toString();
            // The server's reply document is not inspected; only communication failures are
            // reported.
            Communicator.createInstance().sendRequest(session, url, "Content", bytes);
        } catch (IOException e) {
            throw new ConsoleException(e);
        } catch (CommunicationException e) {
            throw new ConsoleException(e);
        }
    }

    public static void sendUserPingOptionUpdate(boolean enabled) throws ConsoleException {
        try {
            // The option is sent as a job type on the SendStatPing action, not as a separate
            // action.
            String sUserOption = enabled ? "UserOptIn" : "UserOptOut";
            String url = new StringBuilder().
                    append(Env.SERVER_URL).append("?").
                    append("ActionType").append("=").
                    append("SendStatPing").append("&").
                    append("JobType").append("=").
                    append(sUserOption).toString();
            Communicator.createInstance().sendRequest(session, url);
        } catch (CommunicationException e) {
            throw new ConsoleException(e);
        }
    }

    public static void updateClientGroupPasswordSettings(String clientGroupId, String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash, String applyToSubGroups)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateClientGroupPasswordSettings", clientGroupId, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
            // applyToSubGroups is encoded too, so it must not be null.
            url = new StringBuilder().append(url).append("&").append("ApplyToSubGroups").append("=").append(
                    URLEncoder.encode(applyToSubGroups, "UTF-8")).toString();
            // A password body is sent only when both hashes are given. If either one is null, data
            // stays null and only the ask-password flags in the URL are updated.
            if (null != passwordHash && null != password2Hash) {
                data = new StringBuilder().append("PasswordHash=").
                        append(URLEncoder.encode(passwordHash, "UTF-8")).append("&").
                        append("Password2Hash").append("=").
                        append(URLEncoder.encode(password2Hash, "UTF-8")).toString().getBytes("UTF-8");
            }

            Document document = Communicator.createInstance().postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                logger.log(Level.INFO, "Failed to update client group security settings for group id = " + clientGroupId);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            throw new ConsoleException(e1);
        } catch (CommunicationException e2) {
            e2.printStackTrace();
            throw new ConsoleException(e2);
        }
    }

    public static void updateDomainClientGroupPasswordSettings(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateDomainClientGroupPasswordSettings", null, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
            // As in the group variant, both hashes are needed for a body to be sent; otherwise
            // data is null.
            if (null != passwordHash && null != password2Hash) {
                data = new StringBuilder().append("PasswordHash=").
                        append(URLEncoder.encode(passwordHash, "UTF-8")).append("&").
                        append("Password2Hash").append("=").
                        append(URLEncoder.encode(password2Hash, "UTF-8")).toString().getBytes("UTF-8");
            }

            Document document = Communicator.createInstance().postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                logger.log(Level.INFO, "Failed to update domain group security settings ");
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            throw new ConsoleException(e1);
        } catch (CommunicationException e2) {
            e2.printStackTrace();
            throw new ConsoleException(e2);
        }
    }

    public static void updateGlobalClientGroupPasswordSettings(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateGlobalClientGroupPasswordSettings", null, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
            // Both hashes are needed for a body to be sent; otherwise data is null.
            if (null != passwordHash && null != password2Hash) {
                data = new StringBuilder().append("PasswordHash=").
                        append(URLEncoder.encode(passwordHash, "UTF-8")).append("&").
                        append("Password2Hash").append("=").
                        append(URLEncoder.encode(password2Hash, "UTF-8")).toString().getBytes("UTF-8");
            }

            Document document = Communicator.createInstance().postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                logger.log(Level.INFO, "Failed to update global group security settings ");
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            throw new ConsoleException(e1);
        } catch (CommunicationException e2) {
            e2.printStackTrace();
            throw new ConsoleException(e2);
        }
    }

    private static String populateClientSecuritySettingsUrl(String actionType, String clientGroupId, String askPwdExit, String askPwdOpenGui,
            String askPwdProfile, String askPwdUninstall) throws UnsupportedEncodingException {
        String url = null;

        // Every flag is URL-encoded, so none of the four ask-password values may be null.
        url = new StringBuilder().append(Env.SERVER_URL).append("?")
                .append("ActionType").append("=").append(URLEncoder.encode(actionType, "UTF-8"))
                .append("&").append("AskPasswordExit").append("=")
                .append(URLEncoder.encode(askPwdExit, "UTF-8"))
                .append("&").append("AskPasswordOpenGui").append("=")
                .append(URLEncoder.encode(askPwdOpenGui, "UTF-8"))
                .append("&").append("AskPasswordProfile").append("=")
                .append(URLEncoder.encode(askPwdProfile, "UTF-8"))
                .append("&").append("AskPasswordUnInstall").append("=")
                .append(URLEncoder.encode(askPwdUninstall, "UTF-8")).toString();
        // The domain and global variants pass null here, so ClientGroupId is left out of their
        // URLs.
        if (null != clientGroupId) {
            url = new StringBuilder().append(url).append("&")
                    .append("ClientGroupId").append("=").append(
                    URLEncoder.encode(clientGroupId, "UTF-8")).toString();
        }
        return url;
    }

}
