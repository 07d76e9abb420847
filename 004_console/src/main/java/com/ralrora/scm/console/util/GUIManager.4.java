package com.ralrora.scm.console.util;

import com.sun.security.auth.module.NTSystem;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.smartcardio.CardTerminal;

import org.w3c.dom.Document;

public class GUIManager
{
    private static String      isDomainChanged = "false";  // Whether the user has changed the domain

    private static String      m_myUserName      = "";
    private static String      m_myMagicNumber   = "";

    private static final Hashtable<String, String> session = new Hashtable<>();
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    static ConsoleSSLSocketFactory sslFactory = null;
    
    static boolean isUserCertStorePurgeThreadRunned = false;

    private static JsonObject apiUserToken = null;
    private static Instant apiUserTokenExpiration = null;

    /**
     * Use this method to load password'enabled in the properties file
     */
    public static void loadPasswordRecoveryFile(Properties prop) throws Exception
    {
        loadPasswordRecoveryFile(prop, getPasswordConfigFile());
    }

    public static void loadPasswordRecoveryFile(Properties prop, String fileName) throws Exception
    {
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        StringBuffer fileContent = new StringBuffer();
        String hashValue = null;

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            String cookieContent = AjaxSwingUtil.getAjaxSwingCookie();
            if (StringUtilities.isEmpty(cookieContent)) {
                return;
            }

            // The cookie is expected as "user;domain;hash"; with fewer than three parts nothing is
            // loaded. Extra parts are ignored.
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
                if (!productTypeData.equals("SEPSB") && !productTypeData.equals("SEPE")) {
                    return;
                }

                // The marker is decrypted only after the product type check, yet both use the
                // machine- and user-specific key, so a file copied from another machine or user
                // fails one of these checks and is ignored.
                markerData = Utility.decryptLatest(markerData, Utility.getMachineAndUserSpecificKey());
                if (StringUtilities.isEmpty(markerData) || !markerData.equals("SEPM RemeberMe File")) {
                    return;
                }

                String credentialData = reader.readLine();

                if (StringUtilities.isEmpty(credentialData)) {
                    return;
                }

                fileContent.append(credentialData);

                boolean wasSBProduct = productTypeData.equals("SEPSB");

                // Only when neither the running product nor the file's product is SEPSB does the
                // file carry a server line; reading it in any other case would shift the remaining
                // lines by one.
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
                // The hash covers the still-encrypted lines in file order (marker, product type,
                // credential, server if present, other), so the append order above must match
                // whatever produced the cookie hash.
                if (AjaxSwingManager.isAjaxSwingRunning() && !hashValue.equals(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())))) {//hash mismatch: the file does not belong to this user
                    return;
                }

                String decrypted = Utility.decryptLatest(credentialData, Utility.getMachineAndUserSpecificKey());
                int indexCredential;
                String username="";
                String password="";
                String serverAddress="";
                String domainName="";
                // These defaults are only written into prop when the decrypted line contains a
                // comma; otherwise prop keeps whatever it already held.
                String rememberUserName = Boolean.FALSE.toString();
                String rememberPasswrod = Boolean.FALSE.toString();

                if (!StringUtilities.isEmpty(decrypted)){
                    // The split is at the first comma, so a password may contain commas but a
                    // username may not. With no comma, neither property is set.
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
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));

        }
        catch (Exception ex) {
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));
        }

    }

     public static void updatePasswordRecovryFile(String parameter, String value) throws Exception{
        updatePasswordRecovryFile(parameter, value, getPasswordConfigFile());
    }

    public static void updatePasswordRecovryFile(String parameter, String value, String fileName) throws Exception{
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        // An empty value or one equal to the current value, ignoring case, leaves the file
        // untouched, so this overload cannot clear a setting.
        if (!StringUtilities.isEmpty(value) && !value.equalsIgnoreCase(previous)){
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

    public static void updatePasswordRecovryFileAllowEmpty(String parameter, String value, String fileName) throws Exception{
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        // Unlike the overload above, an empty value is written; a null value throws here because
        // equalsIgnoreCase is called on it.
        if (!value.equalsIgnoreCase(previous)){
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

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
     * The temp-folder file wins when it exists; under AjaxSwing the temp path is always returned,
     * even if the file is absent.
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
        return login(userName, password, newPassword, domainName, switchToDomain, isSmartCardBasedAuth, certificate, null);
    }
    
    protected static SchemaContainer login(String userName, String password, String newPassword, String domainName, boolean switchToDomain, boolean isSmartCardBasedAuth, byte[] certificate, CardTerminal cardTerminalHandle) throws ConsoleException
    {
        m_myUserName = userName;
        String winUsername = "(fromNonWindows)";
        String winDomainName = "(fromNonWindows)";

        // Without Windows the placeholder names stay; on Windows a native failure falls back to
        // "(unknown)" instead of aborting the login.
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
        // This runs after the Windows lookup and overrides it, so web console logins always report
        // "(fromWebConsole)".
        if(AjaxSwingManager.isAjaxSwingRunning()){
            //with AjaxSwing, there won't be any window user name and domain name info
            winUsername="(fromWebConsole)";
            winDomainName = "(fromWebConsole)";
        }

        try {
            logger.log(Level.INFO, "GUIManager> login>> Setting up communicator. isSmartCardBasedAuth: " + isSmartCardBasedAuth);
            // The communicator is set up before the session lock is taken; a cancellation passes
            // through unchanged so the caller can tell it apart from a failed login.
            setupCommunicator(userName, domainName, isSmartCardBasedAuth, certificate);
        }
        catch (CancellationException ce) {
            throw ce;
        }
        catch (IllegalStateException ise) {
            throw new ConsoleException(ise);
        } catch (CertificateException ce) {
            ConsoleException ex = new ConsoleException(335609856, 8);
            throw ex;

        }

        synchronized(session) {
            
            try {
                // A password change reuses the existing session id, so the session map is cleared
                // only for an ordinary login.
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

                verifyLoginResponseObject(document, response);

                // The session id is read only after the response has been verified, so a rejected
                // login never publishes it to SESSION_ID.
                m_myMagicNumber = getSessionString(session, "JSESSIONID=");

                System.setProperty("SESSION_ID", m_myMagicNumber);

                GUIManagerReportingHelper.updateReportingData(document, response);

                AbstractSchema retObj = response.getConfigObjectForElement();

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


                // Two response shapes are accepted: a bare SemLoginInfo, or a SchemaContainer from
                // which LoginResponse extracts it. Any other type leaves semLoginInfo null and
                // fails below.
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

                Env.setWebConsoleIndex(semLoginInfo.getOptConsoleIndex());
                logger.log(Level.SEVERE, "Console index: " + semLoginInfo.getOptConsoleIndex());

                Env.setSEPMRunOnAWS(semLoginInfo.getOptRunOnAWS());
                logger.log(Level.SEVERE, "Is SEPM running on AWS: " + semLoginInfo.getOptRunOnAWS());

                // Schema and license checks run before any top level objects are cached or
                // background threads started, so a failed check leaves those untouched.
                verifyServerSchemaVersion(semLoginInfo);
                
                verifyLicenseMisMatch(semLoginInfo);

                // a plain SemLoginInfo response carries no top level objects
                if (loginResponse != null) {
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
                // This error code is turned into a CancellationException so callers treat it like
                // a cancelled login rather than a failure.
                if (ex.getErrorCode() == -16777216) {
                    throw new CancellationException(ex.getMessage());
                }

                throw constructConsoleException(ex);
            }
        }
    }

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

        // With no stored admin password the REST login is skipped, leaving the token and its
        // expiry unchanged.
        if (adminPasswordForApi != null) {
            // The expiry is measured from before the request, so a slow round trip makes the
            // recorded expiry early rather than late. For example, a request at 10:00:00 with
            // tokenExpiration 7200 expires at 12:00:00.
            Instant requestTime = Instant.now();
            apiUserToken = RESTAPILoginManager.login(currentAdminName, adminPasswordForApi, currentDomain, winUsername, winDomainName);
            if (apiUserToken == null) {
                logger.log(Level.SEVERE, "REST API login process returned null API user token!");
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

    private static void performRestApiLogout(JsonObject apiUserToken) throws ConsoleException {
        logger.log(Level.INFO, "performRestApiLogout begin...");
        
        RESTAPILoginManager.logout(apiUserToken);
        
        logger.log(Level.INFO, "performRestApiLogout done!");
    }

    private static void performRestApiTokenRefresh() {
        logger.log(Level.INFO, "performRestApiTokenRefresh begin...");
        
        Instant requestTime = Instant.now();

        JsonObject refreshToken = RESTAPILoginManager.refresh(apiUserToken);

        String newAccessToken = refreshToken.getString("access_token");
        String newRefreshToken = refreshToken.getString("refresh_token");
        int newExpireSeconds = refreshToken.getInt("expires_in");

        JsonObjectBuilder builder = Json.createObjectBuilder();
        // Existing fields are copied first and then token, refreshToken and tokenExpiration are
        // added, so the refresh response's values replace the old ones in the built object.
        apiUserToken.forEach((key, value) -> builder.add(key, value));
        builder.add("token", newAccessToken)
                .add("refreshToken", newRefreshToken)
                .add("tokenExpiration", newExpireSeconds);
        apiUserToken = builder.build();

        apiUserTokenExpiration = requestTime.plusSeconds(newExpireSeconds);

        session.put("ACCESSTOKEN=", newAccessToken);

        logger.log(Level.INFO, "performRestApiTokenRefresh: token expires in " + newExpireSeconds + " s == "
                + apiUserTokenExpiration.toString());

        logger.log(Level.INFO, "performRestApiTokenRefresh done!");
    }

    public static String getAccessToken() {
        String accessToken = "error";
        int retries = 0;

        // At most two attempts are made; any exception in an attempt leaves accessToken as
        // "error", which is also what is returned if both fail.
        while (retries < 2 && accessToken.equals("error")) {
            synchronized(session) {
                try {
                    // A fresh login is forced when no token is cached, the domain has changed, or
                    // the token has expired; a successful login resets the domain-changed flag.
                    if (StringUtilities.isEmpty(session.get("ACCESSTOKEN="))
                            || "true".equals(isDomainChanged)
                            || (apiUserTokenExpiration == null)
                            || apiUserTokenExpiration.isBefore(Instant.now())) {
                        performRestApiLogin();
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

    public static String getDomainChangedStatus(){
        // Null until the first successful pass through getAccessToken stores the flag.
        return session.get("ISDOMAINCHANGED=");
    }
}
