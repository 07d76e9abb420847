/*
 * Handles a request to add a configuration object. It checks the object type, GUID and domain
 * parameters, then either adds the object at once or queues the request on an open transaction.
 * Each outcome is written as a ResponseCode attribute on the document's first Response element.
 * The immediate path wraps addObject between registering with and processing a
 * UniqueNameResolvorForObjRef. addObject parses the XML content and stores it through
 * ConfigManager, invalidates passwords for administrator objects or domains with ACL items, and
 * writes the checksum, owner and content back into the response. handleRequest must set the doc
 * field before addObject runs, because addObject writes into it.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvorForObjRef;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class AddObjectHandler
implements Handler
{
    /**
     * Response document of the current request, set at the start of handleRequest and read by
     * addObject, so the handler holds per-request state between those two calls.
     */
    private Document doc;
	
	/**
	 * The constructor
	 */
	public AddObjectHandler()
	{
	}

	/**
	 * Handle the request
	 * @param requestData parameters passed in the request
	 * @param session The session of the client making the request
	 * @param doc The document to be sent as the response
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {

	    this.doc = doc;
        NodeList list = doc.getElementsByTagName("Response");
        // Assumes the caller supplied a document with at least one Response element; all result
        // codes go on the first one.
        Element root = (Element) list.item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        String transactionIDAsString = (String) requestData.get("TransactionID");
        String domainIDAsString = (String) requestData.get("Domain");
        String ownerIDAsString = (String) requestData.get("OwnerID");
        boolean omitDomain = false;
        // Only the exact string "true" turns this on. "TRUE" or "yes" leave omitDomain false, so
        // the credential's domain is filled in by default.
        if(requestData.containsKey("OmitDomainIfNotSet") && Boolean.TRUE.toString().equals((String)requestData.get("OmitDomainIfNotSet")))
     	   omitDomain = true;

        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        } else if (!ObjectTypes.isValidObjectType(objectType)) {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }
        
        if (!objectType.equals("SemConfigRoot") && !objectType.equals("SemTable")) {
            // sem object or metadata and metadata.asset
            // except for configroot which has no GUID field
            if (objectID == null || objectID.length() == 0) {
                root.setAttribute(
                        "ResponseCode",
                        String.valueOf(302186521));
                return;
            } else {
                // The GUID is parsed only to check its format; the parsed value is not used again
                // in this handler.
                try {
                    new GUID(objectID);
                } catch (Exception e) {
                    root.setAttribute(
                            "ResponseCode",
                            String.valueOf(302252058));
                    return;
                }
            }
        }


        GUID domainGUID = null;
        // if Domain is valid, it means caller is AdminCredential.ALL_DOMAINS
        if (domainIDAsString != null && domainIDAsString.length() > 0) {
            // A malformed Domain string is dropped here, leaving domainGUID null, so the request
            // falls to the default-domain branch below instead of failing.
            try {
                domainGUID = new GUID(domainIDAsString);
            } catch (Exception e) {// ignore
            }
        }
        // Example: a domain admin who sends a valid Domain GUID gets 303235113, while the same
        // admin sending no Domain gets the credential's own domain.
        if (domainGUID != null) { 
            // only system admin is authorized to use ALL_DOMAINS
            if (!session.getAdminCredential().isSysAdmin()) {
                root.setAttribute(
                        "ResponseCode",
                        String.valueOf(303235113));
                return;
            }
        } else if (!objectType.equals("SemSite") && !objectType.equals("SemServerState") && !omitDomain) {
            // default domain id
            domainGUID = session.getAdminCredential().getDomainID();
        }
        
        // owner guid stays null when it is missing or not a GUID
        GUID ownerGUID = null;
        try {
            ownerGUID = new GUID(ownerIDAsString);
        } catch (Exception e) {// ignore
        }
            
        // With no TransactionID the object is added now; with one, the request is only queued with
        // the session's transaction.
        if (transactionIDAsString == null || transactionIDAsString.length() == 0) {
            Object contentObject = requestData.get("Content");
            byte[] bytes = (byte[]) contentObject;
            // Content is the raw XML byte array, and a missing body is rejected before anything is
            // written.
            if (bytes == null) {
                root.setAttribute("ResponseCode", String.valueOf(302710817));
                return;
            } 
            try {
                // The type and domain are registered before the add, and process runs only after
                // addObject returns. An exception from addObject skips process.
                UniqueNameResolvorForObjRef resolver = new UniqueNameResolvorForObjRef();
                resolver.add(objectType, domainGUID);
    			int addResponseCode = addObject(objectType, domainGUID, ownerGUID, bytes);

                resolver.process();

                // addResponseCode can be non-zero, for example 318832874 for a SemConfigRoot, even
                // though process has still run.
                root.setAttribute("ResponseCode", "" + addResponseCode);
            } catch (ServerException srvEx) {
                // Reports the bitwise OR of error code and message id. For example, an error code
                // of 0x14010000 (335609856) with message id 44 gives 335609900.
                root.setAttribute("ResponseCode", "" + (srvEx.getErrorCode() | srvEx.getMessageId()));
            } catch (Exception e) {
                // Every other failure, including XML parse, validation and I/O errors from
                // addObject, maps to the generic code 268500993.
                root.setAttribute("ResponseCode", String.valueOf(268500993));
            } 
        } else {
            GUID transactionID = new GUID(transactionIDAsString);
            // The transaction is looked up in the caller's session, and an id this session does
            // not know yields null and code 352387122.
            Transaction transaction = session.getTransaction(transactionID);
            if (transaction == null) {
                root.setAttribute("ResponseCode", String.valueOf(352387122));
                return;
            }
			// The whole request, content included, is stored as the action, so code 0 here means
			// queued, not yet added.
			transaction.addAction(requestData);	
            root.setAttribute("ResponseCode", String.valueOf(0));	
        }
	}	

	/**
	 * This method adds an object to the database.
	 * The object is not requeried after inserting it.
	 *
	 * @return 0 on success, non-zero on failure
	 */
    private int addObject(String objectType, GUID domainID, GUID ownerID, byte[] xmlContent)
            throws ServerException, SAXException,
            ValidationException, IOException {
        int errCode = 0;
        ConfigManager configManager = ConfigManager.getConfigManager();

        // Rejected before parsing, so the content of a config root is never read; the code is
        // returned, not thrown.
        if (objectType.equals("SemConfigRoot")) {
            // adding the config root is not supported
            errCode = 318832874;
            return errCode;
        }

        // Parsing comes before the owner check, so malformed XML ends in the generic code even
        // when OwnerID is also missing.
        TopLevelObject schema = (TopLevelObject) AbstractSchema.readXML(xmlContent);

        // make sure we have owner if it's a state gc object
        if (ownerID == null
                && (ObjectTypes.isValidStateType(objectType) || ObjectTypes
                        .isPrivateType(objectType))) {
            // State and private types are stored under an owner. Without a parsable OwnerID they
            // get 303169573 before anything is written.
            errCode = 303169573;
            return errCode;
        }

        TopLevelObject obj = null;
        // The add happens here, before password invalidation and before the response content is
        // built.
        obj = configManager.addTopLevelObject(schema, domainID, null, ownerID);

        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // add the object content into the document
        Element contentElement = doc.createElement("Content");
        
        // Check if the password should be invalidated
        if (schema instanceof SemDomain || schema instanceof SysAdministratorArray) {
            this.verifyPasswordInvalidation(schema);
        }        
        
        MetadataAttributes metadata = schema.getMetadataAttributes();

        // return the server side generated checksum
        root.setAttribute("Checksum", metadata.getChecksum());
        // OwnerID is echoed only when the stored metadata has an owner.
        if(metadata.getOwner() != null)
            root.setAttribute("OwnerID", metadata.getOwner().getStringRepresentation());
        String content = null;
        // use the Metadata content when available
        if (metadata instanceof Metadata ) {
            byte[] buf = ((Metadata) metadata)
                    .getContent();
            
            if(buf != null ) {
                content = new String(buf, "UTF-8");
            }
        }
        if(content == null) {
            content =  obj.getString();
        }
        // Added as a text node, so the XML appears escaped inside Content rather than nested as
        // child elements.
        Text text = doc.createTextNode(content);
        contentElement.appendChild(text);
        root.appendChild(contentElement);

        errCode = 0;
        return errCode;
    }
    
    /**
     * Invalidates passwords for added sysadmins, or for a domain
     * that carries ACL items.
     * @param topLevelObject
     * @throws ServerException
     */    
    private void verifyPasswordInvalidation(TopLevelObject topLevelObject)
        throws ServerException
    {
        if (topLevelObject instanceof SysAdministratorArray) {
            ServerLogger.log(Level.INFO, "password invalidation required" +
                " for object SysAdministrator");
            AdminUtil.invalidatePassword((SysAdministratorArray)
                topLevelObject);
        } else {
            // The cast holds because addObject calls this only for SemDomain or
            // SysAdministratorArray. A domain with no administrative config, no access control, or
            // zero ACL items is left unchanged.
            SemDomain topLevelDomain = (SemDomain)topLevelObject;           
            if (topLevelDomain.getAdministrativeConfig() != null &&
                topLevelDomain.getAdministrativeConfig().getAccessControl() 
                != null) {
                if (topLevelDomain.getAdministrativeConfig() != null &&
                    topLevelDomain.getAdministrativeConfig().getAccessControl()
                        .getACLItemCount() > 0) {
                    ServerLogger.log(Level.INFO, "password invalidation" +
                        " required for object SemDomain");
                    AdminUtil.invalidatePassword(topLevelDomain);
                }
            }
        }
    }
}
