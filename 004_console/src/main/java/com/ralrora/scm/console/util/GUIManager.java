package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.communicate.SmartCardPkcsKeyStore;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.json.JsonObject;
import javax.smartcardio.CardTerminal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GUIManager {

    

    public static void resetPassword(String userName, String domainName, boolean switchToDomain) throws ConsoleException {
        resetPassword(userName, domainName, switchToDomain, false);
    }

    /**
     * Sets up the communicator for this user before anything else, because the reset request below
     * goes out over it. An IllegalStateException is wrapped unchanged, but a CertificateException
     * is replaced by a fixed console error code, so the certificate detail is not passed to the
     * caller.
     */
    public static void resetPassword(String userName, String domainName, boolean switchToDomain, boolean forAutomation) throws ConsoleException {
        String method = "resetPassword";
        logger.log(Level.INFO, "resetPassword is invoked for userName: " + userName);
        ConsoleLogger.log("GUIManager>> " + method + ">> ResetPassword is invoked for userName: " + userName);

        String url = null;
        byte[] data = null;
        try {
            GUIManager.setupCommunicator(userName, domainName);
        } catch (IllegalStateException ise) {
            throw new ConsoleException(ise);
        } catch (CertificateException ce) {
            ConsoleException ex = new ConsoleException(335609856, 8);
            throw ex;
        }

        try {
            // Clears all session entries first so that nothing left from an earlier login or
            // domain is sent with the reset request.
            session.clear();
            url = Env.SERVER_URL + "?ActionType=ResetPassword"
                    + "&UserID=" + encode(userName)
                    + "&Domain=" + encode(domainName)
                    + "&SwitchToDomain=" + Boolean.toString(switchToDomain)
                    + "&Automation=" + Boolean.toString(forAutomation);

            // The posted password is always empty here. The server makes the new password, and
            // this body only keeps the same form-encoded shape as the login request.
            String password = "Password=" + encode("");

            data = password.getBytes(StandardCharsets.UTF_8);

            Communicator np = Communicator.createInstance();
            Document document = np.postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            // In automation mode the result is handed back as a thrown ConsoleException with error
            // code 0, not as a return value. Callers must treat code 0 as success and split the
            // custom message on the first comma into the new password and the link. The value is
            // read from the ErrorMessage attribute even though it carries no error here.
            if (forAutomation) {
                NodeList list = document.getElementsByTagName("Response");

                // Assumes the reply holds at least one Response element. If it has none, item(0)
                // is null and the cast leads to a NullPointerException that is not wrapped in a
                // ConsoleException.
                Element element = (Element) list.item(0);
                String link = element.getAttribute("ErrorMessage");
                String password1 = element.getAttribute("Password");

                ConsoleException conEx = new ConsoleException();
                conEx.setErrorCode(0);
                conEx.setCustomizedMessage(password1 + "," + link);
                throw conEx;
            }

        } catch (ConsoleException exc) {
            throw exc;
        } catch (com.ralrora.scm.common.communicate.CommunicationException exc) {
            throw new ConsoleException(exc.getErrorCode(), exc.getMessageId());
        }
    }

    /**
     * Checks the credentials without starting a session because of VerifyPasswordOnly=True. Any
     * failure, whether a server error, a network error or an encoding error, becomes false.
     * Callers cannot tell a wrong password from an unreachable server.
     */
    public static boolean validatePassword(String userName, String password, String domainName) {
        try {
            String url = null;
            byte[] data = null;
            url = Env.SERVER_URL + "?ActionType=Login"
                    + "&UserID=" + encode(userName)
                    + "&Domain=" + encode(domainName)
                    + "&RequesterSchemaVersion=14.3.10.10000"
                    + "&SwitchToDomain="
                    + Boolean.toString(false)
                    + "&ConsoleLocale="
                    + Locale.getDefault().toString()
                    + "&VerifyPasswordOnly=True";

            String postedParams = "Password=" + encode(password);

            data = postedParams.getBytes(StandardCharsets.UTF_8);

            Communicator np = Communicator.createInstance();
            Document document = np.postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                logger.log(Level.INFO, "Login failed with given admin named " + userName);
                ConsoleLogger.log("GUIManager>> validatePassword>> Login failed with given admin named " + userName);
                return false;
            }
            return true;

        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return false;
        }
    }

    /**
     * Catches Throwable so that a failure while stopping one worker never stops logoff from
     * reaching the server. If one stop call throws, the stops after it in this list are skipped.
     */
    public static void stopAllBackgroupThreads() {
        try {
            logger.log(Level.INFO, "Stopping all background threads in console...");
            ConsoleLogger.log("GUIManager>> stopAllBackgroupThreads>> Stopping all background threads in console.");

            // stop CollectionDialog and ProgressDialog thread
            SwingWorkerExecutor.getInstance().stopAllConsoleSwingWorkers();

            // stop DataobjectManager Task
            DataobjectManager.getInstance().stopCasheRefreshTask();

            // stop KeepAlive
            KeepAlive.stop();
            GarbageCollector.stop();
            ServerSystemLogMonitor.getServerMonitor().stop();
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
        }
    }

    public static void logoff(boolean cleanupCache) throws ConsoleException {
        logger.log(Level.INFO, "Logging off...");
        ConsoleLogger.log("GUIManager>> logoff>> Logging off...");

        // Background threads are stopped before the logoff request. Otherwise the KeepAlive task
        // or the monitors could send requests on a session that is being torn down.
        stopAllBackgroupThreads();

        if (cleanupCache) {
            PolicyHandler.clearCopiedObject();
        }

        //reset variable when disconnect
        PolicyHandler.resetStaticVariables();

        try {
            String url = Env.SERVER_URL + "?ActionType=Logoff";
            String domainString = "Console=1";
            byte[] data = domainString.getBytes(StandardCharsets.UTF_8);

            Communicator np = Communicator.createInstance();
            Document document = np.postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            // On a server error the REST API token is still logged out before throwing. The local
            // cleanup after this point is skipped: the session map, the cached token, the trusted
            // certificates and the SESSION_ID and SESSION_KEY properties all stay as they are.
            if (response.hasError()) {
                logger.log(Level.INFO, "Performing Rest API logout before console exception.");
                ConsoleLogger.log("GUIManager>> logoff>> Performing Rest API logout before console exception.");
                performRestApiLogout(apiUserToken);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            // Clears the session only after the server has accepted the logoff, because the
            // request above still needed the session entries.
            session.clear();

            StatPingConsole.getInstance().logLogoff();

            performRestApiLogout(apiUserToken);
            deleteCachedApiToken();

            sslFactory.clearTrsutedCertificates();
            sslFactory.setPopup(false);

            System.clearProperty("SESSION_ID");
            System.clearProperty("SESSION_KEY");

            boolean smartCardBasedAuth = sslFactory.isSmartCardAuth();
            boolean ajaxSwingRunning = AjaxSwingManager.isAjaxSwingRunning();
            boolean unitTestExection = Env.isUnitTest();
            logger.log(Level.INFO, "GUIManager> logoff>> smartCardBasedAuth: " + smartCardBasedAuth + ", ajaxSwingRunning: " + ajaxSwingRunning + ", unitTestExection: " + unitTestExection);
            ConsoleLogger.log("GUIManager>> logoff>> smartCardBasedAuth: " + smartCardBasedAuth + ", ajaxSwingRunning: " + ajaxSwingRunning + ", unitTestExection: " + unitTestExection);
            // The smart card is logged out only for a desktop console using card authentication.
            // Under AjaxSwing or in unit tests the card session is left open. A failed card logout
            // is only logged and does not fail the logoff.
            if (smartCardBasedAuth && !ajaxSwingRunning && !unitTestExection) {
                logger.log(Level.INFO, "GUIManager> logoff>> Logging off from smart card...");
                ConsoleLogger.log("GUIManager>> logoff>> Logging off from smart card...");
                boolean success = SmartCardPkcsKeyStore.logOutFromSmartCard();
                Level logLevel = success ? Level.INFO : Level.SEVERE;
                logger.log(logLevel, "GUIManager> logoff>> Log off from smart card was " + (success ? "" : "not ") + "successful.");
                ConsoleLogger.log("GUIManager>> logoff>> Log off from smart card was " + (success ? "" : "not ") + "successful.");
            }

            logger.log(Level.INFO, "Logoff completed!");
            ConsoleLogger.log("GUIManager>> logoff>> Logoff completed!");
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    public static long keepAlive() throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=KeepAlive";
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            String serverTime = response.getServerTime();
            // The server time is expected as a decimal long. A missing or non-numeric value throws
            // a NumberFormatException, which is not turned into a ConsoleException.
            return Long.parseLong(serverTime);

        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    // switch between domains
    public static SemLoginInfo switchDomain(String curAdminId, String domainId, boolean isIsSmartCardAuth, CardTerminal cardTerminal) throws ConsoleException {
        try {
            String url = null;

            url = Env.SERVER_URL + "?ActionType=SwitchDomain&UserID=" + curAdminId
                    + "&ConsoleUsage=" + encode(consoleUsage) + "&Domain=" + domainId;

            // Mark the session as switching domain before contacting the server.
            isDomainChanged = Boolean.TRUE.toString();
            // The flag is put in the session before the request so that the switch request itself
            // carries it. It is set even if the switch then fails, and nothing here resets it.
            session.put("ISDOMAINCHANGED=", isDomainChanged);
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            SemLoginInfo loginInfo = (new LoginResponse(response)).getSemLoginInfo();
            // The session key is replaced only when the server returns one. If it does not, the
            // previous domain's SESSION_KEY stays set.
            if ((loginInfo != null) && (loginInfo.getOptSessionKey() != null)) {
                System.setProperty("SESSION_KEY", loginInfo.getOptSessionKey());
            }
            if (Env.isEnableKeepAlive()) {
                // When the response has no login info, an empty SemLoginInfo is passed so the
                // timeout can fall back to a default instead of failing on null. The monitor start
                // time is set to the server time so that only status changes after the switch are
                // tracked.
                KeepAlive.start(GUIManager.getConsoleTimeout(Optional.ofNullable(loginInfo).orElse(new SemLoginInfo())), isIsSmartCardAuth, cardTerminal);
                GarbageCollector.start();
                // Start ServerSystemLogMonitor so that it can track LuStatus update too
                ServerSystemLogMonitor.getServerMonitor().start();
                ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
            }

            return loginInfo;
        } catch (ConsoleException exc) {
            System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
            throw exc;
        } catch (com.ralrora.scm.common.communicate.CommunicationException exc) {
            LoggerUtilities.logException(exc);
            System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
            throw new ConsoleException(exc.getErrorCode(), exc.getMessageId());
        }
    }

    public static void addSemTable(SemTable semTable) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=AddObject&ObjectType=SemTable";

            Communicator np = Communicator.createInstance();
            // Each SemTable request sends the serialized table as the single "Content" part. Any
            // error other than a ConsoleException or a CommunicationException, including a failure
            // in getBytes, is wrapped in a ConsoleException.
            Document document = np.sendRequest(session, url, "Content", semTable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void addRecord(SemTable semTable, String type) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=AddRecord&ObjectType=" + type;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url, "Content", semTable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void updateRecord(SemTable semTable, String type) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=UpdateRecord&ObjectType=" + type;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url, "Content", semTable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void deleteRecord(SemTable semTable, String type) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=DeleteRecord&ObjectType=" + type;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url, "Content", semTable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void updateSemTable(SemTable semTable) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=UpdateObject&ObjectType=SemTable";

            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url, "Content", semTable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     *Start new transaction.
     * @return GUID of the new transaction.
     */
    public static GUID startTransaction(String updatePolicy) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=StartTransaction&UpdatePolicy=" + updatePolicy;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
                // The transaction ID from the response is parsed into a GUID. That GUID's string
                // form is what later goes to the commit and rollback requests.
                GUID guid = new GUID(response.getTransactionID());
                return guid;
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * Rollback the transaction
     * @param transactionGuid GUID of the transaction.
     */
    public static void rollbackTransaction(String transactionGuid) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=RollbackTransaction&TransactionID=" + transactionGuid;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * Commit the transaction
     * @param transactionGuid GUID of the transaction.
     */
    public static void commitTransaction(String transactionGuid) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=CommitTransaction&TransactionID=" + transactionGuid;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                ConsoleException ex = new ConsoleException(response.getResponseCode().getReturnCode());
                // This one server error code is shown to the user in a message box and then
                // swallowed. The method returns normally, so the caller goes on as if the commit
                // had succeeded. Every other error code is thrown.
                if (ex.getErrorCode() == 369426432) {
                    MultiLineMsgBox.show(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error"),
                            ex.getMessage(),
                            80, 0, -1);
                } else {
                    throw ex;
                }

            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * Deletes a software package on the server
     * @param guid GUID of the package to delete.
     * @throws ConsoleException
     */
    public static void deleteSoftwarePackageBeforeAdd(String guid) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=BinaryFile&ACTION=DELETEPACKAGE&GUID=" + guid;

            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public static void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName, String transactionID) throws ConsoleException {
        String type = "PhysicalFile";
        String guidString = physicalFile.getId();

        // A null transaction ID is sent as an empty TransactionID parameter, which means the
        // upload is not part of a transaction.
        if (transactionID == null) {
            transactionID = "";
        }

        try {
            String domainName = "";
            String url = Env.SERVER_URL + "?ActionType=UploadPhysicalFile"
                    + "&ObjectType=" + type
                    + "&GUID=" + guidString
                    + "&Domain=" + domainName
                    + "&TransactionID=" + transactionID
                    + "&Checksum=";

            MetadataAttributes metadata = physicalFile.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            // passed physicalFile file byte array and it's file name
            Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<>();
            // The upload is a multipart request with two parts: the object's XML under
            // PHYSICALFILE_XML and the raw file bytes under PHYSICALFILE_DATA. The whole file is
            // held in memory.
            byteArrayBodyParts.put("PHYSICALFILE_XML", physicalFile.getBytes());

            // Read it's binary and pass to byte[] of Hashtable
            byte[] bytes = Utility.readFile(physicalFileName);
            // A null read result is treated the same as an empty file. Both are rejected before
            // anything is sent, so zero-byte files can never be uploaded.
            if (bytes == null) {
                bytes = new byte[0];
            }
            if (bytes.length < 1) {
                System.out.println("addPhysicalFile: Error-> Read PhysicalFile (local): " + physicalFileName);
                throw new ConsoleException(-1996423168, 84);
            }

            byteArrayBodyParts.put("PHYSICALFILE_DATA", bytes);
            logger.log(Level.INFO, "Begin to Send PhysicalFile: " + physicalFileName);
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url, byteArrayBodyParts);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

        } catch (ConsoleException exc) {
            throw exc;
        } catch (com.ralrora.scm.common.communicate.CommunicationException exc) {
            throw new ConsoleException(exc.getErrorCode(), exc.getMessageId());
        } catch (Exception exc) {
            throw new ConsoleException(exc);
        }
    }

    // Add a object to current domain. After this method, the object becomes persistent.
    public static TopLevelObject addObject(TopLevelObject transportable) throws ConsoleException {
        // Delegates with both middle arguments null and without omitting the domain. The other
        // overload only lets the caller choose whether to omit the domain.
        return addObject(transportable, null, null, false);
    }

    public static TopLevelObject addObject(TopLevelObject transportable, boolean omitDomainIfNotSet) throws ConsoleException {
        return addObject(transportable, null, null, omitDomainIfNotSet);
    }

    public enum UpdateServerCertificateServerNameCheckResult {
        MATCH, MISMATCH
    }
    /**
     * Console timeout in milliseconds: 3,600,000 ms is 60 minutes.
     */
    private static final long DEFAULT_CONSOLE_TIMEOUT = 3600000L;
    private static final String TRUE_STRING = "true";
    private static final String FALSE_STRING = "false";
    /**
     * Kept as the strings "true" and "false", not as a boolean, because the value is put straight
     * into the session map.
     */
    private static String isDomainChanged = FALSE_STRING;
    private static final String PASSWORD_FILE_MARKER = "SEPM RemeberMe File";
    /**
     * Size limit in bytes for the remember-me file: 3072 bytes, which is 3 KB.
     */
    private static final long PASSWORD_FILE_MAX_SIZE = 3072;
    private static final String PASSWORD_RECOVERY_FILE = "scm.properties";
    private static String m_myUserName = "";
    private static String m_myMagicNumber = "";
    private static String m_myAuthKey = "";
    /**
     * Session entries sent with every request made from this class. The map is shared static
     * state, so logins, domain switches and logoffs all change it for every caller.
     */
    private static final Hashtable<String, String> session = new Hashtable<>();
    // the default console usage sent on requests
    private static String consoleUsage = "ConsoleUsageThick";
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    static ConsoleSSLSocketFactory sslFactory = null;
    static boolean isUserCertStorePurgeThreadRunned = false;
    
    private static JsonObject apiUserToken = null;
    private static Instant apiUserTokenExpiration = null;
    /**
     * Refresh interval for the REST API token: 60 × 60 = 3600 seconds, which is one hour.
     */
    private static final int API_TOKEN_REFRESH_SECONDS = 60 * 60;
    private static final String POST = "POST";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";
    private static final String APPLICATION_JSON = "application/json";
    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";
    private static final String URL = "url";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String CAS_VERIFY_CERTIFICATE = "verifyCertificate";
    /** Flag to know if as server url is valid or not */
    private static final String CAS_SERVER_VALID = "cas_server_valid";
    /** Variable to hold the minimum amount of AS Version that needs to be installed for CAS */
    private static final String CAS_MINIMUM_VERSION_SUPPORTED = "cas_minimum_version_supported";
    /** Variable to hold the current version of CAS installed */
    private static final String CAS_SERVER_VERSION = "cas_server_version";
    /** Flag to know if SSL handshake failed */
    private static final String CAS_SSL_HANDSHAKE_FAILED = "ssl_handshake_failed";
}
