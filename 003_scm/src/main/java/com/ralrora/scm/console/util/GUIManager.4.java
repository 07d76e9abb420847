package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.sun.security.auth.module.NTSystem;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GUIManager {

    private static boolean isSessionRequired = true;
    private static String m_myUserName = "";
    private static String m_myMagicNumber = "";
    private static String m_myAuthKey = "";
    private static StringBuffer m_mySessionId = new StringBuffer();
    private static String m_myReportingServer = "";
    private static String m_strReportingData = "";
    private static boolean isSPCLogin = false;

    private final static Hashtable<String, String> session = new Hashtable<String, String>();

    private static String consoleUsage = "ConsoleUsageThick";
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    static ConsoleSSLSocketFactory sslFactory = null;

    static boolean isUserCertStorePurgeThreadRunned = false;

    /**
     * Reads the remember-me file from the default location into prop. Any early return leaves prop
     * exactly as the caller passed it.
     */
    public static void loadPasswordRecoveryFile(Properties prop) throws Exception {
        loadPasswordRecoveryFile(prop, getPasswordConfigFile());
    }

    /**
     * Loads the remember-me file into prop: user name, password, server, domain and the two option
     * flags. Every missing, empty or mismatched line ends the load silently, and properties set
     * before that point are kept. Read or decrypt errors are logged and never rethrown.
     */
    public static void loadPasswordRecoveryFile(Properties prop, String fileName) throws Exception {

        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        InputStream is = null;
        BufferedReader reader = null;
        StringBuffer fileContent = new StringBuffer();
        String hashValue = null;
        if(AjaxSwingManager.isAjaxSwingRunning()) {
           String cookieContent = Utilities.getAjaxSwingCookie();
           if(StringUtilities.isEmpty(cookieContent)) {
              return;
           }
           // The cookie must hold at least "user;domain;hash". With fewer fields nothing is
           // loaded. Extra fields are ignored.
           String[] temp = cookieContent.split(";");
           if(temp.length < 3) {
               return;
           }
           String userName = temp[0];
           String domain = temp[1];
           hashValue = temp[2];
           // A null result keeps the default file name. Otherwise the per-user name replaces it
           // before the existence check.
           String tmpString = Utilities.reformatFileNameToUserSpecific(fileName, userName, domain);
           if(tmpString != null) {
              ConsoleLogger.log("User Specific File Name is: " + tmpString);
              fileName = tmpString;
           }
        }
        File pwdFile = new File(fileName);

        if (!pwdFile.exists()) {
            return;
        }

        // Files over 3 KB (3 * 1024 = 3072 bytes) are ignored without being read.
        if (pwdFile.length() > 3*1024) {
            return;
        }

        try {
            is = new FileInputStream(fileName);
            reader =  new BufferedReader(new InputStreamReader(is));
            String markerData = reader.readLine();
            String productTypeData = null;
            String credentialData = null;
            String serverData = null;
            String otherData = null;

            if(StringUtilities.isEmpty(markerData)) {
                return;
            }
            fileContent.append(markerData);

            productTypeData = reader.readLine();

            if(StringUtilities.isEmpty(productTypeData)) {
                return;
            }
            fileContent.append(productTypeData);

            productTypeData = Utility.decryptLatest(productTypeData, Utility.getMachineAndUserSpecificKey());


            // Only the two known product types are accepted. Any other value, or content that
            // decrypts to something else, leaves the properties untouched.
            if(!productTypeData.equals("SEPSB") && !productTypeData.equals("SEPE")) {
                return;
            }
            // The marker is decrypted after the product type but was read first. Both must decrypt
            // under the machine- and user-specific key, so a file copied from another machine or
            // user is ignored.
            markerData = Utility.decryptLatest(markerData, Utility.getMachineAndUserSpecificKey());
            if(!markerData.equals("SEPM RemeberMe File")) {
                return;
            }

            boolean wasSBProduct = productTypeData.equals("SEPSB");
            credentialData = reader.readLine();
            if(StringUtilities.isEmpty(credentialData)) {
                return;
            }
            fileContent.append(credentialData);
            // The server/domain line exists only when neither the running product nor the product
            // that wrote the file is the small-business type. Any other layout changes which line
            // is read as the options line.
            if(!isSBProduct && !wasSBProduct) {
                serverData = reader.readLine();
                if(StringUtilities.isEmpty(serverData)) {
                    return;
                }
                fileContent.append(serverData);
            }
            otherData = reader.readLine();
            if(StringUtilities.isEmpty(otherData)) {
                return;
            }
            fileContent.append(otherData);

            if(AjaxSwingManager.isAjaxSwingRunning()) {
                // Under the web console the third cookie field must equal the hash of the raw,
                // still-encrypted lines in the order they were read (marker, product type,
                // credentials, optional server line, options). The server line counts only when it
                // was read, so the hash depends on the product type as well as the file.
                if(!hashValue.equals(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())))) {
                    return;
                }
            }

            String decrypted = Utility.decryptLatest(credentialData, Utility.getMachineAndUserSpecificKey());
            String username = "";
            String password = "";
            String serverAddress = "";
            String domainName = "";
            String rememberUserName = Boolean.FALSE.toString();
            String rememberPasswrod = Boolean.FALSE.toString();
            if(!StringUtilities.isEmpty(decrypted)) {
                // Only the first comma splits the pair, so a password may itself contain commas.
                // For example, "bob,a,b" gives user "bob" and password "a,b". With no comma, no
                // credential property is set.
                int index_credential = decrypted.indexOf(",");
                if(index_credential > -1) {
                    username = decrypted.substring(0, index_credential);
                    password = decrypted.substring(index_credential + 1);
                    prop.setProperty("userName", username);
                    prop.setProperty("password", password);
                }

                if(!isSBProduct && !wasSBProduct) {
                    decrypted = Utility.decryptLatest(serverData, Utility.getMachineAndUserSpecificKey());
                    if(!StringUtilities.isEmpty(decrypted)) {
                        int index_other = decrypted.indexOf(",");
                        if(index_other > -1) {
                            serverAddress = decrypted.substring(0, index_other);
                            domainName = decrypted.substring(index_other + 1);
                            prop.setProperty("serverAddress", serverAddress);
                            prop.setProperty("domain", domainName);
                        }
                    }
                }

                decrypted = Utility.decryptLatest(otherData, Utility.getMachineAndUserSpecificKey());
                if(!StringUtilities.isEmpty(decrypted)) {
                    index_credential = decrypted.indexOf(",");
                    if(index_credential > -1) {
                        // The first field of this pair is stored as "resetPassword", not as a
                        // remember-user-name key. The second field is stored as
                        // "rememberPassword".
                        rememberUserName = decrypted.substring(0, index_credential);
                        rememberPasswrod = decrypted.substring(index_credential + 1);
                        prop.setProperty("resetPassword", rememberUserName);
                        prop.setProperty("rememberPassword", rememberPasswrod);
                    }
                }
            }
        }
        catch (Exception e) {
            // A failure after some properties were set leaves them in prop, so callers may see a
            // partial result.
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));
        }
        finally {
            if (is!=null) {
                is.close();
            }

            if (reader!=null) {
                reader.close();
            }
        }

    }

    /**
     * Rewrites the file only when the value is non-empty and differs case-insensitively from the
     * stored one. An empty or null value never clears a property.
     */
    public static void updatePasswordRecovryFile(String parameter, String value, String fileName) throws Exception {
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        if(!StringUtilities.isEmpty(value) && !value.equalsIgnoreCase(previous)) {
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

    /**
     * Unlike the method above, this accepts an empty value, so a property can be cleared. A null
     * value throws NullPointerException. A change in letter case alone does not trigger a rewrite.
     */
    public static void updatePasswordRecovryFileAllowEmpty(String parameter, String value, String fileName) throws Exception {
        Properties prop = new Properties();
        loadPasswordRecoveryFile(prop, fileName);
        String previous = prop.getProperty(parameter);
        if(!value.equalsIgnoreCase(previous)) {
            prop.setProperty(parameter, value);
            storePasswordRecoveryFile(prop, fileName);
        }
    }

    public static void updatePasswordRecovryFile(String parameter, String value) throws Exception {
        updatePasswordRecovryFile(parameter, value, getPasswordConfigFile());
    }

    public static void updatePasswordRecovryFileAllowEmpty(String parameter, String value) throws Exception {
        updatePasswordRecovryFileAllowEmpty(parameter, value, getPasswordConfigFile());
    }

    public static String getPasswordConfigFilePathFromTempFolder() {
        return Utility.getTempDir() + File.separator + "scm.properties";
    }

    public static String getPasswordConfigFilePathFromAPPDATAFolder() {
        return Utility.getAPPDATADir() + File.separator + "scm.properties";
    }

    /**
     * The temp folder takes priority. The APPDATA copy is used only when no temp file exists, and
     * never under the web console.
     */
    public static String getPasswordConfigFile() {
        String path = getPasswordConfigFilePathFromTempFolder();
        if(!(new File(path)).exists() && !AjaxSwingManager.isAjaxSwingRunning()) {
            path = getPasswordConfigFilePathFromAPPDATAFolder();
        }
        return path;
    }

    /**
     * Logs into the management server and returns the schema container of the login response.
     */
    protected static SchemaContainer login(String userName, String password, String newPassword, String domainName, boolean switchToDomain)
            throws ConsoleException {

        m_myUserName = userName;
        m_myReportingServer = Env.getSEM_SERVER();

        // NTSystem reads the Windows account of this process. Under the web console that account
        // belongs to the server, so fixed markers replace it.
        NTSystem sys = new NTSystem();
        String winUsername = sys.getName();
        String winDomainName = sys.getDomain();

        if(AjaxSwingManager.isAjaxSwingRunning()) {
           winUsername = "(fromWebConsole)";
           winDomainName = "(fromWebConsole)";
        }

        // The communicator is set up before the session lock is taken and the session is cleared.
        setupCommunicator(userName, domainName);

        // The shared session map is cleared and refilled under this lock. Concurrent logins
        // therefore cannot mix cookies from two servers.
        synchronized(session) {

            try {
                session.clear();
                logger.log(Level.INFO, "login: After session got cleaned up!");

                long total_t1 = System.currentTimeMillis();
                String url = null;
                byte[] data = null;

                try {
                    url = Env.SERVER_URL +
                    "?" + "ActionType" + "=" + "Login" +
                    "&" + "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") +
                    "&" + "Domain" + "=" + URLEncoder.encode(domainName, "UTF-8") +
                    "&" + "RequesterSchemaVersion" + "=" + "12.1.6.2" +
                    "&" + "SwitchToDomain" + "=" + Boolean.toString(switchToDomain) +
                    "&&"
                    + "WindowsUserName"
                    + "="
                    + URLEncoder.encode( winUsername, "UTF-8" )
                    + "&&"
                    + "WindowsDoman"
                    + "="
                    + URLEncoder.encode( winDomainName, "UTF-8" )
                    + "&"
                    + "ConsoleUsage"
                    + "="
                    + URLEncoder.encode( consoleUsage, "UTF-8" )
                    + "&"
                    + "ConsoleLocale"
                    + "="
                    + Locale.getDefault().toString();


                    final String webConsoleRemoteIp = getWebConsoleRemoteIp();
                    if (webConsoleRemoteIp != null) {
                    	logger.log(Level.INFO, "Web console login from: " + webConsoleRemoteIp);
                    	url += "&remote_ajaxswing_ip=" + webConsoleRemoteIp;
                    }

                    String tmpData = null;
                    // A stored auth key takes precedence over the password. It is sent with the
                    // "AuthKey" prefix in place of the password value.
                    if(m_myAuthKey != null && m_myAuthKey.length() > 0) {
                        tmpData = "Password" + "=" + URLEncoder.encode("AuthKey" + m_myAuthKey, "UTF-8");
                    } else {
                        tmpData = "Password" + "=" + URLEncoder.encode(password, "UTF-8");
                    }

                    if(newPassword != null && newPassword.trim().length() > 0) {
                        tmpData += "&" + "NewPassword" + "=" + URLEncoder.encode(newPassword, "UTF-8") ;
                    }

                    // Credentials travel in the POST body, not in the URL, so they stay out of
                    // request lines.
                    data = tmpData.getBytes("UTF-8");

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // Start server communication
                Document document = Communicator.createInstance().postRequest(session, url, data);
                ResponseObject response = new ResponseObject(document);
                logger.log(Level.INFO,"============= After login: Begin =============");
                List<String[]> domainList = new ArrayList<String[]>();
                if (response.hasError()) {
                	// For this return code the response lists candidate domains. Each one becomes
                	// a {name, id} pair and is passed in the exception so the caller can ask the
                	// user to pick one.
                	if (response.getResponseCode().getReturnCode() == 335610109) {
                		// the domain name is ambiguous: collect the candidate domains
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
                		throw new ConsoleException(335609856, 253, domainList.toArray());
                	}
                	else {
                        logger.log(Level.SEVERE, "Error in server login response");
                        throw new ConsoleException(response.getResponseCode().getReturnCode());
                	}
                }
                // The JSESSIONID cookie is read only after a successful response, since an error
                // response throws before this point.
                m_myMagicNumber = findCookie(session, "JSESSIONID=");
                System.setProperty("SESSION_ID", m_myMagicNumber);

                Element root = document.getDocumentElement();
                if (root != null) {
                    String t = "";
                    String content = response.getContent();
                    // The raw SemLoginInfo element is cut from the text up to its first "/>" and
                    // is then prefixed to the reporting element text.
                    int idxStart = content.indexOf("<SemLoginInfo");
                    content = content.substring(idxStart);
                    int idxEnd = content.indexOf("/>");
                    String reportingLoginInfo = content.substring(0, idxEnd + "/>".length());


                    NodeList nlist = document.getElementsByTagName("ReportingElement");
                    if (nlist != null && nlist.getLength() != 0) {
                        Node n = nlist.item(0);
                        Node reportingData = n.getFirstChild();
                        t = reportingData.getNodeValue();
                    }
                    m_strReportingData = reportingLoginInfo + t;
                }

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

                //Get Login object depending on the version number
                logger.log(Level.INFO,"Object type returned from Login Response  = " + retObjType
                                + " Expected object for this version = " + "SchemaContainer ");
                SemLoginInfo info = null;
                LoginResponse loginResponse=null;
                if (retObjType.equals("SemLoginInfo")) {
                    info = (SemLoginInfo) (Object) retObj;
                } else {
                    if (retObjType.equals("SchemaContainer")) {
                      loginResponse = new LoginResponse(response);
                      info = loginResponse.getSemLoginInfo();
                    }
                }
                if (info == null) {
                    logger.log(Level.SEVERE, "SemLoginInfo NULL");
                    throw new ConsoleException();
                }

                if (info.getOptSessionKey() != null) {
                    System.setProperty("SESSION_KEY", info.getOptSessionKey());
                }
                Env.setWebConsoleIndex(info.getOptConsoleIndex());
                logger.log(Level.SEVERE, "Console index: " + info.getOptConsoleIndex());

                String serverSchemaVersion = info.getOptSchemaVersion();
                // The server schema must equal the console's schema exactly. Older and newer
                // servers are both rejected, as is a missing version.
                if (serverSchemaVersion==null || (serverSchemaVersion!=null && Utility.compareVersion(serverSchemaVersion, "12.1.6.2")!=0) ) {
                    logger.log(Level.SEVERE, "Server and console schema mismatch. Server schema = " + serverSchemaVersion
                            + " Console Schema = " + "12.1.6.2");
                    throw new ConsoleException(305135859);
                }

                String licenseState = info.getOptLicenseState();
                if (licenseState == null)
                {
                  throw new ConsoleException(306184395);
                }
                else if (!licenseState.toUpperCase(Locale.ENGLISH).startsWith(Env.getNEW_PRODUCT_TYPE().toUpperCase())) {
                    if (licenseState.startsWith("SEPE")) {
                      JOptionPane.showMessageDialog(null,
                              MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.Enterprise"),
                                                MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"),
                                                JOptionPane.OK_OPTION);
                    }
                    else if (licenseState.startsWith("SEPSB")) {
                      JOptionPane.showMessageDialog(null,
                              MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.SmallBusiness"),
                                                MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"),
                                                JOptionPane.OK_OPTION);
                    }
                }

                // put top level objects map into local cache
                Iterator<TopLevelObject> iter = loginResponse.getTopLevelObjects().iterator();
                while (iter.hasNext())
                {
                    TopLevelObject topLevelObject = iter.next();
                    DataobjectManager.getInstance().putIntoCache(topLevelObject.getId(), topLevelObject);
                }

                // ping server login
                StatPingConsole.getInstance().logLogin();

                logger.log(Level.INFO, "====== Logged into server successfully =======");

                logger.log(Level.INFO, "License State = " + info.getOptLicenseState());
                logger.log(Level.INFO, "License Expired = " + (info.getOptLicenseExpired()?"true":"false"));

                // Load the console properties
                ScmProperties.load();

                // start keep alive and garbage collector
                if (Env.isEnableKeepAlive() && !Boolean.getBoolean("scm.profiler.enable")) {
                    KeepAlive.start(getConsoleTimeout(info));

                    GarbageCollector.start();
                    ServerSystemLogMonitor.getServerMonitor().start();
                }

                // A certificate accepted during this handshake is saved for this user and domain
                // only after the login succeeds, then cleared so it is not saved twice.
                if(sslFactory.getTempCertificate() != null) {
                    // store the pending certificate for this user
                    UserCertStoreUtil.saveCertificateToStore(userName, domainName, sslFactory.getTempCertificate());
                    sslFactory.setTempCertificate(null);
                }

                Env.loadIISPortFromScmProperties();

                // Check if we have to setup the reporting data
                if (m_strReportingData.indexOf("Role=\"1\"") != -1) {

                    logger.log(Level.INFO, "============= Set up reporting once =============");
                    isSessionRequired = true;
                    data = null;
                    try {
                        data = getReportingLoginData().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e1) {}
                    // The previous reporting session id is emptied in place, because other holders
                    // keep this same buffer.
                    m_mySessionId.delete(0, m_mySessionId.length());
                    doReportingLogin(getReportingLoginURL(), data);

                }
                else {
                    isSessionRequired = false;
                }

                final long total_t2 = System.currentTimeMillis();
                final double total_elapsed = (total_t2 - total_t1) / 1000.0;

                logger.log(Level.INFO, "============= After login: elapsed (secs): " + total_elapsed);

                // start the user certificate store purge thread once
                String storePath = UserCertStoreUtil.getCertStoreLocation();

                if(!StringUtilities.isEmpty(storePath)) {
                    // The static flag makes the purge thread start at most once per process, even
                    // across repeated logins.
                    if(!isUserCertStorePurgeThreadRunned) {
                        Thread purgeThread = new UserCertStorePurgeThread(storePath);
                        purgeThread.start();
                        isUserCertStorePurgeThreadRunned = true;
                    }
                }


                LogUtilities.resetIDNameMap();

                return (SchemaContainer)response.getConfigObjectForElement();
            } catch (ConsoleException e) {
                throw e;
            } catch (CommunicationException e) {
                throw(constructConsoleException(e));
            }
        }
    }


    /**
     * Maps a communication failure to a console exception. A rejected server certificate gets a
     * dedicated message that depends on whether this is an SPC login. Any other failure wraps the
     * original exception.
     */
    private static ConsoleException constructConsoleException(CommunicationException e) {
       if(sslFactory.isCertiificateRejected()) {
          if(isSPCLogin) {
              return new ConsoleException(311427072, 247);
          } else {
              return  new ConsoleException(311492608, 250);
          }
        }
       return new ConsoleException(e);
    }

    private static String getReportingLoginURL() {
        String protocol = "";
        int port = 80;
        if (Env.getREPORTING_USE_HTTPS() == 1) {
            protocol = "https";
            port = Env.getCONSOLE_REPORTING_HTTPS_PORT();
        }
        else {
            protocol = "http";
            port = Env.getREPORTING_PORT_HTTP();
        }
        return protocol + "://" + getReportingServer() + ":" + port + "/Reporting/" + "reports" + "/" + "sr-login.php";
    }

    /**
     * Joins entries as key=value separated by "&", in the map's iteration order. Keys and values
     * are appended without URL encoding, and a null value yields "key=". An empty map returns
     * serverUrl unchanged, without a "?".
     */
    protected static String constructUrl(String serverUrl, Map<String, String> variables) {

        StringBuilder url = new StringBuilder(serverUrl);

        Iterator<Map.Entry<String, String>> entryIter = variables.entrySet().iterator();
        if (entryIter.hasNext()) {
            url.append("?");
        }

        while(entryIter.hasNext()) {

            Map.Entry<String, String> entry = entryIter.next();
            url.append(entry.getKey());
            url.append("=");
            if(entry.getValue() != null) {
                url.append(entry.getValue());
            }

            if (entryIter.hasNext()) {
                url.append("&");
            }

        }

        return url.toString();
    }
}
