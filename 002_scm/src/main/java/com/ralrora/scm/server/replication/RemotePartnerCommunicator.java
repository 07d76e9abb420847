/*
 * Manages one local site's requests to a replication partner. login() tries the configured partner
 * URLs in order and records the first one that accepts. It keeps a session table that is handed to
 * every later Communicator request. replicate, cancelReplicate, getPartnersRmmPort and both
 * getChangedMetadata overloads build their URLs from that recorded URL, so they must follow a
 * successful login. The getChangedMetadata overloads clear a per-partner inbox folder, start a
 * download of data.zip, and then poll through doRetry until a poll returns no status document.
 * Error replies carry one int that is split into an error code in the high bits and a message id
 * in the low 16 bits.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.task.TaskStateEnum;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Each instance holds at most one login at a time. loggedInURL and session are cleared together by
 * login(), setServerURLs() and a logoff() that gets a reply.
 */
public class RemotePartnerCommunicator {

	/**
	 * Map keys shared by getMap(), the metadata download and isEnoughDiskSpaceAvailable(). The
	 * values they hold are byte counts written as decimal strings.
	 */
	private static final String DISK_SPACE_KEY_WARNING = "diskSpaceWarning";
	private static final String DISK_SPACE_KEY_SEVERE = "diskSpaceSevere";
	/**
	 * Lower bound on a partner-supplied poll interval. A reply asking for fewer seconds than this
	 * is ignored, and the configured or default interval is kept.
	 */
	private static final int MIN_RETRY_INTERVALS_SECONDS = 10;
	/**
	 * Starting poll interval when doRetry runs with forInstallation true. Otherwise the value
	 * comes from ScmProperties.
	 */
	private static final int DEFAULT_SCM_REPLICATION_RETRY_INTERVAL_SECONDS = 30;
	/**
	 * Candidate partner base URLs, tried in array order by login(). The array is cloned on the way
	 * in and on the way out, so callers cannot change the copy held here.
	 */
	private String[] serverURLs;
	private String password;
	private String localSiteName;
	/**
	 * When true, the site id is sent empty, the data root comes from dataRoot, and disk thresholds
	 * are read from the conf file instead of ScmProperties.
	 */
	private boolean forInstall;
	/**
	 * Used only when forInstall is true, as the root under which replication/inbox/<remoteSiteId>
	 * is created.
	 */
	private String dataRoot;
	/**
	 * The same table is passed to every Communicator call so that all requests share one session.
	 * It is cleared whenever the login is dropped.
	 */
	private Hashtable<String, String> session;
	/**
	 * Base URL of the partner that accepted the last login, or null when not logged in. While it
	 * is null, replicate, cancelReplicate and getPartnersRmmPort throw LOGIN_FAILED/44, and logoff
	 * returns true without a request.
	 */
	private String loggedInURL;
	private Communicator communicator = null;

	public RemotePartnerCommunicator(String[] serverURLs, String localSiteName, String password, boolean forInstall,
			String dataRoot, Communicator communicator) {
		this.serverURLs = serverURLs == null ? null : serverURLs.clone();
		this.localSiteName = localSiteName;
		this.password = password;
		this.forInstall = forInstall;
		this.dataRoot = dataRoot;
		this.communicator = communicator;
		this.session = new Hashtable<String, String>();
	}

	public Communicator getCommunicator() {
		return this.communicator;
	}

	public void setCommunicator(Communicator communicator) {
		this.communicator = communicator;
	}

	public String[] getServerURLs() {
		return serverURLs == null ? null : serverURLs.clone();
	}

	/**
	 * Replacing the URL list also drops the current login, since the recorded URL may not be one
	 * of the new ones.
	 */
	public void setServerURLs(String[] serverURLs) {
		this.serverURLs = serverURLs == null ? null : serverURLs.clone();
		loggedInURL = null;
		session.clear();
	}

	/**
	 * Returns null without any request when no URLs are configured. Otherwise it returns the
	 * partner's SemLoginInfo, or null if the reply carries no recognised object, or it throws.
	 */
	public SemLoginInfo login() throws CommunicationException {
		// The old login is cleared first, so a failed attempt leaves the object logged out and any
		// later session-bound call fails.
		loggedInURL = null;
		session.clear();

		String url = null;
		// In install mode, or when no site id is configured yet, the partner receives an empty
		// siteId.
		String localSiteId = forInstall ? "" : ScmProperties.getSiteId();
		localSiteId = localSiteId == null ? "" : localSiteId;

		int urlCount = getServerURLs() == null ? 0 : getServerURLs().length;
		if (urlCount == 0) {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> No server URL to do remote login.");
			return null;
		}
		String enCryptedPassword = Utility.encryptLatest(password.toCharArray());

		// If encryption yields null, no URL is tried and control drops to the final
		// CONNECT_SERVER_FAIL/3.
		if (enCryptedPassword == null) {
			ServerLogger.log(Level.SEVERE,
					"RemotePartnerCommunicator>> Error while encrypting password. enCryptedPassword is null.");
		} else {
			for (int i = 0; i < urlCount; ++i) {
				try {
					url = getServerURLs()[i] + "?ActionType=" + URLEncoder.encode("ReplicationLogin", "UTF-8")
							+ "&siteName=" + URLEncoder.encode(localSiteName, "UTF-8") + "&siteId="
							+ URLEncoder.encode(localSiteId, "UTF-8") + "&Password="
							+ URLEncoder.encode(enCryptedPassword, "UTF-8") + "&RequesterSchemaVersion=14.3.1.1100";
				} catch (Exception ex) {
					ServerLogger.log(ex);
				}
				try {
					// Retries the request when the connection is reset.
					ResponseObject response = getLoginResponseWithRetry(url);
					// An error response is thrown into the catch below. It moves on to the next
					// URL unless it is LOGIN_FAILED or a certificate error.
					if (response.hasError()) {
						// The return code packs two values. For example, 0x00050007 splits into
						// error code 0x00050000 and message id 7.
						int returnCode = response.getResponseCode().getReturnCode();
						int errorCode = returnCode & ~0xFFFF;
						int msgId = returnCode & 0xFFFF;
						throw new CommunicationException(errorCode, msgId);
					}
					// The URL is recorded before the body is inspected, so a reply without a
					// usable object still leaves the object logged in, with a null result.
					loggedInURL = getServerURLs()[i];
					SemLoginInfo loginInfo = null;
					AbstractSchema retObj = response.getConfigObjectForElement();
					if (retObj != null) {
						String retObjType = retObj.getObjectTypeName();
						if (retObjType != null) {
							ServerLogger.debugThreadWarning(
									"RemotePartnerCommunicator>> login: Object type returned from Login Response  = "
											+ retObjType + " Expected object for this version = SchemaContainer ");

							// Two reply shapes are accepted: a bare SemLoginInfo, or a
							// SchemaContainer that LoginResponse unpacks. Any other type name
							// gives null.
							if (retObjType.equals("SemLoginInfo")) {
								loginInfo = (SemLoginInfo) retObj;
							} else if (retObjType.equals("SchemaContainer")) {
								loginInfo = new LoginResponse(response).getSemLoginInfo();
							}
						}
					}
					return loginInfo;
				} catch (CommunicationException ce) {
					if (ce.getErrorCode() == ErrorCode.LOGIN_FAILED) {
						// No reason to try the other one...
						throw ce;
					}
					// Certificate errors are not retried with the partner's other URLs.
					if ((ce.getThrown() != null && ce.getThrown().getMessage() != null) &&
							(ce.getThrown().getMessage().contains("Got untrusted Certificate Chain")
							|| ce.getThrown().getMessage().contains("Certificate not verified"))) {
						throw ce;
					}
					// Every other failure is logged and the loop moves on to the next URL in the
					// list.
					ServerLogger.debugThreadWarning(ce.getMessage());
					ServerLogger.log(ce);
				}
			}
		}

		// Reached when every URL failed with a non-fatal error, or when the encrypted password was
		// null.
		throw new CommunicationException(ErrorCode.CONNECT_SERVER_FAIL, 3);
	}

	/**
	 * Makes at most 3 attempts, with a 1-second pause between them. It retries only for error
	 * CONNECT_SERVER_FAIL caused by a SocketException whose message contains "Connection reset"; any other
	 * failure is rethrown at once.
	 */
	private ResponseObject getLoginResponseWithRetry(String url) throws CommunicationException {
		int retryCount = 0;
		Document document = null;

		while (true) {
			// Attempts are counted from 1. A first or second "Connection reset" sleeps and tries
			// again, while a third is rethrown by the check below.
			retryCount++;

			try {
				document = getCommunicator().sendRequest(session, url);
			} catch (CommunicationException ce) {
				Throwable t = ce.getThrown();
				if (retryCount >= 3 || ce.getErrorCode() != ErrorCode.CONNECT_SERVER_FAIL || t == null
						|| !(t instanceof SocketException) || t.getMessage() == null
						|| !t.getMessage().contains("Connection reset")) {
					throw ce;
				}

				try {
					ServerLogger.debugThreadWarning(
							"RemotePartnerCommunicator>> login(): Could not connect to the remote partner wait for 1 second to retry... Error message: "
									+ t.getMessage());
					Thread.sleep(1000);
				} catch (Exception e) {
					ServerLogger.debugThreadWarning(e.getMessage());
				}

				// The check above has already rethrown once retryCount reaches 3, so a caught
				// failure that gets here always loops again.
				if (retryCount < 3) {
					continue;
				}
			}

			// Reached only after sendRequest returned, since every caught failure either rethrows
			// or continues.
			return new ResponseObject(document);
		}
	}

	/**
	 * Posts the pairs as the body of a request to the logged-in URL with ActionType=Replication,
	 * asking the partner to replicate now. The two Boolean flags are optional, and the booleans
	 * are sent as the strings "true" and "false".
	 */
	public void replicate(boolean isTwoWay, Boolean replicateLogs, Boolean replicateContentAndPackages)
			throws CommunicationException {
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> replicate: isTwoWay=" + isTwoWay);

		// Needs a prior successful login(); without one it throws LOGIN_FAILED/44.
		if (loggedInURL == null) {
			throw new CommunicationException(ErrorCode.LOGIN_FAILED, 44);
		}

		RpcData data = new RpcData();

		NameValuePair pair = new NameValuePair();
		pair.setName("action");
		pair.setOptValue("replicateNow");
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("siteName");
		pair.setOptValue(localSiteName);
		data.addNameValuePair(pair);

		// Same site id rule as login(): empty in install mode or when unset.
		String localSiteId = forInstall ? "" : ScmProperties.getSiteId();
		localSiteId = localSiteId == null ? "" : localSiteId;

		pair = new NameValuePair();
		pair.setName("siteId");
		pair.setOptValue(localSiteId);
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("twoWay");
		pair.setOptValue(isTwoWay ? "true" : "false");
		data.addNameValuePair(pair);

		// If null send nothing
		if (replicateLogs != null) {
			pair = new NameValuePair();
			pair.setName("replicateLogs");
			pair.setOptValue(replicateLogs.toString());
			data.addNameValuePair(pair);
		}
		// If null send nothing
		if (replicateContentAndPackages != null) {
			pair = new NameValuePair();
			pair.setName("replicateContentAndPackages");
			pair.setOptValue(replicateContentAndPackages.toString());
			data.addNameValuePair(pair);
		}

		// Every failure is caught below, including the partner error thrown inside this block. It
		// is replaced with UNEXPECTED_SERVER_ERROR/1, so callers never see the partner's own code.
		try {
			String url = loggedInURL + "?ActionType=Replication";
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> replicate: data size="
					+ data.getNameValuePairCount());
			for (int i = 0; i < data.getNameValuePairCount(); ++i) {
				NameValuePair p = data.getNameValuePair(i);
				String name = p.getName();
				String value = p.getOptValue();
				// The placeholder is only for the log line; the pair itself is sent unchanged.
				if (value == null) {
					value = "<no value>";
				}

				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> replicate: \t" + i + ", " + name + "="
						+ value);
			}

			Document document = getCommunicator().sendRequest(session, url, "Content", data.getBytes());

			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				int returnCode = response.getResponseCode().getReturnCode();
				ServerLogger.debugThread(Level.SEVERE,
						"RemotePartnerCommunicator>> replicate: Error-> Reponse has error=" + returnCode);
				throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			ServerLogger.debugThread(Level.SEVERE, "RemotePartnerCommunicator>> replicate: Error...");
			throw new CommunicationException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
		}
	}

	/**
	 * Sends only the action and the site name to the same Replication endpoint. Errors are handled
	 * as in replicate(), so any failure surfaces as UNEXPECTED_SERVER_ERROR/1.
	 */
	public void cancelReplicate() throws CommunicationException {
		if (loggedInURL == null) {
			throw new CommunicationException(ErrorCode.LOGIN_FAILED, 44);
		}

		RpcData data = new RpcData();

		NameValuePair pair = new NameValuePair();
		pair.setName("action");
		pair.setOptValue("cancelReplicate");
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("siteName");
		pair.setOptValue(localSiteName);
		data.addNameValuePair(pair);

		try {
			String url = loggedInURL + "?ActionType=Replication";
			Document document = getCommunicator().sendRequest(session, url, "Content", data.getBytes());
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				int returnCode = response.getResponseCode().getReturnCode();
				ServerLogger.debugThread(Level.SEVERE,
						"RemotePartnerCommunicator>> cancelReplicate: Error-> Reponse has error=" + returnCode);
				throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			ServerLogger.debugThread(Level.SEVERE, "RemotePartnerCommunicator>> cancelReplicate: Error...");
			ex.printStackTrace();
			throw new CommunicationException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
		}
	}

	/**
	 * Returns the value of the first reply pair named "partnerSiteNameRet." plus a site name that
	 * equals partnerSiteName, ignoring case. For example, asking for "SiteB" matches
	 * "partnerSiteNameRet.siteb". Returns null when no pair matches.
	 */
	public String getPartnersRmmPort(String partnerSiteName) throws CommunicationException {
		if (loggedInURL == null) {
			ServerLogger.debugThread(Level.SEVERE, "getPartnersRmmPort>> loggedInURL is null...");
			throw new CommunicationException(ErrorCode.LOGIN_FAILED, 44);
		}

		RpcData data = new RpcData();

		NameValuePair pair = new NameValuePair();
		pair.setName("action");
		pair.setOptValue("getPartnersRmmPort");
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("requestingSiteName");
		pair.setOptValue(localSiteName);
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("partnerSiteName");
		pair.setOptValue(partnerSiteName);
		data.addNameValuePair(pair);

		try {
			String url = loggedInURL + "?ActionType=Replication";
			Document document = getCommunicator().sendRequest(session, url, "Content", data.getBytes());
			ResponseObject response = new ResponseObject(document);
			if (response.hasError()) {
				int returnCode = response.getResponseCode().getReturnCode();
				ServerLogger.debugThread(Level.SEVERE,
						"RemotePartnerCommunicator>> getPartnersRmmPort: Error-> Reponse has error=" + returnCode);
				throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
			}

			// The reply object is cast straight to RpcData. A reply of another type raises
			// ClassCastException, which the catch below turns into UNEXPECTED_SERVER_ERROR/1.
			RpcData retData = (RpcData) (Object) response.getConfigObjectForElement();
			Enumeration<NameValuePair> enumPairs = retData.getNameValuePair().elements();
			while (enumPairs.hasMoreElements()) {
				pair = enumPairs.nextElement();
				String name = pair.getName();
				if (name.startsWith("partnerSiteNameRet.")) {
					String siteName = name.substring("partnerSiteNameRet.".length());
					if (siteName.equalsIgnoreCase(partnerSiteName)) {
						return pair.getOptValue();
					}
				}
			}

			return null;
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			ServerLogger.debugThread(Level.SEVERE, "RemotePartnerCommunicator>> getPartnersRmmPort: Error...");
			ex.printStackTrace();
			throw new CommunicationException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
		}
	}

	/**
	 * Returns true when there is no login to end. Otherwise it returns whether the partner's reply
	 * is free of errors.
	 */
	public boolean logoff() throws CommunicationException {
		if (loggedInURL == null) {
			return true;
		}

		String url = null;
		try {
			// If encoding fails the exception is only logged, and url stays null for the request
			// below.
			url = loggedInURL + "?ActionType=" + URLEncoder.encode("Logoff", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			ServerLogger.log(e1);
		}
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> logoff: url=" + url);
		Document document = getCommunicator().sendRequest(session, url);

		ResponseObject response = new ResponseObject(document);

		// The login is cleared only after a reply arrives. If sendRequest throws, loggedInURL and
		// session are left as they were.
		loggedInURL = null;
		session.clear();

		return !response.hasError();
	}

	// Disk space thresholds in bytes, plus an empty "level" entry.
	private HashMap<String, String> getMap() throws ServerException {
		// Thresholds are configured in megabytes and converted here. For example, the default of
		// 512 becomes 512 * 1048576 = 536870912 bytes. The long literal keeps the product from
		// overflowing int above 2047 MB.
		HashMap<String, String> map = new HashMap<String, String>();
		// getChangedMetadata reads "level" after its request and writes a severe or warning disk
		// log only when the value is "severe" or "warning". The empty start value means neither
		// log is written unless the value changes.
		map.put("level", "");
		if (forInstall) {
			Properties p = ScmPropertiesUtil.loadConfProp();
			map.put(DISK_SPACE_KEY_SEVERE,
					String.valueOf(ScmPropertiesUtil.getInt(p, "scm.server.diskspace.severe", 512) * 1048576L));
			map.put(DISK_SPACE_KEY_WARNING,
					String.valueOf(ScmPropertiesUtil.getInt(p, "scm.server.diskspace.warning", 512) * 1048576L));
		} else {
			map.put(DISK_SPACE_KEY_SEVERE, String.valueOf(ScmProperties.getDiskSpaceSevere() * 1048576L));
			map.put(DISK_SPACE_KEY_WARNING, String.valueOf(ScmProperties.getDiskSpaceWarning() * 1048576L));
		}

		return map;
	}

	/**
	 * Downloads the partner's changes made since startingUSN, posting data with the first request.
	 * Returns the data.zip file, or null when polling ended but no file exists.
	 */
	public File getChangedMetadata(String remoteSiteId, long startingUSN, byte[] data, String localSiteId)
			throws CommunicationException, IOException, SAXException, ParserConfigurationException, ValidationException,
			ServerException {
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata enter with three params");

		String url = loggedInURL + "?ActionType=GetChangedMetadata&StartingUSN=" + startingUSN;
		String urlWithoutParas = loggedInURL + "?ActionType=GetChangedMetadata&KeepReplicationAliveEmptyRequest=1";
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata url=" + url);
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata urlWithoutParas="
				+ urlWithoutParas);

		// Install mode reports the database version from templates and marks the request as an
		// install. A running server reports its own database version.
		if (forInstall) {
			url += "&getDbVersion=" + ServerUtil.getDbVersionFromTemplates();
			url += "&ReplicationUsage=Install";
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata forInstall url=" + url);
		} else {
			url += "&getDbVersion=" + ServerUtil.getDbVersionFromServer();
		}

		String rootFolder = null;
		if (forInstall) {
			rootFolder = dataRoot;
		} else {
			rootFolder = ScmProperties.getDataRoot();
		}
		String siteReplicationInBoxFolder = rootFolder + System.getProperty("file.separator") + "replication"
				+ System.getProperty("file.separator") + "inbox" + System.getProperty("file.separator") + remoteSiteId;
		// The inbox is emptied on every call, so a data.zip left by an earlier run cannot be
		// mistaken for this download.
		deleteFolder(siteReplicationInBoxFolder);
		File folder = new File(siteReplicationInBoxFolder);
		// mkdirs() returns false when the folder already exists or cannot be made, so the result
		// only controls the log line.
		if (folder.mkdirs()) {
			ServerLogger.debugThreadWarning(
					"RemotePartnerCommunicator>> getChangedMetadata: (1) create the folder " + siteReplicationInBoxFolder);
		}

		String fileName = siteReplicationInBoxFolder + System.getProperty("file.separator") + "data.zip";
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) url=" + url);
		Document document = null;
		HashMap<String, String> map = getMap();

		// Both timeouts are configured in seconds. The defaults give 21600 * 1000 = 21600000 ms (6
		// hours) for the polling budget and 240000 ms per socket.
		int retryTimeout = ScmProperties.getInt("scm.replication.session.timeout", 21600) * 1000;
		ServerLogger.debugThreadFine("RemotePartnerCommunicator>> Session/Retry Time(milli-seconds): " + retryTimeout);

		int socketTimeout = ScmProperties.getInt("scm.replication.socket.timeout", 240) * 1000;
		ServerLogger.debugThreadFine("RemotePartnerCommunicator>> Maximum Socket Time(milli-seconds): " + socketTimeout);

		try {
			document = getCommunicator().sendFileRequest(fileName, session, url, true, "Content", data, map,
					socketTimeout);
		} finally {
			// Runs even when the request throws, so a disk-space level recorded in map is still
			// logged.
			if (map.get("level").equals("severe")) {
				ServerUtil.writeDiskSevereLog();
			} else if (map.get("level").equals("warning")) {
				ServerUtil.writeDiskWarningLog();
			}
		}

		ResponseObject response = null;
		// Without a reply document, response stays null and doRetry starts with the configured
		// interval. Polling still runs either way.
		if (document != null) {
			response = new ResponseObject(document);
			checkResponse(response);
		}

		String urlParams = "?ActionType=GetChangedMetadata&StartingUSN=" + startingUSN + "&subaction=Query";
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) query urlParams=" + urlParams);

		ServerLogger.debugThreadWarning(
				"RemotePartnerCommunicator>> getChangedMetadata: (1) Start to query the data.zip is ready or not.");

		// forInstallation is passed as false whatever forInstall holds. This path therefore takes
		// the interval from ScmProperties and polls with sendFileRequest, posting data and map
		// again.
		boolean isDataReady = doRetry(false, response, fileName, loggedInURL, urlParams, data, map, retryTimeout,
				socketTimeout, localSiteId);

		if (isDataReady == false) {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) The data.zip is not ready after sleeping more than "
					+ retryTimeout + " milli-seconds. It was a failed scenario!!!");
			// Splits into error code UNEXPECTED_SERVER_ERROR with message id 0.
			int returnCode = ErrorCode.UNEXPECTED_SERVER_ERROR;
			throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
		}

		// A poll can signal readiness while no file is on disk, and that case gives null rather
		// than an exception.
		File file = new File(fileName);
		if (file.exists()) {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) Done! Got the file!");
			return file;
		} else {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) Done! no file!");
			return null;
		}
	}

	/**
	 * Downloads the partner's changes made since startingUSN and unzips them into a "data" folder
	 * inside the inbox. Returns that folder path, or null when no data.zip exists.
	 */
	public String getChangedMetadata(long startingUSN, String remoteSiteId, boolean isReplicateLogs,
			boolean isReplicateClientPackagesAndLuContent, String localSiteId) throws CommunicationException,
			IOException, SAXException, ParserConfigurationException, ValidationException, ServerException {
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata enter with two params");
		String urlParamStr = "?ActionType=GetChangedMetadata&StartingUSN=" + startingUSN;
		if (forInstall) {
			urlParamStr += "&getDbVersion=" + ServerUtil.getDbVersionFromTemplates();
			urlParamStr += "&ReplicationUsage=Install";
			// The log and client-package flags are sent as 1 or 0, and only in install mode.
			urlParamStr += "&ReplicateLogs=" + (isReplicateLogs ? "1" : "0");
			urlParamStr += "&REPLICATE_CLIENT_PACKAGES=" + (isReplicateClientPackagesAndLuContent ? "1" : "0");
		} else {
			urlParamStr += "&getDbVersion=" + ServerUtil.getDbVersionFromServer();
		}
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata urlParamStr=" + urlParamStr);

		String rootFolder = null;
		if (forInstall) {
			rootFolder = dataRoot;
		} else {
			rootFolder = ScmProperties.getDataRoot();
		}
		Properties p = ScmPropertiesUtil.loadConfProp();
		// When scm.replication.inbox.drop is true, the inbox is kept and no request is made at
		// all. Whatever data.zip is already in the folder gets unpacked.
		boolean useExistingReplicationDataFile = ScmPropertiesUtil.getBoolean(p, "scm.replication.inbox.drop", false);
		String siteReplicationInBoxFolder = rootFolder + System.getProperty("file.separator") + "replication"
				+ System.getProperty("file.separator") + "inbox" + System.getProperty("file.separator") + remoteSiteId;
		if (!useExistingReplicationDataFile) {
			deleteFolder(siteReplicationInBoxFolder);
		}
		File folder = new File(siteReplicationInBoxFolder);
		if (folder.mkdirs()) {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) Done! siteReplicationInBoxFolder = "
					+ siteReplicationInBoxFolder);
		}

		String fileName = siteReplicationInBoxFolder + System.getProperty("file.separator") + "data.zip";
		File file = new File(fileName);

		if (useExistingReplicationDataFile) {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> Skipping the replication connection and using data file: " + fileName);
		}

		else {
			// Unlike the other overload, the timeouts here are read from the conf file properties
			// p.
			int retryTimeout = ScmPropertiesUtil.getInt(p, "scm.replication.session.timeout", 21600) * 1000;
			ServerLogger.debugThreadFine("RemotePartnerCommunicator>> Retry/Session Timeout(milli-seconds): " + retryTimeout);

			int socketTimeout = ScmPropertiesUtil.getInt(p, "scm.replication.socket.timeout", 240) * 1000;
			ServerLogger.debugThreadFine("RemotePartnerCommunicator>> Socket Timeout(milli-seconds): " + socketTimeout);

			Document document = getCommunicator().sendFileRequest(fileName, session, loggedInURL, urlParamStr, true,
					socketTimeout);

			ResponseObject response = null;
			if (document != null) {
				response = new ResponseObject(document);
				checkResponse(response);
			}

			String urlParams = "?ActionType=GetChangedMetadata&StartingUSN=" + startingUSN + "&subaction=Query";
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) query urlParams=" + urlParams);

			ServerLogger.debugThreadWarning(
					"RemotePartnerCommunicator>> getChangedMetadata: (1) Start to query the data.zip is ready or not.");

			// forInstallation is always true here, whatever forInstall holds. doRetry therefore
			// checks disk space before each poll and fetches with sendRequestedDocument, with no
			// body or map.
			boolean isDataReady = doRetry(true, response, fileName, loggedInURL, urlParams, null, null, retryTimeout,
					socketTimeout, localSiteId);

			if (isDataReady == false) {
				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) The data.zip is not ready after sleeping more than "
						+ retryTimeout + " milli-seconds. It was a failed scenario!!!");
				int returnCode = ErrorCode.UNEXPECTED_SERVER_ERROR;
				throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
			}
		}

		if (file.exists()) {
			String destinationFolderName = siteReplicationInBoxFolder + System.getProperty("file.separator") + "data";
			File destinationFolder = new File(destinationFolderName);
			if (destinationFolder.mkdirs()) {
				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (2) Done Folder! destinationFolderName="
						+ destinationFolderName);
			}
			File zipFile = new File(fileName);
			// The archive is unpacked before deletion, and a failed delete is only logged. A later
			// call clears the inbox anyway unless inbox.drop is set.
			ZipUtil.unzipFile(zipFile, destinationFolderName);
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (2) Done! destinationFolderName="
					+ destinationFolderName);

			try {
				Utility.delete(zipFile);
			} catch (Exception ex) {
				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> Can't remove the file: " + zipFile);
			}

			return destinationFolderName;
		} else {
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (2) Done! no file!");
			return null;
		}
	}

	/**
	 * For example, with forInstallation true and a reply asking for 5 seconds, 5 is below 10 and
	 * 30 is kept. A reply asking for 45 gives 45.
	 */
	private int getRetryIntervalSeconds(ResponseObject response, boolean forInstallation) {
		int retryIntervalSeconds = DEFAULT_SCM_REPLICATION_RETRY_INTERVAL_SECONDS;
		if (forInstallation == false) {
			retryIntervalSeconds = ScmProperties.getScmReplicationRetryIntervalSeconds();
		}

		if (response == null) {
			return retryIntervalSeconds;
		}

		int seconds = response.getRetryIntervalSeconds();
		if (seconds >= MIN_RETRY_INTERVALS_SECONDS) {
			retryIntervalSeconds = seconds;
		}

		return retryIntervalSeconds;
	}

	/**
	 * The return code is read and logged before the error check, so every response passed in must
	 * carry a response code.
	 */
	private void checkResponse(ResponseObject response) throws CommunicationException {
		ServerLogger.debugThreadWarning(
				"RemotePartnerCommunicator>> getChangedMetadata: (1) The response CODE is:" + response.getResponseCode().getReturnCode());
		if (response.hasError()) {
			int returnCode = response.getResponseCode().getReturnCode();
			throw new CommunicationException(returnCode & ~0xFFFF, returnCode & 0xFFFF);
		}
	}

	/**
	 * Sleeps first and then polls. A poll that returns no document means the file was written and
	 * the data is ready. Any other reply is checked for errors and the loop continues.
	 */
	private boolean doRetry(boolean forInstallation, ResponseObject response, String fileName, String loggedInURL,
			String urlParams, byte[] data, HashMap<String, String> map, int maxRetryTime, int replicationSocketTimeout,
					String localSiteId) throws CommunicationException, IOException, NumberFormatException, ServerException {
		boolean isDataReady = false;
		long totalWaitSeconds = 0;
		Document document = null;
		// The interval is fixed once here. Replies received while polling are only checked for
		// errors and do not change it.
		int retryIntervalSeconds = getRetryIntervalSeconds(response, forInstallation);
		int maxRetryTimInSeconds = maxRetryTime / 1000;

		// Only sleep time is counted, not request time. For example, 30-second intervals under a
		// 21600-second budget allow at most 720 polls.
		while (totalWaitSeconds < maxRetryTimInSeconds) {
			try {
				Thread.sleep(retryIntervalSeconds * 1000);
			} catch (InterruptedException e) {
				ServerLogger.debugThreadWarning(
						"RemotePartnerCommunicator>> getChangedMetadata>> doRetry>> Exception:" + e.getMessage() + ", interrupt the retry loop.");
				// The interrupt flag is restored before throwing, so callers up the stack can
				// still see the interruption.
				Thread.currentThread().interrupt();
				throw new CommunicationException(e);
			}
			totalWaitSeconds += retryIntervalSeconds;
			if (forInstallation) {
				if (isEnoughDiskSpaceAvailable(loggedInURL, localSiteId, fileName)) {
					document = getCommunicator().sendRequestedDocument(fileName, session, loggedInURL, urlParams,
							replicationSocketTimeout);
				}
			} else {
				// The task state is set on every poll, before the request.
				TaskMonitor.updateState(TaskStateEnum.REPLICATION_CHANGE_RECEIVING);
				document = getCommunicator().sendFileRequest(fileName, session, loggedInURL + urlParams, true, "Content",
						data, map, replicationSocketTimeout);
			}

			if (document == null) {
				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> getChangedMetadata: (1) Found the data.zip was ready. ");
				isDataReady = true;
				break;
			} else {
				response = new ResponseObject(document);
				checkResponse(response);
			}
		} // end of while

		return isDataReady;
	}

	/**
	 * Removes the folder's contents depth-first and then the folder itself. The result reflects
	 * only that last delete, and a folder that does not exist counts as success.
	 */
	private boolean deleteFolder(String folderName) {
		File folderToDelete = new File(folderName);
		if (folderToDelete.exists()) {
			String[] filesOrFolders = folderToDelete.list();
			if (filesOrFolders != null) {
				for (int i = 0; i < filesOrFolders.length; ++i) {
					File thisFile = new File(folderName, filesOrFolders[i]);
					if (thisFile.isDirectory()) {
						deleteFolder(folderName + System.getProperty("file.separator") + filesOrFolders[i]);
					} else {
						Utility.delete(thisFile);
					}
				}
			}
			return folderToDelete.delete();
		} else {
			return true;
		}
	}

	public String getLoggedInURL() {
		return loggedInURL;
	}

	/**
	 * The partner's reply body is a decimal byte count; lines are joined before parsing, and
	 * non-numeric text throws NumberFormatException. The space that would remain after the
	 * download is compared with the thresholds. For example, 1000000000 usable minus 600000000 of
	 * data leaves 400000000, which is below the 536870912 default and throws NOT_ENOUGH_DISK_SPACE/175.
	 * Falling below only the warning threshold is logged. A null stream skips the check. The
	 * method returns true or throws, and never returns false.
	 */
	public boolean isEnoughDiskSpaceAvailable(String url, String siteId, String destinationFilePath)
			throws CommunicationException, IOException, NumberFormatException, ServerException {
		ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> isEnoughDiskSpaceAvailable ");
		// The site id is URL-encoded into the query because it comes from the caller.
		String serverURL = url + "?ActionType=GET_REPLICATION_DATA_SIZE&siteId="
				+ URLEncoder.encode(siteId, "UTF-8");
		StringBuilder out = new StringBuilder();
		InputStream inputstream = getCommunicator().postRequest(session, serverURL);
		if (inputstream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, Charset.forName("UTF-8")));
			String line = "";
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
			long dataSize = Long.parseLong(out.toString());
			ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> remote data size : " + dataSize);
			reader.close();
			inputstream.close();
			long localDiskSpace = Utility.getUsableSpace(destinationFilePath);
			// getMap() is called once for each threshold. In install mode each call reloads the
			// conf file.
			long diskSpaceSevere = Long.parseLong(getMap().get(DISK_SPACE_KEY_SEVERE));
			long diskSpaceWarning = Long.parseLong(getMap().get(DISK_SPACE_KEY_WARNING));
			long remainingSpace = localDiskSpace - dataSize;
			if (remainingSpace < diskSpaceSevere) {
				throw new CommunicationException(ErrorCode.NOT_ENOUGH_DISK_SPACE, 175);
			} else if (remainingSpace < diskSpaceWarning) {
				ServerLogger.debugThreadWarning("RemotePartnerCommunicator>> Disk space warning, remain disk space: " + remainingSpace);
			}
		}

		return true;
	}

}
