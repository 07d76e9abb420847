package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;

/**
 * Static helpers that build server requests from Env.SERVER_URL, send them with the shared session
 * table, and turn server error codes and communication failures into ConsoleException.
 */
public class GUIManager {
	
	private static String m_myAuthKey = "";

	/**
	 * One table shared by every request in this class; Hashtable methods are synchronized, and
	 * getSession hands out a copy, not this instance.
	 */
	private static final Hashtable<String, String> session = new Hashtable<String, String>();
	
	/**
	 * Method isAdminInUse.
	 * @param adminName
	 * @param currentDomainOnly
	 * @return boolean
	 * @throws ConsoleException
	 */
	public static boolean isAdminInUse(String adminName, boolean currentDomainOnly) throws ConsoleException {
		try {
			// The admin name goes in the POST body, URL-encoded as UTF-8, not in the query string,
			// so names with '&' or '=' are carried intact.
			String req = Env.SERVER_URL
					+ "?" + "ActionType" + "=" + "Admin" 
					+ "&" + "Action" + "=" + "AdministratorExists";
			String parameters = "Name=" + URLEncoder.encode(adminName, "UTF-8");
			// allDomain is the inverse of currentDomainOnly: true limits the check to the current
			// domain by sending allDomain=False.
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
			// Boolean.valueOf gives false for any content other than "true" in any letter case,
			// including null.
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
			// Non-numeric or null content throws NumberFormatException, which the generic catch
			// wraps in a ConsoleException.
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
			// The new password travels in the POST body, URL-encoded as UTF-8, not in the URL.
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
		// A null id is refused before any request is sent.
		if (adminID == null) {
			ConsoleLogger.log("GUIManager>>deleteAccessToken adminId==null.");
			throw new ConsoleException();
		}
		try {
			// Only this request URL-encodes its GUID; the other GUID requests append the value as
			// given.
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
	 * Every child of the returned container must be a TopLevelObject, or the cast below throws
	 * ClassCastException. That exception is not caught here and reaches the caller unwrapped.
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
	 * Delegates with a null final argument.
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

		// Negative bounds are normalised rather than rejected: a negative start becomes 0 and a
		// negative count becomes Integer.MAX_VALUE, so -1 for nCount asks for every row from
		// nStart on.
		if (nStart < 0)
			nStart = 0;
		if (nCount < 0)
			nCount = Integer.MAX_VALUE;
		String req = null;
		byte[] byteContent = null;
		try {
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
			// The RPC payload is sent as the "Content" part; a null rpc throws
			// NullPointerException, which is wrapped as a ConsoleException.
			byteContent = rpc.getBytes();
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, req, "Content", byteContent);
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new ConsoleException(response.getResponseCode().getReturnCode());

			// The double cast through Object lets the returned schema object be cast to SemTable;
			// if the server sends some other type, a ClassCastException is raised and is wrapped
			// as a ConsoleException by the catch below.
			return (SemTable) (Object) response.getConfigObjectForElement();
		} catch (ConsoleException ce) {
			throw ce;
		} catch (CommunicationException comEx) {
			throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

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
			// The caller owns the returned stream and must close it.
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

			// With no site id, the parameter is left out, so the server applies its default.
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
		// Callers get a shallow copy, so changes they make do not reach the shared table.
		return (Hashtable<String, String>)session.clone();
	}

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
	} /* end of method getInputStreamForAction */
	public static InputStream getScmPropertiesFromServer()  throws ConsoleException{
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
		// true selects the SAV license status and false the SNAC one, as the two wrappers show.
		return getLicenseStatus(true);
	}
	
	/**
	 * Gets license status info from server
	 */
	public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException{
		return getLicenseStatus(false);
	}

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
		// Unlike the other queries here, hasError is not checked, so an error response that
		// carries no container yields an empty list instead of an exception.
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
			// Runs on success and failure alike, so the elapsed time is logged even when the
			// request throws.
			ConsoleLogger.log("getAllLuContentPolicies>>"+myTime.toString());
		}
	}
	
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
			// Each zip entry is read fully into memory before parsing, so the whole entry must fit
			// in the heap. The entry name becomes the map key; a later entry with the same name
			// replaces the earlier one.
			for(ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()){
				String entryName = entry.getName();
				// Entry sizes may be unknown, so each entry is buffered in a ByteArrayOutputStream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while((count =zipIn.read(data, 0, BUFFER)) != -1){
					baos.write(data, 0, count);
				}					
				zipIn.closeEntry();
				SchemaContainer schema = (SchemaContainer)AbstractSchema.readXML(baos.toByteArray());
				// Only the first child of each entry's container is kept; an entry whose container
				// has no children fails here, and the whole call fails with a ConsoleException.
				locationMap.put(entryName, (TopLevelObject)schema.getChildren().get(0));
			}
			return locationMap;

		} catch (CommunicationException comEx) {
				throw new ConsoleException(comEx.getErrorCode(), comEx.getMessageId());
			} catch (Throwable t) {
			t.printStackTrace();
			throw new ConsoleException(t);
		} finally {
			// Closes the zip stream, and through it the server response stream, on every path,
			// including a failure while reading an entry.
			IOUtilities.closeInputStream(zipIn);
			ConsoleLogger.log("GetAllGroupsLocations>>"+myTime.toString());
		}
	}
	/**
	 * 
	 * @return retVal LuState | null
	 */
	public static LuState getCurrentLuState() {
		LuState retVal = null;
		final DataobjectManager data  = DataobjectManager.getInstance();
		try {
			SemConfigRoot configRoot = data.getSemConfigRoot();
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			// Stops at the first referenced site that resolves and is the local site; if none
			// matches, null is returned.
			for (ObjReference objReference: siteArray.getObjReference()) {
			    SemSite semSite = (SemSite)data.getObjectByGUID("SemSite",objReference.getTargetId());
			   if (semSite != null && Manager.isLocalSite(semSite.getId())) {
				    SemSiteState siteState = data.getSemSiteState(semSite.getId());
			    	// The state of the local site is read without a null check; a missing site
			    	// state raises a NullPointerException, which is not caught here, unlike
			    	// ConsoleException.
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

}
