/*
 * Static client facade that turns console operations into HTTP requests against the management
 * server at Env.SERVER_URL and turns the XML replies into schema objects or ConsoleExceptions.
 * Nearly every method builds an ActionType URL, sends it through a Communicator with the shared
 * session cookie table, wraps the returned Document in a ResponseObject, and maps hasError or a
 * CommunicationException into a ConsoleException. Login and logoff bracket the session:
 * setupCommunicator prepares SSL and cookie handling, login fills the session table, starts
 * background workers and may run a reporting login whose PHP session id getSessionId waits for,
 * and logoff stops the workers and clears that state. Remembered credentials live in an encrypted
 * local file written and read by the store and load methods.
 */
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

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.Properties;
import javax.swing.JOptionPane;
import com.sun.security.auth.module.NTSystem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import org.w3c.dom.Node;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.util.Cast;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.SwingUtilities;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.util.TimeCounter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import sun.net.util.IPAddressUtil;
/**
 * Every member is static, so the console keeps at most one server session per process; session and
 * m_mySessionId also serve as the monitors that login, doReportingLogin and getSessionId lock on.
 */
public class GUIManager {
	/**
	 * Same text that doReportingLogin appends to m_mySessionId when the reporting login fails and
	 * that getSessionId turns into an empty id.
	 */
	private static final String RESULT_FAIL = "FAIL";
	/**
	 * These two markers bound the slice of the login reply content that login copies into
	 * m_strReportingData: from the start of the SemLoginInfo tag through the first self-closing
	 * end that follows it.
	 */
	private static final String SEM_LOGIN_INFO_TAG = "<SemLoginInfo";
	private static final String CLOSE_TAG = "/>";
	/**
	 * 60 * 60 * 1000 = 3,600,000 milliseconds, one hour; getConsoleTimeout starts from the same
	 * value when the login reply names no known site.
	 */
	private static final long DEFAULT_CONSOLE_TIMEOUT = 60 * 60 * 1000;
	
	/**
	 * Decides whether getSessionId waits for a reporting session: login sets it true before a
	 * reporting login and false when the login data holds no Role="1" entry, in which case
	 * getSessionId returns an empty string at once.
	 */
	private static boolean isSessionRequired = true;
	
	/**
	 * Plain text of the first line of the remembered-login file; the store step writes it
	 * encrypted and the load step accepts the file only if that line decrypts back to this text.
	 */
	private final static String PASSWORD_FILE_MARKER = "SEPM RemeberMe File";
	/**
	 * 3072 bytes equals the 3*1024 limit that loadPasswordRecoveryFile checks before opening the
	 * file; larger files are ignored.
	 */
	private final static long PASSWORD_FILE_MAX_SIZE = 3072;
	/**
	 * File name shared by the temp-folder and APPDATA locations built by the two
	 * getPasswordConfigFilePath methods.
	 */
	private final static String PASSWORD_RECOVERY_FILE = "scm.properties";
	
	/**
	 * Set at the start of every login, before the server answers, so it holds the attempted name
	 * even when that login then fails; getUserName and the reporting login data read it.
	 */
	private static String m_myUserName = "";
	/**
	 * JSESSIONID value found in the session cookies after a successful login; it is copied to the
	 * SESSION_ID system property and sent as the sessionid field of the reporting login.
	 */
	private static String m_myMagicNumber = "";
	/**
	 * When non-empty, login sends the text AuthKey followed by this key as the Password field
	 * instead of the typed password; only setAuthKey assigns it.
	 */
	private static String m_myAuthKey = "";
	/**
	 * Holds the reporting PHP session id and is also the monitor guarding it: empty means the
	 * reporting login has not finished, the text FAIL means it failed, anything else is the id.
	 * doReportingLogin appends under the lock and notifies; getSessionId waits on it.
	 */
	private static StringBuffer m_mySessionId = new StringBuffer();
	/**
	 * Copied from Env at login; it starts as an empty string, so getReportingServer returns that
	 * empty string rather than localhost before the first login.
	 */
	private static String m_myReportingServer = "";
	/**
	 * SemLoginInfo slice plus the ReportingElement text from the last login reply; login checks it
	 * for a Role="1" entry and getReportingLoginData sends it URL-encoded.
	 */
	private static String m_strReportingData = "";
	/**
	 * Chooses between the two error code pairs reported for a rejected server certificate, in
	 * constructConsoleException and doReportingLogin.
	 */
	private static boolean isSPCLogin = false;
   /**
    * Cookie table of the main server session, passed to nearly every Communicator call here; its
    * keys carry the cookie text, which findCookie scans for JSESSIONID. getSession hands out a
    * copy rather than this table.
    */
   private   static final Hashtable<String, String> session = new Hashtable<String, String>();
    
    /**
     * Sent as the ConsoleUsage parameter on login and switchDomain; isLoginFromSPC also treats the
     * value ConsoleUsagePortal1 as a portal login.
     */
    private static String consoleUsage = "ConsoleUsageThick";
    
    
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());
    
    /**
     * Replaced on each setupCommunicator call with the certificate-backed factory for that admin
     * and domain; logoff, login, constructConsoleException, doReportingLogin and isInTrustedChain
     * read it, so they need setupCommunicator to have run first.
     */
    static ConsoleSSLSocketFactory sslFactory = null;
    /**
     * Set once login starts the certificate-store purge thread, so later logins in the same
     * process do not start another one.
     */
    static boolean isUserCertStorePurgeThreadRunned = false;
	
	
	/**
	 * Interactive variant: the automation flag is false, so success returns normally instead of
	 * through an exception.
	 */
	public static void resetPassword(String userName, String domainName, boolean switchToDomain) throws ConsoleException {
		resetPassword(userName, domainName, switchToDomain, false);
	}
	
	/**
	 * Asks the server to reset the user's password. A server error becomes a ConsoleException
	 * carrying its return code; with forAutomation set, success is also reported by throwing, with
	 * error code 0 and the new password and link in the message, so such callers must catch
	 * ConsoleException to read the result.
	 */
	public static void resetPassword(String userName, String domainName, boolean switchToDomain, boolean forAutomation) throws ConsoleException {
		logger.log(Level.INFO, "resetPassword called");
		String url = null;
		byte[] data = null;
		// Runs before the request so the SSL factory holds this user's certificate store and the
		// cookie handler is installed; it also replaces sslFactory for every later call.
		setupCommunicator(userName, domainName);
		try {
			// Cleared first so cookies from an earlier session are not sent with the reset
			// request.
			session.clear();
			try {
				// User and domain are URL-encoded and the two flags are sent as true or false; for
				// user bob and domain Default the query starts
				// ActionType=ResetPassword&UserID=bob&Domain=Default.
				url = Env.SERVER_URL + "?" + "ActionType" + "=" + "ResetPassword" + "&" + "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" + "Domain" + "=" + URLEncoder.encode(domainName, "UTF-8") + "&" + "SwitchToDomain" + "=" + Boolean.toString(switchToDomain) + "&" + "Automation" + "=" + Boolean.toString(forAutomation);
				// The body carries an empty Password field, which encodes to Password= with
				// nothing after it.
				data = ("Password=" + URLEncoder.encode("", "UTF-8")).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run.
				e1.printStackTrace();
			}
			Document document = Communicator.createInstance().postRequest(session, url, data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			if (forAutomation) {
				// automation gets the new password and the link back through the exception message
				NodeList list = document.getElementsByTagName("Response");
				// The first Response element of the reply holds both values as attributes:
				// ErrorMessage carries the link and Password the new password.
				Element element = (Element) list.item(0);
				String link = element.getAttribute("ErrorMessage");
				String password = element.getAttribute("Password");
				ConsoleException conEx = new ConsoleException();
				conEx.setErrorCode(0);
				// For password P1 and link L1 the message is "P1,L1"; error code 0 marks this
				// exception as the carrier of a successful result.
				conEx.setCustomizedMessage(password + "," + link);
				throw conEx;
			}
		} catch (ConsoleException e) {
			// Rethrown untouched so the automation result built above reaches the caller with its
			// error code 0.
			throw e;
		} catch (CommunicationException e) {
			// Transport failures keep their own error code and message id in the console
			// exception.
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
	
	/**
	 * Checks a password without creating a console session: the request uses a throwaway cookie
	 * table and VerifyPasswordOnly=True, so the shared session is left as it is. Any failure,
	 * whether server error, transport error or encoding problem, yields false.
	 */
	public static boolean validatePassword(String userName, String password, String domainName) {
		try {
			Hashtable<String, String> tempSession = new Hashtable<String, String>();
			String url = null;
			byte[] data = null;
			try {
				// Sends the same schema version string that login requires from the server, and
				// the current JVM default locale such as en_US.
				url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Login" + "&" + "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" + "Domain" + "=" + URLEncoder.encode(domainName, "UTF-8") + "&" + "RequesterSchemaVersion" + "=" + "12.1.6.2" + "&" + "SwitchToDomain" + "=" + Boolean.toString(false) + "&" + "ConsoleLocale" + "=" + Locale.getDefault().toString() + "&" + "VerifyPasswordOnly" + "=True";
				data = ("Password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				return false;
			}
			Document document = Communicator.createInstance().postRequest(tempSession, url, data);
			ResponseObject response = new ResponseObject(document);
			// A server-side rejection is logged with the user name only; the password is not
			// written to the log.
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
	
	/**
	 * Stops the console's background work in a fixed order: swing workers, cache refresh,
	 * keep-alive, garbage collector, server log monitor, monitoring refresh timer. They share one
	 * try block, so an exception from one stop call skips the later ones; it is printed and never
	 * reaches the caller.
	 */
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
	
	/**
	 * Ends the server session. Background work stops and policy handler state is reset before the
	 * request, whatever its outcome; the local session, trusted certificates and session system
	 * properties are cleared only after the server confirms.
	 */
	public static void logoff(boolean cleanupCache) throws ConsoleException {
		stopAllBackgroupThreads();
		if (cleanupCache) {
			// Copied policy objects survive a logoff unless the caller asks for the cache cleanup.
			PolicyHandler.clearCopiedObject();
		}
		PolicyHandler.resetStaticVariables();
		try {
			logger.log(Level.INFO, "Logging off...");
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Logoff";
			// Console=1 is the only body field; the session cookies identify which session ends.
			byte[] data = "Console=1".getBytes("UTF-8");
			Document document = Communicator.createInstance().postRequest(session, url, data);
			ResponseObject response = new ResponseObject(document);
			// On a server error this throws before the cleanup below, so cookies, certificates and
			// the SESSION_ID and SESSION_KEY properties stay set.
			if (response.hasError()) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			session.clear();
			// Drops the certificates trusted during this session from the factory created by
			// setupCommunicator.
			sslFactory.clearTrsutedCertificates();
			StatPingConsole.getInstance().logLogoff();
			// Both properties were set by login or switchDomain and are removed together with the
			// session.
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
     * Pings the server with the session cookies and returns the server time the reply reports,
     * parsed as a long; a missing or non-numeric time surfaces as an unchecked
     * NumberFormatException rather than a ConsoleException.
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
    
    
	/**
	 * Switches the session to another domain and returns the login info for it. Admin and domain
	 * ids go into the query without URL encoding, so they must already be URL-safe; only
	 * consoleUsage is encoded.
	 */
	public static SemLoginInfo switchDomain(String curAdminId, String domainId) throws ConsoleException {
		try {
			String url = null;
			try {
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
                // LoginResponse pulls the SemLoginInfo out of the reply; its session key and site
                // GUID are used below.
                info = new LoginResponse(response).getSemLoginInfo();
            }
			
            // SESSION_KEY is replaced only when the reply carries a key; otherwise the previous
            // value stays.
            if(info != null && info.getOptSessionKey() != null) {
            	System.setProperty("SESSION_KEY", info.getOptSessionKey());
            }
            
            //start the keepalive thread
            if (Env.isEnableKeepAlive()) {
	            // KeepAlive receives the console timeout computed by getConsoleTimeout, one hour
	            // when the reply names no known site and Long.MAX_VALUE when the site timeout is
	            // -1.
	            KeepAlive.start(getConsoleTimeout(info));
	            GarbageCollector.start();
	            ServerSystemLogMonitor.getServerMonitor().start();
	            
	            // start a task to monitor lu status change
	            ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
            }
            return info;
		}catch (ConsoleException e) {
			// Every failure path prints the domain id to standard error before rethrowing.
			System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);
    		throw e;
		} catch (CommunicationException e) {
			e.printStackTrace();
			System.err.println("ERROR:GUIManager::switchDomain(): " + domainId);  					              
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}
	
	
	/**
	 * Sends the whole SemTable as the Content part of an AddObject request; unlike addObject there
	 * is no GUID, domain or checksum in the query. Any unexpected exception, for example from
	 * serializing the table, is wrapped in a ConsoleException.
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
	 * The record-level methods share one shape: ActionType AddRecord, UpdateRecord or
	 * DeleteRecord, the caller's type as an unencoded ObjectType, and the table bytes as Content;
	 * only the action name differs among the three.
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
	
	/**
	 * Same request shape as addRecord with ActionType UpdateRecord.
	 */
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
	
	/**
	 * Same request shape as addRecord with ActionType DeleteRecord.
	 */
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
	
	/**
	 * Table-level counterpart of addSemTable, with ActionType UpdateObject and the fixed
	 * ObjectType SemTable.
	 */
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
	 * Opens a server-side transaction and returns its id as a GUID; updatePolicy is placed in the
	 * query unencoded. The id's string form is what commitTransaction, rollbackTransaction and the
	 * transactionID parameters of addObject, updateObject, deleteObject and addPhysicalFile take.
	 */
	public static GUID startTransaction(String updatePolicy) throws ConsoleException {
		try {
			String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "StartTransaction" + "&" + "UpdatePolicy" + "=" + updatePolicy;
			Document document = Communicator.createInstance().sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
	        if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            } else {
            	// The transaction id text from the reply is parsed by the GUID constructor.
            	return new GUID(response.getTransactionID());
            }	
	
		} catch (ConsoleException e) {
    		throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		} 
		
	}
	
	
	/**
	 * Sends RollbackTransaction for the given id, unencoded; only a server error or a transport
	 * failure is reported back.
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
	
	
	/**
	 * Sends CommitTransaction for an id returned by startTransaction; failures map to
	 * ConsoleException the same way as in rollbackTransaction.
	 */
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
	 * Sends ACTION=DELETEPACKAGE to the BinaryFile handler for the given GUID, which goes into the
	 * query unencoded.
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
	
	/**
	 * Delegates with no domain and no transaction, which the four-argument form sends as empty
	 * Domain and TransactionID parameters.
	 */
	public static TopLevelObject addObject(TopLevelObject transportable, boolean omitDomainIfNotSet ) throws ConsoleException {
		return addObject(transportable, null, null, omitDomainIfNotSet);
	}
	
	/**
	 * Plain form: no domain, no transaction and no OmitDomainIfNotSet flag.
	 */
	public static TopLevelObject addObject(TopLevelObject transportable ) throws ConsoleException {
		return addObject(transportable, null, null, false);
	}
	
	//uploads a PhysicalFile object together with the content of the local file
	public static void addPhysicalFile(PhysicalFile physicalFile, String physicalFileName, String transactionID ) throws ConsoleException {
		final String type = "PhysicalFile";
		final String guidString = physicalFile.getId();
	
		
		// A null transaction becomes an empty TransactionID parameter rather than the text null.
		if ( transactionID == null ) {
			transactionID = "";
		}
		
		try{
			// For id F1, transaction T1 and checksum C1 the query ends
			// ...&GUID=F1&Domain=&TransactionID=T1&Checksum=C1; Domain is always sent empty here.
			String  url = Env.SERVER_URL + "?" + 
			"ActionType" + "=" + "UploadPhysicalFile" + "&" + 
			"ObjectType" +"="+ type  + "&" +  
			"GUID" + "=" + guidString + "&" +
			"Domain" + "=" + "" + "&"  +
			"TransactionID" + "=" + transactionID + "&" +
			"Checksum" + "=" ;
			
			MetadataAttributes metadata = physicalFile.getMetadataAttributes();
        	// Without metadata the query ends with an empty Checksum= and carries no OwnerID.
        	if ( metadata != null ) {
        		url += metadata.getChecksum(); //append the checksum of the PhysicalFile object
        		  	
	        	if ( metadata.getOwner() != null ) {
	        		url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
	        	}        	
        	}
        	
			// The upload is multipart: PHYSICALFILE_XML carries the serialized object and
			// PHYSICALFILE_DATA the local file content.
			Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<String, byte[]>();
			byteArrayBodyParts.put("PHYSICALFILE_XML", physicalFile.getBytes());
			
			// A null result from readFile is treated like an empty file, so both cases reach the
			// size check below.
			byte[] bytes = Utility.readFile ( physicalFileName );
			if ( bytes ==  null ) {
				bytes = new byte[0];
			}
			if ( bytes.length < 1 ) { //should't upload a physicalfile with a empty body
				System.out.println("addPhysicalFile: Error-> Read PhysicalFile (local): " +  physicalFileName );
				// Rejects an empty or unreadable local file before any request is sent, using a
				// fixed error code and message id.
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
		
	
	
	/**
	 * Delegates with the OmitDomainIfNotSet flag off.
	 */
	public static TopLevelObject addObject(TopLevelObject transportable, String domainIDString,  String transactionID ) throws ConsoleException {
		return addObject(transportable, domainIDString, transactionID, false);
	}
	
	/**
	 * Creates an object on the server and returns the server's copy. Null domain and transaction
	 * become empty parameters; the type name and id go into the query unencoded, the serialized
	 * object travels as the Content part, and the metadata checksum and owner, when present, are
	 * appended after the Checksum= key.
	 */
	public static TopLevelObject addObject(TopLevelObject transportable, String domainIDString,  String transactionID, boolean omitDomainIfNotSet ) throws ConsoleException {
		if ( transactionID == null ) {
			transactionID = "";
		}
		
		if ( domainIDString == null ) {
			domainIDString = "";
		}
		
		try{
			// For type T, id G and no domain or transaction the query starts
			// ...ActionType=AddObject&ObjectType=T&GUID=G&Domain=&TransactionID=.
			String url = Env.SERVER_URL + "?" + 
			"ActionType" + "=" + "AddObject" + "&" + 
			"ObjectType" + "=" + transportable.getObjectTypeName() + "&" +
			"GUID" + "=" + transportable.getId() + "&" +
			"Domain" + "=" + domainIDString + "&"  +
			"TransactionID" + "=" + transactionID;
			
			// This flag goes before "Checksum=", so the checksum added below stays with its own
			// parameter.
			if(omitDomainIfNotSet){
				url += "&" + "OmitDomainIfNotSet" + "=" + Boolean.TRUE.toString();
			}
			url += "&" + "Checksum" + "=";
			
			MetadataAttributes metadata = transportable.getMetadataAttributes();
        	// Metadata may be absent; then Checksum stays empty and no OwnerID is sent.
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
                // The reply's config object is cast to TopLevelObject and returned in place of the
                // object that was sent.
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

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable) throws ConsoleException {
        return updateObject(transportable, null, null);
    }

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @param updatePolicy
     *        update policy, "Merge" if null or empty
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy)
            throws ConsoleException {
        return updateObject(transportable, updatePolicy, null);
    }

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @param updatePolicy
     *        update policy, "Merge" if null or empty
     * @param transactionID
     *        transaction ID
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable,
                                              String updatePolicy,
                                              String transactionID) throws ConsoleException {
        // A null transaction becomes an empty TransactionID parameter, as in addObject.
        if (transactionID == null)
            transactionID = "";

        // Whitespace-only policies fall back to Merge as well; a policy of two spaces sends
        // UpdatePolicy=Merge.
        if (updatePolicy == null || updatePolicy.trim().length() == 0)
            updatePolicy = "Merge";

        try {
            // Unlike addObject there is no Domain parameter; UpdatePolicy sits right before
            // Checksum so the checksum appended below lands in its own parameter.
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "UpdateObject"
                    + "&" + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "TransactionID" + "=" + transactionID + "&"
                    + "UpdatePolicy" + "=" + updatePolicy + "&"
                    + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return (TopLevelObject)response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Same UpdateObject request as updateObject with policy Merge and an empty transaction, plus a
     * ClientGroupId parameter naming the group; groupId is sent unencoded. The reply's object is
     * returned.
     */
    public static TopLevelObject deleteClientGroup(TopLevelObject transportable, String groupId)
            throws ConsoleException {
        String transactionID = "";
        String updatePolicy = "Merge";

        try {
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "UpdateObject"
                    + "&" + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "TransactionID" + "=" + transactionID + "&"
                    + "ClientGroupId" + "=" + groupId + "&"
                    + "UpdatePolicy" + "=" + updatePolicy + "&"
                    + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return (TopLevelObject)response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable) throws ConsoleException {
        deleteObject(transportable, null, null);
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID) throws ConsoleException {
        deleteObject(transportable, transactionID, null);
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @param domainId
     *        the id of the machine domain
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID, String domainId)
            throws ConsoleException {
        // Null transaction and domain become empty parameters, as in the other write requests.
        if (transactionID == null)
            transactionID = "";

        if (domainId == null)
            domainId = "";

        try {
            // The object bytes are sent even for a delete, and the checksum from its metadata, if
            // any, is appended after Checksum=.
            String url = Env.SERVER_URL + "?" + "ActionType" + "="
                    + "DeleteObject" + "&"
                    + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "Domain" + "=" + domainId
                    + "&" + "TransactionID" + "=" + transactionID
                    + "&" + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }
            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends a delete request that only checks the permissions for deleting the object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @param domainId
     *        the id of the machine domain
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void checkDeleteObject(TopLevelObject transportable, String transactionID, String domainId)
            throws ConsoleException {
        if (transactionID == null)
            transactionID = "";

        if (domainId == null)
            domainId = "";

        try {
            // Builds the same parameters as deleteObject in a map and adds CheckPermissions=1;
            // constructUrl joins them in the HashMap's iteration order, which is unspecified, and
            // does not URL-encode the values.
            Map<String, String> variables = new HashMap<String, String>();

            variables.put("ActionType", "DeleteObject");
            variables.put("ObjectType", transportable.getObjectTypeName());
            variables.put("GUID", transportable.getId());
            variables.put("Domain", domainId);
            variables.put("TransactionID", transactionID);
            variables.put("CheckPermissions", "1");
            // The null placeholder keeps the Checksum key present even without metadata;
            // constructUrl writes it as Checksum= with no value.
            variables.put("Checksum", null);

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                variables.put("Checksum", metadata.getChecksum());

                if (metadata.getOwner() != null)
                    variables.put("OwnerID", metadata.getOwner().getStringRepresentation());
            }

            // For example {ActionType=DeleteObject, GUID=G, Checksum=null} becomes
            // SERVER_URL?GUID=G&ActionType=DeleteObject&Checksum= with the pairs in whatever order
            // the map yields.
            String url = constructUrl(Env.SERVER_URL, variables);

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * No warning handling: every server error throws.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable) throws ConsoleException {
        return sendCommand(action, transportable, false);
    }

    /**
     * No extra query parameters.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning)
            throws ConsoleException {
        return sendCommand(action, transportable, checkWarning, null);
    }

    /**
     * Sends a command with the given transportable object to the server.
     * 
     * @param action
     *        action type
     * @param transportable
     *        transportable object to send
     * @param checkWarning
     *        true to show a warning response in a message box instead of throwing
     * @param paramStr
     *        additional parameters appended to the URL
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static AbstractSchema sendCommand(String action,
                                             AbstractSchema transportable,
                                             boolean checkWarning,
                                             String paramStr) throws ConsoleException {
        // paramStr is appended verbatim, so it must start with & and already be URL-encoded, for
        // example &Mode=1.
        try {
            String url = Env.SERVER_URL + "?" + "ActionType" + "=" + action;

            if (!StringUtilities.isEmpty(paramStr))
                url += paramStr;

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);
            ConsoleLogger.log("Response code after sending command for JNDI: "
                    + response.getResponseCode().getReturnCode());

            if (response.hasError()) {
                // Without checkWarning any server error is thrown.
                if (!checkWarning) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }

                // Built only to read the error code and its user message for the warning dialog
                // below.
                ConsoleException conex = new ConsoleException(response.getResponseCode().getReturnCode());

                // only this error code is shown to the user instead of being thrown
                if (conex.getErrorCode() != -2113798144) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }

                // When the reply asks for its message to be shown, each newline-separated line
                // becomes one entry in a modal list box under the localized warning title;
                // otherwise the tolerated warning passes without any notice.
                if (response.getErrorMessageShow()) {
                    String[] ignores = response.getErrorMessage().split("\n");
                    ArrayList<String> ignoreList = new ArrayList<String>(Arrays.asList(ignores));

                    ListMessageBox msgBox = new ListMessageBox(Manager.getFrame(), 50,
                                                               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                                                                                                        "UIUtilities.warning"),
                                                               conex.getMessageString(), 2,
                                                               -1, ignoreList);

                    msgBox.show();

                }
            }

            // Reached both on success and on the one tolerated warning code, so the caller gets
            // the reply's object in both cases.
            return response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Updates the server with the specified certificate.
     * 
     * @param certificateType
     *        name of the certificate
     * @param storePass
     *        password of the store
     * @param keyPass
     *        password of the key
     * @param keysAndByteArrays
     *        hashtable containing the names of the keys/certificates as the keys and the contents as the values
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void updateServerCertificate(String certificateType,
                                               String storePass,
                                               String keyPass,
                                               Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;

            // Nulls become empty strings so that URLEncoder, which rejects null, can encode them.
            if (certificateType == null)
                certificateType = "";

            if (storePass == null)
                storePass = "";

            if (keyPass == null)
                keyPass = "";

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "="
                        + "UpdateCertificate"
                        + "&" + "CertificateType" + "="
                        + URLEncoder.encode(certificateType, "UTF-8")
                        + "&" + "StorePass" + "="
                        + URLEncoder.encode(storePass, "UTF-8")
                        + "&" + "KeyPass" + "="
                        + URLEncoder.encode(keyPass, "UTF-8");
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }

            // The map of key and certificate contents is passed as the body parts of the request.
            Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Generates the server certificate.
     * 
     * @param isGenerateNewKey
     *        true if a new key should be generated, false otherwise
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void generateServerCertificate(boolean isGenerateNewKey) throws ConsoleException {
        // Only CommunicationException is caught here; a ConsoleException built from a server error
        // propagates as thrown.
        try {
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "GenerateCertificate"
                    + "&" + "GenerateNewKey" + "="
                    + Boolean.valueOf(isGenerateNewKey).toString();
            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /**
     * Tests the directory server connection.
     * 
     * @param hostName
     *        name of the directory host
     * @param port
     *        port information
     * @param searchBase
     *        base directory
     * @param userName
     *        name of the user
     * @param password
     *        password of the user
     * @param ldapType
     *        LDAP type
     * @param ssl
     *        true if ssl is active, false otherwise
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void testDirectoryServerConnection(String hostName,
                                                     String port,
                                                     String searchBase,
                                                     String userName,
                                                     String password,
                                                     int ldapType,
                                                     boolean ssl) throws ConsoleException {
        // Returns without contacting the server when hostName is null; the other null fields are
        // sent as empty strings.
        try {
            String url = null;

            if (hostName == null)
                return;

            if (port == null)
                port = "";

            if (searchBase == null)
                searchBase = "";

            if (userName == null)
                userName = "";

            if (password == null)
                password = "";

            try {
                // The password is encrypted first and the resulting text is then URL-encoded into
                // the query.
                password = Utility.encrypt(password);
                url = Env.SERVER_URL
                        + "?"
                        + "ActionType"
                        + "="
                        + URLEncoder.encode("ConnectDirectoryServer",
                                            "UTF-8") + "&"
                        + "Host" + "=" + URLEncoder.encode(hostName, "UTF-8")
                        + "&" + "Port" + "=" + URLEncoder.encode(port, "UTF-8")
                        + "&" + "SearchBase" + "="
                        + URLEncoder.encode(searchBase, "UTF-8") + "&"
                        + "UserID" + "="
                        + URLEncoder.encode(userName, "UTF-8") + "&"
                        + "Password" + "="
                        + URLEncoder.encode(password, "UTF-8")
                        + "&" + "LdapType" + "=" + URLEncoder.encode(Integer.toString(ldapType), "UTF-8")
                        + "&" + "SSL" + "=" + (ssl ? "true" : "false");
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }
            catch (GeneralSecurityException t) {
                t.printStackTrace();
            }
            catch (IOException io) {
                io.printStackTrace();
            }

            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);

            // A readable server message, when present, becomes the exception text; otherwise the
            // numeric return code is used.
            if (response.hasError()) {
                logger.log(Level.INFO, "Response Code = " + response.getResponseCode().getReturnCode());
                if (response.hasErrorMessage()) {
                    throw new ConsoleException(response.getErrorMessage());
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }

        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /*
     * Utility method to read an InputStream fully into a byte array. Both streams are closed afterwards;
     * returns null if the stream is null or reading fails.
     */
    public static byte[] convertInputStreamToBytes(final InputStream is, final int size,
                                                   final boolean closeInputStream) {

        // A null stream yields null without logging anything.
        if (is == null)
            return null;

        byte[] bytes = null;

        ByteArrayOutputStream bos = null;
        try {
            // size is only an initial capacity hint; zero or negative uses the default buffer, and
            // the stream is read to its end whatever size says.
            if (size <= 0) {
                bos = new ByteArrayOutputStream();
            }
            else {
                bos = new ByteArrayOutputStream(size);
            }

            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize]; // read file by 1KB
            int bytesRead = -1;

            // Reading holds the stream's monitor, so another thread synchronizing on the same
            // stream waits until it is drained.
            synchronized (is) {
                while ((bytesRead = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }

            }

        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        finally {
            // close input stream
            IOUtilities.closeInputStream(is);
            // close output stream
            IOUtilities.closeOutputStream(bos);
        }

        // Closing a ByteArrayOutputStream has no effect, so its content is still available here
        // after the finally block.
        bytes = bos.toByteArray();
        // An empty stream returns a zero-length array, not null; only the log line differs.
        if (bytes == null || bytes.length < 1)
            logger.log(Level.INFO, "convertInputStreamToBytes: Error-> no data, input size=" + size);
        else
            logger.log(Level.INFO, "convertInputStreamToBytes: size=" + bytes.length + ", input size=" + size);

        return bytes;
    }

    /*
     * Downloads the specified file and saves its contents to the file path [newFilePath].
     */
    public static boolean downloadFile(String uri, int uriType, String newFilePath) {
        // Returns true only when createFile reports success; any exception, including a server
        // error, is printed and yields false.
        boolean result = false;
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            is = downloadFile(uri, uriType);
            bis = new BufferedInputStream(is);

            // A size of -1 lets convertInputStreamToBytes grow its buffer from the default
            // capacity.
            int size = -1;

            byte[] data = convertInputStreamToBytes(bis, size, true);

            // write bytes to file
            result = Utility.createFile(data, newFilePath, true);

        }
        catch (ConsoleException ex) {
            ex.printStackTrace();
            logger.log(Level.INFO, "ErrorMsg-> " + ex.getMessage());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            // close input stream
            IOUtilities.closeInputStream(is);
            // close input stream
            IOUtilities.closeInputStream(bis);
        }

        return result;
    }

    /**
     * Downloads the file from a given URI
     * 
     * @param downloadFileUri
     *        URI of the file to be downloaded
     * @param uriType
     *        type of the URI
     * @return
     *         the InputStream
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static InputStream downloadFile(String downloadFileUri, int uriType) throws ConsoleException {
        // Returns the open response stream of a DownloadFile request; the caller must read and
        // close it. A null URI is sent as an empty URI parameter.
        try {
            String url = null;

            if (downloadFileUri == null)
                downloadFileUri = "";

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "="
                      + "DownloadFile"
                      + "&" + "URI" + "="
                      + URLEncoder.encode(downloadFileUri, "UTF-8")
                      + "&" + "TYPE" + "=" + uriType;
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }

            return Communicator.createInstance().getRequestInputStream(session, url,
                                                                       0);

        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /**
     * Adds a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String addFile(String guid, String fileName) throws ConsoleException {
        // Adds with no file type; addOrUpdateFile returns null for a blank name or a missing or
        // unreadable file.
        return addOrUpdateFile(guid, fileName, null, true);
    }

    /**
     * Adds a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @param fileType
     *        file type
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String addFile(String guid, String fileName, String fileType) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, fileType, true);
    }

    /**
     * Updates a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String updateFile(String guid, String fileName) throws ConsoleException {
        // Same upload as addFile but with ACTION=UPDATE and no file type.
        return addOrUpdateFile(guid, fileName, null, false);
    }

    /**
     * Uploads the file at fileName to the ConfigSecurId handler; the file is not checked here
     * before sendRequestUploadFile is called.
     */
    public static void uploadSecurIdFile(String fileName) throws ConsoleException {
        try {
            File f = new File(fileName);

            String url = Env.SERVER_URL + "?"
                         + "ActionType" + "=" + "ConfigSecurId";
            Document document = Communicator.createInstance().sendRequestUploadFile(session, url, f);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Uploads a binary package file to the server.
     * 
     * @param path
     *        local path of the file; nothing is uploaded if empty
     * @param name
     *        package file name
     * @param dir
     *        optional target directory
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void uploadBinaryFileToDir(String path, String name, String dir)
            throws ConsoleException {
        try {
            // An empty path uploads nothing and returns normally.
            if (!StringUtilities.isEmpty(path)) {
                File f = new File(path);
                String url = null;

                StringBuilder relDir = new StringBuilder("");
                if (!StringUtilities.isEmpty(dir))
                    relDir.append("&" + "KnownHosts" + "=" + dir);

                url = Env.SERVER_URL + "?" + "ActionType"
                      + "=" + "BinaryFile"
                      + "&" + "ACTION" + "=" + "UploadPackage"
                      + "&" + "PackageFile" + "=" + name + relDir.toString();

                // Only spaces are escaped, as %20; name and dir are otherwise sent as given, so
                // for name my pkg.zip the query holds PackageFile=my%20pkg.zip.
                Document document = Communicator.createInstance().sendRequestUploadFile(session,
                                                                                        url.replaceAll(" ", "%20"), f);
                ResponseObject response = new ResponseObject(document);

                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Delete the temp package folder on server after CDW operation completed.
     * 
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void cleanUpTempPackageFolderCDW() throws ConsoleException {

        try {
            String url = null;
            // The resulting query is ActionType=BinaryFile&ACTION=CleanUpServerTempDirAfterCDW; it
            // contains no spaces, so the replaceAll below leaves it unchanged.
            url = Env.SERVER_URL + "?" + "ActionType"
                  + "=" + "BinaryFile"
                  + ""
                  + "&" + "ACTION" + "="
                  + "CleanUpServerTempDirAfterCDW";

            Document document = Communicator.createInstance().sendRequest(session, url.replaceAll(" ", "%20"));
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            // Each failure path logs through ConsoleLogger before rethrowing.
            ConsoleLogger.log(sue);
            throw sue;
        }
        catch (CommunicationException ce) {
            ConsoleLogger.log(ce);
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e);
        }

    }

    /**
     * Uploads without a target directory, so no KnownHosts parameter is sent.
     */
    public static void uploadPackageExeFile(String path, String name) throws ConsoleException {
        uploadBinaryFileToDir(path, name, null);
    }

    /**
     * Test SecurID user authentication on server side.
     *
     * @param userName
     * @param password
     * @throws ConsoleException
     */
    public static void testSecurId(final String userName, final String password) throws ConsoleException {
        try {
            String url = null;
            try {
                // Both credentials are URL-encoded into the query string rather than posted in a
                // body.
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "TestSecurID" + "&" +
                        "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" +
                        "Password" + "=" + URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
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
     * Authenticate AD user on server side.
     *
     * @param userName
     * @param adServer
     */
    public static boolean authenticateADUser(final String userName, final String adServer) {
        // Returns false both when the server reports an error and when any exception occurs; the
        // exception is only logged.
        boolean retValue = false;
        try {
            String url = null;
            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "AuthenticateADUser" + "&" +
                        "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" +
                        "SearchBase" + "=" + URLEncoder.encode(adServer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            retValue = !response.hasError();
        } catch (Exception e) {
            ConsoleLogger.log(e);
        }
        return retValue;
    }

    /**
     * Delete the content of a package.
     *
     * @param guid
     * @throws ConsoleException
     */
    public static void deleteContentsFromPackage(final String guid) throws ConsoleException {
        // A blank GUID is rejected before any request with a fixed error code and message id;
        // deleteFile and copyFile use the same check.
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "DELETE_DEF" + "&" + "GUID" + "=" + guid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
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
     * Delete the file stored under a GUID on server side.
     *
     * @param guid
     * @throws ConsoleException
     */
    public static void deleteFile(final String guid) throws ConsoleException {
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            // Differs from deleteContentsFromPackage only in the ACTION value, DELETE instead of
            // DELETE_DEF.
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "DELETE" + "&" + "GUID" + "=" + guid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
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
     * Copy the file stored under one GUID to a new GUID.
     *
     * @param guid
     * @param newGuid
     * @throws ConsoleException
     */
    public static void copyFile(final String guid, final String newGuid) throws ConsoleException {
        // Only the source GUID is validated; newGuid is sent as given and unencoded.
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "COPY" + "&" + "GUID" + "=" + guid
                    + "&" + "NEW_GUID" + "=" + newGuid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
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
     * Ask the server to make a backup into the given file.
     *
     * @param backupFileName
     * @throws ConsoleException
     */
    public static void backup(final String backupFileName) throws ConsoleException {
        try {
            String url = null;
            // The backup file name is URL-encoded; a null name makes URLEncoder throw
            // NullPointerException, which the generic catch wraps.
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Backup" + "&" + "BackupFileName" + "=" + URLEncoder.encode(backupFileName, "UTF-8");
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ce) {
            throw ce;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    public static void truncateTxnLog() throws ConsoleException {
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("TruncateTxnLog").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // This one return code is shown as a warning dialog instead of thrown, and the
                // method then returns normally; rebuildIndexes treats the same code the same way.
                if (response.getResponseCode().getReturnCode() == 537001984) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.TruncateTxnLogIsRunning"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.TruncateTxnLogIsRunning"), JOptionPane.WARNING_MESSAGE);
                } else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Ask the server to rebuild its indexes.
     *
     * @throws ConsoleException
     */
    public static void rebuildIndexes() throws ConsoleException {
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("RebuildIndexes").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // Same handling as truncateTxnLog: this code shows a warning and returns, every
                // other error code is thrown.
                if (response.getResponseCode().getReturnCode() == 537001984) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.RebuildIndexIsRunning"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.RebuildIndexIsRunning"), JOptionPane.WARNING_MESSAGE);
                } else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Create a domain with the default idle client settings.
     *
     * @param domainId domain Id
     * @param domainName new domain name
     * @param companyName company name
     * @param contactList administrator's e-mail
     * @throws ConsoleException
     */
    public static SemDomain createDomain(final String domainId, final String domainName, final String companyName,
            final String contactList)
            throws ConsoleException {

        // Defaults: automatic deletion of idle clients on with limit 2592000, automatic deletion
        // of the second client kind off with limit 604800; the values are passed on as given.
        return createDomain(domainId, domainName, companyName, contactList, true, 2592000, false,
                604800);
    }

    /**
     * This is a variation of createDomain().
     *
     * @param domainId
     * @param domainName
     * @param companyName
     * @param contactList
     * @param autoDeleteClient
     * @param maxClientIdleDuration
     * @param autoDeleteNPVDIClient
     * @param maxNPVDIClientIdleDuration
     * @return
     * @throws ConsoleException
     */
    public static SemDomain createDomain(final String domainId, final String domainName, final String companyName,
            final String contactList, final boolean autoDeleteClient, final int maxClientIdleDuration,
            final boolean autoDeleteNPVDIClient, final int maxNPVDIClientIdleDuration)
            throws ConsoleException {
        // Creates a domain. The name, and the id when given, go URL-encoded into the query;
        // contact list, company name and the four idle-client settings are posted as a form body.
        // contactList and companyName must be non-null because URLEncoder.encode rejects null.
        try {
            String url = null;
            byte[] data = null;

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "CreateDomain" + "&" + "Domain" + "="
                        + URLEncoder.encode(domainName, "UTF-8");
                // A null domainId simply omits the DomainId parameter.
                if (domainId != null) {
                    url += "&DomainId=" + URLEncoder.encode(domainId, "UTF-8");
                }
                StringBuilder tmp = new StringBuilder();
                tmp.append("ContactList").append("=").append(URLEncoder.encode(contactList, "UTF-8")).append("&")
                        .append("CompanyName").append("=").append(URLEncoder.encode(companyName, "UTF-8")).append("&")
                        .append("maxClientIdleTime").append("=").append(
                        URLEncoder.encode(String.valueOf(maxClientIdleDuration), "UTF-8")).append("&").append(
                        "autoDeleteIdleClient").append("=").append(
                        URLEncoder.encode(String.valueOf(autoDeleteClient), "UTF-8")).append("&")
                        .append("maxNPVDIClientIdleTime").append("=")
                        .append(URLEncoder.encode(String.valueOf(maxNPVDIClientIdleDuration), "UTF-8")).append("&")
                        .append("autoDeleteIdleNPVDIClient").append("=")
                        .append(URLEncoder.encode(String.valueOf(autoDeleteNPVDIClient), "UTF-8"));
                // For contact a@b and company Co1 the body starts
                // ContactList=a%40b&CompanyName=Co1&maxClientIdleTime= followed by the idle limit.
                data = tmp.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // A ConsoleException from a server error is not caught in this method and reaches the
            // caller as thrown; only transport errors are converted.
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return (SemDomain) response.getConfigObjectForElement();
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Ask the server to create the default domain for the given user.
     *
     * @param userName
     * @return
     * @throws ConsoleException
     */
    public static SemDomain createDefaultDomain(final String userName) throws ConsoleException {

        // userName is posted URL-encoded in the body as UserID, and the reply's object is returned
        // as the new SemDomain.
        try {
            String url = null;
            byte[] data = null;

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "CreateDefaultDomain";
                data = ("UserID" + "=" + URLEncoder.encode(userName, "UTF-8")).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return (SemDomain) response.getConfigObjectForElement();
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    public static void deleteDomain(final String domainId) throws ConsoleException {
        try {
            // domainId goes into the GUID parameter unencoded.
            String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "DeleteDomain" + "&" + "GUID" + "=" + domainId;

            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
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
     * Ask the server to run live update now.
     *
     * @throws ConsoleException
     */
    public static void runLuNow() throws ConsoleException {
        // Returns after the server answers; a server error becomes a ConsoleException and the
        // completion line is logged only on success.
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("RunLuNow").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            logger.log(Level.INFO, "Running live update now finishes.");
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Search clients on unmanaged hosts server side.
     *
     * @param data
     * @return
     * @throws ConsoleException
     */
    public static InputStream searchUnagentedHost(final RpcData data) throws ConsoleException {
        // Posts the filter RpcData as Content and hands back the raw response stream for the
        // caller to read and close; any non-transport Throwable, including one from getBytes, is
        // printed and wrapped.
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("SearchUnagentedHost").toString();
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, "Content", data.getBytes());
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Sent out a set of clients to be pushed installed clients.
     *
     * @param data
     * @return
     * @throws ConsoleException
     */
    public static InputStream pushInstallClient(final RpcData data) throws ConsoleException {
        // Same pattern as searchUnagentedHost with ActionType PushInstallClient.
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("PushInstallClient").toString();
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, "Content", data.getBytes());
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Ask the server to sync the live update catalog package.
     *
     * @return
     * @throws ConsoleException
     */
    public static InputStream publishLuInventory() throws ConsoleException {
        // Returns the raw response stream of the SyncCatalogLUPackage request; the caller reads
        // and closes it.
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("SyncCatalogLUPackage").toString();
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Send package E-mail for users to download installers.
     *
     * @param variables
     * @throws ConsoleException
     */
    public static void sendPackageEmailRequest(final Map<String, String> variables) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("EmailInstallClient").toString();
            // Values are URL-encoded by constructParams, so the encoded text is ASCII and the
            // default charset affects only characters in the keys.
            byte[] data = GUIManager.constructParams(variables).getBytes(Charset.defaultCharset());
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (ConsoleException ce){
            throw ce;
        } catch (Throwable e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * All three license methods go through updateLicense with their own ActionType; only import
     * passes a flow, which can add the recovery source parameter.
     */
    public static AbstractSchema importLicense(final ConfigObject transportable,
            final LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
        return updateLicense(transportable, "ImportLicense", licenseFlow);
    }

    public static AbstractSchema renewLicense(final ConfigObject transportable) throws ConsoleException {
        return updateLicense(transportable, "RenewLicense", null);
    }

    /**
     * Delete a license.
     *
     * @param transportable
     * @throws ConsoleException
     */
    public static void deleteLicense(final ConfigObject transportable) throws ConsoleException {
        updateLicense(transportable, "DeleteLicense", null);
    }

    /**
     * Return true if this is the first live update running.
     *
     * @param state
     * @return
     */
    public static boolean verifyInitialLURun(final LuState state) {
        // True only when the state reports not running, a last update time of exactly 0 and a
        // success result; a null state or any exception gives false.
        boolean retVal = false;
        try {
            if (LuState.NOT_RUNNING.equals(state.getStatus())
                    && Long.valueOf(0).equals(state.getLastUpdateTime())
                    && LuState.SUCCESS.equals(state.getResult())) {
                retVal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Store the remembered login data in a configuration file. We don't check if
     * there is a file exists. Simply overwrite it.
     *
     * @param prop
     */
    public static void storePasswordRecoveryFile(final Properties prop) {
        // Under AjaxSwing the file goes to the temp folder; otherwise to APPDATA, whose directory
        // is created first. The two-argument form then deletes the temp-folder copy when AjaxSwing
        // is not running.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromTempFolder());
        } else {
            Utility.createDir(Utility.getAPPDATADir());
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromAPPDATAFolder());
        }
    }

    /**
     * Store data in the specified file.
     *
     * @param prop
     * @param fileName
     */
    public static void storePasswordRecoveryFile(final Properties prop, String fileName) {
        // The current product type decides whether the server line is written; the loader skips
        // that line under the same rule.
        final boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        final StringBuffer credentialData = new StringBuffer();
        final StringBuffer serverData = new StringBuffer();
        final StringBuffer otherData = new StringBuffer();

        // Missing properties become empty strings, so user admin with no password gives the
        // credential text admin followed by a comma, before encryption.
        credentialData.append(prop.getProperty("userName") == null ? "" : prop.getProperty("userName"));
        credentialData.append(",");
        credentialData.append(prop.getProperty("password") == null ? "" : prop.getProperty("password"));

        if (!isSBProduct) {
            // A blank server address leaves serverData empty, so the domain is not stored either.
            final String serverAddress = prop.getProperty("serverAddress");
            if (!StringUtilities.isEmpty(serverAddress)) {
                serverData.append(serverAddress.trim());
                serverData.append(",");
                serverData.append(prop.getProperty("domain") == null ? "" : prop.getProperty("domain"));
            }
        }
        // Each pair is joined with a comma and split at the first comma on load, so the second
        // field may contain commas while a comma in the first field would move its tail into the
        // second.
        otherData.append(prop.getProperty("resetPassword") == null ? "" : prop.getProperty("resetPassword"));
        otherData.append(",");
        otherData.append(prop.getProperty("rememberPassword") == null ? "" : prop.getProperty("rememberPassword"));

        final StringBuffer fileContent = new StringBuffer();

        // Under AjaxSwing the path is rewritten into a user-specific name by Utilities.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            fileName = Utilities.reformatFileNameToUserSpecific(fileName);
        }

        BufferedWriter bw = null;
        try {
            // Each line is encrypted separately with the same machine-and-user key, which the
            // loader uses again to decrypt.
            String encryptedMarker = Utility.encryptLatest("SEPM RemeberMe File".toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            // FileWriter truncates an existing file, so the content is replaced, not appended.
            bw = new BufferedWriter(new FileWriter(fileName));

            // Write marker
            bw.write(encryptedMarker);
            bw.newLine();
            bw.flush();
            // fileContent gathers the encrypted lines without line breaks; under AjaxSwing its
            // hash is stored as a cookie for the loader to compare.
            fileContent.append(encryptedMarker);

            // Write product type
            String encryptedProdyctTypeData = Utility.encryptLatest((LicenseObject.getInstance().isSBProduct() ? "SEPSB"
                    : "SEPE").toCharArray(), Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedProdyctTypeData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedProdyctTypeData);

            // Write credential info
            String encryptedCredentialData = Utility.encryptLatest(credentialData.toString().toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            // Write server info
            if (!isSBProduct) {
                // The variable is reused for the server and other lines; the server line exists
                // only for non-SB products, which matches what the loader expects.
                encryptedCredentialData = Utility.encryptLatest(serverData.toString().toCharArray(),
                        Utility.getMachineAndUserSpecificKey());

                bw.write(encryptedCredentialData);
                bw.newLine();
                bw.flush();
                fileContent.append(encryptedCredentialData);
            }

            // Write other info
            encryptedCredentialData = Utility.encryptLatest(otherData.toString().toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            // Save the hash of the file content as a cookie if we are running ajax-swing.
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                // loadPasswordRecoveryFile recomputes this hash over the same lines and ignores
                // the file on a mismatch.
                Utilities.saveAjaxSwingCookie(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())));
            }
        } catch (Exception e) {
            // Failures are printed only; callers get no signal that nothing was stored.
            System.err.println("Error saving credentials file.");
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    System.err.println("Error closing the file writer.");
                    ex.printStackTrace();
                }
            }
            // Remove the temporary file when not running AjaxSwing
            if (!AjaxSwingManager.isAjaxSwingRunning()) {
                // Removes any temp-folder copy, so getPasswordConfigFile falls through to the
                // APPDATA file on the next load.
                Utility.deleteFile(GUIManager.getPasswordConfigFilePathFromTempFolder());
            }
        }
    }

    /**
     * Loads from the path chosen by getPasswordConfigFile.
     */
    public static void loadPasswordRecoveryFile(Properties prop) throws Exception {
        loadPasswordRecoveryFile(prop, getPasswordConfigFile());
    }

    /**
     * Reads the remembered login back into prop. A missing or oversized file, a blank line, an
     * unknown product type, a wrong marker or a hash mismatch under AjaxSwing returns with prop
     * unchanged; decryption errors are logged and swallowed. A field pair is set only when its
     * decrypted text holds a comma.
     */
    public static void loadPasswordRecoveryFile(Properties prop, String fileName) throws Exception {

        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        InputStream is = null;
        BufferedReader reader = null;
        StringBuffer fileContent = new StringBuffer();
        String hashValue = null;
        // Under AjaxSwing the cookie must hold at least three semicolon-separated parts, user
        // name, domain and content hash, for example alice;dom1;H.
        if(AjaxSwingManager.isAjaxSwingRunning()) {
           String cookieContent = Utilities.getAjaxSwingCookie();
           if(StringUtilities.isEmpty(cookieContent)) {
              return;
           }
           String[] temp = cookieContent.split(";");
           if(temp.length < 3) {
               return;
           }
           String userName = temp[0];
           String domain = temp[1];
           hashValue = temp[2];
           // The user-specific name is used only when the helper returns one; otherwise the given
           // path is kept.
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

        // 3*1024 matches PASSWORD_FILE_MAX_SIZE; a larger file is ignored without being read.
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

            // Each line must be present and non-blank; a short file returns early.
            if(StringUtilities.isEmpty(markerData)) {
                return;
            }
            fileContent.append(markerData);

            productTypeData = reader.readLine();

            if(StringUtilities.isEmpty(productTypeData)) {
                return;
            }
            fileContent.append(productTypeData);

            // The product type is decrypted and checked before the marker; both must decrypt to
            // expected text.
            productTypeData = Utility.decryptLatest(productTypeData, Utility.getMachineAndUserSpecificKey());


            if(!productTypeData.equals("SEPSB") && !productTypeData.equals("SEPE")) {
                return;
            }
            markerData = Utility.decryptLatest(markerData, Utility.getMachineAndUserSpecificKey());
            if(!markerData.equals("SEPM RemeberMe File")) {
                return;
            }

            // wasSBProduct records the product type the file was written under; the server line is
            // read only when neither that type nor the current product is SB.
            boolean wasSBProduct = productTypeData.equals("SEPSB");
            credentialData = reader.readLine();
            if(StringUtilities.isEmpty(credentialData)) {
                return;
            }
            fileContent.append(credentialData);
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
                // hashValue was taken from the cookie above; the hash covers the same concatenated
                // lines that the writer hashed.
                if(!hashValue.equals(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())))) {
                    return;
                }
            }

            // Decryption of the data lines starts only after every structural check has passed.
            String decrypted = Utility.decryptLatest(credentialData, Utility.getMachineAndUserSpecificKey());
            String username = "";
            String password = "";
            String serverAddress = "";
            String domainName = "";
            String rememberUserName = Boolean.FALSE.toString();
            String rememberPasswrod = Boolean.FALSE.toString();
            if(!StringUtilities.isEmpty(decrypted)) {
                // Split at the first comma: admin,p,w yields user admin and password p,w, while a
                // line without a comma sets nothing.
                int index_credential = decrypted.indexOf(",");
                if(index_credential > -1) {
                    username = decrypted.substring(0, index_credential);
                    password = decrypted.substring(index_credential + 1);
                    prop.setProperty("userName", username);
                    prop.setProperty("password", password);
                }

                if(!isSBProduct && !wasSBProduct) {
                    // serverData was read above under the same product condition, so it is present
                    // here.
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

                // The first field goes to resetPassword and the second to rememberPassword, in the
                // order storePasswordRecoveryFile wrote them.
                decrypted = Utility.decryptLatest(otherData, Utility.getMachineAndUserSpecificKey());
                if(!StringUtilities.isEmpty(decrypted)) {
                    index_credential = decrypted.indexOf(",");
                    if(index_credential > -1) {
                        rememberUserName = decrypted.substring(0, index_credential);
                        rememberPasswrod = decrypted.substring(index_credential + 1);
                        prop.setProperty("resetPassword", rememberUserName);
                        prop.setProperty("rememberPassword", rememberPasswrod);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, decryption failures included, is logged as a localized message only;
            // properties already set stay set.
            ConsoleLogger.log(new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil").getString("GUIManager.ErrorLoadingPasswordFile"));
        }
        finally {
            // Both the raw stream and the reader are closed; a close failure propagates because
            // the method declares Exception.
            if (is!=null) {
                is.close();
            }

            if (reader!=null) {
                reader.close();
            }
        }

    }

    /**
     * Rewrites the file only when value is non-empty and differs from the stored one ignoring
     * case; a stored Admin and a new admin leave the file untouched.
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
     * Like updatePasswordRecovryFile but an empty value is written too; value must be non-null
     * since equalsIgnoreCase is called on it, and a missing previous value compares unequal so it
     * is written.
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

    /**
     * Temp-folder location, used under AjaxSwing and deleted after each store otherwise.
     */
    public static String getPasswordConfigFilePathFromTempFolder() {
        return Utility.getTempDir() + File.separator + "scm.properties";
    }

    public static String getPasswordConfigFilePathFromAPPDATAFolder() {
        return Utility.getAPPDATADir() + File.separator + "scm.properties";
    }

    /**
     * The temp-folder path wins when that file exists or AjaxSwing is running; otherwise the
     * APPDATA path is returned whether or not that file exists.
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

        // Logs in, fills the shared session, caches the returned top-level objects, starts
        // background workers, saves any pending certificate and, for Role="1" reporting data, runs
        // the reporting login before returning. The server schema version and license state are
        // checked against the console's own; an ambiguous domain name is reported with its
        // candidate list.
        m_myUserName = userName;
        m_myReportingServer = Env.getSEM_SERVER();

        // NTSystem reports the Windows account running this JVM; under AjaxSwing a fixed
        // placeholder replaces both values.
        NTSystem sys = new NTSystem();
        String winUsername = sys.getName();
        String winDomainName = sys.getDomain();

        if(AjaxSwingManager.isAjaxSwingRunning()) {
           winUsername = "(fromWebConsole)";
           winDomainName = "(fromWebConsole)";
        }

        // Runs before the request so the certificate store for this admin and domain is loaded
        // into sslFactory and the cookie handler is set.
        setupCommunicator(userName, domainName);

        // Holding the session table's monitor keeps two logins from interleaving their clearing
        // and filling of the shared cookies.
        synchronized(session) {

            try {
                session.clear();
                logger.log(Level.INFO, "login: After session got cleaned up!");

                long total_t1 = System.currentTimeMillis();
                String url = null;
                byte[] data = null;

                try {
                    // User and domain are encoded, the locale is the JVM default such as en_US,
                    // and the two Windows fields are joined with && exactly as written here.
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


                    // Web console logins also carry the browser side's address;
                    // getWebConsoleRemoteIp handles the IPv6 case.
                    final String webConsoleRemoteIp = getWebConsoleRemoteIp();
                    if (webConsoleRemoteIp != null) {
                    	logger.log(Level.INFO, "Web console login from: " + webConsoleRemoteIp);
                    	url += "&remote_ajaxswing_ip=" + webConsoleRemoteIp;
                    }

                    String tmpData = null;
                    // A non-empty auth key replaces the password: the field becomes Password=
                    // followed by the URL-encoded text AuthKey plus the key.
                    if(m_myAuthKey != null && m_myAuthKey.length() > 0) {
                        tmpData = "Password" + "=" + URLEncoder.encode("AuthKey" + m_myAuthKey, "UTF-8");
                    } else {
                        tmpData = "Password" + "=" + URLEncoder.encode(password, "UTF-8");
                    }

                    // A non-blank new password is posted as NewPassword together with the current
                    // one.
                    if(newPassword != null && newPassword.trim().length() > 0) {
                        tmpData += "&" + "NewPassword" + "=" + URLEncoder.encode(newPassword, "UTF-8") ;
                    }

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
                	// This code means the domain name matched more than one domain; each
                	// DomainName element contributes its name and id, and the list travels as the
                	// exception's arguments under a different code and message id.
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
                // JSESSIONID is read from the cookie keys that the Communicator stored in session.
                m_myMagicNumber = findCookie(session, "JSESSIONID=");
                System.setProperty("SESSION_ID", m_myMagicNumber);

                Element root = document.getDocumentElement();
                if (root != null) {
                    String t = "";
                    String content = response.getContent();
                    // For content ...<SemLoginInfo A="1" Role="1"/><X/> the slice is <SemLoginInfo
                    // A="1" Role="1"/>; the text of the first ReportingElement is appended after
                    // it.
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

                // A reply without a config object or without a type name fails with a bare
                // ConsoleException.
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
                // The reply's object is either a SemLoginInfo itself or a SchemaContainer from
                // which LoginResponse extracts one; any other type leaves info null and fails
                // below.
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
                // The console index from the reply is stored in Env as well as logged.
                Env.setWebConsoleIndex(info.getOptConsoleIndex());
                logger.log(Level.SEVERE, "Console index: " + info.getOptConsoleIndex());

                String serverSchemaVersion = info.getOptSchemaVersion();
                if (serverSchemaVersion==null || (serverSchemaVersion!=null && Utility.compareVersion(serverSchemaVersion, "12.1.6.2")!=0) ) {
                    logger.log(Level.SEVERE, "Server and console schema mismatch. Server schema = " + serverSchemaVersion
                            + " Console Schema = " + "12.1.6.2");
                    throw new ConsoleException(305135859);
                }

                // A missing license state aborts; a state not starting with the console's product
                // type only shows an information dialog for the two known prefixes, and the login
                // continues.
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
                    // Each top-level object from the reply is stored in the DataobjectManager
                    // cache under its id.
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
                    // Workers start only when keep-alive is enabled and the scm.profiler.enable
                    // system property is not true.
                    KeepAlive.start(getConsoleTimeout(info));

                    GarbageCollector.start();
                    ServerSystemLogMonitor.getServerMonitor().start();
                }

                // A certificate accepted during this login is saved to the store for this user and
                // domain, then cleared so it is not saved again.
                if(sslFactory.getTempCertificate() != null) {
                    // store the pending certificate for this user
                    UserCertStoreUtil.saveCertificateToStore(userName, domainName, sslFactory.getTempCertificate());
                    sslFactory.setTempCertificate(null);
                }

                Env.loadIISPortFromScmProperties();

                // Check if we have to setup the reporting data
                if (m_strReportingData.indexOf("Role=\"1\"") != -1) {

                    // A Role="1" entry anywhere in the reporting data triggers the reporting
                    // login; otherwise isSessionRequired is false and getSessionId returns an
                    // empty id without waiting.
                    logger.log(Level.INFO, "============= Set up reporting once =============");
                    isSessionRequired = true;
                    data = null;
                    try {
                        data = getReportingLoginData().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e1) {}
                    // The buffer is emptied before the reporting login so getSessionId blocks
                    // until doReportingLogin appends the new id or FAIL.
                    m_mySessionId.delete(0, m_mySessionId.length());
                    // Runs on this thread while the session lock is held; a rejected certificate
                    // or a server name failure there aborts the login with a ConsoleException.
                    doReportingLogin(getReportingLoginURL(), data);

                }
                else {
                    isSessionRequired = false;
                }

                final long total_t2 = System.currentTimeMillis();
                // Elapsed wall time in seconds, so 2500 ms logs 2.5.
                final double total_elapsed = (total_t2 - total_t1) / 1000.0;

                logger.log(Level.INFO, "============= After login: elapsed (secs): " + total_elapsed);

                // start the user certificate store purge thread once
                String storePath = UserCertStoreUtil.getCertStoreLocation();

                // The purge thread starts only when a certificate store location exists and no
                // earlier login in this process started one.
                if(!StringUtilities.isEmpty(storePath)) {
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
                // Transport failures go through constructConsoleException, which gives a rejected
                // certificate its own error.
                throw(constructConsoleException(e));
            }
        }
    }


    /**
     * Chooses the error for a failed transport: a rejected server certificate maps to one of two
     * fixed code pairs depending on isSPCLogin, anything else is wrapped as it is.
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
     * Joins parameters into a query: a ? only when the map has entries, & between entries, and a
     * null value written as key= alone. Neither keys nor values are encoded, and order follows the
     * map's iterator; {A=1} gives serverUrl?A=1 and an empty map returns serverUrl unchanged.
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

	/**
	 * Form body for the reporting login: time zone offset, DST flag, URL-encoded user name, the
	 * main session's JSESSIONID, ssc=1 and the URL-encoded reporting data, plus the web console's
	 * remote address when there is one.
	 */
	private static String getReportingLoginData()
	{
		String myUserName = "";
		String reportingData = "";
		//Note that we do not encode the SessionId
		Calendar cal = Utility.getCalendarInstance();
		try
		{
			// If encoding throws, the error is logged and the affected values stay empty strings.
			myUserName = URLEncoder.encode(m_myUserName, "UTF-8");
			reportingData  = URLEncoder.encode(m_strReportingData, "UTF-8");

		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, ex.getMessage());
		}

		// Minutes from UTC with the sign flipped, DST included: for UTC+2 without DST the offset
		// is 7,200,000 ms, giving 120 minutes and then -120; UTC-5 gives 300.
		int tz = (cal.get(Calendar.ZONE_OFFSET) + cal
				.get(Calendar.DST_OFFSET))
				/ (1000 * 60) * -1;
		// 1 when a DST offset is in effect now, 0 otherwise.
		int isDst = (cal.get(Calendar.DST_OFFSET) == 0 ? 0 : 1);

		// add remote IP parameter if running on web console
		StringBuffer sb = new StringBuffer("TzOffset=")
		.append(tz)
		.append("&isDst=").append(isDst)
		.append("&user_name=").append(myUserName)
		.append("&sessionid=").append(m_myMagicNumber)
		.append("&ssc=1&report_data=")
		.append(reportingData);
		// The remote address is appended unencoded and only for web console sessions.
		String webConsoleRemoteIp = getWebConsoleRemoteIp();
		if (webConsoleRemoteIp != null) {
			sb.append("&remote_ajaxswing_ip=" + webConsoleRemoteIp);
		}

		return sb.toString();
	}

	/**
	 * Looks for the marker inside the cookie table's keys, not its values, and for the first
	 * matching key returns the rest of it after the marker, trimmed; the key JSESSIONID=ABC gives
	 * ABC. Keys come in Hashtable order, so with several matching keys which one wins is not
	 * fixed.
	 */
	private static String findCookie (Hashtable<String, String> session, String cookie)
	{
		String value = "";
		Enumeration<String> en =  session.keys ();
		while (en.hasMoreElements ())
		{
			Object o = en.nextElement ();
			if (null == o)
				continue;

			value = o.toString ();
			int idx1 = value.indexOf (cookie);
			if (idx1 != -1)
			{
				value = value.substring (idx1 + cookie.length ()).trim ();
				break;
			}
		}
		return value;
	}

	/**
	 * Uploads a local file to the BinaryFile handler under guid with ACTION=ADD or ACTION=UPDATE.
	 * A blank GUID throws; a blank name, missing file or unreadable file returns null without
	 * contacting the server, so callers must check for null. On success the checksum from the
	 * reply is returned.
	 */
	private static String addOrUpdateFile (String guid, String fileName, String fileType, boolean add) throws ConsoleException
	{
		if (StringUtilities.isEmpty (guid))
			throw new ConsoleException (302186496, 25);

		if (StringUtilities.isEmpty (fileName))
		{
			logger.log (Level.INFO, "addOrUpdateFile: Error-> File Name is empty!");
			return null;
		}

		File f = new File (fileName);
		if (!f.exists ())
		{
			logger.log (Level.INFO, "addOrUpdateFile: Error-> File does NOT exist! file=" + f.getAbsolutePath ());
			return null;
		}

		if (!f.canRead ())
		{
			logger.log (Level.INFO, "addOrUpdateFile: Error-> File is NOT readable! file=" + f.getAbsolutePath ());
			return null;
		}

		try
		{
			String url = new StringBuilder ()
					.append (Env.SERVER_URL).append ('?')
					.append ("ActionType").append ('=')
					.append ("BinaryFile").append ('&')
					.append ("ACTION").append ('=')
					.append (add ? "ADD" : "UPDATE").append ('&')
					.append ("GUID").append ('=')
					.append (guid)
					.toString ();
			// FILE_TYPE is added only for a non-empty type and is sent unencoded.
			if (fileType != null && fileType.length () > 0)
				url += "&" + "FILE_TYPE" + "=" + fileType;
			Communicator comm = Communicator.createInstance ();
			final Document document = comm.sendRequestUploadFile (session, url, f);
			ResponseObject response = new ResponseObject (document);
			if (response.hasError ())
			{
				// This return code is re-raised as a CommunicationException with message id 99,
				// which the catch below turns into a ConsoleException carrying that message id;
				// importDomain does the same.
				if (response.getResponseCode ().getReturnCode () == 369360896)
					throw new CommunicationException (369360896, 99);
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			return response.getChecksum ();
		}
		catch (ConsoleException e) {
			throw e;
		}
		catch (CommunicationException e)
		{
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
		catch (Exception e) {
			throw new ConsoleException (e);
		}
	}
	/**
	 * Builds a form body without a leading ?: keys as given, values URL-encoded, a null value
	 * written as key= only; {to=a b} gives to=a+b.
	 */
	private static String  constructParams(Map<String, String> variables){

		StringBuilder url = new StringBuilder();
		Iterator<Map.Entry<String, String>> entryIter = variables.entrySet().iterator();
		while (entryIter.hasNext()) {
			Map.Entry<String, String> entry = entryIter.next();
			url.append(entry.getKey());
			url.append("=");
			if(entry.getValue() != null)
			{
				try {
					url.append(java.net.URLEncoder.encode(entry.getValue(),
							"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (entryIter.hasNext())
				url.append("&");
		}
		return url.toString();


	}
	/**
	 * Sends a license object under the given ActionType with its serialized bytes as Content and
	 * returns the reply's object. Only the import flow LICENSE_RECOVERY_LIST adds
	 * LicenseSource=RecoverLicense to the query.
	 */
	private static AbstractSchema updateLicense(ConfigObject transportable,String actionType,LicenseActivationHandler.LICENSE_FLOW licenseFlow)
					throws ConsoleException {

		try {
			final String url = new StringBuilder ()
			.append (Env.SERVER_URL).append ('?')
			.append ("ActionType").append ('=')
			.append (actionType).append ('&')
			.append ("ObjectType").append ('=')
			.append (transportable.getObjectTypeName ()).append ('&')
			.append ("GUID").append ('=')
			.append (transportable.getI ())
			.toString ();
			String urlLicense = url;
			if(licenseFlow != null && (licenseFlow.equals(LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST))){
			urlLicense = new StringBuilder ()
			.append (url).append ('&')
			.append ("LicenseSource").append ('=')
			.append ("RecoverLicense")
			.toString ();
			}
			final Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.sendRequest (session, urlLicense, "Content", transportable.getBytes ());
			final ResponseObject response = new ResponseObject (document);
			if ( response.hasError () )
			{
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			return response.getConfigObjectForElement();
		}
		catch (ConsoleException e) {
			throw e;
		}
		catch (CommunicationException e)
		{
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
		catch (Exception e) {
			throw new ConsoleException (e);
		}
	}

	/**
	 * Asks for license status for one of two product kinds: isSAVFeature picks which ElsLicense
	 * constant's integer goes into ObjectType, and the reply's object is cast to
	 * LicenseStatusInfo.
	 */
	private static LicenseStatusInfo getLicenseStatus(boolean isSAVFeature) throws ConsoleException {
		final String url = new StringBuilder ().append (Env.SERVER_URL).append ('?')
	    .append ("ActionType").append ('=')
	    .append ("LicenseStatus").toString ();
		final String urlLicense ;
		if(isSAVFeature){
			urlLicense = url + "&ObjectType="  + ElsLicense.SEP.intValue();
		}
		else{
			urlLicense = url + "&ObjectType="  + ElsLicense.SNAC.intValue();
		}

	try
	{
	    final Communicator communicator = Communicator.createInstance ();
	    final Document document = communicator.sendRequest (session, urlLicense);
	    logger.log(Level.INFO,"Document :" + document.getElementsByTagName("Content").getLength()) ;
	    final ResponseObject response = new ResponseObject (document);
	    LicenseStatusInfo licenseStatusInfo = (LicenseStatusInfo) (Object) response.getConfigObjectForElement();
	    return licenseStatusInfo;
	}
	catch (CommunicationException e)
	{
	    throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
	}
}
	/**
	 * Logs into the reporting server with its own cookie table and records the PHP session id in
	 * m_mySessionId under its lock. A failure appends FAIL; a rejected certificate or an
	 * unrecognized_name transport failure is thrown, any other failure shows an error dialog later
	 * on the event thread and returns normally.
	 */
	private static void doReportingLogin(String url, byte[] postData) throws ConsoleException {
		logger.log (Level.INFO, "Reporting login start...");

		synchronized (m_mySessionId)
		{
			try
			{
				// A separate table keeps the reporting cookies out of the main session.
				final Hashtable<String, String> session = new Hashtable<String, String> ();
				final Document d = postRequest (url, postData, session);

				final ResponseObject response = new ResponseObject (d);
				if ( response.hasError () )
				{
					throw new ConsoleException (response.getResponseCode ().getReturnCode ());
				}
				// The id is the text after PHPSESSID= in the matching cookie key, appended to the
				// buffer that login emptied.
				String s = findCookie (session, "PHPSESSID=");
				m_mySessionId.append (s);

			}
			catch (final Exception ex)
			{
				logger.log (Level.SEVERE, "Reporting error on login!");
				logger.log (Level.SEVERE, ex.getMessage ());
				ExceptionHandler.logCommunicationException(logger, ex);
				GUIManager.dump ("m_url=" +  url);
				GUIManager.dump ( ex.getMessage ());
				// FAIL is appended before any throw below, so getSessionId sees a non-empty buffer
				// and returns an empty id.
				m_mySessionId.append ("FAIL");
				if (ex instanceof CommunicationException && sslFactory.isCertiificateRejected()){
					if(isSPCLogin){
						throw new ConsoleException(311427072, 247);
					}
					else
					{
						throw new ConsoleException(311492608, 250);
					}
				}
				// A transport failure whose cause message contains unrecognized_name, a TLS alert
				// name, maps to its own fixed error.
				if (ex instanceof CommunicationException && ((CommunicationException)ex).getThrown() != null
						&& ((CommunicationException)ex).getThrown().getMessage() != null
						&& (((CommunicationException)ex).getThrown().getMessage().contains("unrecognized_name"))){
					throw new ConsoleException(304283648, 258);
				}
				final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil");
				// The dialog is posted to the Swing event thread, so this method returns before it
				// appears; the AjaxSwing operation is ended first.
				SwingUtilities.invokeLater (new Runnable() {

					public void run () {
						AjaxSwingManager.endOperation(true);
						JOptionPane.showMessageDialog (Manager.getFrame (), ex.getMessage (),
								MSGRES.getString ("UIButton_en_US.button.error"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			// Wakes threads waiting in getSessionId; on the throwing paths above this line is
			// skipped, and waiters see the FAIL marker once their 60-second wait ends.
			m_mySessionId.notifyAll ();
		}
	}

	/**
	 * Posts through the Communicator's proxy-aware call with a null fourth argument, filling the
	 * given cookie table.
	 */
	private static Document postRequest(String surl, byte[] postData, Hashtable<String, String> session)
	throws CommunicationException {
		Document d=null;
		Communicator communicator = Communicator.createInstance();

		d = communicator.postRequestWithProxy(session,surl,postData, null);
		return d;
	}

	/**
	 * Appends the message to jdic_errors.log in the working directory, only when
	 * Env.REPORTING_JDIC is 1; write errors are logged as warnings.
	 */
	private static void dump (String msg)
	{
		if (Env.REPORTING_JDIC == 1)
		{
			FileWriter fstream;
			try
			{
				fstream = new FileWriter ("jdic_errors.log", true);
				final BufferedWriter out = new BufferedWriter (fstream);
				out.write ("\r\n" + msg);
				out.close ();
			}
			catch (Exception e)
			{
				logger.log (Level.WARNING, "Reporting Login thread dump: " + e.getMessage ());
			}
		}
	}

	/**
	 * Returns the reporting PHP session id, blocking until doReportingLogin has stored a result.
	 * An empty string comes back when no reporting session is required or when the reporting login
	 * failed.
	 */
	public static String getSessionId ()
	{
		logger.log (Level.FINE, "In getSessionId");
		if (isSessionRequired == false)
		{
			logger.log (Level.FINE, "Session not required");
			return "";
		}


		long t1 = System.currentTimeMillis();
		String s;
		synchronized (m_mySessionId)
		{
			// Waits in 60-second slices while the buffer is empty; interrupts are logged and the
			// loop keeps waiting, so only a stored id or FAIL ends it.
			while (m_mySessionId.length () == 0)
			{
				try
				{
					logger.log (Level.INFO, "Waiting for reporting login to occur...");

					m_mySessionId.wait (60000);
				}
				catch (InterruptedException ie)
				{
					logger.log (Level.FINE, "Interrupted exception while retrieving session id");
				}
			}
			long t2 = System.currentTimeMillis();
			long elapsed = (t2 - t1) / 1000;
			logger.log (Level.INFO, "============= Got lock on PHP session ID in (secs): " + elapsed);
			logger.log (Level.FINE, "session id=" + m_mySessionId);
			// FAIL becomes an empty id; any other content is returned as the id.
			s =  "FAIL".equals (m_mySessionId.toString ()) ? "" : m_mySessionId.toString ();
		}
		return s;
	}

	// Get the logged in user's user name.
	public static String getUserName ()
	{
		return m_myUserName;
	}

	// get reporting server, defaulting to localhost
	public static String getReportingServer ()
	{
		// Falls back to localhost only for null; the initial empty string is returned as it is.
		return m_myReportingServer != null ? m_myReportingServer : "localhost";
	}
	/**
	 * Retrieve the data to be sent to the reporting server.
	 * @return String
	 */
	public static String getReportingData ()
	{
		return m_strReportingData;
	}
	// ---- Console Access methods ------------------------------------------------------------------------------------------------

	public static TopLevelObject getObject (final String type, final String guidString) throws ConsoleException {

		return getObject (type, guidString, null);
	}

	/**
	 * Fetches one object by type and GUID, both unencoded; a non-null domain adds a Domain
	 * parameter. Failures are logged at FINE with type and GUID before rethrowing.
	 */
	public static TopLevelObject getObject (final String type, final String guidString, final String domain) throws ConsoleException {

		try {
			String url = new StringBuilder ()
					.append (Env.SERVER_URL).append ('?')
					.append ("ActionType").append ('=')
					.append ("GetObject").append ('&')
					.append ("ObjectType").append ('=')
					.append (type).append ('&')
					.append ("GUID").append ('=')
					.append (guidString)
					.toString ();
			if (domain != null )
				url = new StringBuilder ()
			.append (url).append ('&')
			.append ("Domain").append ('=')
			.append (domain)
			.toString ();
			Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.sendRequest (session, url);
			final ResponseObject response = new ResponseObject (document);
			if ( response.hasError () ) {
				logger.log (Level.FINE, "ERROR:GUIManager::getObject(): " + type + "   " + guidString);
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			return (TopLevelObject) response.getConfigObjectForElement ();
		}
		catch (ConsoleException e) {
			logger.log (Level.FINE, "ERROR:GUIManager::getObject(): " + type + "   " + guidString);
			throw  e;
		}
		catch (CommunicationException e) {
			logger.log (Level.FINE, "ERROR:GUIManager::getObject(): " + type + "   " + guidString);
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
	}

	/**
	 * The whole request travels as a form body posted to SERVER_URL, ActionType included; ids [a,
	 * b] give ActionType=GetObjectInfoList&GUID=a&GUID=b. The reply container's children are
	 * returned as an ObjInfo array in reply order.
	 */
	public static ObjInfo[] getObjectInfoList (ArrayList<String> ids) throws ConsoleException {

		try {
			final StringBuffer buf = new StringBuffer ();
			buf.append ("ActionType").append ("=").append ("GetObjectInfoList");
			for (int i = 0; i < ids.size (); i++) {
				buf.append ("&").append ("GUID").append ("=").append (ids.get (i));
			}
			byte[] data = null;
			try {
				data = buf.toString ().getBytes ("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace ();
			}
			final Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.postRequest (session, Env.SERVER_URL, data);
			ResponseObject response = new ResponseObject (document);
			if ( response.hasError () ) {
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement ();
			final Vector<ObjInfo>children = (Vector<ObjInfo>) Cast.cast (container.getChildren ());

			return children.toArray (new ObjInfo[children.size ()]);
		}
		catch (ConsoleException e) {
			throw e;
		}
		catch (CommunicationException e) {
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
	}

	/**
	 * Posts the ids as repeated GUID fields and maps each returned pair's name to its count. A
	 * blank count reads as 0, while non-numeric text throws an unchecked NumberFormatException; a
	 * repeated name keeps the last count.
	 */
	public static HashMap<String, Integer> getPoliciesAppliedCount(List<String> ids) throws ConsoleException
	{
		try
		{
			final StringBuffer buf = new StringBuffer();
			buf.append("ActionType").append("=")
			.append("GetPolicyAppliedCount");
			for (int i = 0; i < ids.size(); i++)
			{
				buf.append("&").append("GUID").append("=")
				.append(ids.get(i));
			}
			byte[] data = null;
			try  { data = buf.toString().getBytes("UTF-8"); }
			catch (final UnsupportedEncodingException e) { }

			final Communicator communicator = Communicator.createInstance();
			final Document document = communicator.postRequest(session,
					Env.SERVER_URL, data);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
			{
				throw new ConsoleException(response.getResponseCode()
						.getReturnCode());
			}
			final SchemaContainer container = (SchemaContainer) response
			.getConfigObjectForElement();
			final Vector<NameValuePair> children = (Vector<NameValuePair>) Cast
			.cast(container.getChildren());
			final HashMap<String, Integer> appliedMap = new HashMap<String, Integer>();

			// an empty count is taken as zero
			for (NameValuePair child : children) {
				String optValue = child.getOptValue();
				if (StringUtilities.isEmpty(optValue)){
					optValue = "0";
				}
				appliedMap.put(child.getName(), Integer.parseInt(optValue));
			}
			return appliedMap;
		}
		catch (ConsoleException e)
		{
			throw e;
		}
		catch (CommunicationException e)
		{
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
	}
	}
	/**
	 * Posts the package id and optional domain id unencoded and returns the name-to-value pairs as
	 * a map; later duplicates replace earlier ones.
	 */
	public static Map<String, String> getGroupPathsByPackageId(String packageId, String domainId) throws ConsoleException {

		try {
			final StringBuffer buf =
				new StringBuffer ("ActionType" + "="
						+ "GetGroupPathsByPackageId"
						+ "&" + "GUID" + "="
						+ packageId);

			if (domainId != null) {
				buf.append("&" + "DomainId" + "=" + domainId);
			}
			byte[] data = null;
			try  { data = buf.toString().getBytes("UTF-8"); }
			catch (final UnsupportedEncodingException e) { }


			final Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.postRequest (session, Env.SERVER_URL, data);
			ResponseObject response = new ResponseObject (document);
			if ( response.hasError () ) {
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement ();
			final Vector<NameValuePair>children = (Vector<NameValuePair>) Cast.cast (container.getChildren ());
			Map<String, String> paths = new HashMap<String, String>();
			for (NameValuePair child : children) {
				paths.put(child.getName(), child.getOptValue());
			}
			return paths;
		}
		catch (ConsoleException e) {
			throw e;
		}
		catch (CommunicationException e) {
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
	}

	/**
	 * Returns the ids of the groups the server reports as inherited
	 * for the given group.
	 * @param groupId
	 * @return the names of the returned name/value pairs, in server order
	 * @throws ConsoleException
	 */
	public static String[] getInheritedGroupsId(String groupId) throws ConsoleException {

		try {
			final StringBuffer buf =
				new StringBuffer ("ActionType" + "="
						+ "GetInheritedGroupsId"
						+ "&" + "GUID" + "="
						+ groupId);
			byte[] data = null;
			try  { data = buf.toString().getBytes("UTF-8"); }
			catch (final UnsupportedEncodingException e) { }


			final Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.postRequest (session, Env.SERVER_URL, data);
			ResponseObject response = new ResponseObject (document);
			if ( response.hasError () ) {
				throw new ConsoleException (response.getResponseCode ().getReturnCode ());
			}
			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement ();
			final Vector<NameValuePair>children = (Vector<NameValuePair>) Cast.cast (container.getChildren ());
			// Each pair's value is logged below, but only its name is kept in the result.
			String[] ids = new String [children.size ()];
			for ( int i = 0; i < children.size (); i++ ) {
				NameValuePair child = children.get(i);
				logger.log (Level.INFO, "GUIManager::getInheritedGroupsId:  [" + i + "]: " + child.getName () + "  " + child.getOptValue() );
				ids[i] = child.getName ();
			}
			return ids;
		}
		catch (ConsoleException e) {
			throw e;
		}
		catch (CommunicationException e) {
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
	}

	/**
	 * ActionType goes in the query and the GUIDs in the posted body, joined by & with none
	 * trailing; ids [a, b] give GUID=a&GUID=b, and an empty list posts an empty body.
	 */
	@SuppressWarnings ("unchecked")
	public static TopLevelObject [] getObjectListById(final List<String> ids) throws ConsoleException {
		try
		{
			final StringBuffer url = new StringBuffer(new StringBuilder()
					.append(Env.SERVER_URL).append('?')
					.append("ActionType").append('=')
					.append("GetObjectListById")
					.toString());

			// append list of guids
			final StringBuffer parameters = new StringBuffer();
			for ( int i = 0, nLen = ids.size(); i < nLen; i++ ) {
				parameters.append ("GUID").append ('=').append (ids.get (i));
				if ( i < nLen -1 ) {
					parameters.append ('&');
				}
			}

			final Communicator communicator = Communicator.createInstance();
			final Document document = communicator.postRequest(session, url.toString(), parameters.toString().getBytes("UTF-8"));
			final ResponseObject response = new ResponseObject(document);
			if ( response.hasError() ) {
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			final SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();
			final Vector<TopLevelObject>children = (Vector<TopLevelObject>) Cast.cast(container.getChildren());
			final TopLevelObject[] members = children.toArray(new TopLevelObject[children.size()]);
			return members;
		}
		catch ( final ConsoleException e ) {
			throw e;
		}
		catch ( final CommunicationException e ) {
			throw new ConsoleException( e.getErrorCode(), e.getMessageId() );
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new ConsoleException(e);
		}
    }

	/**
	 * Returns the objects the server lists for the reference id as an array in reply order; the id
	 * is sent unencoded.
	 */
	public static TopLevelObject[] getObjectListByRefId ( final String refId ) throws ConsoleException {
		try {
			final String url = new StringBuilder ()
					.append (Env.SERVER_URL).append ('?')
					.append ("ActionType").append ('=')
					.append ("GetObjectListByRefId").append ('&')
					.append ("GUID").append ('=')
					.append (refId)
					.toString ();
			final Communicator communicator = Communicator.createInstance ();
			final Document document = communicator.sendRequest (session, url);

			final ResponseObject response = new ResponseObject (document);
			if ( response.hasError () ) {
				throw new ConsoleException (response.getResponseCode().getReturnCode ());
			}
			final SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement ();
			final Vector<TopLevelObject>children = (Vector<TopLevelObject>) Cast.cast (container.getChildren ());
			final TopLevelObject[] members = children.toArray (new TopLevelObject[children.size ()]);
			return members;
		}
		catch (final ConsoleException e) {
			throw e;
		}
		catch (final CommunicationException e) {
			throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
		}
	}
 //the default usage

   public static TopLevelObject getStateObject  ( String stateObjectType, String ownerID )
                                                               throws ConsoleException
      {
      try
         {

         // A null owner throws IllegalArgumentException, which is unchecked and not converted by
         // the catches below.
         if ( ownerID == null )
            throw new IllegalArgumentException("Invalid Owner GUID");
         
         String url = Env.SERVER_URL + "?ActionType=GetObject&ObjectType=" + stateObjectType
            + "&OwnerID=" + ownerID;
         Document document = (Document) Communicator.createInstance().sendRequest(session, url);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }

         return (TopLevelObject) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      }

   /**
    * Fetches license info for a package type number; each failure path prints that number to
    * standard error.
    */
   public static ClientPackageLicenseInfo getClientPackageLicenseInfo( int pacakgeType ) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=GetClientPackageLicenseInfo&ObjectType="+pacakgeType;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (ClientPackageLicenseInfo) (Object) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw e;
   }
   catch ( CommunicationException e )   {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw new ConsoleException(e.getErrorCode(),e.getMessageId());
   }

   }

   public static SemTable getSemTable(int sqlQueryType, RpcData filterData,int startRecord, int numberOfRecord, int[] totalRows ) throws ConsoleException
   {
   // Passes isExportLogs false, so IncludeAllRec is not sent.
   return getSemTable(sqlQueryType, filterData, startRecord, numberOfRecord,totalRows , false);
   }

   public static SemTable getSemTable(int sqlQueryType, RpcData filterData,int startRecord, int numberOfRecord, boolean isExportLogs ) throws ConsoleException
   {
   // Passes no totalRows array, so no row count is requested.
   return getSemTable(sqlQueryType, filterData, startRecord, numberOfRecord,null , isExportLogs);
   }

   public static SemTable getSemTable(int sqlQueryType, RpcData uiFilterData,int startRecord, int numberOfRecord,int[] totalRows, boolean isExportLogs ) throws ConsoleException {

      // Negative bounds are normalized: start -5 becomes 0 and count -1 becomes Integer.MAX_VALUE,
      // sending SqlStart=0&SqlCount=2147483647.
      if ( startRecord < 0 ) startRecord = 0;
      if ( numberOfRecord < 0 ) numberOfRecord = Integer.MAX_VALUE;

      String url = null;
      byte[] content = null;

      try {
         // totalRows=1 asks the server for a count only when the caller passed a non-empty array
         // to receive it.
         url = Env.SERVER_URL + "?ActionType=GetObject" + "&ObjectType=SemTable" + "&SqlStart="+startRecord + "&SqlCount="+numberOfRecord + "&totalRows="+((totalRows != null && totalRows.length > 0)?"1":"0")+ "&sqlQueryType="+sqlQueryType;
         if(isExportLogs)
         {
            url += "&IncludeAllRec="+Boolean.TRUE.toString();
         }

         content = uiFilterData.getBytes();

         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",content);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }
         // the server reports the total row count in a separate element when requested
         if(totalRows != null && totalRows.length > 0)
         {
            // The count arrives in the totalRows attribute of the first totalRows element; if no
            // such element exists, totalRows[0] keeps its previous value.
            NodeList list = document.getElementsByTagName("totalRows");
            if(list != null)
            {
               Element element = (Element)list.item(0);
               if(element != null){
                  String value = element.getAttribute("totalRows");
                  // A non-numeric count throws NumberFormatException, which the generic catch
                  // wraps in a ConsoleException.
                  totalRows[0] = Integer.parseInt(value);
               }

            }
         }
         return (SemTable) (Object) response.getConfigObjectForElement();
      }
      catch ( ConsoleException e ) { throw e; }
      catch ( CommunicationException e ) { throw new ConsoleException(e.getErrorCode(),e.getMessageId());}
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
   }

   /**
    * All values go into the query unencoded; non-empty optionAttributes are sent as a Content
    * part, otherwise the request carries no body. The caller reads and closes the returned stream.
    */
   public static InputStream getLatestContentFile(String strLuategory, String strIndex, String strCrossPlatform, int type, int option, String strFeatrues, byte[] optionAttributes, boolean isReducedInstall) throws ConsoleException
   {
   String luategory = strLuategory;
   String index = strIndex;
   String crossPlatform = strCrossPlatform;
   int packageType2 = type;
   int optionType2 = option;
   try
   {
   String url = Env.SERVER_URL + "?ActionType=GetLuContent&packageId=" + luategory + "&targetVersion=" + index + "&platformType=" + crossPlatform + "&packageType=" + packageType2 +"&optionType=" + optionType2 + "&Features="+strFeatrues+"&reducedSize="+isReducedInstall;
   if((optionAttributes != null) && (optionAttributes.length > 0))
   {
   return Communicator.createInstance().getRequestInputStream(session, url,"Content", optionAttributes);
   }
   else
   {
   return Communicator.createInstance().getRequestInputStream(session, url);
   }
   }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   /**
    * isReducedInstall must be non-null because its toString is called; its text, true or false,
    * becomes reducedSize.
    */
   public static RpcData getLatestContentFileSizes(String indexKey, String crossPlatform,Boolean isReducedInstall ) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=GetLuContentSize&targetVersion="+indexKey+"&platformType="+crossPlatform+"&reducedSize="+isReducedInstall.toString();
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (RpcData) response.getConfigObjectForElement() ;
   }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   /***********************************************************************************************
   * All other utility methods.
   ************************************************************************************************
    */

   public static boolean isSPCLogin() {
      return isSPCLogin;
   }

   /**
    * True for the SPC login flag or when the console usage equals ConsoleUsagePortal1 in any
    * letter case.
    */
   public static boolean isLoginFromSPC() {
      return isSPCLogin() || getConsoleUsage().equalsIgnoreCase("ConsoleUsagePortal1");
   }

   /**
    * Used by the next login in place of the password.
    */
   public static void setAuthKey(String authKey) {
      m_myAuthKey = authKey;
   }

   public static void setSPCLogin(boolean isSPCLogin) {
      GUIManager.isSPCLogin = isSPCLogin;
   }

   public  static String getConsoleUsage(){
      return consoleUsage;
   }

   public static void setConsoleUsage(String consoleUsage){
      GUIManager.consoleUsage = consoleUsage;
   }

   /**
    * Admin requests share ActionType=Admin with the operation in the Action parameter; this one
    * posts the context's bytes as Content and returns the reply's object.
    */
   public static AdminContext addAdminContext(AdminContext adminContext) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdminContext";

         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::addAdminContext with ID "+adminContext.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdminContext) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
      }

   /**
    * The owner id, when the metadata names one, is added as OwnerID; the state itself travels as
    * Content.
    */
   public static AdministratorState addAdministratorState(AdministratorState newAdministratorState) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdministratorState";
         MetadataAttributes ma = newAdministratorState.getMetadataAttributes();
         if (ma != null && ma.getOwner() != null){
            url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
         }
         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",newAdministratorState.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::addAdministratorState with ID "+newAdministratorState.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdministratorState) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }

      }


   /**
    * Same shape as addAdminContext with Action UpdateAdminContext.
    */
   public static AdminContext updateAdminContext(AdminContext adminContext) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdminContext";
         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
         System.err.println("ERROR:GUIManager::updateAdminContext with ID "+adminContext.getId());
         throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }

         return (AdminContext) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
   }

   /**
    * Sends no body: only the owner and the options number go into the query, so the state's other
    * fields are not transmitted.
    */
   public static AdministratorState updateAdministratorState(AdministratorState administratorState, int options) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdministratorState";
         MetadataAttributes ma = administratorState.getMetadataAttributes();
         if (ma != null && ma.getOwner() != null){
            url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
         }
         // options is sent as its decimal text, for example Options=3.
         url = url + "&Options=" + String.valueOf(options);
         Document document = (Document) Communicator.createInstance().sendRequest(session, url);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::updateAdministratorState with ID "+administratorState.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdministratorState) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }

      }

   /**
    * Same shape as addAdminContext with Action DeleteAdminContext; nothing is returned.
    */
   public static void deleteAdminContext(AdminContext adminContext) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdminContext";
   Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::deleteAdminContext with ID "+adminContext.getId());
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }
   }
   /**
    * Sends the owner id in the query and the state's bytes as Content; nothing is returned.
    */
   public static void deleteAdministratorState(AdministratorState administratorState) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdministratorState";
   MetadataAttributes ma = administratorState.getMetadataAttributes();
   if (ma != null && ma.getOwner() != null){
   url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
   }
   Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",administratorState.getBytes());
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::deleteAdministratorState with ID "+administratorState.getId());
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }

   }
   /**
    * Returns the reply container's children directly as a Vector of AbstractSchema; nothing here
    * casts them to AdminContext.
    */
   public static Vector<AbstractSchema> getAdminContexts() throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContexts";
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdminContexts()");
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return ((SchemaContainer) response.getConfigObjectForElement()).getChildren() ;
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   /**
    * adminID goes into GUID unencoded; a server error prints a stack trace before rethrowing.
    */
   public static AdminContext getAdminContext(String adminID) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContext&GUID="+adminID;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdminContext for Admin ID "+adminID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (AdminContext) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   public static AdministratorState getAdministratorState(String ownerID) throws ConsoleException
   {
   try
   {
   // Same null-owner rule as getStateObject: the IllegalArgumentException escapes unconverted.
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid Owner GUID");

   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdministratorState&OwnerID=" + ownerID;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdministratorState for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (AdministratorState) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }
   /**
    * Boolean.valueOf reads the reply content: only the text true, in any letter case, gives true;
    * anything else, null included, gives false.
    */
   public static boolean adminHasReportNotification(String ownerID) throws ConsoleException
   {
   try
   {
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid ownerID GUID");

   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdministratorReportStatus&OwnerID=" + ownerID;

   // Constructs a Communicator directly instead of calling createInstance.
   Document document = (Document) new Communicator().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return Boolean.valueOf(response.getContent()) ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }


   public static void updateReportNotificationOwner(String ownerID,String ownerName,boolean changOwner) throws ConsoleException
   {
   try
   {
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid ownerID GUID");

   String action = "DeleteAdministratorReport";

   // changOwner selects the Action: UpdateAdministratorReportOwner when true,
   // DeleteAdministratorReport otherwise; ownerName is URL-encoded in both cases.
   if(changOwner) action = "UpdateAdministratorReportOwner";
   String ownerNameTemp="";

   try {
      ownerNameTemp = URLEncoder.encode(ownerName,"UTF-8");
   } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
   }
   String url = Env.SERVER_URL + "?ActionType=Admin&Action="+action+"&OwnerID=" + ownerID+"&OwnerName="+ownerNameTemp;

   Document document = (Document) new Communicator().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }
   }

   /**
    * Checks the current domain only.
    */
   public static boolean isAdminInUse(final String adminName) throws ConsoleException {
      return isAdminInUse(adminName, true);
   }
	
	/**
	 * Method isAdminInUse.
	 * @param adminName
	 * @param currentDomainOnly
	 * @return boolean
	 * @throws ConsoleException
	 */
	public static boolean isAdminInUse(String adminName, boolean currentDomainOnly) throws ConsoleException {
		try {
			String req = Env.SERVER_URL
					+ "?" + "ActionType" + "=" + "Admin" 
					+ "&" + "Action" + "=" + "AdministratorExists";
			// The name is posted URL-encoded in the body, with allDomain=False for the current
			// domain only and allDomain=True for all domains.
			String parameters = "Name=" + URLEncoder.encode(adminName, "UTF-8");
			if (currentDomainOnly) {
				parameters = parameters + "&allDomain=False";
			}
			else {
				parameters = parameters + "&allDomain=True";
			}
			byte[] byteContent = parameters.getBytes("UTF-8");

			
			Communicator comm = Communicator.createInstance();
			Document document = comm.postRequest( session, req, byteContent);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println(
					"ERROR:GUIManager::isAdminInUse"
						+ " for admin name " + adminName);
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			// Only a reply content of true, ignoring case, means the name is taken.
			return Boolean.valueOf(response.getContent()).booleanValue();

		} catch (ConsoleException ce){
			ce.printStackTrace();
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}

	}
	/**
	 * Method isDirectoryServerInUse.
	 * @param directoryServerId
	 * @return boolean
	 * @throws ConsoleException
	 */
	public static boolean isDirectoryServerInUse(String directoryServerId) throws ConsoleException {
		// The directory server id goes into GUID unencoded; a reply content of true, ignoring
		// case, means it is in use.
		try {
			String req = Env.SERVER_URL
					+ "?" + "ActionType" + "=" + "Server" 
					+ "&" + "Action" + "=" + "isDirectoryServerInUse"
					+ "&" + "GUID" + "=" + directoryServerId;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println(
						"ERROR:GUIManager::isDirectoryServerInUse"
							+ " for directory server " + directoryServerId);
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			return Boolean.valueOf(response.getContent()).booleanValue();
		} catch (ConsoleException ce){
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(),comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Method getAdminCount.
	 * @param domainID
	 * @return int
	 * @throws ConsoleException
	 */
	public static int getAdminCount(String domainID) throws ConsoleException {
		try {
			String req = 
					Env.SERVER_URL
					+ "?" + "ActionType" + "=" + "Admin"
					+ "&" + "Action" + "=" + "GetAdministratorsCount"
					+ "&" + "DomainId" + "=" + domainID;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println(
						"ERROR:GUIManager::getAdminCount"
							+ " for domain ID " + domainID);
					throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
			// A non-numeric reply throws NumberFormatException, which the generic catch wraps.
			return Integer.valueOf(response.getContent()).intValue();

		} catch (ConsoleException ce){
			ce.printStackTrace();
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}


	}
	/**
	 * Method updateAdministratorPassword.
	 * @param adminContextID
	 * @param newPass
	 * @throws ConsoleException
	 */
	public static void updateAdministratorPassword(String adminContextID, String newPass)
		throws ConsoleException  {
		try {
			String req = Env.SERVER_URL
			+ "?" + "ActionType" + "=" + "Admin"
			+ "&" + "Action" + "=" + "UpdateAdministratorPass" 
			+ "&" + "GUID" + "=" + adminContextID;
			// The new password is posted URL-encoded in the body rather than placed in the query.
			byte[] byteContent = ("NewPassword=" + URLEncoder.encode(newPass, "UTF-8")).getBytes("UTF-8");
			Communicator comm = Communicator.createInstance();
			Document document = comm.postRequest( session, req, byteContent);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println(
						"ERROR:GUIManager::updateAdministratorPassword"
							+ " for ID " + adminContextID);
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
		} catch (ConsoleException ce){
			ce.printStackTrace();
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	public static void deleteAccessToken(String adminID) throws ConsoleException{
		// A null id is rejected before any request with a bare ConsoleException.
		if (adminID == null) {
			ConsoleLogger.log("GUIManager>>deleteAccessToken adminId==null.");
			throw new ConsoleException();
		}
		try {
			String req = Env.SERVER_URL
				+ "?" + "ActionType" + "=" + "Admin"
				+ "&" + "Action" + "=" + "DeleteAccessToken"
				+ "&" + "GUID" + "=" + URLEncoder.encode(adminID, "UTF-8");

			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				System.err.println(
						"ERROR:GUIManager::deleteAccessToken"
							+ " for ID " + adminID);
					throw new ConsoleException(response.getResponseCode().getReturnCode());
			}
		} catch (ConsoleException ce){
			ce.printStackTrace();
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}
	public static String getAuthKey() {
		return m_myAuthKey;
	}
	/**
	 * Returns the reply container's children as an array in reply order.
	 */
	public static TopLevelObject[] getAgentPolicyLocationByGroupPolicyId(final String id) throws ConsoleException{
		try {
			
			String req = Env.SERVER_URL
				+ "?" + "ActionType" + "=" + "GetAgentPolicyLocationByGroupPolicyId"
				+ "&" + "GUID" + "=" + id;
	
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if(response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			SchemaContainer container = (SchemaContainer)response.getConfigObjectForElement();
			Vector<AbstractSchema> children = container.getChildren();
			TopLevelObject[] retval = new TopLevelObject[children.size()];
			// Each child is cast to TopLevelObject; a child of another type throws an unchecked
			// ClassCastException.
			for(int i = 0; i < children.size(); i++) {
				retval[i] = (TopLevelObject)children.get(i);
			}
			return retval;
		} catch (ConsoleException ce) {
			throw ce;
		} catch (CommunicationException ce) {
			throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
		}
	}

	/**
	 * No totalRows array, so no row count is requested.
	 */
	public static SemTable getSemTable(int queryType, RpcData rpc, int nStart, int nCount)
		throws ConsoleException {
			return getSemTable(queryType, rpc, nStart, nCount, null);
	}

	

	/**
	 * Method getRecord.
	 * @param queryType
	 * @param rpc
	 * @param type
	 * @param nStart
	 * @param nCount
	 * @return SemTable
	 * @throws ConsoleException
	 */
	public static SemTable getRecord(int queryType, RpcData rpc, String type, int nStart, int nCount)
		throws ConsoleException {
			// getRecord and getRecordPerf differ only in the handler name passed on as ActionType.
			return getRecordInternal(
				"GetRecord",
				queryType,
				rpc,
				type,
				nStart,
				nCount);
	}

	/**
	 * Method getRecordPerf.
	 * @param queryType
	 * @param rpc
	 * @param type
	 * @param nStart
	 * @param nCount
	 * @return SemTable
	 * @throws ConsoleException
	 */
	public static SemTable getRecordPerf(int queryType, RpcData rpc, String type, int nStart, int nCount)
		throws ConsoleException {
		return getRecordInternal(
		  "GetRecordPerf",
		  queryType,
		  rpc,
		  type,
		  nStart,
		  nCount);
	}

	/* 
		Get the record by the rpc and type
	 */
	protected static SemTable getRecordInternal(
		String handlerName,
		int queryType,
		RpcData rpc,
		String type,
		int nStart,
		int nCount)
		throws ConsoleException {

		// Same normalization as getSemTable: a negative start becomes 0 and a negative count
		// becomes Integer.MAX_VALUE.
		if (nStart < 0)
			nStart = 0;
		if (nCount < 0)
			nCount = Integer.MAX_VALUE;
		String req = null;
		byte[] byteContent = null;
		try {
			// The type is sent unencoded as ObjectType; the filter RpcData travels as Content.
			req = Env.SERVER_URL
				+ "?"
				+ "ActionType"
				+ "="
				+ handlerName
				+ "&"
				+ "ObjectType"
				+ "="
				+ type
				+ "&"
				+ "SqlStart"
				+ "="
				+ nStart
				+ "&"
				+ "SqlCount"
				+ "="
				+ nCount
				+ "&"
				+ "sqlQueryType"
				+ "="
				+ queryType;
			byteContent = rpc.getBytes();
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req, "Content", byteContent);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());

			return (SemTable) (Object) response.getConfigObjectForElement();
		} catch (ConsoleException ce) {
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * True only when the reply content reads true, ignoring case; the id is sent unencoded.
	 */
	public static boolean isBinaryFileExists(final String fileID) throws ConsoleException{
		try {
			String req = Env.SERVER_URL + "?" + "ActionType"
					+ "=" + "BinaryFile" + "&" + "ACTION=EXISTS&GUID=" + fileID;
				Communicator comm = Communicator.createInstance();
				Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			return Boolean.valueOf(response.getContent()).booleanValue();
		} catch (ConsoleException ce){
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(),comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Same reading of the reply as isBinaryFileExists, with ACTION=PACKAGEBROKEN.
	 */
	public static boolean isSoftwarePackageBroken(final String guid) throws ConsoleException {
		try {
			String req = Env.SERVER_URL + "?" + "ActionType"
					+ "=" + "BinaryFile" + "&" + "ACTION=PACKAGEBROKEN&GUID=" + guid;
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());
			return Boolean.valueOf(response.getContent()).booleanValue();
		} catch (ConsoleException ce){
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(),comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Returns the raw stream of the stored binary file; the caller reads and closes it.
	 */
	public static InputStream getFile(String guidString)
		throws ConsoleException {

		try {
			
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetBinaryFile" + "&"
					+ "GUID" + "=" + guidString;
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 0);
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}
	}

	/**
	 * Get the default server list
	 */
	public static SemServerList getDefaultServerList()
			throws ConsoleException {
		return getDefaultServerList(null);
	}
	/**
	 * A null siteId omits the siteId parameter, which is the form the no-argument overload uses.
	 */
	public static SemServerList getDefaultServerList(String siteId)
		throws ConsoleException 
	{
		try {
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetDefServerList";

			if (siteId != null) {
				req = req + "&siteId=" + siteId;
			}

			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req);

			ResponseObject response = new ResponseObject(document);

			if (response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());

			return (SemServerList) response.getConfigObjectForElement();
		} catch (ConsoleException ce) {
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}

	}
	/**
	 * Gets the Agent Policy Files
	 */
	public static InputStream getAgentPolicyFiles(String groupId, int packageType)
		throws ConsoleException {

		// groupId is unencoded and packageType is sent as a number; the caller reads and closes
		// the stream.
		try {
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetAgentPolicyFiles"
					+ "&"
					+ "GUID"
					+ "="
					+ groupId
					+ "&"
					+ "PackageType"
					+ "="
					+ packageType;
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 0);
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}
	}

	/**
	 * Returns a copy of the session table.
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, String> getSession() {
		// A shallow clone: the caller can add or remove entries without touching the shared table,
		// and the cookie strings themselves are immutable.
		return (Hashtable<String, String>)session.clone();
	}

	/**
	 * Posts the search settings as Content and returns the response stream unparsed;
	 * getDomainUsers does the same with ImportDOMAIN.
	 */
	public static InputStream getLdapUsers(AbstractSchema transportable) throws ConsoleException {
		try {
			String req =
				Env.SERVER_URL
					+ "?" + "ActionType"
					+ "=" + "ImportLDAP";
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 
				"Content", 
				transportable.getBytes());

		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}catch (Throwable t){
			t.printStackTrace();
			throw new ConsoleException(t);
		}					
	}
	public static InputStream getDomainUsers(AbstractSchema transportable) throws ConsoleException {
		try {
			String req =
				Env.SERVER_URL
					+ "?" + "ActionType"
					+ "=" + "ImportDOMAIN"
					;
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 
				"Content", 
				transportable.getBytes());

		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}catch (Throwable t){
			t.printStackTrace();
			throw new ConsoleException(t);
		}					
	}
	/**
	 * Same stream pattern with ActionType GetDetectedLanDevice and the RpcData as Content.
	 */
	public static InputStream getDetectedLanDevice(RpcData rpcData) throws ConsoleException
	{
		try {
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetDetectedLanDevice";
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 
			"Content", 
			rpcData.getBytes());

		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		}catch (Throwable t){
			t.printStackTrace();
			throw new ConsoleException(t);
		}					
	}
	/**
	 * Generic form of the stream methods above: any ActionType with an RpcData body; transport
	 * failures are printed before conversion.
	 */
	public static InputStream getInputStreamForAction(RpcData rpcData, String strAction) throws ConsoleException
	{
		try
		{
			String req = Env.SERVER_URL
						+ "?"
						+ "ActionType"
						+ "=" + strAction;
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream( session, req,
						  "Content",
						  rpcData.getBytes() );
		} 
		catch (CommunicationException comEx) {
			comEx.printStackTrace();
			throw new ConsoleException(comEx.getErrorCode(),
			comEx.getMessageId() );
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw new ConsoleException(t);
		}     
	}
 /* end of method getInputStreamForAction */
	public static InputStream getScmPropertiesFromServer()  throws ConsoleException{
		// Returns the raw properties stream; the caller reads and closes it.
		try {
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetScmProperties";
			Communicator comm = Communicator.createInstance();
			return comm.getRequestInputStream(session, req, 0);
		} catch (CommunicationException comEx) {
			throw new ConsoleException(
				comEx.getErrorCode(),
				comEx.getMessageId());
		}
	}

	/**
	 * Gets license status info from server
	 */
	public static LicenseStatusInfo getLicenseStatusForSAV() throws ConsoleException {
		// SAV status uses the first of the two ObjectType choices in getLicenseStatus.
		return getLicenseStatus(true);
	}
	
	/**
	 * Gets license status info from server
	 */
	public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException{
		return getLicenseStatus(false);
	}

	/**
	 * Returns the LU content policies from the reply container, or an empty list when the reply
	 * holds no container; the elapsed time is logged in every case.
	 */
	public static ArrayList<LuContentPolicy> getAllLuContentPolicies() throws ConsoleException{
		TimeCounter myTime = new TimeCounter();
		try {
		ArrayList<LuContentPolicy> contentPolicies = new ArrayList<LuContentPolicy>();
		String req =
			Env.SERVER_URL
				+ "?"
				+ "ActionType"
				+ "="
				+ "GetAllLuContentPolicies";
		Communicator comm = Communicator.createInstance();
		Document document = comm.sendRequest(session, req);
		ResponseObject response = new ResponseObject(document);
		SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();
		if (container != null) {
			@SuppressWarnings("unchecked")
			Vector<LuContentPolicy> children = (Vector<LuContentPolicy>) Cast.cast(container.getChildren());
			for(LuContentPolicy policy : children){
				contentPolicies.add(policy);
			}
		}

		return contentPolicies;
		} catch (CommunicationException comEx) {
				throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
			} catch (Throwable t) {
			t.printStackTrace();
			throw new ConsoleException(t);
		} finally {
			ConsoleLogger.log("getAllLuContentPolicies>>"+myTime.toString());
		}
	}
	
	/**
	 * The reply is a zip archive whose entries each hold one serialized SchemaContainer; the first
	 * child of each is stored under the entry name, so entry g1 maps g1 to that object. The zip
	 * stream is closed and the timing logged in every case.
	 */
	public static HashMap<String, TopLevelObject> getAllGroupLocations() throws ConsoleException{
		TimeCounter myTime = new TimeCounter();
		ZipInputStream zipIn = null;
		int BUFFER = 8192;
		try {
			HashMap<String, TopLevelObject> locationMap = new HashMap<String, TopLevelObject>();
			String req =
				Env.SERVER_URL
					+ "?"
					+ "ActionType"
					+ "="
					+ "GetAllGroupsLocations";
			Communicator comm = Communicator.createInstance();
			zipIn = new ZipInputStream(new BufferedInputStream(comm.getRequestInputStream(session, req, 0)));
			
			byte[] data = new byte[BUFFER];
			int count = -1;	
			for(ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()){
				String entryName = entry.getName();
				// Entry sizes may be unknown, so each entry is buffered in a ByteArrayOutputStream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while((count =zipIn.read(data, 0, BUFFER)) != -1){
					baos.write(data, 0, count);
				}					
				zipIn.closeEntry();
				SchemaContainer schema = (SchemaContainer)AbstractSchema.readXML(baos.toByteArray());
				// A container without children makes get(0) throw, which the Throwable catch
				// wraps.
				locationMap.put(entryName, (TopLevelObject)schema.getChildren().get(0));
			}
			return locationMap;

		} catch (CommunicationException comEx) {
				throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
			} catch (Throwable t) {
			t.printStackTrace();
			throw new ConsoleException(t);
		} finally {
			IOUtilities.closeInputStream(zipIn);
			ConsoleLogger.log("GetAllGroupsLocations>>"+myTime.toString());
		}
	}
	/**
	 * 
	 * @return retVal LuState | null
	 */
	public static LuState getCurrentLuState() {
		// Walks the site references of the cached config root and returns the LU state of the
		// first site Manager reports as local; null when none matches or a ConsoleException
		// occurs.
		LuState retVal = null;
		final DataobjectManager data  = DataobjectManager.getInstance();
		try {
			SemConfigRoot configRoot = data.getSemConfigRoot();
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			for (ObjReference objReference: siteArray.getObjReference()) {
			    SemSite semSite = (SemSite)data.getObjectByGUID("SemSite",objReference.getTargetId());
			   if (semSite != null && Manager.isLocalSite(semSite.getId())) {
				    SemSiteState siteState = data.getSemSiteState(semSite.getId());
			    	retVal = siteState.getOptLuState();
			    	break;
			    }
			}
		} catch (ConsoleException e) {
			e.printStackTrace();
			retVal = null;
		}
		return retVal;		
	}

    /**
     * Posts KICKOUTTIME to the reporting login page with the PHP session cookie; getSessionId may
     * block until the reporting login completes. The response is only closed, never read.
     */
    public static void updateReportingKickoutTime(long milliSeconds)
            throws ConsoleException {
        InputStream is = null;
        try {
            StringBuffer urlSB = new StringBuffer("");
            if (Env.getREPORTING_USE_HTTPS() == 1) {
                urlSB.append("https://").append(getReportingServer()).append(":").append(Env.getCONSOLE_REPORTING_HTTPS_PORT());
            } else {
                urlSB.append("http://").append(getReportingServer()).append(":").append(Env.getREPORTING_PORT_HTTP());
            }
            urlSB.append("/Reporting/reports/sr-login.php?");

            //kickout time
            urlSB.append("KICKOUTTIME=").append(milliSeconds);

            Hashtable<String, String> phpsession = new Hashtable<String, String>();
            // For id abc over HTTPS the cookie is PHPSESSID=abc;Path=/;secure, stored as both key
            // and value of the temporary table.
            String cookie = "PHPSESSID=" + getSessionId() + ";Path=/";
            if (Env.getREPORTING_USE_HTTPS() == 1) {
                cookie += ";secure";
            }
            phpsession.put(cookie, cookie);
            is = Communicator.createInstance().postRequest(phpsession, urlSB.toString());
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex);
        } finally {
            IOUtilities.closeInputStream(is);
        }
    }

    /**
     * Sends the object as Content and returns the reply's object as an IPLResponse; the count of
     * Content elements is printed to standard output.
     */
    public static IPLResponse getEntitlementsFromIPL(AbstractSchema transportable) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?")
                    .append("ActionType").append("=")
                    .append("IPLDownloadEntitlements")
                    .append("&").append("ObjectType").append("=")
                    .append(transportable.getObjectTypeName()).toString();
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

    /**
     * Delegates to the factory set up by the last setupCommunicator call.
     */
    public static boolean isInTrustedChain(byte[] encodedCert) {
        return sslFactory.isInTrustedChain(encodedCert);
    }

    /**
     * Loads the certificate-backed SSL factory for this admin and domain, makes it the
     * Communicator default and installs the cookie handler; login and resetPassword call it before
     * their first request.
     */
    static void setupCommunicator(String adminName, String domainName) {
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
        // Returns null outside AjaxSwing. An IPv6 literal is replaced by this host's own address
        // after two lookups whose results are discarded; if a lookup fails, the IPv6 text is kept.
        // IPv4 addresses pass through unchanged.
        String ip = null;
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Retrieve the remote host IP address
            ip = AjaxSwingUtil.getRemoteHostIP();
        }
        if (ip != null && IPAddressUtil.isIPv6LiteralAddress(ip)) {
            try {
                // Translate it to the local host IP address
                String hostName = java.net.InetAddress.getByName(ip).getHostName();
                // now try to get it's IP address
                InetAddress.getByName(hostName);
                //Have to revert to the client machine IP
                ip = InetAddress.getLocalHost().getHostAddress();

            } catch (UnknownHostException e) {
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
        // Without a site GUID or a cached site the one-hour default stays.
        String siteGUID = loginInfo.getSiteGUID();
        if (siteGUID != null) {
            DataobjectManager manager = DataobjectManager.getInstance();
            SemSite localSite = manager.getSemSite(siteGUID);
            if (localSite != null) {
                Long consoleTimeout = localSite.getSiteConsoleLogin().getOptConsoleTimeout();
                if (consoleTimeout == null) {
                    consoleTimeout = localSite.getSiteConsoleLogin().getDefConsoleTimeout();
                }
                // The optional timeout wins over the default one; -1 means no limit and becomes
                // Long.MAX_VALUE, other values are seconds, so 1800 yields 1,800,000 ms.
                timeout = consoleTimeout == -1 ? Long.MAX_VALUE : TimeUnit.SECONDS.toMillis(consoleTimeout);
            }
        }
        return timeout;
    }

    //Enable a domain.
    public static boolean enableDomain(String guidString) throws ConsoleException {
        // Returns true on success and throws on any failure, so false is never returned.
        try {
            String url = new StringBuilder().append(Env.SERVER_URL)
                    .append("?").append("ActionType").append("=")
                    .append("EnableDomain").append("&")
                    .append("ObjectType").append("=").append("SemDomain")
                    .append("&").append("GUID").append("=")
                    .append(guidString).toString();

            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return true;
        } catch (ConsoleException e) {
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
            throw e;
        } catch (CommunicationException e) {
            logger.log(Level.FINE, "ERROR:GUIManager::enableDomain():    " + guidString);
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    //Export Domain data.
    public static InputStream exportDomain(String domainName, String domainID) throws ConsoleException {
        // Both name and id are URL-encoded; the caller reads and closes the exported stream.
        try {
            String url = null;
            try {
                url = new StringBuilder().append(Env.SERVER_URL)
                        .append("?").append("ActionType").append("=")
                        .append("DomainExporter").append("&")
                        .append("DomainName").append("=").append(URLEncoder.encode(domainName, "UTF-8")).append("&")
                        .append("DomainId").append("=").append(URLEncoder.encode(domainID, "UTF-8"))
                        .toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    //Imports domain data from the Pack file
    public static boolean importDomain(String fileName, String domainName, String domainID, boolean washID) throws ConsoleException {
        // Uploads the pack file with optional DomainName and DomainId, both URL-encoded;
        // WashID=true is added only when requested. Returns true or throws.
        try {
            // Create a file object with the file that user specified.
            File f = new File(fileName);

            String url = new StringBuilder().
                    append(Env.SERVER_URL).append("?").
                    append("ActionType").append("=").
                    append("DomainImporter").toString();
            if (!StringUtilities.isEmpty(domainName)) {
                url += "&DomainName=" + URLEncoder.encode(domainName, "UTF-8");
            }
            if (!StringUtilities.isEmpty(domainID)) {
                url += "&DomainId=" + URLEncoder.encode(domainID, "UTF-8");
            }
            if (washID) {
                url += "&WashID=" + String.valueOf(washID);
            }

            Document document = Communicator.createInstance().sendRequestUploadFile(session, url, f);
            //Response Object 
            ResponseObject response = new ResponseObject(document);

            //Catching the error coming from server .                  
            if (response.hasError()) {
                // Special IPtree error during domain import
                if (response.getResponseCode().getReturnCode() == 369360896) {
                    // As in addOrUpdateFile, this is converted below into a ConsoleException with
                    // message id 99.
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

    /**
     * Serializes the pings with Java object serialization and posts the bytes as Content; the
     * reply is not examined, so only transport or serialization failures are reported.
     */
    public static void sendStatTaskHits(Serializable pings) throws ConsoleException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(b);
            o.writeObject(pings);
            // push buffered object data into the byte stream
            o.flush();
            byte[] bytes = b.toByteArray();

            String url = new StringBuilder().
                    append(Env.SERVER_URL).append("?").
                    append("ActionType").append("=").
                    append("SendStatPing").toString();
            Communicator.createInstance().sendRequest(session, url, "Content", bytes);
        } catch (IOException e) {
            throw new ConsoleException(e);
        } catch (CommunicationException e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * The choice travels as JobType UserOptIn or UserOptOut; the reply is not examined.
     */
    public static void sendUserPingOptionUpdate(boolean enabled) throws ConsoleException {
        try {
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

    /**
     * The query carries the four ask-password flags, the group id and ApplyToSubGroups; both
     * hashes are posted only when both are non-null, otherwise the body is null. The four flags
     * and applyToSubGroups must be non-null for URLEncoder.
     */
    public static void updateClientGroupPasswordSettings(String clientGroupId, String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash, String applyToSubGroups)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateClientGroupPasswordSettings", clientGroupId, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
            url = new StringBuilder().append(url).append("&").append("ApplyToSubGroups").append("=").append(
                    URLEncoder.encode(applyToSubGroups, "UTF-8")).toString();
            // One hash alone is not sent; both must be present for either to go out.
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

    /**
     * Domain-wide variant: no group id and no ApplyToSubGroups; the hashes follow the same
     * both-or-none rule.
     */
    public static void updateDomainClientGroupPasswordSettings(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateDomainClientGroupPasswordSettings", null, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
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

    /**
     * Global variant of the same request; only the ActionType differs from the domain-wide one.
     */
    public static void updateGlobalClientGroupPasswordSettings(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
            String passwordHash, String password2Hash)
            throws ConsoleException {
        String url = null;
        byte[] data = null;
        try {
            url = populateClientSecuritySettingsUrl("UpdateGlobalClientGroupPasswordSettings", null, askPwdExit, askPwdOpenGui,
                    askPwdProfile, askPwdUninstall);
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

    /**
     * Builds the shared query for the three password-settings requests: ActionType and the four
     * flags, each URL-encoded, plus ClientGroupId when an id is given. A null flag makes
     * URLEncoder throw NullPointerException.
     */
    private static String populateClientSecuritySettingsUrl(String actionType, String clientGroupId, String askPwdExit, String askPwdOpenGui,
            String askPwdProfile, String askPwdUninstall) throws UnsupportedEncodingException {
        String url = null;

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
        if (null != clientGroupId) {
            url = new StringBuilder().append(url).append("&")
                    .append("ClientGroupId").append("=").append(
                    URLEncoder.encode(clientGroupId, "UTF-8")).toString();
        }
        return url;
    }



}
