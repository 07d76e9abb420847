package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GUIManager {

    /**
     * This single static session map is shared by every request in this class.
     */
    private static final Hashtable<String, String> session = new Hashtable<String, String>();

    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    static ConsoleSSLSocketFactory sslFactory = null;

    public static ArrayList<LuContentPolicy> getAllLuContentPolicies() throws com.ralrora.scm.console.util.ConsoleException {
        TimeCounter jCounter = new TimeCounter();
        try {
            ArrayList<LuContentPolicy> lcpList = new ArrayList<LuContentPolicy>();
            String url = Env.SERVER_URL + "?ActionType=GetAllLuContentPolicies";
            Communicator jComm = Communicator.createInstance();
            Document doc = jComm.sendRequest(session, url);
            ResponseObject respObject = new ResponseObject(doc);
            SchemaContainer schemaContainer = (SchemaContainer) respObject.getConfigObjectForElement();

            // A null container gives an empty list rather than null.
            if (schemaContainer != null) {
                Vector<LuContentPolicy> luContentpolicies = (Vector<LuContentPolicy>) Cast.cast(schemaContainer.getChildren());
                Iterator<LuContentPolicy> itr = luContentpolicies.iterator();
                while (itr.hasNext()) {
                    lcpList.add(itr.next());
                }
            }

            return lcpList;
        } catch (CommunicationException ex) {
            // CommunicationException is caught before Throwable so that its error code and message
            // id are kept instead of being wrapped.
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Throwable th) {
            LoggerUtilities.logException(th);
            throw new ConsoleException(th);
        } finally {
            ConsoleLogger.log("getAllLuContentPolicies>>" + jCounter.toString());
        }
    }

    public static HashMap<String, TopLevelObject> getAllGroupLocations() throws com.ralrora.scm.console.util.ConsoleException {
        TimeCounter jCounter = new TimeCounter();
        int BUFFER = 8192;
        String url = Env.SERVER_URL + "?ActionType=GetAllGroupsLocations";
        // The response is a zip archive holding one entry per group. Each entry is an XML schema
        // container, and its first child is stored under the entry name.
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                Communicator.createInstance().getRequestInputStream(session, url, 0)))) {
            HashMap<String, TopLevelObject> map = new HashMap<String, TopLevelObject>();
            ZipEntry entry;
            String entryName;
            byte data[] = new byte[BUFFER];
            int count = -1;
            byte[] buffer;
            ByteArrayOutputStream baos;
            SchemaContainer schemaContainer;
            for (entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {

                entryName = entry.getName();

                baos = new ByteArrayOutputStream();

                // The whole entry is read into memory before parsing. read returns -1 at the end
                // of the current entry, not at the end of the stream, so this loop stops at each
                // entry boundary.
                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                    baos.write(data, 0, count);
                }

                zis.closeEntry();
                buffer = baos.toByteArray();
                schemaContainer = (SchemaContainer) AbstractSchema.readXML(buffer);
                // Only the first child of each container is kept. An empty container throws here,
                // and the failure comes back as a ConsoleException. A repeated entry name replaces
                // the earlier value.
                map.put(entryName, (TopLevelObject) schemaContainer.getChildren().get(0));
            }
            // If the archive has no entries, an empty map is returned.
            return map;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Throwable th) {
            LoggerUtilities.logException(th);
            throw new ConsoleException(th);
        } finally {
            ConsoleLogger.log("GetAllGroupsLocations>>" + jCounter.toString());
        }
    }

    /**
     * This is a helper method to get the current site's lu state. A
     * ConsoleException is logged and not propagated.
     *
     * @return can come back null
     */
    public static LuState getCurrentLuState() {
        LuState retVal = null;
        DataobjectManager dataObjMgr = DataobjectManager.getInstance();
        try {
            SemConfigRoot semConfigRoot = dataObjMgr.getSemConfigRoot();
            SemSiteArray semSiteArray = semConfigRoot.getSemSiteArray();
            SemSite semSite = null;
            for (ObjReference targetIdObjReference : semSiteArray.getObjReference()) {
                semSite = (SemSite) dataObjMgr.getObjectByGUID("SemSite", targetIdObjReference.getTargetId());
                if ((semSite != null) && Manager.isLocalSite(semSite.getId())) {
                    SemSiteState semSiteState = dataObjMgr.getSemSiteState(semSite.getId());
                    retVal = semSiteState.getOptLuState();
                    break;
                }
            }
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            retVal = null;
        }
        return retVal;
    }

    public static com.ralrora.scm.common.configobject.rpc.IPLResponse getEntitlementsFromIPL(AbstractSchema schemaObject) throws com.ralrora.scm.console.util.ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=IPLDownloadEntitlements&ObjectType=" + schemaObject.getObjectTypeName();
            Document doc = Communicator.createInstance().sendRequest(session, url, "Content", schemaObject.getBytes());
            System.out.println("Document :" + doc.getElementsByTagName("Content").getLength());
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {

                // A ConsoleException thrown here is rethrown as is by the first catch below, so
                // the catch for the general Exception does not wrap it.
                throw new ConsoleException(respObject.getResponseCode().getReturnCode());
            }
            return (com.ralrora.scm.common.configobject.rpc.IPLResponse) respObject.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }

    }

    /**
     * sslFactory stays null until setupCommunicator has run. Calling this before then throws a
     * NullPointerException.
     */
    public static boolean isInTrustedChain(byte[] certAsBytes) {
        return sslFactory.isInTrustedChain(certAsBytes);
    }

    static void setupCommunicator(String adminName, String domainName) throws CertificateException {
        setupCommunicator(adminName, domainName, false, null);
    }

    /**
     * This is synchronized because it reads and replaces the shared static sslFactory. Two logins
     * running at once could otherwise lose each other's trusted certificates.
     */
    static synchronized void setupCommunicator(String adminName, String domainName, boolean isSmartCardBasedAuth, byte[] certificate) throws CertificateException {

        // Server certificates that the old factory already trusted are carried over to the new
        // factory. Without this, rebuilding the factory for a new admin or domain would drop
        // certificates the user had accepted earlier in the session.
        Set<X509Certificate> certs = new HashSet<X509Certificate>();
        if (sslFactory != null) {
            certs = sslFactory.getTrustedServerCertificates();
            certs.forEach(cert -> logger.log(Level.INFO, "setupCommunicator >> Found previously trusted certification {0}",
                    cert.getSubjectDN()));

        }
        // The old factory's trusted set is read before this reassignment. If the order is changed,
        // the carried-over certificates are lost.
        sslFactory = ConsoleSSLSocketFactory.loadCertificate(adminName, domainName, isSmartCardBasedAuth, certificate, AjaxSwingManager.isAjaxSwingRunning());
        sslFactory.addTrustedCertificates(certs);
        // The new factory is installed as the default only after it holds the carried-over
        // certificates. Otherwise, connections opened in between could reject a server that was
        // already trusted.
        Communicator.setDefaultSSLSocketFactory(sslFactory);
        Communicator.initCookieHandler();
    }

    private static long getConsoleTimeout(SemLoginInfo semLoginInfo) throws ConsoleException {
        // This is the fallback when the login info has no site GUID or the site is not found. It
        // works out to 3600000 ms.
        long timeout = 1000 * 60 * 60; //Default is an hour
        String guid = semLoginInfo.getSiteGUID();
        if (guid != null) {
            DataobjectManager objectManager = DataobjectManager.getInstance();
            SemSite localSite = objectManager.getSemSite(guid);
            if (localSite != null) {
                Long opt = localSite.getSiteConsoleLogin().getOptConsoleTimeout();
                if (opt == null) {
                    opt = localSite.getSiteConsoleLogin().getDefConsoleTimeout();
                }
                // A value of -1 means no timeout and maps to Long.MAX_VALUE. Any other value is
                // taken as seconds and converted to milliseconds, so 900 becomes 900000. If
                // neither the optional nor the default value is set, unboxing opt throws a
                // NullPointerException.
                timeout = (opt == -1) ? Long.MAX_VALUE : TimeUnit.SECONDS.toMillis(opt);

            }

        }
        return timeout;
    }

    public static String getSaepSignUpForwardUrl() {
        String guidString = Manager.getCurrentAdminId();

        String url = "https://" + Env.getSEM_SERVER_FQDN() + ":" + Env.getSEPM_WEBSERVICES_PORT() + "/sepm/console/signup/landing.html?adminId=" + guidString;
        return url;
    }

    public static boolean enableDomain(String domainId) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=EnableDomain&ObjectType=SemDomain" + "&GUID=" + domainId;
            Document doc = Communicator.createInstance().sendRequest(session, url);
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {
                logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + domainId);
                throw new ConsoleException(respObject.getResponseCode().getReturnCode());
            }
            return true;
        } catch (ConsoleException cex) {
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + domainId);
            throw cex;
        } catch (CommunicationException ex) {
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + domainId);
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    public static String getDbUser() {
        try {
            String url = Env.SERVER_URL + "?ActionType=GetDbUser";
            Document doc = Communicator.createInstance().sendRequest(session, url);
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {
                logger.log(Level.FINE, "ERROR:GUIManager::getDbUser(): ");
                throw new ConsoleException(respObject.getResponseCode().getReturnCode());
            }
            String dbUser = "";
            Element root = doc.getDocumentElement();
            NodeList dbInfoNodeList = root.getElementsByTagName("DbInfo");
            Element dbInfo = null;
            // The user name is read only when exactly one DbInfo element is present. Zero or
            // several of them give an empty string. Errors give null, so callers have to tell an
            // empty string apart from null.
            if ((dbInfoNodeList != null) && ((dbInfoNodeList.getLength() == 1))) {
                Node nDbInfo = dbInfoNodeList.item(0);
                if (nDbInfo instanceof Element) {
                    dbInfo = (Element) nDbInfo;
                    dbUser = dbInfo.getAttribute("DbUserName");
                }
            }
            return dbUser;
        } catch (ConsoleException cex) {
            logger.log(Level.FINE, "ERROR:GUIManager::getDbUser() Error: " + cex.getMessage());
            return null;
        } catch (CommunicationException ex) {
            logger.log(Level.FINE, "ERROR:GUIManager::getDbUser() Error: " + ex.getMessage());
            return null;
        }
    }

    public static InputStream exportDomain(String domainName, String domainID) throws ConsoleException {
        try {

            String url = null;
            url = Env.SERVER_URL + "?ActionType=DomainExporter" + "&DomainName=" + GUIManager.encode(domainName) + "&DomainId=" + GUIManager.encode(domainID);
            InputStream in = Communicator.createInstance().getRequestInputStream(session, url, 0);
            return in;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    public static boolean importDomain(String fileName, String domainName, String domainID, boolean washID) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=DomainImporter";
            // The name and id are sent only when they are not empty. The export method always
            // sends both, and encode throws on null.
            if (!StringUtilities.isEmpty(domainName)) {
                url = url + "&DomainName=" + GUIManager.encode(domainName);
            }

            if (!StringUtilities.isEmpty(domainID)) {
                url = url + "&DomainId=" + GUIManager.encode(domainID);
            }
            if (washID) {
                // The parameter is added only when washID is true, so it is always "true" when
                // present.
                url = url + "&WashID=" + String.valueOf(washID);
            }
            File file = new File(fileName);
            Document doc = Communicator.createInstance().sendRequestUploadFile(session, url, file);
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {
                // This one return code is turned into a CommunicationException with message id 99.
                // The catch below then turns it into a ConsoleException carrying that id instead
                // of the bare return code.
                if (respObject.getResponseCode().getReturnCode() == 369360896) {
                    throw new CommunicationException(369360896, 99);
                } else {
                    throw new ConsoleException(respObject.getResponseCode().getReturnCode());
                }
            }
            return true;
        } catch (ConsoleException cex) {
            throw cex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }


    public static void sendStatTaskHits(Serializable payload) throws ConsoleException {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            // The payload is sent with Java serialization, so the receiving side must be able to
            // deserialize the same classes.
            ObjectOutputStream oos = new ObjectOutputStream(bytesOutStream);
            oos.writeObject(payload);
            byte[] transportObjectBytes = bytesOutStream.toByteArray();

            String url = Env.SERVER_URL + "?ActionType=SendStatPing";
            Communicator.createInstance().sendRequest(session, url, "Content", transportObjectBytes);
        } catch (IOException ex) {
            throw new ConsoleException(ex);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void sendUserPingOptionUpdate(boolean optionSetting) throws ConsoleException {
        try {
            String jobType = optionSetting ? "UserOptIn" : "UserOptOut";
            String url = Env.SERVER_URL + "?ActionType=SendStatPing&JobType=" + jobType;
            Communicator.createInstance().sendRequest(session, url);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void updateClientGroupPasswordSettings(String clientGroupId,
            String askPwdExit,
            String askPwdOpenGui,
            String askPwdProfile,
            String askPwdUninstall,
            String askPwdCleanwipe,
            String passwordHash,
            String password2Hash,
            String password3Hash,
            String applyToSubGroups) throws ConsoleException {
        byte[] postData = null;

        try {
            String url = populateClientSecuritySettingsUrl("UpdateClientGroupPasswordSettings",
                    clientGroupId,
                    askPwdExit,
                    askPwdOpenGui,
                    askPwdProfile,
                    askPwdUninstall,
                    askPwdCleanwipe);
            url += "&ApplyToSubGroups=" + GUIManager.encode(applyToSubGroups);

            // The first two hashes are posted only as a pair. If either one is null, neither is
            // sent.
            if (passwordHash != null && password2Hash != null) {
                String data = "PasswordHash=" + GUIManager.encode(passwordHash) + "&Password2Hash=" + GUIManager.encode(password2Hash);
                postData = data.getBytes(StandardCharsets.UTF_8);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (null != postData) {
                stream.write(postData);
            }
            // The third hash always starts with "&". When the first two hashes are absent, the
            // body therefore begins with "&Password3Hash=".
            if (password3Hash != null) {
                String pass3uRI = "&Password3Hash=";
                pass3uRI += GUIManager.encode(password3Hash);
                stream.write(pass3uRI.getBytes(StandardCharsets.UTF_8));
            }
            // The hashes go in the POST body rather than the URL. The ask-password flags travel in
            // the query string.
            Document doc = Communicator.createInstance().postRequest(session, url, stream.toByteArray());
            ResponseObject respObject = new ResponseObject(doc);

            if (respObject.hasError()) {
                logger.log(Level.INFO, "Failed to update client group security settings for group id = " + clientGroupId);
                throw new ConsoleException(respObject.getResponseCode().getReturnCode());
            }

        } catch (UnsupportedEncodingException e1) {
            LoggerUtilities.logException(e1);
            throw new ConsoleException(e1);
        } catch (CommunicationException e2) {
            LoggerUtilities.logException(e2);
            throw new ConsoleException(e2);
        } catch (IOException e3) {
            LoggerUtilities.logException(e3);
            throw new ConsoleException(e3);
        }
    }

    private static String populateClientSecuritySettingsUrl(String actionType,
            String clientGroupId,
            String askPwdExit,
            String askPwdOpenGui,
            String askPwdProfile,
            String askPwdUninstall,
            String askPwdCleanwipe) {
        String url = null;

        url = Env.SERVER_URL + "?ActionType=" + encode(actionType)
                + "&AskPasswordExit=" + encode(askPwdExit)
                + "&AskPasswordOpenGui=" + encode(askPwdOpenGui)
                + "&AskPasswordProfile=" + encode(askPwdProfile)
                + "&AskPasswordUnInstall=" + encode(askPwdUninstall)
                + "&AskPasswordCleanwipe=" + encode(askPwdCleanwipe);

        // The group id is optional. Every other value passed to encode must be non-null, because
        // URLEncoder.encode throws on null.
        if (clientGroupId != null) {
            url += "&ClientGroupId=" + encode(clientGroupId);
        }

        return url;
    }

    public static void processLUContent(String localContentPath,
            String serverMoniker,
            String clientMoniker,
            String sequenceNum,
            String sequenceTag,
            String product,
            String version,
            String language,
            String packageName,
            String packageDesc) throws ConsoleException {

        String url = Env.SERVER_URL
                + "?ActionType=ProcessLuContent&FilePath=" + encode(localContentPath)
                + "&ServerMoniker=" + encode(serverMoniker)
                + "&ClientMoniker=" + encode(clientMoniker)
                + "&SequenceNum=" + encode(sequenceNum)
                + ((sequenceTag != null) ? "&SequenceTag=" + encode(sequenceTag) : "")
                + "&Product=" + encode(product)
                + "&Version=" + encode(version)
                + "&Language=" + encode(language)
                + "&PackageDesc=" + encode(packageDesc)
                + "&PackageName=" + encode(packageName);

        sendRequestAndProcessResponse(session, url);
    }

    /**
     * This is the UTF-8 form-encoding used for every query and body value built here. Spaces
     * become "+".
     */
    private static String encode(String stringToEncode) {
        return URLEncoder.encode(stringToEncode, StandardCharsets.UTF_8);
    }

    private static void sendRequestAndProcessResponse(Hashtable<String, String> session, String url) throws ConsoleException {
        try {
            Document xmlDoc = Communicator.createInstance().sendRequest(session, url);
            ResponseObject respObject = new ResponseObject(xmlDoc);
            if (respObject.hasError()) {
                throw new ConsoleException(respObject.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ce) {
            throw ce;
        } catch (CommunicationException ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }
}
