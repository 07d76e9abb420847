/*
 * Adds one configuration object on request. It validates the object type and GUID, resolves the
 * domain and owner, and then either applies the add immediately or queues the request on a session
 * transaction. An explicit domain requires a sys-admin. Otherwise the admin's own domain is used,
 * except for SemSite, SemServerState, or when OmitDomainIfNotSet is true. An immediate add parses
 * the XML content, adds the object or overwrites a deleted record with the same id, and writes
 * Checksum, OwnerID and Content. Every outcome is reported through the ResponseCode attribute of
 * the first Response element.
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

public class AddObjectHandler implements Handler {
    /**
     * Set at the start of handleRequest so that addObject can write into the same response
     * document.
     */
    private Document doc;

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        this.doc = doc;
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        String transactionIDAsString = (String) requestData.get("TransactionID");
        String domainIDAsString = (String) requestData.get("Domain");
        String ownerIDAsString = (String) requestData.get("OwnerID");
        boolean omitDomain = false;
        // Only the string "true" enables this flag. Any other value, including a missing one,
        // leaves it false.
        if (Boolean.TRUE.toString().equals(requestData.get("OmitDomainIfNotSet"))) {
            omitDomain = true;
        }
        
        boolean overrideDeletedRecord = false;
        if (Boolean.TRUE.toString().equals(requestData.get("OverrideDeletedRecord"))) {
            overrideDeletedRecord = true;
        }

        if (objectType == null) {
            ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> ObjectType is null. objectID: "
                                            + objectID);
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }

        if (!ObjectTypes.isValidObjectType(objectType)) {
            ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> Invalid objectType. objectType: "
                                            + objectType);
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }

        // Check GUID for all requests except for SemConfigRoot & SemTable
        if (!objectType.equals("SemConfigRoot") && !objectType.equals("SemTable")) {
            if ((objectID == null) || objectID.length() == 0) {
                ServerLogger
                                .debugThreadWarning("AddObjectHandler> handleRequest>> ObjectType is not config root nor sem table. GUID is null. objectType: "
                                                                + objectType);
                root.setAttribute("ResponseCode", String.valueOf(302186521));
                return;
            }

            try {
                // The GUID is built only to validate its format and is then discarded.
                new GUID(objectID);
            } catch (Exception ignore) {
                ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> Error with objectType: " + objectType
                                                + ", GUID: " + objectID);
                root.setAttribute("ResponseCode", String.valueOf(302252058));
                return;
            }
        }

        GUID domainGUID = null;
        if ((domainIDAsString != null) && (domainIDAsString.length() > 0)) {
            try {
                domainGUID = new GUID(domainIDAsString);
            } catch (Exception ex) { /* an invalid domain id is treated as not specified */
            }
        }

        // A domain string that fails to parse left domainGUID null, so it falls to the else branch
        // and gets the admin's own domain.
        if (domainGUID != null) {
            // if requested to assign object to domain then requestor should be sys-admin
            if (!session.getAdminCredential().isSysAdmin()) {
                ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> Not a sys-admin for domainGUID: "
                                                + domainGUID);
                root.setAttribute("ResponseCode", String.valueOf(303235113));
                return;
            }
        } else {
            // Only these two types, or the omit flag, keep the domain null. Every other type
            // defaults to the session admin's domain.
            if (objectType.equals("SemSite") || objectType.equals("SemServerState") || omitDomain) {
                // do nothing
            } else {
                domainGUID = session.getAdminCredential().getDomainID();
            }
        }

        GUID ownerGUID = null;
        try {
            // A missing or malformed owner id leaves ownerGUID null. addObject then rejects state
            // and private types, which need an owner.
            ownerGUID = new GUID(ownerIDAsString);
        } catch (Exception ignore) {
            ServerLogger.debugThreadFine(ignore.getMessage());
        }

        // An absent or empty transaction id means the add is applied now. Otherwise the request is
        // only queued.
        if ((transactionIDAsString == null) || (transactionIDAsString.length() == 0)) {
            Object contentObject = requestData.get("Content");

            byte[] bytes = (byte[]) contentObject;
            if (null == bytes) {
                ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> Null contentObject for objectType: "
                                + objectType + ", objectID: " + objectID);
                root.setAttribute("ResponseCode", String.valueOf(302710817));
                return;
            }

            try {
                // construct UniqueNameResolvorForObjRef
                UniqueNameResolvorForObjRef resolver = new UniqueNameResolvorForObjRef();
                // The resolver is registered before the add and processed after it. If addObject
                // throws, process is skipped.
                resolver.add(objectType, domainGUID);

                // addObject
                int addResponseCode = addObject(objectType, domainGUID, ownerGUID, bytes, overrideDeletedRecord);

                // fix objRef
                resolver.process();
                // addObject may return a nonzero code without throwing, such as a rejection of
                // SemConfigRoot or a missing owner, and that code is written here unchanged.
                root.setAttribute("ResponseCode", "" + addResponseCode);

            } catch (ServerException exc) {
                ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> ServerException: " + exc.getMessage());
                // The error code and the message id are merged with a bitwise OR into one response
                // number.
                root.setAttribute("ResponseCode", "" + (exc.getErrorCode() | exc.getMessageId()));
                return;
            } catch (Exception ex) {
                ServerLogger.debugThreadWarning("AddObjectHandler> handleRequest>> Exception: " + ex.getMessage());
                root.setAttribute("ResponseCode", String.valueOf(268500993));
                return;
            }
        } else {

            GUID transactionID = new GUID(transactionIDAsString);

            // The transaction must belong to this session. An unknown id is reported as an error
            // code, not an exception.
            Transaction transaction = session.getTransaction(transactionID);
            if (transaction == null) {
                root.setAttribute("ResponseCode", String.valueOf(352387122));
                return;
            }

            // The whole request is stored in the transaction, and nothing is added here. A
            // response of 0 means only that the request was queued.
            transaction.addAction(requestData);
            root.setAttribute("ResponseCode", String.valueOf(0));
        }
    }

    /**
     * Rejects SemConfigRoot, parses the content, and requires an owner for state and private
     * types. It then adds or overwrites the object, invalidates admin passwords where needed, and
     * writes the results into the response. It returns 0 on success, while parse errors propagate
     * to the caller.
     */
    private int addObject(String type, GUID domainGUID, GUID ownerGuid, final byte[] contentString,
                    boolean overrideDeletedRecord)
                    throws ServerException, SAXException, ValidationException, IOException {
        ConfigManager manager = ConfigManager.getConfigManager();
        if (type.equals("SemConfigRoot")) {
            ServerLogger.debugThreadWarning("AddObjectHandler> addObject>> Type error. Cannot add configroot. type: "
                                            + type);
            return 318832874;
        }

        TopLevelObject schema = (TopLevelObject) AbstractSchema.readXML(contentString);

        if ((ownerGuid == null) && (ObjectTypes.isValidStateType(type) || ObjectTypes.isPrivateType(type))) {
            ServerLogger.debugThreadWarning("AddObjectHandler> addObject>> OwnerGuid or type error. ownerGuid is null and type: "
                                            + type);
            return 303169573;
        }
        TopLevelObject obj = null;

        // If a deleted object with the same ID exists and OverrideDeletedRecord is true,
        // overwrite it instead of adding a new one.
        TopLevelObject object = manager.getTopLevelObject(new GUID(schema.getId()), type, null, null, true, false);
        // An overwrite happens only when a stored record with the parsed object's id is marked
        // deleted and the request asked for it. Every other case goes to addTopLevelObject.
        if (object != null 
                        && object.getMetadataAttributes() != null
                        && object.getMetadataAttributes().isDeleted() && overrideDeletedRecord) { 
            ServerLogger.debugThreadWarning(String.format("Previous deleted TopeLevelObject with ID %s and type %s was found, override it!", 
                            schema.getId(), type));
            obj = manager.updateTopLevelObject(schema, domainGUID, null, "Overwrite");
        } else {
            obj = manager.addTopLevelObject(schema, domainGUID, null, ownerGuid);
        }
        
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // Runs after the object has been stored.
        if (schema instanceof SemDomain || schema instanceof SysAdministratorArray) {
            verifyPasswordInvalidation(schema);
        }

        // Checksum and owner come from the parsed schema's metadata, not from the returned object.
        MetadataAttributes metadata = schema.getMetadataAttributes();
        root.setAttribute("Checksum", metadata.getChecksum());
        if (metadata.getOwner() != null) {
            root.setAttribute("OwnerID", metadata.getOwner().getStringRepresentation());
        }

        String content = null;

        // Raw content from Metadata is decoded as UTF-8 and takes priority. obj.getString() is
        // used only when no raw content is present.
        if (metadata instanceof Metadata) {
            byte[] buf = ((Metadata) metadata).getContent();

            if (buf != null) {
                content = new String(buf, "UTF-8");
            }
        }

        if (content == null) {
            content = obj.getString();
        }

        Text text = doc.createTextNode(content);
        Element contentElement = doc.createElement("Content");
        contentElement.appendChild(text);
        root.appendChild(contentElement);
        return 0;
    }

    /**
     * A SysAdministratorArray always triggers invalidation. A SemDomain triggers it only when its
     * access control list has at least one item.
     */
    private void verifyPasswordInvalidation(TopLevelObject topLevelObject) throws ServerException {
        // if the password is set for SysAdministratorArray then invalidate the password.
        if (topLevelObject instanceof SysAdministratorArray) {
            ServerLogger.log(Level.INFO,
                             "AddObjectHandler> verifyPasswordInvalidation>> Password invalidation required for object SysAdministrator.");
            AdminUtil.invalidatePassword((SysAdministratorArray) topLevelObject);
        } else {
            // if the password is set for SemDomain's Administrator then invalidate the password.
            SemDomain domain = (SemDomain) topLevelObject;
            if ((domain.getAdministrativeConfig() != null) && (domain.getAdministrativeConfig().getAccessControl() != null)
                            && (domain.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0)) {
                ServerLogger.log(Level.INFO,
                                 "AddObjectHandler> verifyPasswordInvalidation>> Password invalidation required for object SemDomain.");
                AdminUtil.invalidatePassword(domain);
            }
        }
    }
}
