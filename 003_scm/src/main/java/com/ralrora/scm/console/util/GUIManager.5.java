package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

public class GUIManager
{
	// when false, getSessionId returns without waiting for a reporting session
	private static boolean isSessionRequired = true;
	private static String m_myUserName = "";
	private static String m_myMagicNumber = "";
	private static StringBuffer m_mySessionId = new StringBuffer ();
	private static String m_myReportingServer = "";
	private static String m_strReportingData = "";
	private static boolean isSPCLogin = false;

	private static final Hashtable<String, String> session = new Hashtable<String, String>();
	private static Logger logger = Logger.getLogger(GUIManager.class.getName());
	static ConsoleSSLSocketFactory sslFactory = null;

	private static String getReportingLoginData()
	{
		String myUserName = "";
		String reportingData = "";
		//Note that we do not encode the SessionId
		Calendar cal = Utility.getCalendarInstance();
		try
		{
			// User name and report data are URL-encoded; on an encoding error they stay empty
			// strings.
			myUserName = URLEncoder.encode(m_myUserName, "UTF-8");
			reportingData  = URLEncoder.encode(m_strReportingData, "UTF-8");

		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, ex.getMessage());
		}

		// Offsets are in milliseconds; dividing by 60000 gives minutes and the sign is flipped.
		// For example, a zone offset of 3600000 plus a DST offset of 3600000 gives 7200000 / 60000
		// = 120, sent as -120.
		int tz = (cal.get(Calendar.ZONE_OFFSET) + cal
				.get(Calendar.DST_OFFSET))
				/ (1000 * 60) * -1;
		// 1 whenever a daylight saving offset is in effect, else 0.
		int isDst = (cal.get(Calendar.DST_OFFSET) == 0 ? 0 : 1);

		// add remote IP parameter if running on web console
		StringBuffer sb = new StringBuffer("TzOffset=")
		.append(tz)
		.append("&isDst=").append(isDst)
		.append("&user_name=").append(myUserName)
		.append("&sessionid=").append(m_myMagicNumber)
		.append("&ssc=1&report_data=")
		.append(reportingData);
		// The remote IP parameter is added only when a web console IP is available.
		String webConsoleRemoteIp = getWebConsoleRemoteIp();
		if (webConsoleRemoteIp != null) {
			sb.append("&remote_ajaxswing_ip=" + webConsoleRemoteIp);
		}

		return sb.toString();
	}

	private static String findCookie (Hashtable<String, String> session, String cookie)
	{
		// An empty table returns "".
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
				// The returned value is the part of the key after the cookie name, trimmed of
				// whitespace.
				value = value.substring (idx1 + cookie.length ()).trim ();
				break;
			}
		}
		return value;
	}

	private static String addOrUpdateFile (String guid, String fileName, String fileType, boolean add) throws ConsoleException
	{
		// A missing GUID is an error, while a missing, absent or unreadable file only returns
		// null.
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
			// FILE_TYPE is sent only when a non-empty type is given.
			if (fileType != null && fileType.length () > 0)
				url += "&" + "FILE_TYPE" + "=" + fileType;
			Communicator comm = Communicator.createInstance ();
			final Document document = comm.sendRequestUploadFile (session, url, f);
			ResponseObject response = new ResponseObject (document);
			if (response.hasError ())
			{
				// This return code is raised as a CommunicationException, which the catch below
				// turns into a ConsoleException with message id 99.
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
	 * Only values are URL-encoded, keys are written as given; a null value yields "key=" with
	 * nothing after it. Pairs follow the map's iteration order, joined by '&' with none trailing.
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
			// Only the license recovery list flow adds LicenseSource=RecoverLicense to the
			// request.
			if(licenseFlow != null && (licenseFlow.equals(LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST))){
			urlLicense = new StringBuilder ()
			.append (url).append ('&')
			.append ("LicenseSource").append ('=')
			.append ("RecoverLicense")
			.toString ();
			}
			final Communicator communicator = Communicator.createInstance ();
			// The serialized object is sent as the "Content" part of the request.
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

	private static LicenseStatusInfo getLicenseStatus(boolean isSAVFeature) throws ConsoleException {
		final String url = new StringBuilder ().append (Env.SERVER_URL).append ('?')
	    .append ("ActionType").append ('=')
	    .append ("LicenseStatus").toString ();
		final String urlLicense ;
		// The SEP license type is queried for SAV features, the SNAC type otherwise.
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
	    // The response is cast to LicenseStatusInfo without a response error check.
	    LicenseStatusInfo licenseStatusInfo = (LicenseStatusInfo) (Object) response.getConfigObjectForElement();
	    return licenseStatusInfo;
	}
	catch (CommunicationException e)
	{
	    throw new ConsoleException (e.getErrorCode (), e.getMessageId ());
	}
}
	private static void doReportingLogin(String url, byte[] postData) throws ConsoleException {
		logger.log (Level.INFO, "Reporting login start...");

		// Holding the session id buffer's monitor for the whole login makes getSessionId callers
		// block until this method has written either a cookie value or "FAIL".
		synchronized (m_mySessionId)
		{
			try
			{
				// This uses its own cookie table rather than the shared console session, so
				// cookies from the reporting server stay apart from console requests.
				final Hashtable<String, String> session = new Hashtable<String, String> ();
				final Document d = postRequest (url, postData, session);

				final ResponseObject response = new ResponseObject (d);
				if ( response.hasError () )
				{
					throw new ConsoleException (response.getResponseCode ().getReturnCode ());
				}
				// The session id is whatever follows "PHPSESSID=" in the first matching cookie
				// key, trimmed.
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
				// "FAIL" makes the buffer non-empty, so the wait loop in getSessionId ends;
				// getSessionId then returns an empty string for it.
				m_mySessionId.append ("FAIL");
				// A rejected server certificate is reported with a separate message for SPC logins
				// and for other logins.
				if (ex instanceof CommunicationException && sslFactory.isCertiificateRejected()){
					if(isSPCLogin){
						throw new ConsoleException(311427072, 247);
					}
					else
					{
						throw new ConsoleException(311492608, 250);
					}
				}
				// An "unrecognized_name" message from the underlying cause gets its own console
				// error rather than the generic dialog.
				if (ex instanceof CommunicationException && ((CommunicationException)ex).getThrown() != null
						&& ((CommunicationException)ex).getThrown().getMessage() != null
						&& (((CommunicationException)ex).getThrown().getMessage().contains("unrecognized_name"))){
					throw new ConsoleException(304283648, 258);
				}
				final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil");
				// The dialog is shown on the Swing event thread, and the pending AjaxSwing
				// operation is ended before it opens.
				SwingUtilities.invokeLater (new Runnable() {

					public void run () {
						AjaxSwingManager.endOperation(true);
						JOptionPane.showMessageDialog (Manager.getFrame (), ex.getMessage (),
								MSGRES.getString ("UIButton_en_US.button.error"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			// Wakes every thread blocked in getSessionId so it can re-check the buffer.
			m_mySessionId.notifyAll ();
		}
	}

	private static Document postRequest(String surl, byte[] postData, Hashtable<String, String> session)
	throws CommunicationException {
		Document d=null;
		Communicator communicator = Communicator.createInstance();

		d = communicator.postRequestWithProxy(session,surl,postData, null);
		return d;
	}

	private static void dump (String msg)
	{
		// Writes only when Env.REPORTING_JDIC is 1, appending each message on a new line to
		// jdic_errors.log in the working directory.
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

	public static String getSessionId ()
	{
		logger.log (Level.FINE, "In getSessionId");
		// With no reporting session required this returns at once, without waiting for
		// doReportingLogin.
		if (isSessionRequired == false)
		{
			logger.log (Level.FINE, "Session not required");
			return "";
		}


		long t1 = System.currentTimeMillis();
		String s;
		synchronized (m_mySessionId)
		{
			// The loop re-checks after each 60 second wait and after interrupts, so this returns
			// only once a login has written a value or "FAIL".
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
			// "FAIL" is a marker, not an id; callers get "" for a failed login.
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
		// A null server name falls back to "localhost".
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
			// Domain is added only when non-null.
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

	public static ObjInfo[] getObjectInfoList (ArrayList<String> ids) throws ConsoleException {

		try {
			final StringBuffer buf = new StringBuffer ();
			// GUIDs are sent in the POST body, one GUID parameter per id, after the action type.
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
				// An empty count is taken as zero; a non-numeric count makes Integer.parseInt
				// throw NumberFormatException, which is not converted to a ConsoleException.
				String optValue = child.getOptValue();
				if (StringUtilities.isEmpty(optValue)){
					optValue = "0";
				}
				// A name that appears twice keeps the last count.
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
	public static Map<String, String> getGroupPathsByPackageId(String packageId, String domainId) throws ConsoleException {

		try {
			final StringBuffer buf =
				new StringBuffer ("ActionType" + "="
						+ "GetGroupPathsByPackageId"
						+ "&" + "GUID" + "="
						+ packageId);

			// DomainId is sent only when non-null.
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
				// Later pairs with the same name overwrite earlier ones.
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
			// GUIDs are joined with '&' and no trailing separator; an empty list posts an empty
			// body.
			for ( int i = 0, nLen = ids.size(); i < nLen; i++ ) {
				parameters.append ("GUID").append ('=').append (ids.get (i));
				if ( i < nLen -1 ) {
					parameters.append ('&');
				}
			}

			final Communicator communicator = Communicator.createInstance();
			// The action type goes in the URL query while the GUIDs go in the UTF-8 POST body.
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
	 * The reference id is sent as the GUID query parameter of a GET-style request.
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

}
