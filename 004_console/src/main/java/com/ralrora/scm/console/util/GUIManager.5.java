package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static facade for console-to-server requests. All requests share one static session table and
 * one static user name and auth key, so state is process-wide, not per caller.
 */
public class GUIManager {

    private static String m_myUserName = "";
    private static String m_myAuthKey = "";
    /**
     * Passed to every Communicator call, which reads and writes session variables in it. It is a
     * Hashtable, so single get/put calls are synchronized, but sequences of calls are not atomic.
     */
    private static final Hashtable<String, String> session;
    private static String consoleUsage;
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    static {
        session = new Hashtable<String, String>();
        consoleUsage = "ConsoleUsageThick";
    }

    /*
     * Posts the login request to the server and returns the response document.
     */
    static Document postLoginRequest(String userName, String password, String newPassword,
    		String domainName, boolean switchToDomain, String winUsername, 
    		String winDomainName, boolean isSmartCardBasedAuth, final byte[] cert) 
    				throws CommunicationException {	
        String url = null;
        byte[] data = null;
        // Construct the URL Using the Parameters in Env.java
        url = Env.SERVER_URL + "?ActionType=Login&UserID=" + 
        		encode(userName) + "&Domain=" + encode(domainName) + 
        		"&RequesterSchemaVersion=14.3.10.10000&SwitchToDomain=" +
        			Boolean.toString(switchToDomain) + 
        			"&&WindowsUserName=" + 
        			encode(winUsername) + "&&WindowsDoman=" + encode(winDomainName) +
        			"&ConsoleUsage=" + encode(consoleUsage) + "&ConsoleLocale=" + Locale.getDefault().toString();

        // to support web console
        url = buildURLForWebConsole(url);

        // This flag is appended unencoded; Boolean text needs no escaping.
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
            
            // A blank or whitespace-only new password is left out, so no password change is
            // requested.
            if (newPassword != null && newPassword.trim().length() > 0) {
            	tmpData = tmpData + "&NewPassword=" + encode(newPassword);
            }
            data = tmpData.getBytes(StandardCharsets.UTF_8);
        }
        
        // create card nonce value to be sent as request parameter,
        // backed by a local nonce file named after the nonce's hash
        String smartCardNonceFilePath = null;
        // The nonce file is created only when the web console is running. A desktop smart-card
        // login sends no cardNonce and creates no file.
        if(isSmartCardBasedAuth && AjaxSwingManager.isAjaxSwingRunning()) {
	        String cardNonceValue = new GUIDGenerator().getGUIDString();
	        String cardNonceHashValue = "";
	        try {
	        	// Any failure while hashing, including an Error, is reported as the same
	        	// CommunicationException that a failed file creation produces, so callers cannot
	        	// tell the two apart.
	        	cardNonceHashValue = Utility.generateSHA256Hash(cardNonceValue);
	        }catch(Throwable th) {
	        	logger.log(Level.SEVERE, "GUIManager> postLoginRequest>> Smart card nonce value hashing failed. Exception: "+th.getMessage());
	        	LoggerUtilities.logException(th);
	        	CommunicationException ce = new CommunicationException(311492608, 250);
	        	throw ce;
	        }
	        // save nonce file to temp folder
	        String serverHome = System.getProperty("catalina.home");
	        // The file name is the SHA-256 hash of the nonce, not the nonce itself, so the raw
	        // nonce shows up only in the request URL. If catalina.home is unset, the path begins
	        // with the literal text "null".
	        smartCardNonceFilePath = serverHome + File.separator + "temp" + File.separator + cardNonceHashValue + ".bin";
	        
	        // The nonce goes into the URL only after the file exists. If creation fails, the
	        // method throws before any request is sent.
	        boolean localNonceFileCreated = Utility.createFile(null, smartCardNonceFilePath, true);
	        if(!localNonceFileCreated) {
	        	CommunicationException ce = new CommunicationException(311492608, 250);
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
				// The smart-card path sends the certificate bytes as the "Content" part. The
				// password bytes in data are never built on this path, so no password is sent.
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
    	// Non-smart-card logins POST the password form body, so credentials travel in the body and
    	// not in the URL.
    	d = Communicator.createInstance().postRequest(session, url, data);
        return d;
    }

    /**
     * When the web console is running and a remote IP is known, the client's IP is added as a
     * query parameter. Otherwise the URL comes back unchanged.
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

    private static void verifyLoginResponseObject(Document document,
            ResponseObject response) throws ConsoleException {
        List<String[]> domainList = new ArrayList<String[]>();
        
        if (response.hasError()) { 
            // This return code means the user must choose a domain. Each DomainName element
            // becomes a {name, id} pair carried by the exception. For example, two elements give a
            // two-entry array.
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

                throw new ConsoleException(335609856,
                        253, domainList
                                .toArray());
            } else {
                logger.log(Level.SEVERE, "Error in server login response");
                // Any other error is rethrown using only the server's return code.
                throw new ConsoleException(response.getResponseCode()
                        .getReturnCode());
            }
        }
    }

    private static void verifyLicenseMisMatch(SemLoginInfo semLoginInfo) throws ConsoleException {
        String licenseState = semLoginInfo.getOptLicenseState();
        // A missing license state is treated as an error, not as a match.
        if (licenseState == null) {
            throw new ConsoleException(306184395); 
        }
        // The license state must begin with the product type, compared without regard to case. On
        // a mismatch, a dialog appears only for the "SEPE" or "SEPSB" prefixes, and this check is
        // case-sensitive. No exception is thrown, so the login continues.
        if(!licenseState.toUpperCase(Locale.ENGLISH).startsWith(Env.getNEW_PRODUCT_TYPE().toUpperCase())) {
            if (licenseState.startsWith("SEPE"))
        	JOptionPane.showMessageDialog(null, MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.Enterprise"), MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"), JOptionPane.ERROR_MESSAGE);
            else if (licenseState.startsWith("SEPSB"))
                JOptionPane.showMessageDialog(null, MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.serverLicense.SmallBusiness"), MessageResources.getResourceBundle("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.licenseMismatchTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void verifyServerSchemaVersion(SemLoginInfo semLoginInfo) throws ConsoleException{
        String serverSchemaVersion = semLoginInfo.getOptSchemaVersion();
        
        // The server schema must equal the console's compiled-in version exactly. A newer or older
        // server is rejected, as is a missing version.
        if (serverSchemaVersion == null || Utility.compareVersion(serverSchemaVersion, "14.3.10.10000") != 0) {
            logger.log(Level.SEVERE, "Server and console schema mismatch. Server schema = " + 
                    serverSchemaVersion + 
                    " Console Schema = 14.3.10.10000");
            throw new ConsoleException(305135859); 
        }
    }
   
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
        // Keys and values are appended raw, without URL encoding, so callers must pass values that
        // are already safe. An empty map returns serverUrl with no "?". A null value yields
        // "key=".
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
        // This scans keys, not values. It returns the text that follows the first key containing
        // sessionKey, trimmed. Example: with key "Cookie: JSESSIONID=abc" and sessionKey
        // "JSESSIONID=", it returns "abc". If nothing matches, it returns the last key scanned, or
        // "" when the table is empty, so callers cannot rely on "" to mean "not found".
        String value = "";

        Enumeration<String> en = session.keys();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            if (obj == null) {
                continue;
            }

            value = obj.toString();
            int idx1 = value.indexOf(sessionKey);
            if (idx1 != -1) {
                // Found the sessionKey
                value = value.substring(idx1 + sessionKey.length()).trim();
                break;
            }
        }

        return value;
    }

    private static String addOrUpdateFile(String guid, String fileName,
            String fileType, boolean add) throws ConsoleException {
        // A missing GUID throws, but a missing, absent or unreadable file only logs and returns
        // null. Callers must check for null.
        if (StringUtilities.isEmpty(guid)) {
            throw new ConsoleException(
                    302186496,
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
                // This server code is turned into a CommunicationException, and the catch below
                // converts it to a ConsoleException that keeps the code and message id.
                if (response.getResponseCode().getReturnCode() == 369360896) { 
                    throw new CommunicationException(369360896,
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
     * Unlike constructUrl, this encodes each value, though not the keys, and adds no leading "?".
     * It is meant for form bodies.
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
        try {
            String url = Env.SERVER_URL + "?ActionType=" + actionType
                    + "&ObjectType=" + transportable.getObjectTypeName()
                    + "&GUID=" + transportable.getI();

            // Only the recovery-list flow marks the request as a license recovery. A null flow is
            // allowed.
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
            // The response is not checked for an error before the cast. An error response can
            // therefore surface as a ClassCastException or a null return instead of a
            // ConsoleException.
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
        return getObject(type, guidString, null);
    }

    public static TopLevelObject getObject(String type, String guidString,
            String domain) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=GetObject&ObjectType="
                    + type + "&GUID=" + guidString;
            // The domain is appended unencoded. A null domain leaves it out, so the server default
            // applies.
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
        try {
            // The IDs go in a POST body instead of the URL, which keeps long lists out of the
            // query string. The GUID parameter repeats once per ID. An empty list still sends the
            // request.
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
                // An empty applied count counts as 0. A non-numeric value throws
                // NumberFormatException, which is not wrapped in a ConsoleException. If the same
                // name appears twice, the later entry wins.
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

    public static Map <String, String> getGroupPathsByPackageId(String packageId, String domainId) throws ConsoleException {
        try {
            StringBuffer buf = new StringBuffer("ActionType=GetGroupPathsByPackageId&GUID=" + packageId);
            // A null domainId leaves out DomainId. Here, too, the IDs are not encoded.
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
                // Values may be null when the pair carries no value. If the same name appears
                // twice, the last one is kept.
                paths.put(child.getName(), child.getOptValue());
            }
            return paths;
        } catch (ConsoleException ex) {
            throw ex;
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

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
            // The result keeps the server's order and holds only the names. The values are logged
            // but dropped.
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
}
