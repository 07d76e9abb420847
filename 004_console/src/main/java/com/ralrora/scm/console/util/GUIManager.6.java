package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AdaptivePrevalenceRules;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTables;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static helpers that wrap each console-to-server call. Every request goes to Env.SERVER_URL, and
 * every call shares the same session table.
 */
public class GUIManager {

	/**
	 * This one session table is passed to every Communicator call, so all requests from this class
	 * share the same session state.
	 */
	private static final Hashtable<String, String> session = new Hashtable<String, String>();

	/**
	 * Retrieves configuration objects by specifying a list of IDs.
	 * @param refIDs list of IDs
	 * @return configuration objects
	 * @throws ConsoleException if the server reports an error
	 */
	public static TopLevelObject[] getObjectListById(List<String> refIDs) throws ConsoleException {
		try {
			String baseURL = Env.SERVER_URL + "?ActionType=GetObjectListById";

			// Builds a body such as "GUID=a&GUID=b&GUID=c", with no '&' after the last ID. An
			// empty list gives an empty body.
			StringBuffer params = new StringBuffer();
			int noOfIds = refIDs.size();
			for (int i = 0; i < noOfIds; i++) {
				params.append("GUID=");
				params.append(refIDs.get(i));
				// The separator is added only between IDs, so three IDs give exactly two '&'
				// characters.
				if (i < noOfIds - 1) {
					params.append('&');
				}
			}
			// The body is encoded as UTF-8 so that non-ASCII IDs reach the server as the same
			// bytes on every platform.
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
			TopLevelObject config = (TopLevelObject) resp.getConfigObjectForElement();
			return config;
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
		if (!StringUtilities.isEmpty(domainId)) {
			try {
				String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetCloudConnectionInfo&GUID=" + domainId;
				Document document = Communicator.createInstance().sendRequest(session, urlAction);
				ResponseObject resp = new ResponseObject(document);

				if (resp.hasError()) {
					System.err.println("ERROR:GUIManager::getCloudConnectionInfo");
					throw new ConsoleException(resp.getResponseCode().getReturnCode());
				}
				// The raw response content is returned as a string, not as a parsed config object.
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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetAdaptiveHeatmapData";
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);
			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			AdaptivePrevalenceRules rules = (AdaptivePrevalenceRules) (Object) resp.getConfigObjectForElement();
			return rules;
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
		if (!StringUtilities.isEmpty(domainId)) {
			try {
				String urlAction = Env.SERVER_URL + "?ActionType=Cloud&Action=GetAdaptiveEventData&GUID=" + domainId;
				Document document = Communicator.createInstance().sendRequest(session, urlAction);
				ResponseObject resp = new ResponseObject(document);
				if (resp.hasError()) {
					throw new ConsoleException(resp.getResponseCode().getReturnCode());
				}
				SemTables sem = (SemTables) (Object) resp.getConfigObjectForElement();
				return sem;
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
		// Out-of-range paging values are clamped, not rejected. For example, start -5 with count
		// -1 is sent as SqlStart=0&SqlCount=2147483647.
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

			// With the export flag, IncludeAllRec=true is also added to the URL.
			if (isForExport) {
				urlAction += "&IncludeAllRec=" + Boolean.TRUE.toString();
			}

			// The filter data goes in the "Content" part of the request, not in the URL. params
			// must be non-null; otherwise the resulting exception is wrapped by the catch-all
			// below.
			content = params.getBytes();

			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", content);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			// The total row count is read straight from the response DOM. Only the first totalRows
			// element is used, and its count is written into totalRow[0].
			if (totalRow != null && totalRow.length > 0) {
				NodeList nodeList = document.getElementsByTagName("totalRows");
				if (nodeList != null) {
					Element el = (Element) nodeList.item(0);
					if (el != null) {
						String str = el.getAttribute("totalRows");
						// A missing or non-numeric attribute makes parseInt throw
						// NumberFormatException. The catch-all turns this into a ConsoleException.
						totalRow[0] = Integer.parseInt(str);
					}
				}
			}
			SemTable table = (SemTable) (Object) resp.getConfigObjectForElement();
			return table;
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
		String urlAction;
		try {
			urlAction = Env.SERVER_URL + "?ActionType=GetLuContent&packageId=" + pkgId + "&targetVersion=" + targetVersion + "&platformType="
					+ platformType + "&PackageType=" + pacakgeType + "&optionType=" + option + "&Features=" + FeatureId + "&reducedSize="
					+ isReducedInstall + "&darkNetwork=" + isDarkNetwork + "&lowBandwidth=" + isLowBandwidth;
			// A null or empty params array sends a plain request with no "Content" part.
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
			urlAction = Env.SERVER_URL + "?ActionType=GetLuContentSize&targetVersion=" + targetVersion + "&platformType=" + platformType
					+ "&reducedSize=" + isReducedInstall.toString() + "&darkNetwork=" + isDarkNetwork.toString() + "&lowBandwidth=" + isLowBandwidth.toString();
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			RpcData config = (RpcData) resp.getConfigObjectForElement();
			return config;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

	/**
	 * Set through setAuthKey. It starts as the empty string.
	 */
	private static String m_myAuthKey = "";
	/**
	 * Defaults to "ConsoleUsageThick" until setConsoleUsage is called.
	 */
	private static String consoleUsage = "ConsoleUsageThick";

	public static void setAuthKey(final String authKey) {
		m_myAuthKey = authKey;
	}

	public static String getConsoleUsage() {
		return consoleUsage;
	}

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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdminContext";
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", newAdminContext.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::addAdminContext with ID " + newAdminContext.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			AdminContext config = (AdminContext) resp.getConfigObjectForElement();
			return config;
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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdministratorState";
			final MetadataAttributes metadataAttributes = newAdministratorState.getMetadataAttributes();
			// Both the metadata and its owner may be absent. In that case no OwnerID parameter is
			// sent.
			if (metadataAttributes != null && metadataAttributes.getOwner() != null) {
				urlAction += "&OwnerID=" + metadataAttributes.getOwner().getStringRepresentation();
			}
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", newAdministratorState.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::addAdministratorState with ID " + newAdministratorState.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			AdministratorState config = (AdministratorState) (Object) resp.getConfigObjectForElement();
			return config;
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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdminContext";
			Document document = Communicator.createInstance().sendRequest(session, urlAction, "Content", adminContext.getBytes());
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::updateAdminContext with ID " + adminContext.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			AdminContext config = (AdminContext) resp.getConfigObjectForElement();
			return config;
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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdministratorState";
			final MetadataAttributes metadataAttributes = administratorState.getMetadataAttributes();
			if (metadataAttributes != null && metadataAttributes.getOwner() != null) {
				urlAction += "&OwnerID=" + metadataAttributes.getOwner().getStringRepresentation();
			}
			// options is sent as its decimal string value, for example 3 becomes "&Options=3".
			urlAction += "&Options=" + String.valueOf(options);
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::updateAdministratorState with ID " + administratorState.getId());
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}

			AdministratorState config = (AdministratorState) (Object) resp.getConfigObjectForElement();
			return config;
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
		try {
			String urlAction = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContext&GUID="
					+ adminID;
			Document document = Communicator.createInstance().sendRequest(session, urlAction);
			ResponseObject resp = new ResponseObject(document);

			if (resp.hasError()) {
				System.err.println("ERROR:GUIManager::getAdminContext for Admin ID " + adminID);
				throw new ConsoleException(resp.getResponseCode().getReturnCode());
			}
			AdminContext config = (AdminContext) resp.getConfigObjectForElement();
			return config;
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

			AdministratorState config = (AdministratorState) (Object) resp.getConfigObjectForElement();
			return config;
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			throw e;
		} catch (CommunicationException e) {
			throw new ConsoleException(e.getErrorCode(), e.getMessageId());
		}
	}

}
