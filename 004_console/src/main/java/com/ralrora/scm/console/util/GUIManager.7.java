package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.json.JsonObject;

import org.w3c.dom.Document;

public class GUIManager {
	private static String m_myAuthKey = "";
	
	/**
	 * Shared by every request in this class and handed to the Communicator on each call. It is a
	 * Hashtable so single operations are synchronized, and deleteAccessToken also locks on it
	 * while it checks and clears the cached API token.
	 */
	private final static Hashtable<String,String> session=new Hashtable<String,String>();
	private static JsonObject apiUserToken = null;
	private static Instant apiUserTokenExpiration = null;
	

	/**
	 * Checks if the current admin is set to receive report notifications or not
	 * @param ownerID Admin ID
	 * @return true if admin is set to receive report notifications; false if not
	 * @throws ConsoleException
	 */
	public static boolean adminHasReportNotification(String ownerID) throws ConsoleException
	{
		try
		{
			// This check is outside any catch that handles it, so a null ownerID reaches the
			// caller as an unchecked IllegalArgumentException, not a ConsoleException.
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
			// Boolean.valueOf gives true only for "true" in any case. Any other content, including
			// null, reads as false.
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
		try
		{
			// Unlike adminHasReportNotification, the catch-all below wraps this
			// IllegalArgumentException into a ConsoleException.
			if (ownerID == null)
				throw new IllegalArgumentException("Invalid ownerID GUID");
			String action="DeleteAdministratorReport";
			if(changOwner)
				action="UpdateAdministratorReportOwner";
			// The owner name is encoded before it goes into the query string, but ownerID is
			// inserted as is, so it must already be safe to use in a URL.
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
			// Any content other than "true", ignoring case, counts as not enrolled.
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
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"
					+ "&Action=" + "AdministratorExists";
			// The name is sent in a POST body rather than the URL. It is encoded first so that '&'
			// or '=' in a name cannot split the parameters.
			String parameters = ("Name=" + encode(adminName));
			// currentDomainOnly=true maps to allDomain=False, so the two flags have opposite
			// meanings.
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
			// The boolean is written as "true" or "false". This method rethrows ConsoleException
			// without logging it, unlike the admin methods above.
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
			// Content that is not numeric makes Integer.parseInt throw NumberFormatException,
			// which the catch-all below wraps into a ConsoleException.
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
		try {
			String url = Env.SERVER_URL + "?ActionType=Admin"
					+ "&Action=" + "UpdateAdministratorPass&GUID="+adminContextID;
			// The new password goes in the UTF-8 POST body so that it never appears in the request
			// URL.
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
	
	public static void deleteAccessToken(String adminId) throws ConsoleException
	{
		// This check comes before the try, so this ConsoleException is not logged by the catch
		// below, only by the ConsoleLogger message above it.
		if(adminId==null)
		{
			ConsoleLogger.log("GUIManager>>deleteAccessToken adminId==null.");
			throw new ConsoleException();
		}
		
		try
		{
			// adminId is encoded here, unlike the GUIDs in most other requests in this class.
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
                // The check and the clearing of the cached token run under the session lock, so
                // another thread holding the same lock cannot see a half-cleared token. The cache
                // is cleared only if it belongs to the same admin, compared without regard to
                // case; other admins' cached tokens are left alone.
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
	
	public static void deleteCachedApiToken() {
        ConsoleLogger.log("GUIManager>> deleteCachedAccessToken clearing current user's API token");
        // The token and its expiration are cleared together so that no expiration is left over
        // without a token.
        apiUserToken = null;
        apiUserTokenExpiration = null;
        // The session entry is keyed by the literal "ACCESSTOKEN=". The key must match exactly
        // whatever stores the token, or the entry stays in the session after the cached fields are
        // nulled.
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
			// Each child must be a TopLevelObject. There is no catch-all in this method, so a
			// ClassCastException or a null container reaches the caller unwrapped.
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
		// Same request as getRecordPerf; only the ActionType handler name differs.
		return getRecordInternal("GetRecord", queryType, rpc, type, start, count);
	}
	
	public static SemTable getRecordPerf(int queryType, RpcData rpc, String type,
            int start, int count) throws ConsoleException {
		return getRecordInternal("GetRecordPerf", queryType, rpc, type, start, count);
	}
	
	protected static SemTable getRecordInternal(String handlerName, int queryType, RpcData rpc, String type,
            int start, int count) throws ConsoleException {
		

		// A negative start is treated as the first row, and a negative count means no limit. For
		// example, start=-5 and count=-1 produce "&SqlStart=0&SqlCount=2147483647".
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
			// The RPC payload goes in the "Content" part of the request body rather than the URL.
			// A null rpc ends up as a ConsoleException through the generic catch.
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
	
	
	public static boolean isBinaryFileExists(String fileID)
		throws ConsoleException 
	{
		try 
		{
			String url = Env.SERVER_URL + "?ActionType=BinaryFile"
					+ "&ACTION=" + "EXISTS" + "&GUID=" + fileID;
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
		try {
			String url = Env.SERVER_URL + "?ActionType=BinaryFile"
					+ "&ACTION=" + "PACKAGEBROKEN" + "&GUID=" + guid;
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
        try 
        {
            String url = Env.SERVER_URL + "?ActionType=GetBinaryFile" + "&GUID=" + guidString;
            // The caller owns the returned stream and must close it. The 0 is passed through to
            // the Communicator unchanged.
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }
    

	public static List<SoftwarePackage> getCurrentSoftwarePackages() throws ConsoleException {
		String url = Env.SERVER_URL + "?ActionType=getSoftwarePackages";
		TimeCounter tc = new TimeCounter();
		try {
			List<SoftwarePackage> packages = new ArrayList<SoftwarePackage>();
			Communicator comm = Communicator.createInstance();
			Document document = comm.sendRequest(session, url);
			ResponseObject response = new ResponseObject(document);
			// This method does not check hasError. A null container produces an empty list rather
			// than an error.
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
		    // The elapsed time is logged on every exit path, including on failure.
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
			// When siteId is null the parameter is left out entirely, which requests the default
			// list without a site.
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
		try 
		{
			String url = Env.SERVER_URL + "?ActionType=GetAgentPolicyFiles&GUID=" + groupId + "&PackageType=" + packageType;
			return Communicator.createInstance().getRequestInputStream(session, url, 0);
		} catch (CommunicationException ex) {
			throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
		}
	}
    
    @SuppressWarnings("unchecked")
    public static Hashtable<String,String> getSession(){
        // Returns a shallow copy, so callers can add or remove entries without changing the shared
        // session. The String keys and values themselves are not duplicated.
        return (Hashtable<String,String>)session.clone();
    }
	
	public static InputStream getLdapUsers(AbstractSchema transportable) throws ConsoleException
     { 
         try
         {
             String url = Env.SERVER_URL+"?ActionType=ImportLDAP";
             // The catch of Throwable below also turns Errors and a null transportable into a
             // ConsoleException, after logging them.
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
		try {
			// strAction is used directly as the ActionType, so it must be a plain action name with
			// no URL delimiters.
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
        try {
            String url = Env.SERVER_URL + "?ActionType=GetScmProperties";
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException ex) {
            throw new ConsoleException(ex.getErrorCode(), ex.getMessageId());
        }
    }

	public static LicenseStatusInfo getLicenseStatusForSAV() throws ConsoleException {
		// true selects the SAV license and false selects SNAC.
		return getLicenseStatus(true);
	}
	
	public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException {
		return getLicenseStatus(false);
	}
}
