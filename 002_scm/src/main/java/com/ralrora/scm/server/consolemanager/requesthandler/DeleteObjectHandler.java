/*
 * Handles a console request to delete a configuration object, or to queue that deletion inside an
 * open transaction. handleRequest validates the type and ids, stores the session for deleteObject,
 * and either adds the whole request to the session's transaction or parses the content and deletes
 * the object at once. deleteObject limits non-system admins to their own domain and picks one of
 * three config manager calls: state delete, top-level delete, or delete check. For agent and
 * client types it also asks the license manager to delete the agent by id.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeleteObjectHandler implements Handler
{
	/**
	 * Assigned at the start of handleRequest and read by deleteObject, so it must be set before
	 * that method runs.
	 */
	private ConsoleSession session;

	/**
	 * Processes the DeleteObject servlet request.
	 */
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{
		this.session = session;

		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		String objectType = (String) requestData.get("ObjectType");
		String objectID = (String) requestData.get("GUID");
		String transactionIDAsString = (String) requestData.get("TransactionID");
		String ownerIDAsString = (String) requestData.get("OwnerID");
		String checkPermission = (String) requestData.get("CheckPermissions");
		byte[] contentString;
		GUID ownerGUID;
		// Only the exact string "1" turns on the permission check. Any other value, including
		// null, means a real delete.
		boolean checkPerms = "1".equals(checkPermission);

		if (objectType == null)
		{
			root.setAttribute("ResponseCode", String.valueOf(302579743));
			return;
		}

		if (!ObjectTypes.isValidObjectType(objectType))
		{
			root.setAttribute("ResponseCode", String.valueOf(302645280));
			return;
		}
		
		// The GUID check is skipped for SemConfigRoot, SemTable and state types, so those requests
		// may have no object id.
		if (!objectType.equals("SemConfigRoot") && !objectType.equals("SemTable") && !ObjectTypes.isValidStateType(objectType))
		{
			if (objectID == null || objectID.length() == 0)
			{
				root.setAttribute("ResponseCode", String.valueOf(302186521));
				return;
			}
			
			try
			{
				new GUID(objectID);
			}
			catch (Exception e)
			{
				root.setAttribute("ResponseCode", String.valueOf(302252058));
				return;
			}
		}

		try
		{
			// The owner id is optional. Any exception while parsing leaves ownerGUID null instead
			// of rejecting the request.
			ownerGUID = new GUID(ownerIDAsString);
		}
		catch (Exception e)
		{
			ownerGUID = null;
		}

		if (transactionIDAsString != null && transactionIDAsString.length() != 0)
		{
			GUID transactionID = new GUID(transactionIDAsString);
			
			Transaction transaction = session.getTransaction(transactionID);
			
			if (transaction == null)
			{
				root.setAttribute("ResponseCode", String.valueOf(352387122));
				return;
			}
			
			// The whole request is stored in the transaction and nothing is deleted now. Content
			// is not required on this path, and 0 means the action was queued.
			transaction.addAction(requestData);
			root.setAttribute("ResponseCode", String.valueOf(0));
		}
		else
		{
			contentString = (byte[]) requestData.get("Content");
			if (contentString == null)
			{
				root.setAttribute("ResponseCode", String.valueOf(302710817));
				return;
			}
	
			try
			{
				int deleteResponseCode = deleteObject(objectType, ownerGUID, contentString, checkPerms);
				root.setAttribute("ResponseCode", ""+deleteResponseCode);
			}
			catch (ServerException se)
			{
				// Server exceptions report their error code OR-ed with their message id. Any other
				// exception gets the fixed code below.
				root.setAttribute("ResponseCode", "" + (se.getErrorCode() | se.getMessageId()));
			}
			catch (Exception e)
			{
				root.setAttribute("ResponseCode", String.valueOf(268500993));
			}
		}
	}

	/**
	 * Deletes the object that is represented by objectType, ownerGUID and contentString.
	 * If checkPerms is true, the config manager's delete check is run instead of the delete.
	 */
	private int deleteObject(String type, GUID ownerGUID, byte[] contentString, boolean checkPerms) throws ServerException, ValidationException, SAXException, IOException
	{
		// A null domain means no domain restriction, which applies only to system admins.
		GUID domainGUID = null;

		if (!session.getAdminCredential().isSysAdmin())
		{
			domainGUID = session.getAdminCredential().getDomainID();	
			if (domainGUID == null)
			{
				// A non-system admin without a domain is refused before the config manager is
				// contacted.
				return 303169573;
			}
		}

		ConfigManager manager = ConfigManager.getConfigManager();
		
		if (type.equals("SemConfigRoot"))
		{
			// The config root is never deleted. This code is returned as the response rather than
			// thrown.
			return 318898411;
		}
		else			
		{
			TopLevelObject schema = (TopLevelObject)AbstractSchema.readXML(contentString);
			// State types are deleted under the owner GUID, which may be null. The checkPerms flag
			// has no effect on this branch.
			if (ObjectTypes.isValidStateType(type))
			{
				manager.deleteStateObject(ownerGUID, schema, null);
			}
			else if (!checkPerms)
			{
				manager.deleteTopLevelObject(schema, domainGUID, null);
			}
			else
			{
				manager.checkDeleteTopLevelObject(schema, domainGUID, null);
			}
			if (type.equals("SemAgent") || type.equals("SemClient"))
			{
				try
				{
					// Runs after the config manager call has returned. Any failure is wrapped in a
					// ServerException, so handleRequest reports its encoded code.
					LicenseManager.getInstance().deleteAgent(schema.getId());
				}
				catch (Exception e)
				{
					throw new ServerException(e);
				}
			}
		}
		
		return 0;
	}
}
