/*
 * Handles a console request to update one configuration object and writes the result as a
 * ResponseCode attribute on the "Response" element of the supplied XML document. handleRequest
 * checks the request fields in order and returns at the first one that fails. When a transaction
 * ID is present, the request is only queued on the session's transaction. Otherwise updateObject
 * parses the content, uses the checksums to choose the update policy, checks domain rights, stores
 * the object and adds the stored object's checksum, owner and content to the response.
 * handleRequest copies the session, request and document into fields on every call, and the helper
 * methods read them from there, so it must run before them.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.consolemanager.integrationcheck.IntegrationCheckBaseAdapter;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvorForObjRef;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class implements the handler to update an configuration object.
 *
 */
public class UpdateObjectHandler implements Handler {

    /**
     * Session of the current request; updateObject reads the admin credentials from it for the
     * domain check and resets its console timeout after a site update.
     */
    private ConsoleSession session;

    /**
     * Request of the current call; updateObject reads the optional "Domain" value from it.
     */
    private RequestData requestData;

    /**
     * Response document; updateObject looks up its "Response" element again to add the checksum,
     * owner and content.
     */
    private Document doc;

    /**
     * Checks for parameters in request data, and returns an error if
     * valid parameter is not found. If parameter is valid, then it invokes
     * the controller's updateObject method.
     *
     * @param requestData Console request data
     * @param session Console session information
     * @param doc Document (XML response) that is populated
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        // Stored before any check so updateObject can reach them without extra parameters.
        this.session = session;
        this.requestData = requestData;
        this.doc = doc;

        // The document must already hold a "Response" element; the first one receives every result
        // code.
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        GUID objectGUID = null;
        String transactionIDAsString = (String) requestData.get("TransactionID");
        String objectChecksumWhenRead = (String) requestData.get("Checksum");
        String updatePolicy = (String) requestData.get("UpdatePolicy");
        String ownerIDAsString = (String) requestData.get("OwnerID");
	    // Only used for a SemClientGroupTree update, where it triggers marking that group as
	    // deleted after a successful update.
	    String deletedGroupId = (String) requestData.get("ClientGroupId");

        // Each check below sets its own code and returns, so only the first failing check is
        // reported.
        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }

        if (!ObjectTypes.isValidObjectType(objectType)) {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }

        //validate object guid for non-SemConfigRoot objects
        if (!objectType.equals("SemConfigRoot")
            && !objectType.equals("SemTable")
            && !ObjectTypes.isValidStateType(objectType)) {
            // Objects other than SemConfigRoot, SemTable and state types must carry a GUID; for
            // those excluded types objectGUID stays null.
            if (objectID == null || objectID.length() == 0) {
                root.setAttribute("ResponseCode", String.valueOf(302186521));
                return;
            }

            try {
                // A string the GUID constructor rejects gets its own code rather than the generic
                // error.
                objectGUID = new GUID(objectID);
            } catch (Exception ignore) {
                root.setAttribute("ResponseCode", String.valueOf(302252058));
                return;
            }
        }

        // ownerGUID stays null when OwnerID is missing or malformed; updateObject then refuses a
        // state object.
        GUID ownerGUID = null;
        try {
            ownerGUID = new GUID(ownerIDAsString);
        } catch (Exception e) {
            // the owner id is optional
        }

        //if transactionID is found, then it's transaction request, else, non-transaction request
        if (transactionIDAsString != null && transactionIDAsString.length() != 0) {
            GUID transactionID = new GUID(transactionIDAsString);
            // An ID this session does not know gets its own code, and nothing is queued.
            Transaction transaction = session.getTransaction(transactionID);
            if (transaction == null) {
                root.setAttribute("ResponseCode", String.valueOf(352387122));
                return;
            }
            // In a transaction the request is only queued, so the content, checksum and policy
            // checks below do not apply at this point.
            transaction.addAction(requestData);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } else {
            //non-transaction request
            byte[] contentString = (byte[]) requestData.get("Content");
            // Content is the object's XML as bytes; updateObject parses it with
            // AbstractSchema.readXML.
            if (contentString == null) {
                root.setAttribute("ResponseCode", String.valueOf(302710817));
                return;
            }

	        //validate checksum parameter for non-state objects
            if ((!ObjectTypes.isValidStateType(objectType)) && (objectChecksumWhenRead == null || objectChecksumWhenRead.length() == 0)) {
                // updateObject compares this checksum with the stored one; state objects skip the
                // check because their checksum is never compared.
                root.setAttribute("ResponseCode", String.valueOf(302841891));
                return;
            }

	        //validate update policy
            if (updatePolicy == null || updatePolicy.length() == 0) {
                // A missing policy defaults to Merge before validation, so an empty value is
                // accepted.
                updatePolicy = "Merge";
            }

            if (!ActionConstants.isValidUpdatePolicyType(updatePolicy)) {
                root.setAttribute("ResponseCode", String.valueOf(302907428));
                return;
            }

            try {
                // for SemClientGroupTree delete operation, we need mark group identity based attributes as deleted..
                SemClientGroupTree groupTreeRoot = null;
                // Fetched only when a group ID comes with a SemClientGroupTree update, and before
                // updateObject runs, so the marking step can look up the deleted group and its
                // children in it.
                if ("SemClientGroupTree".equalsIgnoreCase(objectType) && deletedGroupId != null) {
	                groupTreeRoot = ConfigManager.getReadonlyConfigManager().getSemClientGroupTreeObject(objectGUID, null);
                }

	            // The object is registered before the update, and resolver.process() runs after it
	            // even when updateObject returned a non-zero code; an exception skips process.
	            UniqueNameResolvorForObjRef  resolver = new UniqueNameResolvorForObjRef();
	            resolver.add(objectGUID, objectType);

	            // Any code updateObject returns is sent back as is. The group marking below runs
	            // only when the update was stored (code 0).
	            int updateResponseCode = updateObject(objectType, objectGUID, ownerGUID, contentString, objectChecksumWhenRead, updatePolicy);

	            if ((groupTreeRoot != null) && updateResponseCode == 0) {
		            markGroupIdentityAttributesDeleted(groupTreeRoot, deletedGroupId);
	            }

	            resolver.process();
                root.setAttribute("ResponseCode", "" + updateResponseCode);
            } catch (ServerException ex) {
	            ServerLogger.log(this, ex);
	            // The exception's error code and message ID are combined with a bitwise OR into
	            // one response code.
	            root.setAttribute("ResponseCode", "" + (ex.getErrorCode() | ex.getMessageId()));
            } catch (ValidationException ex) {
                // ValidationException gets a fixed code; any other exception, including
                // SAXException and IOException from parsing, gets the generic code.
                ServerLogger.log(this, ex);
                root.setAttribute("ResponseCode", String.valueOf(369229879));
            } catch (Exception ex) {
                ServerLogger.log(this, ex);
                root.setAttribute("ResponseCode", String.valueOf(268500993));
            }
        }
    }

    /**
     * Updates the object through the config manager controller.
     *
     * @param type
     * @param guid
     * @param ownerGUID
     * @param contentString
     * @param previousChecksum
     * @param updatePolicy
     * @return response code
     * @throws ServerException
     * @throws ValidationException
     * @throws SAXException
     * @throws IOException
     */
    private int updateObject(
        String type,
        GUID guid,
        GUID ownerGUID,
        byte[] contentString,
        String previousChecksum,
        String updatePolicy)
        throws ServerException, ValidationException, SAXException, IOException {

        String latestChecksum;
        TopLevelObject schema;

        ConfigManager manager = ConfigManager.getConfigManager();
        // Content is parsed before the type branch, so malformed XML fails for state and ordinary
        // objects alike and ends as the generic code in handleRequest.
        schema = (TopLevelObject) AbstractSchema.readXML(contentString);
        if (ObjectTypes.isValidStateType(type)) {
            //object is a state object
            if (ownerGUID == null) {
                // State objects are stored under their owner, so without a valid OwnerID nothing
                // is written.
                return 303169573;
            }

        //update the state object
            schema = manager.updateStateObject(ownerGUID, schema, null);
        } else {
            //object is one of the class whose id is not propagated from the UI
            if (type.equals("SemConfigRoot")) {
                // SemConfigRoot has a fixed GUID, so any GUID sent for it is replaced.
                guid = new GUID("B655E64D0A320801000000E164041B79");
            }

            // A null checksum ends the update with its own code before anything is stored.
            latestChecksum = manager.getChecksum(guid, type, null, null, false);
            if (latestChecksum == null) {
                return 369164342;
            } else if (!latestChecksum.equals(previousChecksum)) {
                // The stored object no longer matches the checksum the console read; with Ask the
                // caller gets a code and nothing is stored, while Merge or Overwrite continue with
                // the requested policy.
                if (updatePolicy.equals("Ask")
                    && !ObjectTypes.isValidStateType(type)) {
                    return 369295416;
                }
            } else {
                // Matching checksums mean the console edited the current version, so its copy
                // replaces the stored one; for example, read checksum X and stored X give
                // Overwrite even when Merge or Ask was requested.
                updatePolicy = "Overwrite";
            }

            //grab the domain name
            GUID domainGUID = null;
            // An absent or empty Domain leaves domainGUID null, and the admin's own domain is used
            // below.
            String domainIDAsString = (String) requestData.get("Domain");
            if (domainIDAsString != null && domainIDAsString.length() > 0) {
                domainGUID = new GUID(domainIDAsString);
            }

            //only syslevel administrators are allowed to change domain
            if (domainGUID != null) {
                // An explicit domain is accepted only from a system administrator; anyone else
                // gets a code and nothing is stored.
                if (!session.getAdminCredential().isSysAdmin()) {
                    return 303235113;
                }
            } else {
                //user can't add domain info if the object does not have one. fill the
                //object with the domainID from the AdminCredential
                domainGUID = session.getAdminCredential().getDomainID();
            }

            if (schema instanceof SemDomain || schema instanceof SysAdministratorArray) {
                // Runs on the incoming object before it is stored, so AdminUtil handles its
                // password blocks before updateTopLevelObject sees them.
                verifyPasswordReInstantiation(schema);
            }

            //do integration check on the object
            IntegrationCheckBaseAdapter adapter = new IntegrationCheckBaseAdapter();
            // A failed integration check stops the update before anything is stored.
            if (!adapter.integrationCheck(schema, null, null, null)) {
                return 369426698;
            }

            //update the object
            schema = manager.updateTopLevelObject(schema, domainGUID, null, updatePolicy);

            // keep the names in the ADMINUSER table in step with renamed system administrators
            if (schema instanceof SysAdministratorArray) {
                SysAdministratorArray sysAdminArray = (SysAdministratorArray) schema;
                updateAdminUserTable(sysAdminArray);
            }

	        //re-register the site time out
			if (type.equals("SemSite") && ScmProperties.getSiteId().equalsIgnoreCase(guid.getStringRepresentation())) {
				// Runs only when the updated site is this server's own site; the stored object is
				// reparsed as SemSite from its bytes to reset the session's console timeout and
				// the replication USN cache.
				SemSite site = (SemSite)SemSite.readXML(schema.getBytes());
				session.setConsoleTimeout(site);
                //Set the USN Cache
                ReplicationManager.getInstance().setUSNCache(site);
			}
        }

        // Reached for state and ordinary objects alike; the stored object returned by the config
        // manager becomes the response content.
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);
        Element contentElement = doc.createElement("Content");

        if (schema instanceof SemDomain || schema instanceof SysAdministratorArray) {
            // Passwords are invalidated on the stored object before its content is written into
            // the response.
            verifyPasswordInvalidation(schema);
        }

        MetadataAttributes metadata = schema.getMetadataAttributes();
        // A later update of this object must send this new checksum as Checksum, or the checksums
        // will not match.
        root.setAttribute("Checksum", metadata.getChecksum());

        if (metadata.getOwner() != null) {
            root.setAttribute("OwnerID", metadata.getOwner().getStringRepresentation());
        }

        String content = null;
        // The content comes from the server Metadata's stored bytes when present, decoded as
        // UTF-8; otherwise the schema serializes itself.
        if (metadata instanceof Metadata) {
            byte[] buf = ((Metadata) metadata).getContent();
            if (buf != null) {
                content = new String(buf, "UTF-8");
            }
        }

        if (content == null) {
            content = schema.getString();
        }

        // Added as a text node, the XML is escaped when the document is serialized instead of
        // being nested as elements.
        Text text = doc.createTextNode(content);
        contentElement.appendChild(text);
        root.appendChild(contentElement);

        //If an agent or client was deleted, then remove it from the license manager
        if((type.equals("SemAgent") ||
            type.equals("SemClient")) &&
            schema.isDeleted()) {
            try {
                // A deleted agent or client is also removed from the license manager; a failure
                // there is rethrown as a ServerException even though the object is already stored
                // and its content already added to the response.
                LicenseManager.getInstance().deleteAgent(schema.getId());
            } catch (Exception e) {
                throw new ServerException (e);
            }
        }

        // Zero tells handleRequest that the object was stored, which lets the group marking run.
        return 0;

    }

    /**
     * Update ADMINUSER table as the Sys Administrator name may change.
     *
     * @param sysAdminArray
     */
    private void updateAdminUserTable(SysAdministratorArray sysAdminArray) {
        Connection connection = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        try {
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            String sql = "";

            // Each administrator's stored name is looked up by ID and compared with the name in
            // the updated object.
            for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
                SemAdministrator updatedAdmin = sysAdminArray.getSemAdministrator(i);
                sql = "SELECT USER_NAME FROM ADMINUSER WHERE USER_ID = CONVERT(CHAR(32),?)";
                // The previous iteration's statement is closed before a new one is prepared; the
                // finally block closes the last one.
                DatabaseUtilities.closeStatement(stmt);
                stmt = connection.prepareStatement(sql);
                stmt.setString(1, updatedAdmin.getId());
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    String oldAdminName = rs.getString(1);
                    // A null stored name, or an ID with no row, leaves the table unchanged for
                    // that administrator.
                    if (oldAdminName != null && !oldAdminName.equals(updatedAdmin.getName())) {
                        sql = "UPDATE ADMINUSER SET USER_NAME = ? WHERE USER_ID = CONVERT(CHAR(32),?)";
                        stmt2 = connection.prepareStatement(sql);
                        stmt2.setString(1, updatedAdmin.getName());
                        stmt2.setString(2, updatedAdmin.getId());
                        stmt2.executeUpdate();
                        // only the first renamed administrator is updated
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            // SQL errors are logged and swallowed, so a failed rename does not change the response
            // code of an update that is already stored.
            ServerLogger.log(Level.SEVERE, "SQLException generated when accessing ADMINUSER table");
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(stmt2);
            DatabaseUtilities.closeConnection(connection);
        }
    }

    /**
     * If the incoming object contains admin password blocks, re-instantiation is required
     */
    private void verifyPasswordReInstantiation(TopLevelObject topLevelObject) throws ServerException{
        // A SysAdministratorArray is always processed; a SemDomain only when its administrative
        // config has at least one ACL item.
        if (topLevelObject instanceof SysAdministratorArray) {
            ServerLogger.log(Level.INFO, "password reinstantiation required for object SysAdministrator");
            AdminUtil.reInstantiatePassword((SysAdministratorArray) topLevelObject);
        } else {
            // Callers pass only a SemDomain or a SysAdministratorArray, so this cast holds.
            SemDomain domain = (SemDomain) topLevelObject;
            if (domain.getAdministrativeConfig() != null
            && domain.getAdministrativeConfig().getAccessControl() != null
            && domain.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0) {
                ServerLogger.log(Level.INFO, "password reistantioation required for object SemDomain");
                AdminUtil.reInstantiatePassword(domain);
            }
        }
    }

    /**
     * Invalidates the passwords in the object before sending the response
     */
    private void verifyPasswordInvalidation(TopLevelObject topLevelObject) throws ServerException{
        // Uses the same conditions as verifyPasswordReInstantiation, applied to the stored object
        // before it is written into the response.
        if (topLevelObject instanceof SysAdministratorArray) {
            ServerLogger.log(Level.INFO, "password invalidation required for object SysAdministrator");
            AdminUtil.invalidatePassword((SysAdministratorArray) topLevelObject);
        } else {
            SemDomain domain = (SemDomain) topLevelObject;
            if (domain.getAdministrativeConfig() != null
            && domain.getAdministrativeConfig().getAccessControl() != null
            && domain.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0) {
                ServerLogger.log(Level.INFO, "password invalidation required for object SemDomain");
                AdminUtil.invalidatePassword(domain);
            }
        }
    }

	/**
	 * Marks the deleted group as deleted, and for an ADTREE group also each child group from
	 * getChildGroups, all within one config-manager transaction; only an SQLException triggers the
	 * rollback before it is rethrown.
	 */
	private void markGroupIdentityAttributesDeleted(SemClientGroupTree groupTreeRoot, String deletedGroupId) throws SQLException,
		MetadataException, ServerException {
		GUID transactionId = null;
		try {
			ServerLogger.debugThreadInfo(" Starting mark group as deleted state");
			// Every mark below uses this transaction ID, so the marks are committed together at
			// the end.
			transactionId = ConfigManager.getConfigManager().startTransaction();
			SemClientGroup       targetGroup = SemGroupUtils.getGroupById(groupTreeRoot, deletedGroupId);
			// When the group is missing from the tree or is not ADTREE, only the group itself is
			// marked.
			if (targetGroup != null && targetGroup.getOptType()!=null && SemClientGroup.ADTREE.equals(targetGroup.getOptType())) {
				ArrayList<SemClientGroup> deletingGroups = SemGroupUtils.getChildGroups(targetGroup);
				for (SemClientGroup group : deletingGroups) {
					ConfigManager.getConfigManager().markDeletedClientGroup(group.getId(), transactionId);
					ServerLogger.debugThreadFine(" Marked group as deleted: groupId:" + group.getId());
				}
			}
			// Runs even when the group was not found in the tree.
			ConfigManager.getConfigManager().markDeletedClientGroup(deletedGroupId, transactionId);  //finally mark the deleted group itself as deleted
			ConfigManager.getConfigManager().commitTransaction(transactionId);
			ServerLogger.debugThreadInfo(" End mark group as deleted state");
		} catch (SQLException e) {
			ConfigManager.getConfigManager().rollbackTransaction(transactionId);
			throw e;
		}
	}
}
