package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DeleteObjectHandler implements Handler {
	
	public DeleteObjectHandler() {
		super();
	}
	
	private ConsoleSession session;
	private RequestData requestData;
	
	/**
	 * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	public void handleRequest(RequestData requestData, 
							  ConsoleSession session,
							  Document doc) {		
		this.session = session;
		this.requestData = requestData;
		
		Element root = (Element) doc.getElementsByTagName("Response").item(0);				
		String objectType = (String) requestData.get("ObjectType");
		String domainId = (String) requestData.get("GUID");
		byte[] content = null;
		String transactionID = (String)requestData.get("TransactionID");
        String ownerID = (String)requestData.get("OwnerID");
		// A "CheckPermissions" value of "1" selects the checkDeleteTopLevelObject path in
		// deleteObject.
		boolean bDeleteIgnoreReferences = "1".equals((String)requestData.get("CheckPermissions"));

		//Check for missing object type
		if (objectType == null) {
			root.setAttribute("ResponseCode", String.valueOf(302579743));
			return;
		}
		if(!ObjectTypes.isValidObjectType(objectType)) {
			root.setAttribute("ResponseCode", String.valueOf(302645280));
			return;
		}
		// It is possible that all the top level objects do not have a domain id.
		//SemDomain also may not have a domain ID.
		// The domain id can be empty
        if(!(objectType.equals("SemConfigRoot") || objectType.equals("SemTable") || ObjectTypes.isValidStateType(objectType))) {
			if (domainId == null || domainId.length() == 0) {
				root.setAttribute("ResponseCode", String.valueOf(302186521));
				return;
			}
	        try {
				new GUID(domainId);
	        }
	        catch (Exception e) {
	            root.setAttribute("ResponseCode", String.valueOf(302252058));
				return;
			}
        }
        
        // OwnerID is optional; if it is absent or constructing the GUID fails, it stays null.
        GUID gOwnerID = null;
        try {
        	gOwnerID = new GUID(ownerID);
        } catch (Exception ex) {
        	//Ignore
        }

        //If UpdateTransaction command is used, just store the command
        //in the associated transaction. Skip the real action.
        if (transactionID != null && transactionID.length() != 0) {
        	Transaction transaction = session.getTransaction(new GUID(transactionID));
        	if (transaction == null) {
        		root.setAttribute("ResponseCode", String.valueOf(352387122));
        		return;
        	}
			// The whole request is queued, with Content unchecked; it is not executed now.
			transaction.addAction(requestData);
        	root.setAttribute("ResponseCode", String.valueOf(0));
        	return;
        }

		content = (byte[]) requestData.get("Content");
		// Check for missing content.
		if (content == null) {
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}
		try {
			// The response code is what deleteObject returns. A ServerException gives error code
			// OR message id, and any other exception gives one generic code.
			int errCode = deleteObject(objectType, gOwnerID, content, bDeleteIgnoreReferences);
			//Set the response code received from the deleteObject call.
			root.setAttribute("ResponseCode", String.valueOf(errCode));
		} catch (ServerException se) {
			//Set the response code in response - ServerException thrown from deleteObject call.
			root.setAttribute("ResponseCode", String.valueOf(se.getErrorCode() 
					| se.getMessageId()));
		} 
		catch (Exception ioe) {
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}
	}

	/**
	 * Deletes the object described by the given XML content.
	 * 
	 * @param objectType
	 * @param ownerID
	 * @param content
	 * @param bDeleteIgnoreReferences
	 * @return reponse code
	 */
	private int deleteObject(String objectType, GUID ownerID, byte[] content, boolean bDeleteIgnoreReferences) 
		throws ServerException, ValidationException, SAXException, IOException {
		
		GUID domainID = null;
		// A non-system admin is limited to their own domain and is refused without one. A system
		// admin passes a null domain.
		if (!session.getAdminCredential().isSysAdmin()) {
			domainID = session.getAdminCredential().getDomainID();
			if (domainID == null) {
				return 303169573;
			}
		}

		ConfigManager cm = ConfigManager.getConfigManager();
		// Checked only after the domain check, so an admin without a domain gets that code
		// instead.
		if(objectType.equals("SemConfigRoot")) {
			return 318898219;
		} 
		// delete object
		TopLevelObject tlo = (TopLevelObject)AbstractSchema.readXML(content);
		// State objects are deleted by owner id; other objects are deleted by domain.
		if (ObjectTypes.isValidStateType(objectType)) {
			cm.deleteStateObject(ownerID, tlo, null);
		} else if (!bDeleteIgnoreReferences) {
			cm.deleteTopLevelObject(tlo, domainID, null);
		} else {
			cm.checkDeleteTopLevelObject(tlo, domainID, null);
		}
		
		return 0;
	}
}
