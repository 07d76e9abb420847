/*
 * Wraps the console's HTTP exchanges with the management server behind static methods. Most of
 * them build a query on Env.SERVER_URL, send it through Communicator.createInstance() with the
 * shared session table, read the XML reply through ResponseObject and return the parsed object, a
 * stream or nothing. Login must come first: setupCommunicator installs the SSL factory and cookie
 * handler, the session is cleared and refilled, the reply is checked, its objects are cached, and
 * KeepAlive and the monitors start. Logoff stops those threads and clears the session and the
 * cached REST API token, which getAccessToken fills lazily under the session lock. A separate
 * group of methods writes and reads an encrypted remember-me file whose lines follow a fixed
 * order.
 */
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
import com.ralrora.scm.util.SchemaVersion;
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
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.util.StringUtilities;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.util.ErrorCode;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Properties;
import javax.swing.JOptionPane;
import com.sun.security.auth.module.NTSystem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import javax.json.Json;
import javax.json.JsonObjectBuilder;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.GUIDGenerator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import com.ralrora.scm.common.configobject.schema.AdaptivePrevalenceRules;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.table.SemTables;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.w3c.dom.Node;

/**
 * Static facade for console-to-server requests. Each request goes to Env.SERVER_URL through
 * Communicator and turns every failure into a ConsoleException. All requests share one static
 * session table and one static user name and auth key, so state is process-wide, not per caller.
 */
public class GUIManager {


    

    /**
     * Delegates with forAutomation false, so the branch that returns the new password inside a
     * ConsoleException is skipped and a successful reset returns normally.
     */
    public static void resetPassword(String userName, String domainName, boolean switchToDomain) throws ConsoleException {
        resetPassword(userName, domainName, switchToDomain, false);
    }

    /**
     * Installs a fresh communicator for this user and domain, clears the session, and posts
     * ResetPassword with the user, domain and two flags encoded in the URL. With forAutomation
     * set, success is reported by throwing: the ConsoleException carries error code 0 and a
     * customized message made of the reply's Password and ErrorMessage attributes joined by a
     * comma, so automation callers must catch it to read the result.
     */
    public static void resetPassword(String userName, String domainName, boolean switchToDomain, boolean forAutomation) throws ConsoleException {
        String method = "resetPassword";
        logger.log(Level.INFO, "resetPassword is invoked for userName: " + userName);
        ConsoleLogger.log("GUIManager>> " + method + ">> ResetPassword is invoked for userName: " + userName);

        String url = null;
        byte[] data = null;
        try {
            // The SSL factory must be loaded for this user and domain before any request goes out.
            // An IllegalStateException is wrapped as it is, while a CertificateException becomes
            // LOGIN_FAILED with message id 8.
            GUIManager.setupCommunicator(userName, domainName);
        } catch (IllegalStateException ise) {
            throw new ConsoleException(ise);
        } catch (CertificateException ce) {
            ConsoleException ex = new ConsoleException(ErrorCode.LOGIN_FAILED, 8);
            throw ex;
        }

        try {
            // Drops every entry left by an earlier exchange, so the reset request goes out without
            // a previous session's cookies or access token.
            session.clear();
            url = Env.SERVER_URL + "?ActionType=ResetPassword"
                    + "&UserID=" + encode(userName)
                    + "&Domain=" + encode(domainName)
                    + "&SwitchToDomain=" + Boolean.toString(switchToDomain)
                    + "&Automation=" + Boolean.toString(forAutomation);

            String password = "Password=" + encode("");

            data = password.getBytes(StandardCharsets.UTF_8);

            Communicator np = Communicator.createInstance();
            Document document = np.postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            // Only the automation path reads the reply body: the first Response element supplies
            // both attributes, so a reply without that element would fail the cast or attribute
            // lookup.
            if (forAutomation) {
                NodeList list = document.getElementsByTagName("Response");

                Element element = (Element) list.item(0);
                String link = element.getAttribute("ErrorMessage");
                String newPassword = element.getAttribute("Password");

                // Error code 0 marks this exception as a result carrier, not a failure. For
                // example, new password Abc1 and link text L give the message Abc1,L.
                ConsoleException conEx = new ConsoleException();
                conEx.setErrorCode(0);
                conEx.setCustomizedMessage(newPassword + "," + link);
                throw conEx;
            }

        } catch (ConsoleException exc) {
            throw exc;
        } catch (com.ralrora.scm.common.communicate.CommunicationException exc) {
            throw new ConsoleException(exc.getErrorCode(), exc.getMessageId());
        }
    }

    /**
     * Posts a Login request with VerifyPasswordOnly=True, the console schema version and the
     * default locale, and returns true when the reply has no error. It neither clears the session
     * nor calls setupCommunicator, so it uses whatever SSL factory and session an earlier login
     * installed. Any exception, including encode failing on a null argument, is logged and yields
     * false, so a network failure looks the same as a wrong password.
     */
    public static boolean validatePassword(String userName, String password, String domainName) {
        try {
            String url = null;
            byte[] data = null;
            url = Env.SERVER_URL + "?ActionType=Login"
                    + "&UserID=" + encode(userName)
                    + "&Domain=" + encode(domainName)
                    + "&RequesterSchemaVersion=" + SchemaVersion.CURRENT_SCHEMA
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
     * Stops the console's background work in this order: Swing workers, the data cache refresh
     * task, KeepAlive, the garbage collector, then the server log monitor. Any Throwable is logged
     * and swallowed, so a failure in one step skips the remaining steps and never reaches the
     * caller.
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

    /**
     * Stops background threads and resets PolicyHandler state before contacting the server, so
     * keep-alive and cache refresh requests do not run alongside the logoff. On an error reply it
     * still logs out of the REST API before throwing. On success it clears the session, records
     * the logoff, logs out of the REST API, drops the cached token and trusted certificates,
     * clears the SESSION_ID and SESSION_KEY properties, and logs out of the smart card when that
     * applies.
     */
    public static void logoff(boolean cleanupCache) throws ConsoleException {
        logger.log(Level.INFO, "Logging off...");
        ConsoleLogger.log("GUIManager>> logoff>> Logging off...");

        stopAllBackgroupThreads();

        // With cleanupCache false, copied policy objects survive the logoff; the static variables
        // below are reset either way.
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
            if (response.hasError()) {
                logger.log(Level.INFO, "Performing Rest API logout before console exception.");
                ConsoleLogger.log("GUIManager>> logoff>> Performing Rest API logout before console exception.");
                // The REST API token is released even when the server rejects the logoff. The
                // cached token fields are left as they are in this path, because
                // deleteCachedApiToken runs only on success.
                performRestApiLogout(apiUserToken);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            // The session is cleared only after the server accepted the logoff, so a rejected
            // logoff leaves the session table as it was.
            session.clear();

            StatPingConsole.getInstance().logLogoff();

            performRestApiLogout(apiUserToken);
            deleteCachedApiToken();

            // Forgetting the trusted certificates means the next setupCommunicator call has none
            // to carry over from this factory. Turning the popup off resets the factory's prompt
            // state.
            sslFactory.clearTrsutedCertificates();
            sslFactory.setPopup(false);

            System.clearProperty("SESSION_ID");
            System.clearProperty("SESSION_KEY");

            boolean smartCardBasedAuth = sslFactory.isSmartCardAuth();
            boolean ajaxSwingRunning = AjaxSwingManager.isAjaxSwingRunning();
            boolean unitTestExection = Env.isUnitTest();
            logger.log(Level.INFO, "GUIManager> logoff>> smartCardBasedAuth: " + smartCardBasedAuth + ", ajaxSwingRunning: " + ajaxSwingRunning + ", unitTestExection: " + unitTestExection);
            ConsoleLogger.log("GUIManager>> logoff>> smartCardBasedAuth: " + smartCardBasedAuth + ", ajaxSwingRunning: " + ajaxSwingRunning + ", unitTestExection: " + unitTestExection);
            // The smart card logout runs only for smart card logins outside AjaxSwing and unit
            // tests. Its result changes only the log level, not the outcome of logoff.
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

    /**
     * Sends a KeepAlive request on the shared session and returns the reply's server time parsed
     * as a long. A server time that is not a decimal number makes Long.parseLong throw
     * NumberFormatException straight to the caller, because only ConsoleException and
     * CommunicationException are caught.
     */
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
            return Long.parseLong(serverTime);

        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    // switch between domains
    public static SemLoginInfo switchDomain(String curAdminId, String domainId, boolean isIsSmartCardAuth, CardTerminal cardTerminal) throws ConsoleException {
        // Switches the logged-in admin to another domain. The admin and domain ids go into the URL
        // unencoded, and only consoleUsage is encoded. On success it stores any new session key
        // and, when keep-alive is enabled, starts KeepAlive with the timeout derived from the
        // reply, the garbage collector and the server log monitor, and sets the LU status
        // monitor's start time to the server time.
        try {
            String url = null;

            url = Env.SERVER_URL + "?ActionType=SwitchDomain&UserID=" + curAdminId
                    + "&ConsoleUsage=" + encode(consoleUsage) + "&Domain=" + domainId;

            // Mark the session as switching domain before contacting the server.
            isDomainChanged = Boolean.TRUE.toString();
            // The flag is set before the request, so even a failed switch makes the next
            // getAccessToken call perform a new REST login; getAccessToken resets both the field
            // and this session entry to false afterwards.
            session.put("ISDOMAINCHANGED=", isDomainChanged);
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            // LoginResponse extracts the SemLoginInfo from the reply; it may be null, which the
            // next two statements allow for.
            SemLoginInfo loginInfo = (new LoginResponse(response)).getSemLoginInfo();
            if ((loginInfo != null) && (loginInfo.getOptSessionKey() != null)) {
                System.setProperty("SESSION_KEY", loginInfo.getOptSessionKey());
            }
            if (Env.isEnableKeepAlive()) {
                // Optional substitutes a new SemLoginInfo when the reply had none, so
                // getConsoleTimeout is never handed null.
                KeepAlive.start(GUIManager.getConsoleTimeout(Optional.ofNullable(loginInfo).orElse(new SemLoginInfo())), isIsSmartCardAuth, cardTerminal);
                GarbageCollector.start();
                // Start ServerSystemLogMonitor so that it can track LuStatus update too
                ServerSystemLogMonitor.getServerMonitor().start();
                // Setting the start time to the server clock keeps the LU status monitor from
                // reporting entries older than this switch.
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

    /**
     * Sends the table's serialized bytes as the Content part of an AddObject request with
     * ObjectType SemTable. The last catch wraps anything that is neither ConsoleException nor
     * CommunicationException, such as a failure inside getBytes, so every failure reaches the
     * caller as a ConsoleException.
     */
    public static void addSemTable(SemTable semTable) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=AddObject&ObjectType=SemTable";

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
     * Same request shape as addSemTable, but with ActionType AddRecord and the caller's type
     * inserted unencoded as ObjectType; the records to add travel inside the table bytes.
     */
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

    /**
     * Mirrors addRecord with ActionType UpdateRecord; the changed rows are taken from the table
     * bytes sent as Content, not from URL parameters.
     */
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

    /**
     * Mirrors addRecord with ActionType DeleteRecord; the rows to remove are identified by the
     * table bytes sent as Content.
     */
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

    /**
     * Sends the whole SemTable as an UpdateObject request. Unlike updateObject, it sends no
     * Checksum, OwnerID, TransactionID or UpdatePolicy parameter.
     */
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
        // The policy is appended unencoded. The returned GUID wraps the reply's transaction ID,
        // which is the value the TransactionID parameters of the add, update, delete and upload
        // methods and the commit and rollback calls accept.
        try {
            String url = Env.SERVER_URL + "?ActionType=StartTransaction&UpdatePolicy=" + updatePolicy;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
                return new GUID(response.getTransactionID());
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
        // The transaction ID goes into the URL unencoded; a normal return means the server
        // reported no error for the rollback.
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
        // An OBJECT_INTEGRATION_FAILED reply is shown in a MultiLineMsgBox and the method then
        // returns normally, so the caller sees the commit as completed. Every other error code is
        // thrown.
        try {
            String url = Env.SERVER_URL + "?ActionType=CommitTransaction&TransactionID=" + transactionGuid;
            Communicator np = Communicator.createInstance();
            Document document = np.sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                ConsoleException ex = new ConsoleException(response.getResponseCode().getReturnCode());
                if (ex.getErrorCode() == ErrorCode.OBJECT_INTEGRATION_FAILED) {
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
        // Asks the BinaryFile handler to run its DELETEPACKAGE action for the GUID, which goes
        // into the URL unencoded. Any non-communication exception is wrapped by the last catch.
        try {
            String url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=DELETEPACKAGE&GUID=" + guid;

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

    /**
     * Uploads a physical file as two named byte parts: PHYSICALFILE_XML holds the serialized
     * PhysicalFile object and PHYSICALFILE_DATA holds the raw bytes read from physicalFileName.
     * The Domain parameter is sent empty. Checksum and OwnerID come from the object's metadata
     * when present.
     */
    public static void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName, String transactionID) throws ConsoleException {
        String type = "PhysicalFile";
        String guidString = physicalFile.getId();

        // A null transaction ID becomes an empty TransactionID parameter, so the parameter is
        // still present in the URL.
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

            // Checksum= already ends the URL, so the checksum appended here becomes its value;
            // without metadata the parameter stays empty and no OwnerID is added.
            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            // passed physicalFile file byte array and it's file name
            Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<>();
            byteArrayBodyParts.put("PHYSICALFILE_XML", physicalFile.getBytes());

            // Read it's binary and pass to byte[] of Hashtable
            byte[] bytes = Utility.readFile(physicalFileName);
            // An unreadable file and an empty file are handled alike. Null is turned into a
            // zero-length array, which then fails the length check, so nothing is sent and the
            // caller gets a ConsoleException with message id 84.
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
        // Passes null domain and transaction, which the full overload turns into empty Domain and
        // TransactionID parameters, and leaves OmitDomainIfNotSet and OverrideDeletedRecord off.
        return addObject(transportable, null, null, false);
    }

    /**
     * Like the one-argument form, but lets the caller add OmitDomainIfNotSet=true to the request.
     */
    public static TopLevelObject addObject(TopLevelObject transportable, boolean omitDomainIfNotSet) throws ConsoleException {
        return addObject(transportable, null, null, omitDomainIfNotSet);
    }

    /**
     * Result of updateServerCertificate: MISMATCH when a successful reply still carried an error
     * message, MATCH otherwise.
     */
    public enum UpdateServerCertificateServerNameCheckResult {
        MATCH, MISMATCH
    }
    /**
     * 3600000 ms is one hour, the same default that getConsoleTimeout computes inline as 1000 * 60
     * * 60.
     */
    private static final long DEFAULT_CONSOLE_TIMEOUT = 3600000L;
    private static final String TRUE_STRING = "true";
    private static final String FALSE_STRING = "false";
    /**
     * Held as the text true or false because the same value is stored in the session table under
     * ISDOMAINCHANGED=. switchDomain sets it to true and getAccessToken sets it back to false
     * after a REST login.
     */
    private static String isDomainChanged = FALSE_STRING;
    /**
     * Plain text of the first line of the remember-me file before encryption;
     * loadPasswordRecoveryFile rejects a file whose decrypted first line differs from it.
     */
    private static final String PASSWORD_FILE_MARKER = "SEPM RemeberMe File";
    /**
     * 3072 bytes, the same 3 * 1024 limit that loadPasswordRecoveryFile applies before opening the
     * file.
     */
    private static final long PASSWORD_FILE_MAX_SIZE = 3072;
    /**
     * File name shared by the temp-folder and application-data copies of the remember-me file.
     */
    private static final String PASSWORD_RECOVERY_FILE = "scm.properties";
    /**
     * Set at the start of each login, before the request, so it holds the attempted user name even
     * when the login fails.
     */
    private static String m_myUserName = "";
    /**
     * The session id that login extracts from the session table through getSessionString and
     * publishes as the SESSION_ID system property.
     */
    private static String m_myMagicNumber = "";
    /**
     * When non-empty, postLoginRequest sends AuthKey followed by this value as the password field,
     * in place of the typed password.
     */
    private static String m_myAuthKey = "";
    /**
     * Cookie and token table passed to every Communicator call. login and resetPassword clear it,
     * logoff clears it after a successful reply, and login, getAccessToken and deleteAccessToken
     * synchronize on it. getSessionString finds the session id as the text after JSESSIONID=
     * inside one of its keys.
     */
    private static final Hashtable<String, String> session = new Hashtable<>();
    // the default console usage sent on requests
    private static String consoleUsage = "ConsoleUsageThick";
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    /**
     * Replaced by each setupCommunicator call, which copies the previous factory's trusted server
     * certificates into the new one; logoff clears those certificates.
     */
    static ConsoleSSLSocketFactory sslFactory = null;
    /**
     * Set once the user cert store purge thread has been started, so later logins in the same
     * process do not start another.
     */
    static boolean isUserCertStorePurgeThreadRunned = false;
    
    /**
     * JSON from the REST API login. Its token, refreshToken, tokenExpiration and adminId fields
     * are used here. It is null until the first getAccessToken login and again after
     * deleteCachedApiToken.
     */
    private static JsonObject apiUserToken = null;
    /**
     * Absolute expiry, computed as the time just before the request plus tokenExpiration seconds.
     * Because it is measured from the request time, it falls slightly earlier than the server's
     * own expiry.
     */
    private static Instant apiUserTokenExpiration = null;
    /**
     * One hour, expressed in seconds; getAccessToken refreshes a token with less than 3600 seconds
     * left.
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





    /**
     * Defaults OverrideDeletedRecord to false.
     */
    public static TopLevelObject addObject(TopLevelObject transportable, String domainIdString, String transactionID, boolean omitDomainIfNotSet) throws ConsoleException {
        return addObject(transportable, domainIdString, transactionID, omitDomainIfNotSet, false);
    }

    /**
     * Sends the object's bytes as Content with ActionType AddObject and returns the object parsed
     * from the reply element, not the argument. Null domain and transaction become empty
     * parameters. Any failure, including one while serializing, reaches the caller as a
     * ConsoleException.
     */
    public static TopLevelObject addObject(TopLevelObject transportable, final String domainIDString, String transactionID, boolean omitDomainIfNotSet, boolean overrideDeletedRecord) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String domain = domainIDString;
        if (domain == null) {
            domain = "";
        }

        try {
            // Checksum is added last, after the flags, so the metadata checksum appended below
            // becomes its value; when metadata is null the server receives an empty Checksum.
            String url = Env.SERVER_URL + "?ActionType=" + "AddObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&Domain=" + domain + "&TransactionID=" + transactionID;
            // The two optional flags are added only when true, so otherwise the server sees them
            // absent rather than set to false.
            if (omitDomainIfNotSet) {
                url += "&OmitDomainIfNotSet=" + Boolean.TRUE.toString();
            }
            if (overrideDeletedRecord) {
                url += "&OverrideDeletedRecord=" + Boolean.TRUE.toString();
            }
            url += "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Uses the Merge policy, which the full overload substitutes for null, and no transaction.
     */
    public static TopLevelObject updateObject(TopLevelObject transportable) throws ConsoleException {
        return updateObject(transportable, null, null);
    }

    /**
     * Keeps the caller's policy but sends an empty TransactionID.
     */
    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy) throws ConsoleException {
        return updateObject(transportable, updatePolicy, null);
    }

    /**
     * A null or blank policy becomes Merge; for example, a policy of " " trims to empty and is
     * replaced. The parsed reply object is returned even after the integration-failure dialog
     * shown below.
     */
    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy, String transactionID) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }
        if (updatePolicy == null || updatePolicy.trim().length() == 0) {
            updatePolicy = "Merge";
        }

        try {
            // TransactionID and UpdatePolicy are fixed parameters here; Checksum comes last so
            // that the checksum appended below becomes its value.
            String url = Env.SERVER_URL + "?ActionType=" + "UpdateObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&TransactionID=" + transactionID + "&UpdatePolicy=" + updatePolicy + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                final ConsoleException ex = new ConsoleException(dr.getResponseCode().getReturnCode());

                //for this error code, only display a message instead of throwing exception
                //so the update result is still returned.
                if (ex.getErrorCode() == ErrorCode.OBJECT_INTEGRATION_FAILED) {
                    MultiLineMsgBox.show(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error"), ex.getMessage(), 80, 0, -1);
                } else {
                    throw ex;
                }
            }
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends transportable as an UpdateObject request with an extra ClientGroupId parameter, the
     * Merge policy and an empty TransactionID, and returns the parsed reply object. Unlike
     * updateObject, every error reply is thrown, including OBJECT_INTEGRATION_FAILED.
     */
    public static TopLevelObject deleteClientGroup(TopLevelObject transportable, String groupId) throws ConsoleException {
        String transactionID = "";
        String updatePolicy = "Merge";
        try {
            String url = Env.SERVER_URL + "?ActionType=" + "UpdateObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&TransactionID=" + transactionID + "&ClientGroupId=" + groupId + "&UpdatePolicy=" + updatePolicy + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Deletes outside any transaction and without a domain; both are sent as empty parameters.
     */
    public static void deleteObject(TopLevelObject transportable) throws ConsoleException {
        deleteObject(transportable, null, null);
    }

    /**
     * Deletes within the given transaction, with an empty Domain parameter.
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID) throws ConsoleException {
        deleteObject(transportable, transactionID, null);
    }

    /**
     * Sends the whole object's bytes with ActionType DeleteObject, not just its GUID. Domain and
     * TransactionID are present even when empty, and Checksum and OwnerID come from the metadata
     * as in addObject.
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID, final String domainId) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String id = domainId;
        if (id == null) {
            id = "";
        }

        try {
            String url = Env.SERVER_URL + "?ActionType=" + "DeleteObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&Domain=" + id + "&TransactionID=" + transactionID + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance()
                    .sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode()
                        .getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Same request as deleteObject plus CheckPermissions=1, built through constructUrl from a
     * HashMap. Parameter order in the URL therefore follows the map's iteration order, and values
     * are not URL-encoded. A normal return means the server reported no error for the check.
     */
    public static void checkDeleteObject(TopLevelObject transportable, String transactionID, final String domainId) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String id = domainId;
        if (id == null) {
            id = "";
        }

        try {
            Map<String, String> variables = new HashMap<String, String>();
            variables.put("ActionType", "DeleteObject");
            variables.put("ObjectType", transportable.getObjectTypeName());
            variables.put("GUID", transportable.getId());
            variables.put("Domain", id);
            variables.put("TransactionID", transactionID);
            variables.put("CheckPermissions", "1");
            // Checksum is stored with a null value so that constructUrl still writes Checksum=
            // when there is no metadata; for null it writes nothing after the equals sign.
            variables.put("Checksum", null);

            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                variables.put("Checksum", metadata.getChecksum());
                if (metadata.getOwner() != null) {
                    variables.put("OwnerID", metadata.getOwner()
                            .getStringRepresentation());
                }
            }

            String url = constructUrl(Env.SERVER_URL, variables);
            final Document document = Communicator.createInstance()
                    .sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode()
                        .getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Errors are all thrown, and no extra parameters are added.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable) throws ConsoleException {
        return sendCommand(action, transportable, false);
    }

    /**
     * Adds no extra URL parameters.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning) throws ConsoleException {
        return sendCommand(action, transportable, checkWarning, null);
    }

    /**
     * Sends any schema object's bytes as Content to the given ActionType and appends paramStr
     * verbatim, so paramStr must begin with & and must already be encoded. Without checkWarning,
     * one particular return code is rethrown as a CommunicationException with message id 306,
     * which the catch below turns into a ConsoleException with that code and message id. Every
     * other error is thrown directly.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning, String paramStr) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=" + action;
            if (!StringUtilities.isEmpty(paramStr)) {
                url += paramStr;
            }
            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            // The return code is logged for every reply, successful or not.
            ConsoleLogger.log("Response code after sending command for JNDI: " + dr.getResponseCode().getReturnCode());
            if (dr.hasError()) {
                if (!checkWarning) {
                    if (dr.getResponseCode().getReturnCode() == 369491968) {
                        throw new CommunicationException(369491968, 306);
                    } else {
                        throw new ConsoleException(dr.getResponseCode().getReturnCode());
                    }
                } else {
                    // With checkWarning, a reply with this one code is treated as a warning. When
                    // the server asks for the message to be shown, it is split on newlines into
                    // the lines of a list dialog, and the parsed object is then returned as on
                    // success.
                    ConsoleException e = new ConsoleException(dr.getResponseCode().getReturnCode());
                    // if error message should be shown, then display
                    if (e.getErrorCode() == -2113798144) {
                        if (dr.getErrorMessageShow()) {
                            String errorMsg[] = dr.getErrorMessage().split("\n");
                            ArrayList<String> list = new ArrayList<String>(Arrays.asList(errorMsg));
                            ListMessageBox msg = new ListMessageBox(Manager.getFrame(), 50, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.warning"), e.getMessageString(), 2, -1, list);
                            msg.show();
                        }
                    } else {
                        // any other error code is a real error
                        throw new ConsoleException(dr.getResponseCode().getReturnCode());
                    }
                }
            }
            return dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * A null type or password becomes an empty string before encoding. Store and key passwords
     * travel as encoded URL parameters, while the certificate material goes as the named parts of
     * keysAndByteArrays. A success reply that still carries an error message is reported as
     * MISMATCH.
     */
    public static UpdateServerCertificateServerNameCheckResult updateServerCertificate(String certificateType, String storePass, String keyPass, Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;
            if (certificateType == null) {
                certificateType = "";
            }
            if (storePass == null) {
                storePass = "";
            }
            if (keyPass == null) {
                keyPass = "";
            }

            url = Env.SERVER_URL + "?ActionType=" + "UpdateCertificate" + "&CertificateType=" + encode(certificateType) + "&StorePass=" + encode(storePass) + "&KeyPass=" + encode(keyPass);
            final Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            return dr.hasErrorMessage() ? UpdateServerCertificateServerNameCheckResult.MISMATCH : UpdateServerCertificateServerNameCheckResult.MATCH;
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Unlike updateServerCertificate, a null certificateType is not replaced: encode throws
     * NullPointerException, and the last catch wraps it in a ConsoleException.
     */
    public static void storeVIPCertificateAndPassword(String certificateType, Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?ActionType=" + "VIPCertificate" + "&CertificateType=" + encode(certificateType);
            final Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Uploads the caller's PEM parts unchanged to the SmartCardCertificate action; any failure is
     * wrapped in a ConsoleException.
     */
    public static void doSmartCardPreConfiguration(Hashtable<String, byte[]> pemFormattedData) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?ActionType=" + "SmartCardCertificate";
            final Document document = Communicator.createInstance().sendRequest(session, url, pemFormattedData);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Each PEM string is added as a UTF-8 part only when non-null, so the server may receive
     * either part, both or none. Only CommunicationException is caught: a server error is thrown
     * inside the try and passes through as a ConsoleException, and runtime exceptions propagate
     * unchanged.
     */
    public static void doSmartCardCertificateValidation(String pemFormattedLeafCertToVerify,
            String pemFormattedIntCaCertsToVerify) throws ConsoleException {
        try {
            Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<>();
            Optional.ofNullable(pemFormattedLeafCertToVerify).ifPresent(v -> byteArrayBodyParts
                    .put("smartCardLeafCert", v.getBytes(StandardCharsets.UTF_8)));
            Optional.ofNullable(pemFormattedIntCaCertsToVerify).ifPresent(v -> byteArrayBodyParts
                    .put("smartCardCaCerts", v.getBytes(StandardCharsets.UTF_8)));
            String url = Env.SERVER_URL + "?ActionType=smartCardCertificateChainValidation";
            final Document document = Communicator.createInstance().sendRequest(session, url, byteArrayBodyParts);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Sends GenerateNewKey as the text true or false; a server error passes through from inside
     * the try.
     */
    public static void generateServerCertificate(boolean isGenerateNewKey) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=" + "GenerateCertificate" + "&GenerateNewKey=" + Boolean.valueOf(isGenerateNewKey).toString();
            final Document document = Communicator.createInstance().sendRequest(session, url);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * A null host returns at once without contacting the server, and other null fields become
     * empty strings. The password is encrypted with Utility.encrypt before being encoded into the
     * URL. On an error reply the server's message text becomes the exception when present;
     * otherwise the bare return code is used.
     */
    public static void testDirectoryServerConnection(final String hostName, String port, String searchBase, String userName, String password, int ldapType, boolean ssl, boolean disableCertValidate) throws ConsoleException {
        if (hostName == null) {
            return;
        }
        if (port == null) {
            port = "";
        }
        if (searchBase == null) {
            searchBase = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (password == null) {
            password = "";
        }
        try {
            String url = null;
            try {
                //encrypt password before sending it to server.
                password = Utility.encrypt(password);

                url = Env.SERVER_URL + "?ActionType=" + encode("ConnectDirectoryServer") + "&Host=" + encode(hostName) + "&Port=" + encode(port) + "&SearchBase=" + encode(searchBase) + "&UserID=" + encode(userName) + "&Password=" + encode(password) + "&LdapType=" + encode(Integer.toString(ldapType)) + "&SSL=" + ((ssl) ? "true" : "false") + "&DISABLE_CERT_VALIDATION=" + String.valueOf(disableCertValidate);
            } catch (GeneralSecurityException e) {
                LoggerUtilities.logException(e);
            } catch (IOException e) {
                LoggerUtilities.logException(e);
            }

            final Document document = Communicator.createInstance().sendRequest(session, url);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                logger.log(Level.INFO, "Response Code = " + dr.getResponseCode().getReturnCode());
                if (dr.hasErrorMessage()) {
                    throw new ConsoleException(dr.getErrorMessage());
                }

                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Download a file from the server and store it locally
     *
     * @return true if the file was created
     * @param uri The URI of the file on the server
     */
    public static boolean downloadFile(String uri, int uriType, String newFilePath) {
        // Reads the whole stream into memory, then writes it to newFilePath. Every failure is
        // logged and reported as false, so a download error and a write error look the same to the
        // caller.
        boolean result = false;
        try {
            try (InputStream srcIs = downloadFile(uri, uriType); BufferedInputStream bis = new BufferedInputStream(srcIs);) {
                int size = -1;
                byte[] data = Utility.convertInputStreamToBytes(bis, size, true);
                result = Utility.createFile(data, newFilePath, true);
            }
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            logger.log(Level.INFO, "ErrorMsg-> " + e.getMessage());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
        }
        return result;
    }

    /**
     * Download a file from the server
     *
     * @return InputStream of the file
     * @param downloadFileUri The URI of the file on the server
     */
    public static InputStream downloadFile(String downloadFileUri, int uriType) throws ConsoleException {
        // The reply is returned as a raw stream without checking it for an error document, and the
        // caller owns and must close it. A null URI is sent as an empty URI parameter.
        try {
            String url = null;
            if (downloadFileUri == null) {
                downloadFileUri = "";
            }
            url = Env.SERVER_URL + "?ActionType=" + "DownloadFile" + "&URI=" + encode(downloadFileUri) + "&TYPE=" + uriType;
            // if successful we will get back the stream
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Returns the server checksum of the stored file, or null when fileName is empty, missing or
     * unreadable.
     */
    public static String addFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, true);
    }

    /**
     * Like addFile, but also sends fileType as FILE_TYPE when non-empty.
     */
    public static String addFile(String guid, String fileName, String fileType) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, fileType, true);
    }

    /**
     * Uses the UPDATE action for an existing GUID; returns null under the same file conditions as
     * addFile.
     */
    public static String updateFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, false);
    }

    /**
     * Uploads the file body through sendRequestUploadFile without checking the path first; any
     * failure from the upload reaches the caller as a ConsoleException.
     */
    public static void uploadSecurIdFile(String fileName) throws ConsoleException {
        try {
            File secureIdFile = new File(fileName);
            String url = Env.SERVER_URL + "?ActionType=" + "ConfigSecurId";
            final Document document = Communicator.createInstance().sendRequestUploadFile(session, url, secureIdFile);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }

        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }




    /**
     * An empty path returns quietly. The optional dir is sent as KnownHosts and name as
     * PackageFile, neither encoded. Spaces anywhere in the URL are replaced by %20 instead, so
     * PackageFile=My Pkg.exe becomes PackageFile=My%20Pkg.exe. Decompress is sent as the text true
     * or false.
     */
    public static void uploadBinaryFileToDir(String path, String name,String dir,boolean decompress) throws ConsoleException {
        try {
            if (StringUtilities.isEmpty(path)) {
                // nothing to upload, so just return.
                return;
            }
            File binaryFile = new File(path);
            
            StringBuilder relDir = new StringBuilder("");
            if (!StringUtilities.isEmpty(dir))
            {
                relDir.append("&KnownHosts="+dir);
            }
            
            String url = null;
            url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=UploadPackage&PackageFile="
                        + name + relDir+"&Decompress=" + decompress;
            Document document = Communicator.createInstance().sendRequestUploadFile(session, url.replaceAll(" ", "%20"), binaryFile);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError())
            {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }
    
    /**
     * Unlike most methods here, each failure is written to ConsoleLogger before it is rethrown or
     * wrapped.
     */
    public static void cleanUpTempPackageFolderCDW() throws ConsoleException {
        try {
          
            String url = null;
            url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=CleanUpServerTempDirAfterCDW";
            Document document = Communicator.createInstance().sendRequest(session, url.replaceAll(" ","%20"));
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) 
            {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            throw ex;
        } catch (CommunicationException e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e);
        }
    }

    /**
    * Uploads a package file to the server.
    * 
    * @param path to the upload file getting uploaded
    * @param name the name of the file getting uploaded
    * @throws ConsoleException to the calling method to be displayed to the user
    **/
    public static void uploadPackageExeFile(String path, String name) throws ConsoleException {
        // Uploads with no KnownHosts directory and with Decompress=false.
        uploadBinaryFileToDir(path,name,null,false);
    }

    /**
     * The user name and password travel encoded in the URL of a body-less request; a normal return
     * means the server accepted them.
     */
    public static void testSecurId(String userName, String password) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?ActionType=TestSecurID&UserID="
                    + encode(userName) + "&Password=" + encode(password);

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Returns true only when the reply has no error. Any exception, including encode failing on a
     * null argument, is logged and yields false.
     */
    public static boolean authenticateADUser(String userName, String adServer) {
      boolean retValue = false;

      try{
          String url = null;

          url = Env.SERVER_URL + "?ActionType=AuthenticateADUser&UserID=" + encode(userName)+"&SearchBase=" + encode(adServer);

          Document document = Communicator.createInstance().sendRequest(session, url);

          ResponseObject response = new ResponseObject(document);
          retValue = !response.hasError();
      }
      catch (Exception ex){
        ConsoleLogger.log(ex);
      }

      return retValue;
    }

    /**
     * Deletes the existing package contents.
     *
     * @param guid of the installation package
     */
    public static void deleteContentsFromPackage(String guid) throws ConsoleException
    {
        // A null or blank GUID fails before any request with NULL_OBJECT_GUID and message id 25.
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = null;

                url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=DELETE_DEF&GUID=" + guid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            throw new ConsoleException(ErrorCode.NULL_OBJECT_GUID, 25);
        }
    }

    /**
     * Deletes the existing file from the package
     *
     * @param guid of the file getting deleted
     */
    public static void deleteFile(String guid) throws ConsoleException {
        // Same guard as deleteContentsFromPackage; the BinaryFile action here is DELETE instead of
        // DELETE_DEF.
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = null;

                url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=DELETE&GUID=" + guid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            throw new ConsoleException(ErrorCode.NULL_OBJECT_GUID, 25);
        }
    }

    /**
    * copies the existing file from the package to another one
    * 
    * @param guid of the file getting copied
    * @param newGuid of the copy
    */
    public static void copyFile(String guid, String newGuid) throws ConsoleException {
        // Only the source GUID is checked. newGuid is appended as given, so a null becomes the
        // text null in the URL.
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=COPY&GUID=" + guid
                        + "&NEW_GUID=" + newGuid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            throw new ConsoleException(ErrorCode.NULL_OBJECT_GUID, 25);
        }
    }

    /**
     * backup the whole database
     *
     * @param backupFileName
     */
    public static void backup(String backupFileName) throws ConsoleException {
        // The file name is encoded. Unexpected exceptions are logged before being wrapped, unlike
        // server errors, which pass through unlogged.
        try {
            String url = Env.SERVER_URL + "?ActionType=Backup&BackupFileName=" + encode(backupFileName);

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }
    
    /**
     * A response carrying ErrorCode.DB_TASK_IS_RUNNING shows a warning dialog and returns normally instead of
     * throwing. The caller cannot tell that case apart from success.
     */
    public static void truncateTxnLog() throws ConsoleException {
        try {
            // Builds the same URL shape as the other actions: server URL, then
            // ?ActionType=TruncateTxnLog.
            StringBuffer url = new StringBuffer(Env.SERVER_URL).append("?").append(
                    "ActionType").append("=").append("TruncateTxnLog");
            Document document = Communicator.createInstance().sendRequest(session, url.toString());

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // a truncation that is already running is only reported to the user
                if (response.getResponseCode().getReturnCode() == ErrorCode.DB_TASK_IS_RUNNING) {
                  JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.error.TruncateTxnLogIsRunning"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.title.TruncateTxnLogIsRunning"),
                    JOptionPane.WARNING_MESSAGE
                  );
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Rebuilds the database indexes. If a rebuild is already running, the user
     * is told so instead.
     *
     */
    public static void rebuildIndexes() throws ConsoleException {
        try {
            StringBuffer url = new StringBuffer(Env.SERVER_URL).append("?").append(
                    "ActionType").append("=").append("RebuildIndexes");
            Document document = Communicator.createInstance().sendRequest(session, url.toString());

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // Same handling as truncateTxnLog: an already-running task shows a warning dialog
                // and the method returns normally.
                if (response.getResponseCode().getReturnCode() == ErrorCode.DB_TASK_IS_RUNNING) {
                  JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.error.RebuildIndexIsRunning"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.title.RebuildIndexIsRunning"),
                    JOptionPane.WARNING_MESSAGE
                  );
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    public static SemDomain createDomain(String domainId, String domainName, String companyName,
        String contactList) throws ConsoleException {
        // Defaults: idle clients are deleted after 30*24*60*60 = 2,592,000 seconds,
        // autoDeleteNpvdiClient is off with 7*24*60*60 = 604,800 seconds, and isCQEnabled is off.
        return createDomain(domainId, domainName, companyName, contactList, true,
      		              30 * 24 * 60 * 60, 
      		              false, 
      		              7 * 24 * 60 * 60, 
      		              false);
    }

  /**
   * This method writes a new domain to the database.
   *
   * @param domainId represents the id for the domain.
   * @param domainName represents the domain getting written.
   * @param companyName represents the company name
   * @param contactList represent the email addresses to use for the contact list
   * @return the new semDomain instance
   */
  public static SemDomain createDomain(String domainId, String domainName, String companyName,
                                       String contactList, boolean autoDeleteClient, int maxClientIdleDuration,
                                       boolean autoDeleteNpvdiClient, int maxNpvdiClientIdleDuration,boolean isCQEnabled )
        throws ConsoleException {
    // The domain name, and the id when given, go encoded into the URL. The contact list, company
    // name and idle-client settings are posted as an encoded form body. A null contactList or
    // companyName makes encode throw NullPointerException, which this method does not catch.
    try {
      String url = null;
      byte[] data = null;

      url = Env.SERVER_URL + "?ActionType=CreateDomain&Domain=" + encode(domainName);

      if (domainId != null) {
        url = url + "&DomainId=" + encode(domainId);
      }

      data = ("ContactList=" + encode(contactList) + "&CompanyName=" + encode(companyName) +
              "&maxClientIdleTime=" + encode(String.valueOf(maxClientIdleDuration)) +
              "&autoDeleteIdleClient=" + encode(String.valueOf(autoDeleteClient)) +
              "&CQEnabled=" + encode(String.valueOf(isCQEnabled)) +
              "&maxNPVDIClientIdleTime=" +
              encode(String.valueOf(maxNpvdiClientIdleDuration)) +
              "&autoDeleteIdleNPVDIClient=" +
              encode(String.valueOf(autoDeleteNpvdiClient))).getBytes(StandardCharsets.UTF_8);


      Document document = Communicator.createInstance().postRequest(session, url, data);

      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new ConsoleException(response.getResponseCode().getReturnCode());
      }
      return (SemDomain) response.getConfigObjectForElement();
    } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
      throw new ConsoleException(e.getErrorCode(), e.getMessageId());
    }
  }

    /**
     * This method writes a new domain to the database.
     *
     * @param userName
     * @return the new semDomain instance
     */
    public static SemDomain createDefaultDomain(String userName) throws ConsoleException {
        // Posts only the encoded user name and returns the object from the reply cast to
        // SemDomain; a server error passes through from inside the try.
        try {
            String url = null;
            byte[] data = null;

            url = Env.SERVER_URL + "?ActionType=CreateDefaultDomain";

            data = ("UserID=" + encode(userName)).getBytes(StandardCharsets.UTF_8);

            Document document = Communicator.createInstance().postRequest(session, url, data);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return (SemDomain) response.getConfigObjectForElement();
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * This method is used to delete a domain from the database.
     *
     * @param domainId represents the domain getting deleted.
     */
    public static void deleteDomain(String domainId) throws ConsoleException {
        // The GUID goes into the URL unencoded. Any non-communication exception is wrapped.
        try {
            String url = Env.SERVER_URL + "?ActionType=DeleteDomain&GUID=" + domainId;

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * The info log line is written only after the server replied without error.
     */
    public static void runLuNow() throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=RunLuNow";
            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            logger.log(Level.INFO, "Running live update now finishes.");
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Sends the RpcData bytes as Content and returns the response stream unparsed and unchecked;
     * the caller must close it.
     */
    public static InputStream searchUnagentedHost(RpcData data) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=SearchUnagentedHost";
            return Communicator.createInstance().getRequestInputStream(session, url, "Content",
                    data.getBytes());
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Same shape as searchUnagentedHost with ActionType PushInstallClient: the body holds the
     * RpcData bytes and the raw response stream is returned.
     */
    public static InputStream pushInstallClient(RpcData data) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=PushInstallClient";
            return Communicator.createInstance().getRequestInputStream(session, url, "Content",
                    data.getBytes());
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends a body-less request and returns the raw response stream; errors are logged and
     * wrapped.
     */
    public static InputStream publishLuInventory() throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=SyncCatalogLUPackage";
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * constructParams turns the map into an encoded form body. The bytes use the platform default
     * charset rather than UTF-8.
     */
    public static void sendPackageEmailRequest(Map<String, String> variables)
        throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=EmailInstallClient";
            byte data[] = constructParams(variables).getBytes(Charset.defaultCharset());
            Document document = Communicator.createInstance().postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (ConsoleException ce) {
            throw ce;
        } catch (Throwable e) {
            throw new ConsoleException(e);
        }
    } 

    /**
     * Shares updateLicense with renew and delete; only import passes a flow, which can add
     * LicenseSource=RecoverLicense.
     */
    public static AbstractSchema importLicense(ConfigObject transportable, LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
        return updateLicense(transportable, "ImportLicense", licenseFlow);
    }

    /**
     * Renews through updateLicense with no license flow, so no LicenseSource parameter is sent.
     */
    public static AbstractSchema renewLicense(ConfigObject transportable) throws ConsoleException {
        return updateLicense(transportable, "RenewLicense", null);
    }

    /**
     * Sends the DeleteLicense action and discards the object returned by updateLicense.
     */
    public static void deleteLicense(ConfigObject transportable) throws ConsoleException {
        updateLicense(transportable, "DeleteLicense", null);
    }
    
	/**
	 * Verify the response from the live update poller to determine if we can connect to
	 * liveupdate or not. The last_update_time is 0 on a transient failure
	 * <br>
	 * 1. luState as NOT_RUNNING <br>
	 * 2. lastUpdateTime as 0 <br>
	 * 3. result as SUCCESS <br>
	 * 
	 * Only if all of the above are true is the failure treated as transient.
	 * 
	 * @param state The state of the live update.
	 * @return boolean true only in case of a transient failure.
	 */
	public static boolean verifyInitialLURun(LuState state)
  {
    // Long.valueOf(0).equals compares without unboxing, so a null last-update time counts as
    // non-zero instead of throwing. Any exception, such as a null state, is logged and yields
    // false.
    boolean retVal = false;
    try {
      if(LuState.NOT_RUNNING.equals(state.getStatus())) {
        if(Long.valueOf(0).equals(state.getLastUpdateTime())) {
          if(LuState.SUCCESS.equals(state.getResult()))
            retVal = true;
        }
      }
    } catch(Exception ex) {
      LoggerUtilities.logException(ex);
      retVal = false;
    }//end try catch block

    return retVal;
  }//end method verifyInitialLURun


    /**
     * Stores the credential data in a file in the temp folder when running under
     * AjaxSwing, otherwise in %appDATA%
     */
    public static void storePasswordRecoveryFile(Properties prop) {
        // common code for storing the password recovery file in normal and launchpads
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Under AjaxSwing the temp-folder path is used, and the two-argument overload makes it
            // user-specific. Otherwise the application-data folder is created first, because the
            // overload does not create folders.
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromTempFolder());
        } else {
            Utility.createDir(Utility.getAPPDATADir().toString());
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromAppDataFolder());
        }
    }

    /**
     * Stores the credential data in a file specified by path
     * Note: does not create any folders if they do not already exist.
     * @param fileName
     */
    public static void storePasswordRecoveryFile(Properties prop, String fileName) {
        // Writes one encrypted line per field, in the fixed order loadPasswordRecoveryFile reads
        // back: marker, product type, user and password, then server and domain when LicenseObject
        // reports isSBProduct false, then the reset and remember flags. Each line is encrypted
        // with Utility.encryptLatest and the key from getMachineAndUserSpecificKey. Failures are
        // logged, not thrown.
        StringBuffer credentialData = new StringBuffer();
        StringBuffer serverData = new StringBuffer();
        // Missing properties become empty text. For example, userName admin with no password gives
        // the plain line admin, before encryption.
        credentialData.append(
            (prop.getProperty("userName") == null) ? "" : prop.getProperty("userName"));
        credentialData.append(",");
        credentialData.append(
            (prop.getProperty("password") == null) ? "" : prop.getProperty("password"));
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
        // server,domain is built only when an address is given; otherwise serverData stays empty,
        // but a line for it is still written below when the product is not SB.
        if (!isSBProduct) {
            String serverAddress = prop.getProperty("serverAddress");
            if (!StringUtilities.isEmpty(serverAddress)) {
                serverData.append(serverAddress.trim());
                serverData.append(",");
                serverData.append((prop.getProperty("domain") == null) ? 
                                  "" : 
                                  prop.getProperty("domain"));
            }
        }
        

        StringBuffer otherData = new StringBuffer();
        otherData.append(prop.getProperty("resetPassword") == null ? 
                         "" : 
                         prop.getProperty("resetPassword"));
        otherData.append(",");
        otherData.append(prop.getProperty("rememberPassword") == null ? 
                         "" : 
                         prop.getProperty("rememberPassword"));
    
        StringBuffer fileContent = new StringBuffer();
        // Under AjaxSwing the path is rewritten to a user-specific file name.
        if (AjaxSwingManager.isAjaxSwingRunning())
          fileName = Utilities.reformatFileNameToUserSpecific(fileName);
        //create the password recovery file
        BufferedWriter bw = null;
        try {
            String encryptedMarker =
                Utility.encryptLatest("SEPM RemeberMe File".toCharArray(), Utility.getMachineAndUserSpecificKey());
            // The marker is encrypted before the file is opened, so a failure in that first
            // encryption creates no file.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
            bw.write(encryptedMarker);
            bw.newLine();
            bw.flush();
            // fileContent collects the encrypted lines without separators. Under AjaxSwing, its
            // hash is saved as a cookie, and loadPasswordRecoveryFile recomputes the same hash
            // from the lines it reads.
            fileContent.append(encryptedMarker);
            //add a marker for the product type
            String encryptedProdyctTypeData =
                Utility.encryptLatest(((LicenseObject.getInstance().isSBProduct()) ? 
                                       "SEPSB" : 
                                       "SEPE").toCharArray(), 
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedProdyctTypeData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedProdyctTypeData);
            //add the username and password
            String encryptedCredentialData =
                Utility.encryptLatest(credentialData.toString().toCharArray(),
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            if (!isSBProduct) {
                //Store the server address in case of enterprise mode
                encryptedCredentialData =
                    Utility.encryptLatest(serverData.toString().toCharArray(),
                                          Utility.getMachineAndUserSpecificKey());
                bw.write(encryptedCredentialData);
                bw.newLine();
                bw.flush();
                fileContent.append(encryptedCredentialData);
            }
            //add if reset password and remember me was selected
            encryptedCredentialData = Utility.encryptLatest(otherData.toString().toCharArray(), 
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);
            if (AjaxSwingManager.isAjaxSwingRunning())
              AjaxSwingUtil.saveAjaxSwingCookie(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())));
        } catch (Exception ex) {
            System.err.println("Error saving credentials file.");
            LoggerUtilities.logException(ex);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    System.err.println("Error closing the file writer.");
                    LoggerUtilities.logException(ex);
                }
            }
            // Outside AjaxSwing the temp-folder copy is deleted after every write, so
            // getPasswordConfigFile then returns the application-data path.
            if (!AjaxSwingManager.isAjaxSwingRunning())
              Utility.deleteFile(GUIManager.getPasswordConfigFilePathFromTempFolder());
        }
    }





    


    /**
     * Use this method to load password'enabled in the properties file
     */
    public static void loadPasswordRecoveryFile(Properties prop) throws Exception
    {
        // Reads the file that getPasswordConfigFile selects.
        loadPasswordRecoveryFile(prop, getPasswordConfigFile());
    }

    /**
     * Fills prop only after every check has passed, so any early return leaves prop unchanged.
     * Missing files, oversized files, empty lines, an unknown product marker, a wrong marker and
     * an AjaxSwing hash mismatch all return quietly, and read or decrypt failures are only logged.
     */
    public static void loadPasswordRecoveryFile(Properties prop, String fileName) throws Exception
    {
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        StringBuffer fileContent = new StringBuffer();
        String hashValue = null;

        // Under AjaxSwing the cookie must hold user;domain;hash. The first two choose the
        // user-specific file name, and the hash is what the file content must match. A missing
        // cookie, or one with fewer than three parts, means nothing is loaded.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            String cookieContent = AjaxSwingUtil.getAjaxSwingCookie();
            if (StringUtilities.isEmpty(cookieContent)) {
                return;
            }

            String[] temp = cookieContent.split(";");
            if (temp.length < 3)
            {
                //no username, domain name and hashvalue
                return;
            }
            String userName = temp[0];
            String domain = temp[1];
            hashValue = temp[2];
            String tmpString = Utilities.reformatFileNameToUserSpecific(fileName,
                    userName, domain);

            if (tmpString != null)
            {
                ConsoleLogger.log("User Specific File Name is: " + tmpString);
                fileName = tmpString;
            }
        }
        File pwdFile = new File(fileName);
        if (!pwdFile.exists())
        {
            return;
        }
        //must make sure the file is not big enough to hurt the server
        if (pwdFile.length() > 3 * 1024) {
            return; //it won't be longer than 3k, ignore this file
        }
        try (InputStream is = new FileInputStream(fileName)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                // The first two lines are kept in their encrypted form for the hash check before
                // either is decrypted.
                String markerData = reader.readLine();
                String productTypeData = null;
                String serverData = null;

                if (StringUtilities.isEmpty(markerData)) {
                    return;
                }

                fileContent.append(markerData);

                productTypeData = reader.readLine();
                if (StringUtilities.isEmpty(productTypeData)) {
                    return;
                }

                fileContent.append(productTypeData);

                //we need here to find what type is it. The file name is user and machine specific.
                //It's possible the file was copied from one machine to the other.
                productTypeData = Utility.decryptLatest(productTypeData, Utility.getMachineAndUserSpecificKey());

                if (StringUtilities.isEmpty(productTypeData)) {
                    return;
                }
                // Only the two product markers that storePasswordRecoveryFile writes are accepted;
                // any other decrypted text stops loading.
                if (!productTypeData.equals("SEPSB") && !productTypeData.equals("SEPE")) {
                    return;
                }

                // The marker line must decrypt to exactly the text written first by
                // storePasswordRecoveryFile.
                markerData = Utility.decryptLatest(markerData, Utility.getMachineAndUserSpecificKey());
                if (StringUtilities.isEmpty(markerData) || !markerData.equals("SEPM RemeberMe File")) {
                    return;
                }

                String credentialData = reader.readLine();

                if (StringUtilities.isEmpty(credentialData)) {
                    return;
                }

                fileContent.append(credentialData);

                // The server line is read only when neither the current product nor the one
                // recorded in the file is SB, matching the condition under which it was written.
                boolean wasSBProduct = productTypeData.equals("SEPSB");

                if (!isSBProduct && !wasSBProduct) {
                    serverData = reader.readLine();
                    if (StringUtilities.isEmpty(serverData)) {
                        return;
                    }
                    fileContent.append(serverData);
                }

                String otherData = reader.readLine();
                if (StringUtilities.isEmpty(otherData)) {
                    return;
                }
                fileContent.append(otherData);
                if (AjaxSwingManager.isAjaxSwingRunning() && !hashValue.equals(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())))) {//hash mismatch: the file does not belong to this user
                    return;
                }

                // Each pair is split at its first comma, so a password containing commas stays
                // whole: admin,pa,ss gives user admin and password pa,ss. A decrypted line without
                // a comma sets nothing.
                String decrypted = Utility.decryptLatest(credentialData, Utility.getMachineAndUserSpecificKey());
                int indexCredential;
                String username="";
                String password="";
                String serverAddress="";
                String domainName="";
                String rememberUserName = Boolean.FALSE.toString();
                String rememberPasswrod = Boolean.FALSE.toString();

                if (!StringUtilities.isEmpty(decrypted)){
                    indexCredential = decrypted.indexOf(",");
                    if (indexCredential > -1){
                        username = decrypted.substring(0, indexCredential);
                        password = decrypted.substring(indexCredential + 1);
                        prop.setProperty("userName", username);
                        prop.setProperty("password", password);
                    }
                    if (!isSBProduct && !wasSBProduct){
                            decrypted = Utility.decryptLatest(serverData, Utility.getMachineAndUserSpecificKey());

                            if (!StringUtilities.isEmpty(decrypted))
                            {
                                int indexOther = decrypted.indexOf(",");

                                if (indexOther > -1){
                                    serverAddress = decrypted.substring(0, indexOther);
                                    domainName = decrypted.substring(indexOther + 1);
                                    prop.setProperty("serverAddress", serverAddress);
                                    prop.setProperty("domain", domainName);
                                }
                            }
                    }

                    // The last line holds the reset and remember flags, restored in the same
                    // first-comma way.
                    decrypted = Utility.decryptLatest(otherData, Utility.getMachineAndUserSpecificKey());
                    if (!StringUtilities.isEmpty(decrypted)){
                        indexCredential = decrypted.indexOf(",");
                        if (indexCredential > -1){
                            rememberUserName = decrypted.substring(0,indexCredential);
                            rememberPasswrod = decrypted.substring(indexCredential+1);
                            prop.setProperty("resetPassword", rememberUserName);
                            prop.setProperty("rememberPassword", rememberPasswrod);
                        }
                    }
                }
                
            }
        }

        catch (RuntimeException ex) {
            // Both catches only log a fixed localized message. The caller learns nothing, and prop
            // keeps any values set before the failure.
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));

        }
        catch (Exception ex) {
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));
        }

    }

     /**
      * Works on the file that getPasswordConfigFile selects.
      */
     public static void updatePasswordRecovryFile(String parameter, String value) throws Exception{
        updatePasswordRecovryFile(parameter, value, getPasswordConfigFile());
    }

    /**
     * Loads the file, changes one property and rewrites the whole file only when value is
     * non-empty and differs ignoring case. For example, ADMIN over a stored admin writes nothing.
     */
    public static void updatePasswordRecovryFile(String parameter, String value, String fileName) throws Exception{
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        if (!StringUtilities.isEmpty(value) && !value.equalsIgnoreCase(previous)){
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

    /**
     * Like updatePasswordRecovryFile, but an empty value may overwrite a stored one; a null value
     * throws NullPointerException from equalsIgnoreCase.
     */
    public static void updatePasswordRecovryFileAllowEmpty(String parameter, String value, String fileName) throws Exception{
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        if (!value.equalsIgnoreCase(previous)){
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

    /**
     * Works on the file that getPasswordConfigFile selects.
     */
    public static void updatePasswordRecovryFileAllowEmpty(String parameter, String value) throws Exception{
        updatePasswordRecovryFileAllowEmpty(parameter, value, getPasswordConfigFile());
    }

    /**
     *
     * @return the path to alt config file in the temp folder
     */
    public static String getPasswordConfigFilePathFromTempFolder()
    {
        return Utility.getTempDir() + File.separator + "scm.properties";
    }

    /**
     *
     * @return the path to remeberme config file in the application data folder
     */
    public static String getPasswordConfigFilePathFromAppDataFolder()
    {
        return Utility.getAPPDATADir() + File.separator + "scm.properties";
    }

    /**
     * Prefers the temp-folder file when it exists. Under AjaxSwing the temp path is returned even
     * if it is absent; otherwise the application-data path is used.
     */
    public static String getPasswordConfigFile()
    {
        String path = getPasswordConfigFilePathFromTempFolder();
        if (!new File(path).exists() && !AjaxSwingManager.isAjaxSwingRunning())
        {
            path = getPasswordConfigFilePathFromAppDataFolder();
        }

        return path;
    }

    protected static SchemaContainer login(String userName, String password, String newPassword, String domainName, boolean switchToDomain, boolean isSmartCardBasedAuth, byte[] certificate) throws ConsoleException {
        // Passes no card terminal, so KeepAlive is started without one.
        return login(userName, password, newPassword, domainName, switchToDomain, isSmartCardBasedAuth, certificate, null);
    }
    
    /**
     * Records the user name, takes the Windows account name or marker text, installs a new SSL
     * factory, then under the session lock posts the login and checks the reply. The error code,
     * object type, schema version and license must pass before the reply's objects are cached and
     * KeepAlive, the garbage collector and the log monitor start. A certificate accepted during
     * the handshake is saved only after success.
     */
    protected static SchemaContainer login(String userName, String password, String newPassword, String domainName, boolean switchToDomain, boolean isSmartCardBasedAuth, byte[] certificate, CardTerminal cardTerminalHandle) throws ConsoleException
    {
        m_myUserName = userName;
        String winUsername = "(fromNonWindows)";
        String winDomainName = "(fromNonWindows)";

        // NTSystem is used only when os.name starts with Windows. A missing native library
        // (UnsatisfiedLinkError) or any exception falls back to (unknown).
        if (System.getProperty("os.name").startsWith("Windows")) {
            try {
                // Get the windows username and domain name
                NTSystem sys = new NTSystem();
                winUsername = sys.getName();
                winDomainName = sys.getDomain();
            }
            catch (UnsatisfiedLinkError | Exception ex) {
                winUsername = "(unknown)";
                winDomainName = "(unknown)";
                logger.log(Level.INFO, "GUIManager> login>> Unable to get windows username");
            }
        }
        if(AjaxSwingManager.isAjaxSwingRunning()){
            //with AjaxSwing, there won't be any window user name and domain name info
            winUsername="(fromWebConsole)";
            winDomainName = "(fromWebConsole)";
        }

        try {
            logger.log(Level.INFO, "GUIManager> login>> Setting up communicator. isSmartCardBasedAuth: " + isSmartCardBasedAuth);
            setupCommunicator(userName, domainName, isSmartCardBasedAuth, certificate);
        }
        catch (CancellationException ce) {
            throw ce;
        }
        catch (IllegalStateException ise) {
            throw new ConsoleException(ise);
        } catch (CertificateException ce) {
            // A CertificateException from loading the factory becomes a ConsoleException with
            // message id 8.
            ConsoleException ex = new ConsoleException(335609856, 8);
            throw ex;

        }

        // Holding the session lock for the whole exchange keeps getAccessToken and
        // deleteAccessToken, which lock the same table, from reading or changing the token while
        // the session is cleared and refilled.
        synchronized(session) {
            
            try {
                if (newPassword == null){
                    session.clear(); //for change password, will reuse the session id
                    logger.log(Level.INFO, "login: After session got cleaned up!");
                }
                else{
                    logger.log(Level.INFO, "login: for changing password, session not cleared");
                }
                long startTime = System.currentTimeMillis();

                Document document = postLoginRequest(userName, password, newPassword, domainName, switchToDomain, winUsername, winDomainName, isSmartCardBasedAuth ,certificate);
                ResponseObject response = new ResponseObject(document);
                LoginResponse loginResponse = null;
                
                
                logger.log(Level.INFO, "============= After login: Begin time (secs): "+ (startTime/1000) );

                // Error replies are thrown here before anything is read from the session, so a
                // failed login leaves m_myMagicNumber and SESSION_ID as they were.
                verifyLoginResponseObject(document, response);

                // Takes the JSESSIONID value that the login request left in the session table's
                // keys.
                m_myMagicNumber = getSessionString(session, "JSESSIONID=");

                System.setProperty("SESSION_ID", m_myMagicNumber);

                GUIManagerReportingHelper.updateReportingData(document, response);

                AbstractSchema retObj = response.getConfigObjectForElement();

                // A reply with no object, or with an object lacking a type name, fails the login
                // with a plain ConsoleException.
                if (retObj == null) {
                    logger.log(Level.SEVERE, "Response Config Object is NULL");
                    throw new ConsoleException();
                }

                String retObjType = retObj.getObjectTypeName();

                if (retObjType == null) {
                    logger.log(Level.SEVERE, "Response Config Object type is NULL");
                    throw new ConsoleException();
                }

                logger.log(Level.INFO, "Object type returned from Login Response  = "
                           + retObjType + " Expected object for this version = SchemaContainer ");

                SemLoginInfo semLoginInfo = null;


                // The reply element is either a bare SemLoginInfo or a SchemaContainer wrapping
                // one; any other type leaves semLoginInfo null and fails below.
                if (retObjType.equals("SemLoginInfo")) {
                    semLoginInfo = (SemLoginInfo) retObj;
                }
                else if (retObjType.equals("SchemaContainer")) {
                    loginResponse = new LoginResponse(response);
                    semLoginInfo = loginResponse.getSemLoginInfo();
                }


                if (semLoginInfo == null) {
                    logger.log(Level.SEVERE, "SemLoginInfo NULL");
                    throw new ConsoleException();
                }

                if (semLoginInfo.getOptSessionKey() != null) {
                    System.setProperty("SESSION_KEY", semLoginInfo.getOptSessionKey());
                }

                // The console index and the run-on-AWS flag from the reply are copied into Env for
                // the rest of the session.
                Env.setWebConsoleIndex(semLoginInfo.getOptConsoleIndex());
                logger.log(Level.SEVERE, "Console index: " + semLoginInfo.getOptConsoleIndex());

                Env.setSEPMRunOnAWS(semLoginInfo.getOptRunOnAWS());
                logger.log(Level.SEVERE, "Is SEPM running on AWS: " + semLoginInfo.getOptRunOnAWS());

                // The schema version is checked before the license, and both run before any object
                // is cached or thread started, so a mismatch leaves no half-started session
                // behind.
                verifyServerSchemaVersion(semLoginInfo);
                
                verifyLicenseMisMatch(semLoginInfo);

                // a plain SemLoginInfo response carries no top level objects
                if (loginResponse != null) {
                    // Each top-level object from the reply goes into DataobjectManager's cache,
                    // keyed by its id.
                    Iterator<TopLevelObject> iter = loginResponse.getTopLevelObjects().iterator();
                    while (iter.hasNext()) {
                        TopLevelObject topLevelObject = iter.next();

                        DataobjectManager.getInstance().putIntoCache(topLevelObject.getId(), topLevelObject);

                    }
                }


                StatPingConsole.getInstance().logLogin();

                logger.log(Level.INFO, "====== Logged into server successfully =======");

                logger.log(Level.INFO, "License State = " + semLoginInfo.getOptLicenseState());
                logger.log(Level.INFO, "License Expired = " + (semLoginInfo.getOptLicenseExpired() ? "true" : "false"));

                ScmProperties.load();

                // Start the session timeout thread
                if (Env.isEnableKeepAlive() && !Boolean.getBoolean("scm.profiler.enable")) {
                    KeepAlive.start(getConsoleTimeout(semLoginInfo), isSmartCardBasedAuth, cardTerminalHandle);
                    
                    GarbageCollector.start();
                    
                    ServerSystemLogMonitor.getServerMonitor().start();
                }


                logger.log(Level.INFO, "============= Set up reporting once =============");
                GUIManagerReportingHelper.doReportingLogin(m_myUserName, m_myMagicNumber);
                
                long endTime = System.currentTimeMillis();
                double totalTimeElapsed = (endTime - startTime)/1000.0;
                logger.log(Level.INFO, "============= After login: Elapsed time (secs): " + totalTimeElapsed);
                
                String storePath = UserCertStoreUtil.getCertStoreLocation();
                // start the cert store purge thread only once
                if (!StringUtilities.isEmpty(storePath) && (!isUserCertStorePurgeThreadRunned)) {
                    Thread purgeThread = new UserCertStorePurgeThread(storePath);
                    purgeThread.start();
                    isUserCertStorePurgeThreadRunned = true;
                }
                
                LogUtilities.resetIDNameMap(); //the console user is different for each login
                
                logger.log(Level.INFO, "============= After login: save certificate if Accept Always was selected...");
                //save the certificate pulled from the server if Accept Always was selected
                if (sslFactory.getTempCertificate() != null) {
                    UserCertStoreUtil.saveCertificateToStore(userName, domainName, sslFactory.getTempCertificate());
                    sslFactory.setTempCertificate(null);
                    logger.log(Level.WARNING, "============= After login: certificate was saved!");
                }
                
                return (SchemaContainer) response.getConfigObjectForElement();
            }
            catch (ConsoleException ex) {
                throw ex;
            }
            catch (CommunicationException ex) {
                // This one CommunicationException code is rethrown as CancellationException,
                // matching the cancellation path from setupCommunicator; other codes become
                // ConsoleException.
                if (ex.getErrorCode() == -16777216) {
                    throw new CancellationException(ex.getMessage());
                }

                throw constructConsoleException(ex);
            }
        }
    }

    /**
     * Logs in to the REST API with the current admin, the current domain name, the decrypted
     * cached admin password and the Windows account from NTSystem. On success it stores the access
     * token under ACCESSTOKEN= and computes the absolute expiry. When no password is cached, the
     * login is skipped and the old token fields stay as they were.
     */
    private static void performRestApiLogin() throws ConsoleException {
        logger.log(Level.INFO, "performRestApiLogin begin...");

        NTSystem sys = new NTSystem();
        String winUsername = sys.getName();
        String winDomainName = sys.getDomain();
        DataobjectManager dataobjectManager = DataobjectManager.getInstance();
        SemAdministrator currentAdministrator = dataobjectManager.getCurrentAdministrator();
        String currentDomain = dataobjectManager.getCurrentSemDomain().getName();
        String currentAdminName = currentAdministrator.getName();
        String adminPasswordForApi = Utility.decryptLatest(DataobjectManager.getInstance().getCurrentAdminPassword());

        if (adminPasswordForApi != null) {
            // The time is taken before the call. For example, a token with tokenExpiration 3600
            // requested at 10:00:00 is treated as expiring at 11:00:00, however late the reply
            // arrives.
            Instant requestTime = Instant.now();
            apiUserToken = RESTAPILoginManager.login(currentAdminName, adminPasswordForApi, currentDomain, winUsername, winDomainName);
            if (apiUserToken == null) {
                logger.log(Level.SEVERE, "REST API login process returned null API user token!");
                // A null token is a hard failure; getAccessToken catches it, logs it and counts
                // the attempt.
                throw new ConsoleException("REST API login process returned null API user token.");
            }
            String accessToken = apiUserToken.getString("token");
            session.put("ACCESSTOKEN=", accessToken);
            int expireSeconds = apiUserToken.getInt("tokenExpiration");
            apiUserTokenExpiration = requestTime.plusSeconds(expireSeconds);
            logger.log(Level.INFO, "performRestApiLogin: token (" + StringUtilities.getMaskedSecureIdStringToPrint(accessToken, false)
                    + ") expires in " + expireSeconds + " s == " + apiUserTokenExpiration.toString());
        } else {
            logger.log(Level.SEVERE, "Skipping REST API login process!");
        }

        logger.log(Level.INFO, "performRestApiLogin done!");
    }

    /**
     * Hands the given token to RESTAPILoginManager.logout; the cached token fields and the session
     * entry are not changed here.
     */
    private static void performRestApiLogout(JsonObject apiUserToken) throws ConsoleException {
        logger.log(Level.INFO, "performRestApiLogout begin...");
        
        RESTAPILoginManager.logout(apiUserToken);
        
        logger.log(Level.INFO, "performRestApiLogout done!");
    }

    /**
     * Calls refresh with the current token, then rebuilds apiUserToken by copying every existing
     * field and overriding token, refreshToken and tokenExpiration. Fields such as adminId survive
     * the refresh. JsonObjectBuilder replaces an existing name's value when it is added again, so
     * the later adds win.
     */
    private static void performRestApiTokenRefresh() {
        logger.log(Level.INFO, "performRestApiTokenRefresh begin...");
        
        Instant requestTime = Instant.now();

        JsonObject refreshToken = RESTAPILoginManager.refresh(apiUserToken);

        String newAccessToken = refreshToken.getString("access_token");
        String newRefreshToken = refreshToken.getString("refresh_token");
        int newExpireSeconds = refreshToken.getInt("expires_in");

        JsonObjectBuilder builder = Json.createObjectBuilder();
        apiUserToken.forEach((key, value) -> builder.add(key, value));
        builder.add("token", newAccessToken)
                .add("refreshToken", newRefreshToken)
                .add("tokenExpiration", newExpireSeconds);
        apiUserToken = builder.build();

        // The expiry is recomputed from the time before the refresh call, the same way
        // performRestApiLogin computes it.
        apiUserTokenExpiration = requestTime.plusSeconds(newExpireSeconds);

        session.put("ACCESSTOKEN=", newAccessToken);

        logger.log(Level.INFO, "performRestApiTokenRefresh: token expires in " + newExpireSeconds + " s == "
                + apiUserTokenExpiration.toString());

        logger.log(Level.INFO, "performRestApiTokenRefresh done!");
    }

    /**
     * Tries at most twice, each try under the session lock. A REST login happens when there is no
     * token, a domain switch has been flagged or the token has expired. The token is then
     * refreshed if it expires within the hour. The text error is returned when both tries fail, so
     * callers must check for it.
     */
    public static String getAccessToken() {
        String accessToken = "error";
        int retries = 0;

        while (retries < 2 && accessToken.equals("error")) {
            synchronized(session) {
                try {
                    if (StringUtilities.isEmpty(session.get("ACCESSTOKEN="))
                            || "true".equals(isDomainChanged)
                            || (apiUserTokenExpiration == null)
                            || apiUserTokenExpiration.isBefore(Instant.now())) {
                        performRestApiLogin();
                        // Clearing the flag in both the field and the session ensures that the
                        // domain switch triggers only one new login.
                        isDomainChanged = "false";
                        session.put("ISDOMAINCHANGED=", isDomainChanged);
                    }

                    // refresh the token when it expires within the next hour
                    if (apiUserTokenExpiration.minusSeconds(3600).isBefore(Instant.now())) {
                        performRestApiTokenRefresh();
                    }

                    accessToken = session.get("ACCESSTOKEN=");
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "getAccessToken #" + retries + " error: " , ex);
                }
                retries++;
            }
        }
        return(accessToken);
    }

    /**
     * Returns the flag that switchDomain and getAccessToken keep in the session; it is null before
     * either has stored it since the last session clear.
     */
    public static String getDomainChangedStatus(){
        return session.get("ISDOMAINCHANGED=");
    }





    /*
     * Posts the login request to the server and returns the response document.
     */
    static Document postLoginRequest(String userName, String password, String newPassword,
    		String domainName, boolean switchToDomain, String winUsername, 
    		String winDomainName, boolean isSmartCardBasedAuth, final byte[] cert) 
    				throws CommunicationException {	
        // Builds the Login URL with the encoded user, domain, Windows account, console usage and
        // locale. Password logins post the password, or AuthKey plus m_myAuthKey, and add
        // NewPassword for a change. Smart card logins send the certificate bytes as Content
        // instead. Under AjaxSwing, a smart card login first creates a nonce file and passes the
        // nonce as cardNonce.
        String url = null;
        byte[] data = null;
        // Construct the URL Using the Parameters in Env.java
        url = Env.SERVER_URL + "?ActionType=Login&UserID=" + 
        		encode(userName) + "&Domain=" + encode(domainName) + 
        		"&RequesterSchemaVersion=" + SchemaVersion.CURRENT_SCHEMA + "&SwitchToDomain=" +
        			Boolean.toString(switchToDomain) + 
        			"&&WindowsUserName=" + 
        			encode(winUsername) + "&&WindowsDoman=" + encode(winDomainName) +
        			"&ConsoleUsage=" + encode(consoleUsage) + "&ConsoleLocale=" + Locale.getDefault().toString();

        // to support web console
        url = buildURLForWebConsole(url);

        // The smart card flag is added to the URL only when true; password logins carry no such
        // parameter.
        if(isSmartCardBasedAuth) {
        	logger.log(Level.INFO, "GUIManager> postLoginRequest>> Is cert based authentication: "+isSmartCardBasedAuth);
        	url = url + "&smartcardBasedAuthentication=" + isSmartCardBasedAuth;
        } 
        
        if(!isSmartCardBasedAuth) {
        	String tmpData = null;
            // If an auth key is set, it is sent instead of the password.
            if ((m_myAuthKey != null) && (m_myAuthKey.length() > 0)) {
	            tmpData = "Password=" + encode("AuthKey" + m_myAuthKey);
            } else{
            	tmpData = "Password=" + encode(password);
            }
            
            if (newPassword != null && newPassword.trim().length() > 0) {
            	tmpData = tmpData + "&NewPassword=" + encode(newPassword);
            }
            // Only password logins build a body; for smart card logins data stays null and the
            // certificate is sent instead.
            data = tmpData.getBytes(StandardCharsets.UTF_8);
        }
        
        // create card nonce value to be sent as request parameter,
        // backed by a local nonce file named after the nonce's hash
        String smartCardNonceFilePath = null;
        if(isSmartCardBasedAuth && AjaxSwingManager.isAjaxSwingRunning()) {
	        String cardNonceValue = new GUIDGenerator().getGUIDString();
	        String cardNonceHashValue = "";
	        try {
	        	cardNonceHashValue = Utility.generateSHA256Hash(cardNonceValue);
	        }catch(Throwable th) {
	        	logger.log(Level.SEVERE, "GUIManager> postLoginRequest>> Smart card nonce value hashing failed. Exception: "+th.getMessage());
	        	LoggerUtilities.logException(th);
	        	CommunicationException ce = new CommunicationException(ErrorCode.CERTIFICATE_AUTHENTICATION_FAILED_SEPM, 250);
	        	throw ce;
	        }
	        // save nonce file to temp folder
	        String serverHome = System.getProperty("catalina.home");
	        // The nonce file lives in the temp folder under catalina.home, named by the SHA-256
	        // hash with a .bin suffix.
	        smartCardNonceFilePath = serverHome + File.separator + "temp" + File.separator + cardNonceHashValue + ".bin";
	        
	        // If the file cannot be created, the login stops before any request with the same
	        // CommunicationException as a hashing failure, message id 250.
	        boolean localNonceFileCreated = Utility.createFile(null, smartCardNonceFilePath, true);
	        if(!localNonceFileCreated) {
	        	CommunicationException ce = new CommunicationException(ErrorCode.CERTIFICATE_AUTHENTICATION_FAILED_SEPM, 250);
	        	throw ce;
	        }
	        // send card nonce to server once a local nonce file gets successfully saved
	        url = url + "&cardNonce="+cardNonceValue; 
        }
        
        Document d = null;
        if(isSmartCardBasedAuth) {
        	logger.log(Level.INFO, "GUIManager> postLoginRequest>> Communicator.sendRequest: This is a smart card based authentication request.");
        	ConsoleLogger.log("GUIManager> postLoginRequest>> Communicator.sendRequest: This is a smart card based authentication request.");
			try {
				d = Communicator.createInstance().sendRequest(session, url, "Content", cert);
			}catch(CommunicationException ce) {
				logger.log(Level.INFO, "GUIManager> postLoginRequest>> Send request failed. CommunicationException: "+ce.getMessage());
				ConsoleLogger.log("GUIManager> postLoginRequest>> Send request failed. CommunicationException: "+ce.getMessage());
				LoggerUtilities.logException(ce);
				throw ce;
			} finally {
				String logMessage = "Communicator.sendRequest completed.";
				//delete card nonce file if ajaxswing is being used
				if (AjaxSwingManager.isAjaxSwingRunning() && (smartCardNonceFilePath != null && smartCardNonceFilePath.trim().length() > 1)) {
					boolean localNonceFileDeleted = Utility.delete(smartCardNonceFilePath);
					logMessage = logMessage + " Smart card nonce file deleted ? " + localNonceFileDeleted;
				}
				logger.log(Level.INFO, "GUIManager> postLoginRequest>> logMessage: "+logMessage);
				ConsoleLogger.log("GUIManager> postLoginRequest>> logMessage: "+logMessage);
			}
			return d;
        }
        logger.log(Level.INFO, "GUIManager> postLoginRequest>> Communicator.sendRequest: This is not a smart card based authentication request.");  	
    	ConsoleLogger.log("GUIManager> postLoginRequest>> Communicator.sendRequest: This is not a smart card based authentication request.");
    	d = Communicator.createInstance().postRequest(session, url, data);
        return d;
    }

    /**
     * Adds the remote client's IP as an encoded remote_ajaxswing_ip parameter only under AjaxSwing
     * and only when the IP is known; otherwise the URL is returned unchanged.
     */
    static String buildURLForWebConsole(String url) {
        if(AjaxSwingManager.isAjaxSwingRunning()) {
            String webConsoleRemoteIp = AjaxSwingUtil.getRemoteHostIP();
            if(webConsoleRemoteIp != null) {
                logger.log(Level.INFO, "GUIManager> postLoginRequest>> Web console login from: "+webConsoleRemoteIp);
                //in case the IP contains characters which should be escaped
                url += ("&remote_ajaxswing_ip="+encode(webConsoleRemoteIp));
            }
        }
        return url;
    }

    /**
     * For one particular return code, the reply lists DomainName elements. Each becomes a
     * two-element array of name and id, and the list is thrown as the arguments of a LOGIN_FAILED
     * exception with message id 253. Any other error code is thrown as it is.
     */
    private static void verifyLoginResponseObject(Document document,
            ResponseObject response) throws ConsoleException {
        List<String[]> domainList = new ArrayList<String[]>();
        
        if (response.hasError()) { 
            if (response.getResponseCode().getReturnCode() == 335610109) {
                Element root = document.getDocumentElement();
                if (root != null) {
                    NodeList nlist = document.getElementsByTagName("DomainName");
                    for (int index = 0; index < nlist.getLength(); index++) {
                        Element node = (Element) nlist.item(index);
                        String[] info = new String[2];
                        info[0] = node.getAttribute("DomainName");
                        info[1] = node.getAttribute("DomainId");
                        domainList.add(info);
                    }
                }

                throw new ConsoleException(ErrorCode.LOGIN_FAILED,
                        253, domainList
                                .toArray());
            } else {
                logger.log(Level.SEVERE, "Error in server login response");
                throw new ConsoleException(response.getResponseCode()
                        .getReturnCode());
            }
        }
    }

    /**
     * A null license state throws. When the state does not start with Env's product type, compared
     * in upper case, a dialog describes the server's license for the two known prefixes. The
     * method then returns normally, so login continues after the dialog.
     */
    private static void verifyLicenseMisMatch(SemLoginInfo semLoginInfo) throws ConsoleException {
        String licenseState = semLoginInfo.getOptLicenseState();
        if (licenseState == null) {
            throw new ConsoleException(306184395); 
        }
        if(!licenseState.toUpperCase(Locale.ENGLISH).startsWith(Env.getNEW_PRODUCT_TYPE().toUpperCase())) {
            if (licenseState.startsWith("SEPE"))
        	JOptionPane.showMessageDialog(null, MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.Enterprise"), MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"), JOptionPane.ERROR_MESSAGE);
            else if (licenseState.startsWith("SEPSB"))
                JOptionPane.showMessageDialog(null, MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.SmallBusiness"), MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The versions must compare equal through Utility.compareVersion; a null or different server
     * schema stops the login with a ConsoleException.
     */
    private static void verifyServerSchemaVersion(SemLoginInfo semLoginInfo) throws ConsoleException{
        String serverSchemaVersion = semLoginInfo.getOptSchemaVersion();
        
        if (serverSchemaVersion == null || Utility.compareVersion(serverSchemaVersion, SchemaVersion.CURRENT_SCHEMA) != 0) {
            logger.log(Level.SEVERE, "Server and console schema mismatch. Server schema = " + 
                    serverSchemaVersion + 
                    " Console Schema = " + SchemaVersion.CURRENT_SCHEMA);
            throw new ConsoleException(305135859); 
        }
    }
   
    /**
     * Wraps the whole CommunicationException, unlike most catches here, which copy only its code
     * and message id.
     */
    private static ConsoleException constructConsoleException(CommunicationException ex) {
        return new ConsoleException(ex);
    }

    /**
     * Puts the set of key-value pairs into a URL query string.
     * 
     * @param serverUrl
     *            with which to start the URL query string
     * @param variables
     *            key-value pairs to add to the URL query string
     * @return joined URL query string
     */
    protected static String constructUrl(String serverUrl,
            Map<String, String> variables) {
        // The ? is added only when the map has entries. Keys and values are appended raw, and a
        // null value leaves a bare equals sign. For example, ActionType=DeleteObject and
        // Checksum=null give ?ActionType=DeleteObject&Checksum= in the map's order.
        StringBuilder url = new StringBuilder(serverUrl);
        Iterator<Map.Entry<String, String>> entryIter = variables.entrySet().iterator();
        if (entryIter.hasNext()) {
            url.append("?");
        }
        String eq = "=";
        while (entryIter.hasNext()) {
            Map.Entry<String, String> entry = entryIter.next();
            url.append(entry.getKey());
            url.append(eq);
            if (entry.getValue() != null) {
                url.append(entry.getValue());
            }
            if (entryIter.hasNext()) {
                url.append("&");
            }
        }
        return url.toString();
    }

    /*
     * Parse the values of the session variables
     */
    public static String getSessionString(Hashtable<String, String> session,
            String sessionKey) {
        // Scans the session keys, not the values, for the first key containing sessionKey and
        // returns the trimmed text after it; for example, key JSESSIONID=ABC with sessionKey
        // JSESSIONID= gives ABC. If no key matches, it returns the whole text of the last key
        // visited. It returns an empty string only for an empty table.
        String value = "";

        Enumeration<String> en = session.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            if (key == null) {
                continue;
            }

            value = key.toString();
            int idx1 = value.indexOf(sessionKey);
            if (idx1 != -1) {
                // Found the sessionKey
                value = value.substring(idx1 + sessionKey.length()).trim();
                break;
            }
        }

        return value;
    }

    /**
     * An empty GUID throws NULL_OBJECT_GUID, but an empty, missing or unreadable file is only
     * logged and yields null, so callers must check for null. On success the checksum from the
     * reply is returned. A busy reply becomes a CommunicationException with message id 99, which
     * the catch below turns into a ConsoleException with that code and message id.
     */
    private static String addOrUpdateFile(String guid, String fileName,
            String fileType, boolean add) throws ConsoleException {
        if (StringUtilities.isEmpty(guid)) {
            throw new ConsoleException(
                    ErrorCode.NULL_OBJECT_GUID,
                    25);
        }
        if (StringUtilities.isEmpty(fileName)) {
            logger.log(Level.INFO,
                    "addOrUpdateFile: Error-> File Name is empty!");
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            logger.log(Level.INFO,
                    "addOrUpdateFile: Error-> File does NOT exist! file="
                            + file.getAbsolutePath());
            return null;
        }
        if (!file.canRead()) {
            logger.log(Level.INFO,
                    "addOrUpdateFile: Error-> File is NOT readable! file="
                            + file.getAbsolutePath());
            return null;
        }
        try {
            String url = Env.SERVER_URL + "?ActionType=BinaryFile&Action="
                    + (add ? "ADD" : "UPDATE") + "&GUID=" + guid;
            if (fileType != null && fileType.length() > 0) {
                url = url + "&FILE_TYPE=" + fileType;
            }

            Document document = Communicator.createInstance().sendRequestUploadFile(
                    session, url, file);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                if (response.getResponseCode().getReturnCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY) { 
                    throw new CommunicationException(ErrorCode.OBJECT_PROCESSSTATE_BUSY,
                    		99);
                } else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
            return response.getChecksum();
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Like constructUrl but with no leading ? and with values URL-encoded; for example, to=a b
     * gives to=a+b. A null value leaves a bare equals sign.
     */
    private static String constructParams(Map<String, String> variables) {
        StringBuilder url = new StringBuilder();
        Iterator<Map.Entry<String, String>> entryIter = variables.entrySet().iterator();
        String eq = "=";
        while (entryIter.hasNext()) {
            Map.Entry<String, String> entry = entryIter.next();
            url.append(entry.getKey());
            url.append(eq);
            if (entry.getValue() != null) {
                url.append(encode(entry.getValue()));
            }
            if (entryIter.hasNext()) {
                url.append("&");
            }
        }
        return url.toString();
    }

    private static AbstractSchema updateLicense(ConfigObject transportable,
            String actionType, LicenseActivationHandler.LICENSE_FLOW licenseFlow)
            throws ConsoleException {
        // Takes the GUID from transportable.getI(), sends the object's bytes as Content and
        // returns the parsed reply object.
        try {
            String url = Env.SERVER_URL + "?ActionType=" + actionType
                    + "&ObjectType=" + transportable.getObjectTypeName()
                    + "&GUID=" + transportable.getI();

            if(licenseFlow!=null && licenseFlow.equals(LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST)){
                url+="&LicenseSource=RecoverLicense";
            }
            
            Document document = Communicator.createInstance().sendRequest(session,
                    url, "Content", transportable.getBytes());
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode()
                        .getReturnCode());
            }
            return response.getConfigObjectForElement();
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Selects one of two ElsLicense constants by isSAVFeature and sends its int value as
     * ObjectType; the parsed reply object is cast to LicenseStatusInfo.
     */
    private static LicenseStatusInfo getLicenseStatus(boolean isSAVFeature) throws ConsoleException {
        String url = Env.SERVER_URL + "?ActionType=LicenseStatus";
        if(isSAVFeature){
            	url += ("&ObjectType=" + ElsLicense.SEP.intValue());
        } else {
            	url += ("&ObjectType=" + ElsLicense.SNAC.intValue());
        }

        try {
            Document document = Communicator.createInstance().sendRequest(session,
                    url);
            
            logger.log(
                    Level.INFO,
                    "Document :"
                            + document.getElementsByTagName("Content")
                                    .getLength());
            ResponseObject response = new ResponseObject(document);
            LicenseStatusInfo licenseStatusInfo = (LicenseStatusInfo) (Object) response
                    .getConfigObjectForElement();
            return licenseStatusInfo;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }
    
    public static String getUserName() {
        return m_myUserName;
    }

    public static TopLevelObject getObject(String type, String guidString)
            throws ConsoleException {
        // A null domain leaves out the Domain parameter.
        return getObject(type, guidString, null);
    }

    public static TopLevelObject getObject(String type, String guidString,
            String domain) throws ConsoleException {
        // The type and GUID go unencoded into the URL; failures are logged at FINE before being
        // rethrown.
        try {
            String url = Env.SERVER_URL + "?ActionType=GetObject&ObjectType="
                    + type + "&GUID=" + guidString;
            if (domain != null) {
                url += ("&Domain=" + domain);
            }
            Document document = Communicator.createInstance().sendRequest(session,
                    url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                logger.log(Level.FINE,
                        "ERROR:GUIManager::getObject(): " + type + "   "
                                + guidString);
                throw new ConsoleException(response.getResponseCode()
                        .getReturnCode());
            }
            return (TopLevelObject) response.getConfigObjectForElement();
        } catch (ConsoleException ex) {
            logger.log(Level.FINE, "ERROR:GUIManager::getObject(): " + type
                    + "   " + guidString);
            throw ex;
        } catch (CommunicationException ex) {
            logger.log(Level.FINE, "ERROR:GUIManager::getObject(): " + type
                    + "   " + guidString);
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    public static ObjInfo[] getObjectInfoList(ArrayList<String> ids)
            throws ConsoleException {
        // Posts the action and one GUID parameter per id to the bare server URL, so everything
        // travels in the form body. For example, ids a and b give
        // ActionType=GetObjectInfoList&GUID=a&GUID=b. The container's children are returned as an
        // array.
        try {
            StringBuffer buf = new StringBuffer("ActionType=GetObjectInfoList");
            for (int i = 0; i < ids.size(); i++) {
                buf.append("&GUID=");
                buf.append(ids.get(i));
            }
            byte[] data = null;
            data = buf.toString().getBytes(StandardCharsets.UTF_8);
            	
            Document document = Communicator.createInstance().postRequest(session,
                    Env.SERVER_URL, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            SchemaContainer container = (SchemaContainer) (Object) response
                    .getConfigObjectForElement();
            Vector<ObjInfo> children = Cast.cast(container.getChildren());
            return children.toArray(new ObjInfo[children.size()]);
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }
    /**
     * Returns the applied count of each of the given policies, keyed by name.
     */
    public static HashMap <String, Integer> getPoliciesAppliedCount(List <String> policyIds) throws ConsoleException {
        // Posts the ids the same way as getObjectInfoList. Each NameValuePair child maps its name
        // to a count, and an empty value counts as 0. A non-numeric value makes Integer.parseInt
        // throw.
        try {
            StringBuffer buf = new StringBuffer("ActionType=GetPolicyAppliedCount");
            for (int i = 0; i < policyIds.size(); i++) {
                buf.append("&GUID=");
                buf.append(policyIds.get(i));
            }
            byte[] data = null;
            data = buf.toString().getBytes(StandardCharsets.UTF_8);

            Document document = Communicator.createInstance().postRequest(session, Env.SERVER_URL, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            SchemaContainer container = (SchemaContainer) (Object) response.getConfigObjectForElement();
            Vector<NameValuePair> children = Cast.cast(container.getChildren());
            HashMap <String, Integer> appliedMap = new HashMap <String, Integer> ();
            for (NameValuePair child : children) {
                String optValue = child.getOptValue();
                if (StringUtilities.isEmpty(optValue))
                    optValue = "0";
                appliedMap.put(child.getName(), Integer.parseInt(optValue));
            }
            return appliedMap;
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * domainId is optional. Each child's name maps to its optValue, which may be null.
     */
    public static Map <String, String> getGroupPathsByPackageId(String packageId, String domainId) throws ConsoleException {
        try {
            StringBuffer buf = new StringBuffer("ActionType=GetGroupPathsByPackageId&GUID=" + packageId);
            if(domainId!=null){
                buf.append("&DomainId="+domainId);
            }

            byte[] data = null;
            data = buf.toString().getBytes(StandardCharsets.UTF_8);

            Document document = Communicator.createInstance().postRequest(session, Env.SERVER_URL, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            SchemaContainer container = (SchemaContainer) (Object) response.getConfigObjectForElement();
            Vector<NameValuePair> children = Cast.cast(container.getChildren());
            Map <String, String> paths = new HashMap <String, String> ();
            for (NameValuePair child : children) {
                paths.put(child.getName(), child.getOptValue());
            }
            return paths;
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * Returns only the children's names, in reply order, logging each name with its value.
     */
    public static String[] getInheritedGroupsId(String groupId) throws ConsoleException {
        try {
            StringBuffer buf = new StringBuffer("ActionType=GetInheritedGroupsId&GUID=" + groupId);

            byte[] data = null;
            data = buf.toString().getBytes(StandardCharsets.UTF_8);

            Document document = Communicator.createInstance().postRequest(session, Env.SERVER_URL, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            SchemaContainer container = (SchemaContainer) (Object) response.getConfigObjectForElement();
            Vector<NameValuePair> children = Cast.cast(container.getChildren());
            String [] ids = new String[children.size()];
            for ( int i = 0; i < children.size(); i++) {
            	NameValuePair child = children.get(i);
            	logger.log(Level.INFO, "GUIManager::getInheritedGroupsId:  [" + i + "]: " + child.getName() + "  " + child.getOptValue());
            	ids[i] = child.getName();
            }
            return ids;
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }

    }




	/**
	 * Retrieves configuration objects by specifying a list of IDs.
	 * @param refIDs list of IDs
	 * @return configuration objects
	 * @throws ConsoleException if the server reports an error
	 */
	public static TopLevelObject[] getObjectListById(List<String> refIDs) throws ConsoleException {
		// Unlike getObjectInfoList, the action is in the URL and the body holds only GUID
		// parameters joined by &. For example, a and b give GUID=a&GUID=b, and an empty list posts
		// an empty body.
		try {
			String baseURL = Env.SERVER_URL + "?ActionType=GetObjectListById";

			StringBuffer params = new StringBuffer();
			int noOfIds = refIDs.size();
			for (int i = 0; i < noOfIds; i++) {
				params.append("GUID=");
				params.append(refIDs.get(i));
				if (i < noOfIds - 1) {
					params.append('&');
				}
			}
			Document document = Communicator.createInstance().postRequest(session, baseURL, params.toString().getBytes(StandardCharsets.UTF_8));
			ResponseObject resp = new ResponseObject(document);
			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			//the response contains a single Container that contains one or more schemas
			//we just need the schemas (children) and not the container
			SchemaContainer response = (SchemaContainer) (Object) resp.getConfigObjectForElement();
			Vector<TopLevelObject> schemas = Cast.cast(response.getChildren());
			return schemas.toArray(new TopLevelObject[schemas.size()]);
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Retrieve the objects specified by refID
	 * @param refId
	 * @return
	 * @throws ConsoleException
	 */
	public static TopLevelObject[] getObjectListByRefId(String refId) throws ConsoleException {
		// Sends one GUID in the URL and returns the container's children as an array.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=GetObjectListByRefId&GUID=" + refId;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			//the response contains a single Container that contains one or more schemas
			//we just need the schemas (children) and not the container
			SchemaContainer response = (SchemaContainer) (Object) resp.getConfigObjectForElement();
			Vector<TopLevelObject> schemas = Cast.cast(response.getChildren());

			return schemas.toArray(new TopLevelObject[schemas.size()]);

		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Get state object of the given type for a particular owner
	 * @param objName
	 * @param domainId
	 * @return
	 * @throws ConsoleException
	 */
	public static TopLevelObject getStateObject(String objName, String domainId) throws ConsoleException {
		// A null domainId throws IllegalArgumentException, which is not among the caught types and
		// reaches the caller unwrapped.
		try {
			if (domainId == null) {
				throw new IllegalArgumentException("Invalid Owner GUID");
			}
			String urlAction = Env.SERVER_URL + "?ActionType=GetObject&ObjectType=" + objName + "&OwnerID=" + domainId;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);
			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			return (TopLevelObject) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Get client package license
	 * @param pacakgeType
	 * @return
	 * @throws ConsoleException
	 */
	public static ClientPackageLicenseInfo getClientPackageLicenseInfo(int pacakgeType) throws ConsoleException {
		// The package type is sent as ObjectType; failures are printed to standard error before
		// being rethrown.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=GetClientPackageLicenseInfo&ObjectType=" + pacakgeType;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType=" + pacakgeType);
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			ClientPackageLicenseInfo config = (ClientPackageLicenseInfo) (Object) resp.getConfigObjectForElement();
			return config;
		} catch (ConsoleException e) {
			System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType=" + pacakgeType);
			throw e;
		} catch (CommunicationException e) {
			System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType=" + pacakgeType);
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Returns the cloud connection info for specified domainId
	 * 
	 * @param domainId
	 * @return
	 * @throws ConsoleException
	 */
	public static String getCloudConnectionInfo(String domainId) throws ConsoleException {
		// An empty domainId prints an error and returns null without any request; otherwise the
		// reply's text content is returned.
		if (!StringUtilities.isEmpty(domainId)) {
			try {
				String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetCloudConnectionInfo&GUID=" + domainId;
				Document document = Communicator.createInstance().sendRequest(session, urlAction);
				ResponseObject resp = new ResponseObject(document);

				if (resp.hasError()) {
					System.err.println("ERROR:GUIManager::getCloudConnectionInfo");
					throw new ConsoleException(resp.getResponseCode().getReturnCode());
				}
				return resp.getContent();
			} catch (ConsoleException e) {
				LoggerUtilities.logException(e);
				throw e;
			} catch (CommunicationException e) {
				throw new ConsoleException(e.getErrorCode(), e.getMessageId());
			} catch (Exception e) {
				throw new ConsoleException(e);
			}
		} else {
			System.err.println("ERROR:GUIManager::getCloudConnectionInfo >> domainId is invalid");
		}
		return null;
	}

	/**
	 * Get Adaptive prevalence info
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public static AdaptivePrevalenceRules getAdaptivePrevalenceInfo() throws ConsoleException {
		// The parsed reply object is cast to AdaptivePrevalenceRules; server errors are logged
		// before being rethrown.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetAdaptiveHeatmapData";
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);
			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			return (AdaptivePrevalenceRules) (Object) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Query for adaptive event table records
	 * 
	 * @param domainId
	 * @return
	 * @throws ConsoleException
	 */
	public static SemTables getAdaptiveEventInfo(String domainId) throws ConsoleException {
		// Same empty-id rule as getCloudConnectionInfo: no request is made and null is returned.
		if (!StringUtilities.isEmpty(domainId)) {
			try {
				String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetAdaptiveEventData&GUID=" + domainId;
				Document document = Communicator.createInstance().sendRequest(session, urlAction);
				ResponseObject resp = new ResponseObject(document);
				if (resp.hasError()) {
					throw new ConsoleException(resp.getResponseCode().getReturnCode());
				}
				return (SemTables) (Object) resp.getConfigObjectForElement();
			} catch (ConsoleException e) {
				LoggerUtilities.logException(e);
				throw e;
			} catch (CommunicationException e) {
				throw new ConsoleException(e.getErrorCode(), e.getMessageId());
			}
		} else {
			ConsoleLogger.log("ERROR:GUIManager::getAdaptiveEventInfo >> domainId is invalid");
		}
		return null;
	}

	/**
	 * Query for SEM events
	 * 
	 * @param queryType
	 * @param rpc
	 * @param start
	 * @param count
	 * @param totalRow
	 * @return
	 * @throws ConsoleException
	 */
	public static SemTable getSemTable(final int queryType, final RpcData rpc, int start, int count, final int[] totalRow) throws ConsoleException {
		// Leaves isForExport off.
		return getSemTable(queryType, rpc, start, count, totalRow, false);
	}

	/**
	 * Query for SEM events
	 * 
	 * @param queryType
	 * @param rpc
	 * @param start
	 * @param count
	 * @param isForExport
	 * @return
	 * @throws ConsoleException
	 */
	public static SemTable getSemTable(final int queryType, final RpcData rpc, int start, int count, boolean isForExport) throws ConsoleException {
		// Requests no row total, so totalRows=0 is sent.
		return getSemTable(queryType, rpc, start, count, null, isForExport);
	}

	/**
	 * Query for SEM table records
	 * 
	 * @param queryID
	 * @param params
	 * @param start
	 * @param count
	 * @return
	 * @throws ConsoleException
	 */
	public static SemTable getSemTable(final int queryID, final RpcData params, int start, int count) throws ConsoleException {
		// Requests no row total and leaves isForExport off.
		return getSemTable(queryID, params, start, count, null);
	}

	/**
	 * Query for SEM table records
	 * 
	 * @param queryID
	 * @param params
	 * @param start
	 * @param count
	 * @param totalRow
	 * @param isForExport
	 * @return
	 * @throws ConsoleException
	 */
	public static SemTable getSemTable(final int queryID, final RpcData params, int start, int count, final int[] totalRow,
			final boolean isForExport) throws ConsoleException {
		// For example, start -5 and count -1 are sent as SqlStart=0&SqlCount=2147483647.
		// totalRows=1 is requested only when totalRow can hold the answer.
		if (start < 0) {
			// If invalid start is entered.. reset it to 0
			start = 0;
		}
		if (count < 0) {
			// If invalid count is entered.. reset it to max integer value
			count = Integer.MAX_VALUE;
		}

		String urlAction;
		byte[] content = null;
		try {
			// Wrap filters in a content block
			urlAction = Env.SERVER_URL + "?ActionType=GetObject&ObjectType=SemTable" + "&SqlStart=" + start + "&SqlCount=" + count
					+ "&totalRows=" + ((totalRow != null && totalRow.length > 0) ? "1" : "0") + "&sqlQueryType=" + queryID;

			// IncludeAllRec=true is added only for export; otherwise the parameter is absent.
			if (isForExport) {
				urlAction += "&IncludeAllRec=" + Boolean.TRUE.toString();
			}

			content = params.getBytes();

			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", content);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			// totalRow acts as an out parameter: the first totalRows element's attribute is parsed
			// into totalRow[0], and the array is left untouched when the element is missing.
			if (totalRow != null && totalRow.length > 0) {
				NodeList nodeList = document.getElementsByTagName("totalRows");
				if (nodeList != null) {
					Element el = (Element) nodeList.item(0);
					if (el != null) {
						String str = el.getAttribute("totalRows");
						totalRow[0] = Integer.parseInt(str);
					}
				}
			}
			return (SemTable) (Object) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Gets the latest content file for the given package
	 * 
	 * @param pkgId
	 * @param targetVersion
	 * @param platformType
	 * @param pacakgeType
	 * @param option
	 * @param FeatureId
	 * @param params
	 * @param isReducedInstall
	 * @param isDarkNetwork
	 * @param isLowBandwidth
	 * @return
	 * @throws ConsoleException
	 */
	public static InputStream getLatestContentFile(final String pkgId, final String targetVersion, final String platformType, final int pacakgeType,
			final int option, final String FeatureId, final byte[] params, final boolean isReducedInstall, final boolean isDarkNetwork,
			final boolean isLowBandwidth) throws ConsoleException {
		// Every value goes unencoded into the URL. params is sent as the Content part when
		// non-empty; otherwise the request carries no body. The raw stream is returned for the
		// caller to close.
		String urlAction;
		try {
			urlAction = Env.SERVER_URL + "?ActionType=GetLuContent&packageId=" + pkgId + "&targetVersion=" + targetVersion + "&platformType="
					+ platformType + "&PackageType=" + pacakgeType + "&optionType=" + option + "&Features=" + FeatureId + "&reducedSize="
					+ isReducedInstall + "&darkNetwork=" + isDarkNetwork + "&lowBandwidth=" + isLowBandwidth;
			if (params != null && params.length > 0) {
				return Communicator.createInstance().getRequestInputStream(session, urlAction, "Content", params);
			} else {
				return Communicator.createInstance().getRequestInputStream(session, urlAction);
			}
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Gets the sizes of the latest content files
	 * 
	 * @param targetVersion
	 * @param platformType
	 * @param isReducedInstall
	 * @param isDarkNetwork
	 * @param isLowBandwidth
	 * @return
	 * @throws ConsoleException
	 */
	public static RpcData getLatestContentFileSizes(final String targetVersion, final String platformType, final Boolean isReducedInstall,
			final Boolean isDarkNetwork, final Boolean isLowBandwidth) throws ConsoleException {
		String urlAction;
		try {
			// The three Boolean arguments must be non-null, because toString is called on each.
			urlAction = Env.SERVER_URL + "?ActionType=GetLuContentSize&targetVersion=" + targetVersion + "&platformType=" + platformType
					+ "&reducedSize=" + isReducedInstall.toString() + "&darkNetwork=" + isDarkNetwork.toString() + "&lowBandwidth=" + isLowBandwidth.toString();
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			return (RpcData) resp.getConfigObjectForElement();
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}


	/**
	 * A non-empty key makes later logins send AuthKey plus this key instead of the password; null
	 * or empty returns them to password logins.
	 */
	public static void setAuthKey(final String authKey) {
		m_myAuthKey = authKey;
	}

	public static String getConsoleUsage() {
		return consoleUsage;
	}

	/**
	 * Changes the ConsoleUsage value for all later logins and domain switches in the process.
	 */
	public static void setConsoleUsage(final String consoleUsage) {
		GUIManager.consoleUsage = consoleUsage;
	}

	/**
	 * Add admin context object
	 * 
	 * @param newAdminContext
	 * @return
	 * @throws ConsoleException
	 */
	public static AdminContext addAdminContext(final AdminContext newAdminContext) throws ConsoleException {
		// Sends the context's bytes to the Admin handler and returns the stored context from the
		// reply.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdminContext";
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", newAdminContext.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::addAdminContext with ID " + newAdminContext.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			return (AdminContext) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Add administrator state object
	 * 
	 * @param newAdministratorState
	 * @return
	 * @throws ConsoleException
	 */
	public static AdministratorState addAdministratorState(final AdministratorState newAdministratorState) throws ConsoleException {
		// OwnerID is added only when the metadata names an owner; the state's bytes go as Content.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdministratorState";
			final MetadataAttributes metadataAttributes = newAdministratorState.getMetadataAttributes();
			if (metadataAttributes != null && metadataAttributes.getOwner() != null) {
				urlAction += "&OwnerID=" + metadataAttributes.getOwner().getStringRepresentation();
			}
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", newAdministratorState.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::addAdministratorState with ID " + newAdministratorState.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			return (AdministratorState) (Object) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Update admin context object
	 * 
	 * @param adminContext
	 * @return
	 * @throws ConsoleException
	 */
	public static AdminContext updateAdminContext(final AdminContext adminContext) throws ConsoleException {
		// Sends the full context bytes, and the server's version of the context is returned.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdminContext";
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", adminContext.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::updateAdminContext with ID " + adminContext.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			return (AdminContext) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Update administrator state object
	 * 
	 * @param administratorState
	 * @param options
	 * @return
	 * @throws ConsoleException
	 */
	public static AdministratorState updateAdministratorState(final AdministratorState administratorState, final int options) throws ConsoleException {
		// Unlike the other administrator-state calls, this one sends no body: only OwnerID and
		// Options travel in the URL, so other fields of administratorState are not sent.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdministratorState";
			final MetadataAttributes metadataAttributes = administratorState.getMetadataAttributes();
			if (metadataAttributes != null && metadataAttributes.getOwner() != null) {
				urlAction += "&OwnerID=" + metadataAttributes.getOwner().getStringRepresentation();
			}
			urlAction += "&Options=" + String.valueOf(options);
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::updateAdministratorState with ID " + administratorState.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			return (AdministratorState) (Object) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Delete administrator context object
	 * 
	 * @param adminContext
	 * @throws ConsoleException
	 */
	public static void deleteAdminContext(final AdminContext adminContext) throws ConsoleException {
		// Sends the context's bytes so the server can identify what to delete; nothing is
		// returned.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdminContext";
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", adminContext.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::deleteAdminContext with ID " + adminContext.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Deletes administrator state object
	 * 
	 * @param administratorState
	 * @throws ConsoleException
	 */
	public static void deleteAdministratorState(final AdministratorState administratorState) throws ConsoleException {
		// Adds OwnerID from the metadata when present and sends the state's bytes as Content.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdministratorState";
			final MetadataAttributes metadataAttributes = administratorState.getMetadataAttributes();
			if (metadataAttributes != null && metadataAttributes.getOwner() != null) {
				urlAction += "&OwnerID=" + metadataAttributes.getOwner().getStringRepresentation();
			}
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", administratorState.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::deleteAdministratorState with ID " + administratorState.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * Get all admin context objects
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public static Vector<AbstractSchema> getAdminContexts() throws ConsoleException {
		// Returns the container's children unchanged as AbstractSchema elements.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContexts";
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::getAdminContexts()");
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			SchemaContainer config = (SchemaContainer) (Object) resp.getConfigObjectForElement();
			return config.getChildren();
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Returns admin context object that corresponding to adminID
	 * 
	 * @param adminID
	 * @return
	 * @throws ConsoleException
	 */
	public static AdminContext getAdminContext(final String adminID) throws ConsoleException {
		// The admin id goes into the URL unencoded; server errors are logged before being
		// rethrown.
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContext&GUID="
					+ adminID;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::getAdminContext for Admin ID " + adminID);
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			return (AdminContext) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Returns administrator state object that corresponding to ownerID
	 * 
	 * @param ownerID
	 * @return
	 * @throws ConsoleException
	 */
	public static AdministratorState getAdministratorState(final String ownerID) throws ConsoleException {
		// A null ownerID throws IllegalArgumentException, which is not caught here.
		try {
			if (ownerID == null) {
				throw new IllegalArgumentException("Invalid Owner GUID");
			}
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdministratorState"
					+ "&OwnerID=" + ownerID;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::getAdministratorState for Owner ID " + ownerID);
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			return (AdministratorState) (Object) resp.getConfigObjectForElement();
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}


	
	

	/**
	 * Checks if the current admin is set to receive report notifications or not
	 * @param ownerID Admin ID
	 * @return true if admin is set to receive report notifications; false if not
	 * @throws ConsoleException
	 */
	public static boolean adminHasReportNotification(String ownerID) throws ConsoleException
	{
		// Uses new Communicator() rather than createInstance(). The reply content is read with
		// Boolean.valueOf, so anything but true, in any letter case, gives false.
		try
		{
			if (ownerID == null)
				throw new IllegalArgumentException("Invalid ownerID GUID");
			String url = Env.SERVER_URL+"?ActionType=Admin"+"&Action="+"GetAdministratorReportStatus"+"&OwnerID="+ownerID;
			Communicator comm = new Communicator();
			Document document = comm.sendRequest(session,url);
			ResponseObject response = new ResponseObject(document);
			if(response.hasError())
			{
				System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
				throw new ConsoleException (response.getResponseCode().getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		}
		catch(ConsoleException ex)
		{
            LoggerUtilities.logException(ex);
			throw ex;
		}
		catch(CommunicationException ex)
		{
			throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
		}
	}
	
	/**
	 * Updates the Administrators Report Owner and sets a new name, or deletes the report
	 * @param ownerID Admin ID
	 * @param ownerName New owner name
	 * @param changOwner true to change the owner; false to delete the report
	 * @throws ConsoleException
	 */
	public static void updateReportNotificationOwner(String ownerID, String ownerName, boolean changOwner) throws ConsoleException
	{
		// changOwner false sends DeleteAdministratorReport and true sends
		// UpdateAdministratorReportOwner. The owner name is encoded in both cases, so a null name
		// throws and is wrapped by the last catch.
		try
		{
			if (ownerID == null)
				throw new IllegalArgumentException("Invalid ownerID GUID");
			String action="DeleteAdministratorReport";
			if(changOwner)
				action="UpdateAdministratorReportOwner";
			String ownerNameTemp = "";
			ownerNameTemp = encode(ownerName);
			String url = Env.SERVER_URL+"?ActionType=Admin"+"&Action="+action+"&OwnerID="+ownerID+"&OwnerName="+ownerNameTemp;
			Communicator comm = new Communicator();
			Document document = comm.sendRequest(session,url);
			ResponseObject response = new ResponseObject(document);
			if(response.hasError())
			{
				System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
				throw new ConsoleException (response.getResponseCode().getReturnCode());
			}
		}
		catch(ConsoleException ex)
		{
            LoggerUtilities.logException(ex);
			throw ex;
		}
		catch(CommunicationException ex)
		{
			throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
		}
		catch(Exception ex)
		{
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Checks if the current domain is enrolled with Protection Cloud
	 * @param domainId Enrollement domain ID
	 * @return true if the domain is enrolled with Protection Cloud; false if not
	 * @throws ConsoleException
	 */
	public static boolean isCloudEnrolled(String domainId) throws ConsoleException
	{
		// The reply content is read with Boolean.valueOf; server errors are logged before being
		// rethrown.
		try
		{
			String url = Env.SERVER_URL + "?ActionType=Cloud" + "&Action="
					+ "GetCloudEnrollmentStatus" + "&GUID=" + domainId;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::isCloudEnrolled");
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Checks if cloud policy sync is enabled for the domain
	 * @param domainId Enrollement domain ID
	 * @return true if policy sync is enabled; false if not
	 * @throws ConsoleException
	 */
	public static boolean isPolicySyncEnabled(String domainId) throws ConsoleException
	{
		// Same request shape as isCloudEnrolled with action GetCloudPolicySyncEnabled.
		try
		{
			String url = Env.SERVER_URL + "?ActionType=Cloud" + "&Action="
					+ "GetCloudPolicySyncEnabled" + "&GUID=" + domainId;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::isPolicySyncEnabled");
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Gets the cloud master site ID.
	 * @param domainId GUID of the domain
	 * @return the master site ID
	 * @throws ConsoleException
	 */
	public static String getMasterSite(String domainId) throws ConsoleException
	{
		// Returns the reply's text content as the site id without parsing it.
		try
		{
			String url = Env.SERVER_URL + "?ActionType=Cloud" + "&Action="
					+ "GetCloudMasterSiteId" + "&GUID=" + domainId;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::getMasterSite");
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (response.getContent());
		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	  /**
     * Returns if an administrator with specified administrator name already exists
     * @param adminName String
     * @throws ConsoleException
     * @return boolean
     */
	public static boolean isAdminInUse(String adminName) throws ConsoleException
	{
		// Limits the check to the current domain.
		return isAdminInUse(adminName, true);
	}
	
	/**
     * Returns if an administrator with specified administrator name already exists
     * @param adminName String
     * @param currentDomainOnly Only check from the current domain
     * @throws ConsoleException
     * @return boolean
     */
	public static boolean isAdminInUse(String adminName, boolean currentDomainOnly) throws ConsoleException 
	{
		// Posts the encoded name with allDomain False when the check is limited to the current
		// domain and True otherwise; the reply text is read as a boolean.
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"
					+ "&Action=" + "AdministratorExists";
			String parameters = ("Name=" + encode(adminName));
			if (currentDomainOnly)
				parameters += "&allDomain=False";
			else
				parameters += "&allDomain=True";
			byte[] data = parameters.getBytes(StandardCharsets.UTF_8);
			Document document = Communicator.createInstance().postRequest(session, url,data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::isAdminInUse for admin name "
								+ adminName);
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	
	/**
     * Returns if an Directory Server with specified server ID is in use
     * @param directoryServerId String, the directory server ID string
     * @param isOnlyCheckAdmin boolean, if only check admin
     * @throws ConsoleException
     * @return boolean
     */
	public static boolean isDirectoryServerInUse(String directoryServerId, boolean isOnlyCheckAdmin) throws ConsoleException 
	{
		try {
			// The GUID and the flag go unencoded into the URL.
			String url = Env.SERVER_URL + "?ActionType=Server"+"&Action=isDirectoryServerInUse&GUID="+directoryServerId+"&isOnlyCheckAdmin="+isOnlyCheckAdmin;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println("ERROR:GUIManager::isDirectoryServerInUse for directory server "+directoryServerId);
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * The reply content must be a decimal integer; otherwise Integer.parseInt throws and the last
	 * catch wraps the exception.
	 */
	public static int getAdminCount(String domainID) throws ConsoleException
	{
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"
					+ "&Action=" + "GetAdministratorsCount&DomainId="+domainID;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::getAdminCount for domain ID "
								+ domainID);
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Integer.parseInt(response.getContent()));
		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		}
		catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
     * Get a temporary token for the current admin
     * @throws ConsoleException
     * @return the token
     */
	public static String getTempTokenToBypass2FaInRestApi() throws ConsoleException
	{
		// Returns the reply's text content as the token.
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"+"&Action=GetTempToken";
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println("ERROR:GUIManager::getTempTokenToBypass2FaInRestApi - Failed to get tokens");
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return(response.getContent());

		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	

	/**
     * Updates administrator's password
     * @param adminContextID String
     * @param password String
     * @throws ConsoleException
     */
	public static void updateAdministratorPassword(String adminContextID, String password) throws ConsoleException
	{
		// Posts the new password encoded in the body rather than in the URL.
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"
					+ "&Action=" + "UpdateAdministratorPass&GUID="+adminContextID;
			byte[] data = ("NewPassword=" + encode(password)).getBytes(StandardCharsets.UTF_8);
			Document document = Communicator.createInstance().postRequest(session, url,data);
			ResponseObject response = new ResponseObject(document);

			if (response.hasError()) {
				System.err
						.println("ERROR:GUIManager::updateAdministratorPassword for ID "+ adminContextID);
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}

		} catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * A null adminId throws before any request. After the server deletes the token, the cached
	 * REST token is also dropped when its adminId matches, ignoring case. This check runs under
	 * the same session lock that getAccessToken uses.
	 */
	public static void deleteAccessToken(String adminId) throws ConsoleException
	{
		if(adminId==null)
		{
			ConsoleLogger.log("GUIManager>>deleteAccessToken adminId==null.");
			throw new ConsoleException();
		}
		
		try
		{
			String url = Env.SERVER_URL + "?ActionType=Admin"+"&Action=DeleteAccessToken&GUID="+encode(adminId);
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			
			if (response.hasError())
			{
				System.err.println("ERROR:GUIManager::deleteAccessToken for ID "+adminId);
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			
			// Drop the cached API token too if it belongs to this admin
			synchronized(GUIManager.session) {
                if (apiUserToken != null && adminId.equalsIgnoreCase(apiUserToken.getString("adminId"))) {
                    GUIManager.deleteCachedApiToken();
                }
            }

		} 
		catch(ConsoleException ex) 
		{
            LoggerUtilities.logException(ex);
			throw ex;
		}
		catch(CommunicationException ex)
		{
			throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
		}	
		catch(Exception ex)
		{
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Clearing the token, its expiry and the session entry makes the next getAccessToken call
	 * perform a new REST login.
	 */
	public static void deleteCachedApiToken() {
        ConsoleLogger.log("GUIManager>> deleteCachedAccessToken clearing current user's API token");
        apiUserToken = null;
        apiUserTokenExpiration = null;
        session.remove("ACCESSTOKEN=");
	}
	
	/**
	 * Gets the Authentication Key
	 * @return Authentication Key
	 */
    public static String getAuthKey() 
    {
        return m_myAuthKey;
    }
	
	/**
	 * Each container child is cast to TopLevelObject and copied in order into a new array.
	 */
	public static TopLevelObject[] getAgentPolicyLocationByGroupPolicyId(String id) throws ConsoleException {
		try {

			String url = Env.SERVER_URL
				+ "?ActionType=GetAgentPolicyLocationByGroupPolicyId"
				+ "&GUID=" + id;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();
			Vector<AbstractSchema> children = container.getChildren();
			TopLevelObject objs[] = new TopLevelObject[children.size()];
			for (int i = 0; i < children.size(); i++) {
				objs[i] = (TopLevelObject) children.get(i);
			}
			return objs;
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		}
	}
	
	public static SemTable getRecord(int queryType, RpcData rpc, String type,
            int start, int count) throws ConsoleException {
		// GetRecord and GetRecordPerf share one request shape; only the ActionType differs.
		return getRecordInternal("GetRecord", queryType, rpc, type, start, count);
	}
	
	public static SemTable getRecordPerf(int queryType, RpcData rpc, String type,
            int start, int count) throws ConsoleException {
		return getRecordInternal("GetRecordPerf", queryType, rpc, type, start, count);
	}
	
	/**
	 * Applies the same range clamping as getSemTable: a negative start becomes 0 and a negative
	 * count becomes Integer.MAX_VALUE. The RpcData bytes are sent as Content.
	 */
	protected static SemTable getRecordInternal(String handlerName, int queryType, RpcData rpc, String type,
            int start, int count) throws ConsoleException {
		

		if(start<0){
			start=0;			
		}
		if(count<0){
			count=Integer.MAX_VALUE;
		}
		
		 String url = null;
		 byte[] data = null;

		try {
			url = Env.SERVER_URL + "?ActionType=" + handlerName+ "&ObjectType=" + type 
				+ "&SqlStart=" + start
				+ "&SqlCount=" + count
				+ "&sqlQueryType=" + queryType;
			data = rpc.getBytes();
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url, "Content", data);
			ResponseObject response = new ResponseObject(document);
			
			if(response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			
			return (SemTable) response.getConfigObjectForElement();
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		}catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	
	/**
	 * Reply content true, in any letter case, means the file exists.
	 */
	public static boolean isBinaryFileExists(String fileID)
		throws ConsoleException 
	{
		try 
		{
			String url = Env.SERVER_URL + "?ActionType=BinaryFile"
					+ "&Action=" + "EXISTS" + "&GUID=" + fileID;
			Document document = Communicator.createInstance().sendRequest(
					session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Check whether a software package is broken.
	 * @param guid package id
	 * @return true if the package is broken
	 * @throws ConsoleException
	 */
	public static boolean isSoftwarePackageBroken(String guid) throws ConsoleException {
		// Reply content true, in any letter case, means the package is broken.
		try {
			String url = Env.SERVER_URL + "?ActionType=BinaryFile"
					+ "&Action=" + "PACKAGEBROKEN" + "&GUID=" + guid;
			Document document = Communicator.createInstance().sendRequest(
					session, url);
			ResponseObject response = new ResponseObject(document);

			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (Boolean.valueOf(response.getContent()));
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	
	
	/**
     * Returns InputStream to get binary-file
     * @param guidString String
     * @throws ConsoleException
     */
    public static InputStream getFile(String guidString)
            throws ConsoleException 
    {
        // Returns the stream as received; closing it is up to the caller.
        try 
        {
            String url = Env.SERVER_URL + "?ActionType=GetBinaryFile" + "&GUID=" + guidString;
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }
    

	/**
	 * A null container yields an empty list. The reply's error flag is not consulted before the
	 * cast. The elapsed time is logged in the finally block.
	 */
	public static List<SoftwarePackage> getCurrentSoftwarePackages() throws ConsoleException {
		String url = Env.SERVER_URL + "?ActionType=getSoftwarePackages";
		TimeCounter tc = new TimeCounter();
		try {
			List<SoftwarePackage> packages = new ArrayList<SoftwarePackage>();
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();
			if (container != null) {
				@SuppressWarnings("unchecked")
				Vector<SoftwarePackage> pkgs = Cast
						.cast((Vector<?>) container.getChildren());
				pkgs.forEach(packages::add);
			}
			return packages;
		} catch (CommunicationException ex) {
			throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
		} finally {
		    ConsoleLogger.log("getAllLuContentPolicies>>" + tc);
		}
	}
	
	/**
	 * Obtains the default server list.
	 * 
	 * @return SemServerList
	 * @throws ConsoleException
	 */
	public static SemServerList getDefaultServerList() throws ConsoleException {
		// A null site id leaves out the siteId parameter.
		return(getDefaultServerList(null));
	}
	
	/**
	 * Obtains the default server list for a site.
	 * 
	 * @param siteId - siteId, or null for none
	 * @return SemServerList
	 * @throws ConsoleException
	 */
	public static SemServerList getDefaultServerList(String siteId) throws ConsoleException {
		try 
		{
			String url = Env.SERVER_URL +  "?ActionType=GetDefServerList";
			if(siteId!=null){				
				url+="&siteId="+siteId;
			}
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			return (SemServerList) response.getConfigObjectForElement();
		} catch (ConsoleException ex) {
			throw ex;
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		}
	}
	
	/**
	 * Get the archive of agent policies for agent download.
	 * @param groupId - group policy Id
	 * @param packageType - package type
	 * @return Input stream to read package from.
	 * @throws ConsoleException - if an error occurs.
	 */
	public static InputStream getAgentPolicyFiles(String groupId, int packageType) throws ConsoleException {
		// Returns the archive stream for the caller to close; the group id and package type go
		// unencoded into the URL.
		try 
		{
			String url = Env.SERVER_URL + "?ActionType=GetAgentPolicyFiles&GUID=" + groupId + "&PackageType=" + packageType;
			return Communicator.createInstance().getRequestInputStream(session, url, 0);
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		}
	}
    
    /**
     * Returns a shallow clone, so callers cannot add or remove entries in the shared table.
     */
    @SuppressWarnings("unchecked")
    public static Hashtable<String,String> getSession(){
        return (Hashtable<String,String>)session.clone();
    }
	
	/**
	 * Sends the schema object's bytes and returns the raw result stream; any failure is logged and
	 * wrapped.
	 */
	public static InputStream getLdapUsers(AbstractSchema transportable) throws ConsoleException
     { 
         try
         {
             String url = Env.SERVER_URL+"?ActionType=ImportLDAP";
             return Communicator.createInstance().getRequestInputStream(session,url,"Content",transportable.getBytes());
         }
          catch(CommunicationException ex)
         {
             throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
         }
         catch(Throwable ex)
         {
             LoggerUtilities.logException(ex);
             throw new ConsoleException(ex);
         }
     }
     
	/**
	 * Same shape as getLdapUsers, with an RpcData body.
	 */
	public static InputStream getDetectedLanDevice(RpcData data) throws ConsoleException
     {
         try
         {
             String url = Env.SERVER_URL+"?ActionType=GetDetectedLanDevice";
             return Communicator.createInstance().getRequestInputStream(session,url,"Content",data.getBytes());
         }
         catch(CommunicationException ex)
         {
             throw new ConsoleException (ex.getErrorCode(),ex.getMessageId());
         }
         catch(Throwable ex)
         {
             LoggerUtilities.logException(ex);
             throw new ConsoleException(ex);
         }
     }

	/**
	 * Send a request to the specific action and getting input stream from the response.
	 * @param data
	 * @param strAction
	 * @return result stream.
	 * @throws ConsoleException
	 */
	public static InputStream getInputStreamForAction(RpcData data,
			String strAction) throws ConsoleException {
		// Generic form of the stream requests: any ActionType, with the RpcData bytes as Content.
		try {
			String url = Env.SERVER_URL + "?ActionType=" + strAction;
			return Communicator.createInstance().getRequestInputStream(session,
					url, "Content", data.getBytes());
		} catch (CommunicationException ex) {
            LoggerUtilities.logException(ex);
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		} catch (Throwable ex) {
            LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		}
	}
    
	/**
	 * Returns the SCM properties from the server as a stream.
	 */
    public static InputStream getScmPropertiesFromServer() throws ConsoleException{
        // Returns the raw properties stream for the caller to read and close.
        try {
            String url = Env.SERVER_URL + "?ActionType=GetScmProperties";
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

	/**
	 * Passes true, which selects the first ElsLicense constant in getLicenseStatus.
	 */
	public static LicenseStatusInfo getLicenseStatusForSAV() throws ConsoleException {
		return getLicenseStatus(true);
	}
	
	public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException {
		return getLicenseStatus(false);
	}





    /**
     * A null container gives an empty list. Any Throwable other than CommunicationException is
     * logged and wrapped.
     */
    public static ArrayList<LuContentPolicy> getAllLuContentPolicies() throws com.ralrora.scm.console.util.ConsoleException {
        TimeCounter jCounter = new TimeCounter();
        try {
            ArrayList<LuContentPolicy> lcpList = new ArrayList<LuContentPolicy>();
            String url = Env.SERVER_URL + "?ActionType=GetAllLuContentPolicies";
            Communicator jComm = Communicator.createInstance();
            Document doc = jComm.sendRequest(session, url);
            ResponseObject respObject = new ResponseObject(doc);
            SchemaContainer schemaContainer = (SchemaContainer) respObject.getConfigObjectForElement();

            if (schemaContainer != null) {
                Vector<LuContentPolicy> luContentpolicies = (Vector<LuContentPolicy>) Cast.cast(schemaContainer.getChildren());
                Iterator<LuContentPolicy> itr = luContentpolicies.iterator();
                while (itr.hasNext()) {
                    lcpList.add(itr.next());
                }
            }

            return lcpList;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        } catch (Throwable th) {
            LoggerUtilities.logException(th);
            throw new ConsoleException(th);
        } finally {
            ConsoleLogger.log("getAllLuContentPolicies>>" + jCounter.toString());
        }
    }

    /**
     * Reads a zip stream in which each entry holds one XML SchemaContainer; the entry name becomes
     * the key and the container's first child the value. Each entry is copied into memory in
     * 8192-byte chunks before parsing. A container without children throws, and the whole call
     * fails.
     */
    public static HashMap<String, TopLevelObject> getAllGroupLocations() throws com.ralrora.scm.console.util.ConsoleException {
        TimeCounter jCounter = new TimeCounter();
        int BUFFER = 8192;
        String url = Env.SERVER_URL + "?ActionType=GetAllGroupsLocations";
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

                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                    baos.write(data, 0, count);
                }

                zis.closeEntry();
                buffer = baos.toByteArray();
                schemaContainer = (SchemaContainer) AbstractSchema.readXML(buffer);
                map.put(entryName, (TopLevelObject) schemaContainer.getChildren().get(0));
            }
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
        // Walks the site references of the config root and returns the LU state of the first site
        // that Manager reports as local. It returns null when no site matches or a
        // ConsoleException occurs.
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

    /**
     * Sends the schema object's bytes with its type name and returns the reply cast to
     * IPLResponse.
     */
    public static com.ralrora.scm.common.configobject.rpc.IPLResponse getEntitlementsFromIPL(AbstractSchema schemaObject) throws com.ralrora.scm.console.util.ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=IPLDownloadEntitlements&ObjectType=" + schemaObject.getObjectTypeName();
            Document doc = Communicator.createInstance().sendRequest(session, url, "Content", schemaObject.getBytes());
            System.out.println("Document :" + doc.getElementsByTagName("Content").getLength());
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {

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
     * Delegates to the factory installed by setupCommunicator, so it needs an earlier login or
     * reset-password setup.
     */
    public static boolean isInTrustedChain(byte[] certAsBytes) {
        return sslFactory.isInTrustedChain(certAsBytes);
    }

    static void setupCommunicator(String adminName, String domainName) throws CertificateException {
        // Loads the factory without smart card authentication or a client certificate.
        setupCommunicator(adminName, domainName, false, null);
    }

    /**
     * Synchronized, so two setups cannot interleave. Certificates trusted by the previous factory
     * are collected and added to the newly loaded one, so a server certificate accepted earlier in
     * the process stays trusted. The new factory then becomes Communicator's default, and the
     * cookie handler is initialized.
     */
    static synchronized void setupCommunicator(String adminName, String domainName, boolean isSmartCardBasedAuth, byte[] certificate) throws CertificateException {

        Set<X509Certificate> certs = new HashSet<X509Certificate>();
        if (sslFactory != null) {
            certs = sslFactory.getTrustedServerCertificates();
            certs.forEach(cert -> logger.log(Level.INFO, "setupCommunicator >> Found previously trusted certification {0}",
                    cert.getSubjectDN()));

        }
        sslFactory = ConsoleSSLSocketFactory.loadCertificate(adminName, domainName, isSmartCardBasedAuth, certificate, AjaxSwingManager.isAjaxSwingRunning());
        sslFactory.addTrustedCertificates(certs);
        Communicator.setDefaultSSLSocketFactory(sslFactory);
        Communicator.initCookieHandler();
    }

    /**
     * Starts from one hour, 1000*60*60 = 3,600,000 ms. When the login names a site known to
     * DataobjectManager, that site's console timeout in seconds is used, falling back from the
     * optional to the default value; for example, 1800 gives 1,800,000 ms and -1 gives
     * Long.MAX_VALUE.
     */
    private static long getConsoleTimeout(SemLoginInfo semLoginInfo) throws ConsoleException {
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
                timeout = (opt == -1) ? Long.MAX_VALUE : TimeUnit.SECONDS.toMillis(opt);

            }

        }
        return timeout;
    }

    /**
     * Builds the sign-up landing address from the server FQDN, the web-services port and the
     * current admin id; no request is sent.
     */
    public static String getSaepSignUpForwardUrl() {
        String guidString = Manager.getCurrentAdminId();

        return "https://" + Env.getSEM_SERVER_FQDN() + ":" + Env.getSEPM_WEBSERVICES_PORT() + "/sepm/console/signup/landing.html?adminId=" + guidString;
    }

    /**
     * Returns true on success; every failure throws, so false is never returned.
     */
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

    /**
     * Errors are logged at FINE and yield null, while a reply without exactly one DbInfo element
     * yields an empty string, so callers can tell a failure from a missing value.
     */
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

    /**
     * Both the name and the id are encoded, so neither may be null. The export arrives as a raw
     * stream.
     */
    public static InputStream exportDomain(String domainName, String domainID) throws ConsoleException {
        try {

            String url = null;
            url = Env.SERVER_URL + "?ActionType=DomainExporter" + "&DomainName=" + GUIManager.encode(domainName) + "&DomainId=" + GUIManager.encode(domainID);
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

    /**
     * The name and id are added only when non-empty, and WashID only when true; the file is
     * uploaded as the body. A busy reply becomes a ConsoleException with message id 99 through the
     * CommunicationException catch.
     */
    public static boolean importDomain(String fileName, String domainName, String domainID, boolean washID) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=DomainImporter";
            if (!StringUtilities.isEmpty(domainName)) {
                url = url + "&DomainName=" + GUIManager.encode(domainName);
            }

            if (!StringUtilities.isEmpty(domainID)) {
                url = url + "&DomainId=" + GUIManager.encode(domainID);
            }
            if (washID) {
                url = url + "&WashID=" + String.valueOf(washID);
            }
            File file = new File(fileName);
            Document doc = Communicator.createInstance().sendRequestUploadFile(session, url, file);
            ResponseObject respObject = new ResponseObject(doc);
            if (respObject.hasError()) {
                if (respObject.getResponseCode().getReturnCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY) {
                    throw new CommunicationException(ErrorCode.OBJECT_PROCESSSTATE_BUSY, 99);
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


    /**
     * The payload is Java-serialized and sent as Content. The reply is not examined, so only I/O
     * and communication failures reach the caller.
     */
    public static void sendStatTaskHits(Serializable payload) throws ConsoleException {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bytesOutStream);
            oos.writeObject(payload);
            oos.flush();
            byte[] transportObjectBytes = bytesOutStream.toByteArray();

            String url = Env.SERVER_URL + "?ActionType=SendStatPing";
            Communicator.createInstance().sendRequest(session, url, "Content", transportObjectBytes);
        } catch (IOException ex) {
            throw new ConsoleException(ex);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Sends JobType UserOptIn or UserOptOut with no body; the reply is not examined.
     */
    public static void sendUserPingOptionUpdate(boolean optionSetting) throws ConsoleException {
        try {
            String jobType = optionSetting ? "UserOptIn" : "UserOptOut";
            String url = Env.SERVER_URL + "?ActionType=SendStatPing&JobType=" + jobType;
            Communicator.createInstance().sendRequest(session, url);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * The ask-password flags, group id and applyToSubGroups go encoded in the URL. The body holds
     * PasswordHash and Password2Hash only when both are given, followed by &Password3Hash when
     * that is given. With only the third hash, the body is &Password3Hash=x.
     */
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

            if (passwordHash != null && password2Hash != null) {
                String data = "PasswordHash=" + GUIManager.encode(passwordHash) + "&Password2Hash=" + GUIManager.encode(password2Hash);
                postData = data.getBytes(StandardCharsets.UTF_8);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (null != postData) {
                stream.write(postData);
            }
            if (password3Hash != null) {
                String pass3uRI = "&Password3Hash=";
                pass3uRI += GUIManager.encode(password3Hash);
                stream.write(pass3uRI.getBytes(StandardCharsets.UTF_8));
            }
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
        // Every flag is encoded, so none may be null; the group id is added only when non-null.
        String url = null;

        url = Env.SERVER_URL + "?ActionType=" + encode(actionType)
                + "&AskPasswordExit=" + encode(askPwdExit)
                + "&AskPasswordOpenGui=" + encode(askPwdOpenGui)
                + "&AskPasswordProfile=" + encode(askPwdProfile)
                + "&AskPasswordUnInstall=" + encode(askPwdUninstall)
                + "&AskPasswordCleanwipe=" + encode(askPwdCleanwipe);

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

        // Every value is encoded; SequenceTag is left out when null, while the other values must
        // be non-null.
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
     * UTF-8 form encoding; for example, a b&c becomes a+b%26c. A null argument throws
     * NullPointerException.
     */
    private static String encode(String stringToEncode) {
        return URLEncoder.encode(stringToEncode, StandardCharsets.UTF_8);
    }

    /**
     * Used by processLUContent: sends the URL without a body, throws on an error reply and
     * discards the document otherwise.
     */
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
