package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.monitoring.MonitorUtil;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GUIManager {
	private static final String RESULT_FAIL = "FAIL";
	private static final String SEM_LOGIN_INFO_TAG = "<SemLoginInfo";
	private static final String CLOSE_TAG = "/>";
	private static final long DEFAULT_CONSOLE_TIMEOUT = 60 * 60 * 1000;
	
	private static boolean isSessionRequired = true;
	
	private final static String PASSWORD_FILE_MARKER = "SEPM RemeberMe File";
	private final static long PASSWORD_FILE_MAX_SIZE = 3072;
	private final static String PASSWORD_RECOVERY_FILE = "scm.properties";
	
	private static String m_myUserName = "";
	private static String m_myMagicNumber = "";
	private static String m_myAuthKey = "";
	private static StringBuffer m_mySessionId = new StringBuffer();
	private static String m_myReportingServer = "";
	private static String m_strReportingData = "";
	private static boolean isSPCLogin = false;
	
    private static final Hashtable<String,String> session = new Hashtable<String,String>();
    
    private static String consoleUsage = "ConsoleUsageThick";
    
    
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    
    static ConsoleSSLSocketFactory sslFactory = null;
    static boolean isUserCertStorePurgeThreadRunned = false;
	
	
	public static void resetPassword(String userName, String domainName, boolean switchToDomain) throws ConsoleException {
		resetPassword(userName, domainName, switchToDomain, false);
	}
	
	public static void resetPassword(String userName, String domainName, boolean switchToDomain, boolean forAutomation) throws ConsoleException {
		logger.log(Level.INFO, "resetPassword called");
		String url = null;
		byte[] data = null;
		setupCommunicator(userName, domainName);
		try {
			// Clearing the shared session first keeps cookies or ids from an earlier login off the
			// reset request.
			session.clear();
			try {
				url = Env.SERVER_URL + "?" + "ActionType" + "=" + "ResetPassword" + "&" + "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" + "Domain" + "=" + URLEncoder.encode(domainName, "UTF-8") + "&" + "SwitchToDomain" + "=" + Boolean.toString(switchToDomain) + "&" + "Automation" + "=" + Boolean.toString(forAutomation);
				// The reset request always posts an empty Password field; the server picks the new
				// password, so the body only has to be present.
				data = ("Password=" + URLEncoder.encode("", "UTF-8")).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Document document = Communicator.createInstance().postRequest(session, url, data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			// With automation, success comes back as a thrown ConsoleException with error code 0
			// whose message is "password,link"; callers must treat that code as success, not
			// failure.
			if (forAutomation) {
				// automation gets the new password and the link back through the exception message
				NodeList list = document.getElementsByTagName("Response");
				Element element = (Element) list.item(0);
				String link = element.getAttribute("ErrorMessage");
				String password = element.getAttribute("Password");
				ConsoleException conEx = new ConsoleException();
				conEx.setErrorCode(0);
				conEx.setCustomizedMessage(password + "," + link);
				throw conEx;
			}
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
	
	public static boolean validatePassword(String userName, String password, String domainName) {
		try {
			// A throwaway session table is used so that checking a password never touches or
			// replaces the session the console is logged in with.
			Hashtable<String, String> tempSession = new Hashtable<String, String>();
			String url = null;
			byte[] data = null;
			try {
				// VerifyPasswordOnly asks the server to check the credentials without opening a
				// session; a response without error is the only path that returns true.
				url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Login" + "&" + "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" + "Domain" + "=" + URLEncoder.encode(domainName, "UTF-8") + "&" + "RequesterSchemaVersion" + "=" + "12.1.6.2" + "&" + "SwitchToDomain" + "=" + Boolean.toString(false) + "&" + "ConsoleLocale" + "=" + Locale.getDefault().toString() + "&" + "VerifyPasswordOnly" + "=True";
				data = ("Password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				return false;
			}
			Document document = Communicator.createInstance().postRequest(tempSession, url, data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				logger.log(Level.INFO, "Login failed with given admin named " + userName);
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public static void stopAllBackgroupThreads() {
		try {
			logger.log(Level.INFO, "Stopping all background threads in console...");
			com.ralrora.scm.console.ui.util.SwingWorkerExecutor.getInstance().stopAllConsoleSwingWorkers();
			DataobjectManager.getInstance().stopCasheRefreshTask();
			KeepAlive.stop();
			GarbageCollector.stop();
			ServerSystemLogMonitor.getServerMonitor().stop();
			MonitorUtil.stopRefreshTimer();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	
	public static void logoff(boolean cleanupCache) throws ConsoleException {
		// Background threads stop before the logoff request so keep-alive and refresh tasks don't
		// send calls on a session that is about to end.
		stopAllBackgroupThreads();
		if (cleanupCache) {
			PolicyHandler.clearCopiedObject();
		}
		PolicyHandler.resetStaticVariables();
		try {
			logger.log(Level.INFO, "Logging off...");
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Logoff";
			byte[] data = "Console=1".getBytes("UTF-8");
			Document document = Communicator.createInstance().postRequest(session, url, data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			// The session, trusted certificates and the SESSION_ID and SESSION_KEY properties are
			// cleared only when the server accepts the logoff; if the request fails they stay as
			// they were.
			session.clear();
			sslFactory.clearTrsutedCertificates();
			StatPingConsole.getInstance().logLogoff();
			System.clearProperty("SESSION_ID");
			System.clearProperty("SESSION_KEY");
			logger.log(Level.INFO, "Logoff successfully!");
		} catch (UnsupportedEncodingException ex) {
			throw new ConsoleException(ex);
		} catch (ConsoleException e) {
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
    
    /**
     * Returns the server time from the keep-alive response, which must parse as a long; a value
     * that does not parse throws NumberFormatException, which is not wrapped.
     */
    public static long keepAlive() throws ConsoleException {
    	try {
    		String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "KeepAlive";
	    	Document document = Communicator.createInstance().sendRequest(session, url);
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
            	String serverTime = response.getServerTime();
            	return Long.parseLong(serverTime);
            }
    	}catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
    	
    }
    
    
	public static SemLoginInfo switchDomain(String curAdminId, String domainId) throws ConsoleException {
		try {
			String url = null;
			try {
				// UserID and Domain go into the URL as they are, without encoding, so they must
				// hold no characters that would break a query string.
				url = Env.SERVER_URL + "?" + "ActionType" + "=" + "SwitchDomain" + "&" + "UserID" + "=" + curAdminId + "&" + "ConsoleUsage" + "=" + URLEncoder.encode(consoleUsage, "UTF-8")  + "&" + "Domain" + "=" + domainId;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			SemLoginInfo info;
	        if (response.hasError()) {
	        	System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
                info = new LoginResponse(response).getSemLoginInfo();
            }
			
            // The session key is published as a system property only when the server sends one;
            // otherwise any earlier value stays.
            if(info != null && info.getOptSessionKey() != null) {
            	System.setProperty("SESSION_KEY", info.getOptSessionKey());
            }
            
            //start the keepalive thread
            if (Env.isEnableKeepAlive()) {
	            KeepAlive.start(getConsoleTimeout(info));
	            GarbageCollector.start();
	            ServerSystemLogMonitor.getServerMonitor().start();
	            
	            // start a task to monitor lu status change
	            ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
            }
            return info;
		}catch (ConsoleException e) {
			System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
    		throw e;
		} catch (CommunicationException e) {
			e.printStackTrace();
			System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);  					              
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
	
	
	/**
	 * Sends the whole table as the "Content" part. Every error except a CommunicationException is
	 * wrapped in a ConsoleException, so callers only need to handle that one type.
	 */
	public static void addSemTable(SemTable semTable) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "AddObject" + "&" + "ObjectType" + "=SemTable";
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", semTable.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
	 * The object type goes into the URL unencoded and must be a plain token.
	 */
	public static void addRecord(SemTable semTable, String type) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "AddRecord" + "&" + "ObjectType" + "=" +type;
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", semTable.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
	
	public static void updateRecord(SemTable semTable, String type) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "UpdateRecord" + "&" + "ObjectType" + "=" +type;
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", semTable.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
	
	public static void deleteRecord(SemTable semTable, String type) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "DeleteRecord" + "&" + "ObjectType" + "=" +type;
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", semTable.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
	
	public static void updateSemTable(SemTable semTable) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "UpdateObject" + "&" + "ObjectType" + "=SemTable";
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", semTable.getBytes());
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
	 * The update policy goes into the URL unencoded. The returned GUID is the id that later commit
	 * or rollback calls need.
	 */
	public static GUID startTransaction(String updatePolicy) throws ConsoleException {
		try {
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "StartTransaction" + "&" + "UpdatePolicy" + "=" + updatePolicy;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
            	return new GUID(response.getTransactionID());
            }	
	
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} 
		
	}
	
	
	/**
	 * Takes the transaction id in string form, as returned by startTransaction.
	 */
	public static void rollbackTransaction(String transactionGuid) throws ConsoleException {
		try {
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "RollbackTransaction" + "&" + "TransactionID" + "=" + transactionGuid;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
		
	}
	
	
	public static void commitTransaction(String transactionGuid) throws ConsoleException {
		try {
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "CommitTransaction" + "&" + "TransactionID" + "=" + transactionGuid;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
	
	/**
	 * Removes a package with this GUID so a following add does not clash with it.
	 */
	public static void deleteSoftwarePackageBeforeAdd(String guid) throws ConsoleException {
		try{
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION=DELETEPACKAGE&GUID=" + guid;
	    	Document document = Communicator.createInstance().sendRequest(session, url);
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
	
	public static TopLevelObject addObject(TopLevelObject transportable, boolean omitDomainIfNotSet ) throws ConsoleException {
		return addObject(transportable, null, null, omitDomainIfNotSet);
	}
	
	public static TopLevelObject addObject(TopLevelObject transportable ) throws ConsoleException {
		return addObject(transportable, null, null, false);
	}
	
	//uploads a PhysicalFile object together with the content of the local file
	public static void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName, String transactionID ) throws ConsoleException {
		final String type = "PhysicalFile";
		final String guidString = physicalFile.getId();
	
		
		// A null transaction id becomes empty, so the request is sent outside any transaction
		// rather than with the text "null".
		if ( transactionID == null ) {
			transactionID = "";
		}
		
		try{
			// The URL ends with "Checksum=" so the checksum can be added right after it. With no
			// metadata the parameter is sent empty.
			String  url = Env.SERVER_URL + "?" + 
			"ActionType" + "=" + "UploadPhysicalFile" + "&" + 
			"ObjectType" +"="+ type  + "&" +  
			"GUID" + "=" + guidString + "&" +
			"Domain" + "=" + "" + "&"  +
			"TransactionID" + "=" + transactionID + "&" +
			"Checksum" + "=" ;
			
			MetadataAttributes metadata = physicalFile.getMetadataAttributes();
        	if ( metadata != null ) {
        		url += metadata.getChecksum(); //append the checksum of the PhysicalFile object
        		  	
	        	if ( metadata.getOwner() != null ) {
	        		url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
	        	}        	
        	}
        	
			// The request has two parts: the object XML under PHYSICALFILE_XML and the raw file
			// bytes under PHYSICALFILE_DATA.
			Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<String, byte[]>();
			byteArrayBodyParts.put("PHYSICALFILE_XML", physicalFile.getBytes());
			
			byte[] bytes = Utility.readFile ( physicalFileName );
			// A file that cannot be read is handled the same way as an empty one: both are
			// rejected before anything is sent.
			if ( bytes ==  null ) {
				bytes = new byte[0];
			}
			if ( bytes.length < 1 ) { //should't upload a physicalfile with a empty body
				System.out.println("addPhysicalFile: Error-> Read PhysicalFile (local): " +  physicalFileName );
				throw new ConsoleException(-1996423168, 84);
			}
			
			byteArrayBodyParts.put("PHYSICALFILE_DATA", bytes);
			
	    	logger.log(Level.INFO, "Begin to Send PhysicalFile: " +  physicalFileName  );	
	    	Document document = Communicator.createInstance().sendRequest(session, url, byteArrayBodyParts);
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
	        	   throw new ConsoleException(response.getResponseCode().getReturnCode());
	        }	
		}   catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
		
	
	
	public static TopLevelObject addObject(TopLevelObject transportable, String domainIDString,  String transactionID ) throws ConsoleException {
		return addObject(transportable, domainIDString, transactionID, false);
	}
	
	/**
	 * Null transaction and domain ids become empty strings, so the parameters are always present,
	 * just empty.
	 */
	public static TopLevelObject addObject(TopLevelObject transportable, String domainIDString,  String transactionID, boolean omitDomainIfNotSet ) throws ConsoleException {
		if ( transactionID == null ) {
			transactionID = "";
		}
		
		if ( domainIDString == null ) {
			domainIDString = "";
		}
		
		try{
			String url = Env.SERVER_URL + "?" + 
			"ActionType" + "=" + "AddObject" + "&" + 
			"ObjectType" + "=" + transportable.getObjectTypeName() + "&" +
			"GUID" + "=" + transportable.getId() + "&" +
			"Domain" + "=" + domainIDString + "&"  +
			"TransactionID" + "=" + transactionID + "&" +
			"Checksum" + "=" ;
			
			// This flag follows "Checksum=", so the checksum added below lands after the flag text
			// instead of after "Checksum=", changing which parameter it belongs to.
			if(omitDomainIfNotSet){
				url += "&" + "OmitDomainIfNotSet" + "=" + Boolean.TRUE.toString();
			}
			
			MetadataAttributes metadata = transportable.getMetadataAttributes();
        	if ( metadata != null ) {
        		url += metadata.getChecksum(); //append the checksum of the transportable object
        		  	
	        	if ( metadata.getOwner() != null ) {
	        		url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
	        	}        	
        	}
	    	Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
	    	
	        ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
                // On success the server returns the stored object, which can differ from the one
                // sent, so callers should use the returned copy.
                return (TopLevelObject)response.getConfigObjectForElement();
            }
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}



}
