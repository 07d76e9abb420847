package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.action.SqlQueryConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers one configuration object as Content (with its Checksum and OwnerID): SemConfigRoot
 * needs no GUID, a state object is found by its OwnerID, any other by its GUID (and Domain). A
 * SemTable is the rows of the query sqlQueryType with the filter RpcData in Content, or for a
 * system administrator of the query SqlQuery as given (FormatTime=1 formats its dates), from
 * SqlStart for SqlCount rows, and with totalRows=1 also their total as totalRows.
 */
public class GetObjectHandler implements Handler {

    /**
     * Lookup order: SemConfigRoot ignores GUID and OwnerID, a non-empty OwnerID wins over GUID,
     * and GUID is required only when neither applies.
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        String ownerID = (String) requestData.get("OwnerID");
        String domainID = (String) requestData.get("Domain");

        // A missing type and an unknown type get different codes.
        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }
        if (!ObjectTypes.isValidObjectType(objectType)) {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return;
        }

        try {
            String content;
            if (objectType.equals("SemTable")) {
                content = getTable(requestData, session, root, doc);
                // Null means getTable has already set its refusal code, so nothing is appended and
                // that code is kept.
                if (content == null) {
                    return;
                }
            } else {
                TopLevelObject object;
                ConfigManager manager = ConfigManager.getConfigManager();
                if (objectType.equals("SemConfigRoot")) {
                    object = manager.getSemConfigRootObject();
                } else if (ownerID != null && ownerID.length() > 0) {
                    object = manager.getStateObject(new GUID(ownerID), objectType, null);
                } else if (objectID == null || objectID.length() == 0) {
                    root.setAttribute("ResponseCode", String.valueOf(302186521));
                    return;
                } else {
                    // An empty Domain is passed on as null, the same as a missing one.
                    GUID domainGUID = (domainID == null || domainID.length() == 0) ? null : new GUID(domainID);
                    object = manager.getTopLevelObject(new GUID(objectID), objectType, domainGUID, null, false, false);
                }
                // An object that is not found gets its own code rather than an empty Content.
                if (object == null) {
                    root.setAttribute("ResponseCode", String.valueOf(369164342));
                    return;
                }
                // Checksum and OwnerID are set only when the object carries metadata, and OwnerID
                // only when it has an owner.
                MetadataAttributes metadata = object.getMetadataAttributes();
                if (metadata != null) {
                    root.setAttribute("Checksum", metadata.getChecksum());
                    if (metadata.getOwner() != null) {
                        root.setAttribute("OwnerID", metadata.getOwner().getStringRepresentation());
                    }
                }
                content = object.getString();
            }
            Element contentElement = doc.createElement("Content");
            contentElement.appendChild(doc.createTextNode(content));
            root.appendChild(contentElement);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(e.getErrorCode() | e.getMessageId()));
        } catch (Exception e) {
            // Unlike the ServerException branch, this logs only the exception's string form
            // together with the type and GUID.
            ServerLogger.debugThreadWarning("GetObjectHandler> handleRequest>> " + objectType + " " + objectID + ": " + e);
            root.setAttribute("ResponseCode", String.valueOf(302252058));
        }
    }

    /**
     * @return the table as XML, or null with the refusal set on root.
     */
    private String getTable(RequestData requestData, ConsoleSession session, Element root, Document doc)
                    throws Exception {
        String queryType = (String) requestData.get("sqlQueryType");
        String sqlQuery = (String) requestData.get("SqlQuery");
        byte[] filter = (byte[]) requestData.get("Content");
        // One of the two query sources is required. When both are given, sqlQueryType is used and
        // SqlQuery is ignored.
        if (queryType == null && sqlQuery == null) {
            root.setAttribute("ResponseCode", String.valueOf(302972966));
            return null;
        }
        // a query of its own reads any table, the system administrators' too, which the privilege
        // map leaves to system administrators
        if (queryType == null && !session.getAdminCredential().isSysAdmin()) {
            root.setAttribute("ResponseCode", String.valueOf(303235113));
            return null;
        }
        // The 0 is a placeholder for the SqlQuery path and is never used there. A non-numeric
        // sqlQueryType throws NumberFormatException, which ends in the caller's generic code
        // 302252058.
        int sqlType = queryType == null ? 0 : Integer.parseInt(queryType);
        if (queryType != null && !SqlQueryConstants.isValidQueryType(sqlType)) {
            root.setAttribute("ResponseCode", String.valueOf(303431722));
            return null;
        }
        // The filter in Content is required only for a built query.
        if (queryType != null && filter == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return null;
        }
        String start = (String) requestData.get("SqlStart");
        String count = (String) requestData.get("SqlCount");
        // Without SqlStart and SqlCount the window is first 0 and rows Integer.MAX_VALUE
        // (2147483647), so the whole result is read.
        int first = start == null ? 0 : Integer.parseInt(start);
        int rows = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        // This one-element array is an out parameter read back after the query. Null means no
        // total was requested.
        int[] totalRow = "1".equals(requestData.get("totalRows")) ? new int[1] : null;
        String table;
        if (queryType == null) {
            table = ConfigManager.getConfigManager().getSemTable(sqlQuery, first, rows, totalRow,
                            "1".equals(requestData.get("FormatTime"))).getString();
        } else {
            List<SqlParameter> parameters = new ArrayList<SqlParameter>();
            // The parameters list starts empty, is passed to the builder, and then goes to
            // getSemTable with the built SQL.
            String sql = SqlQueryBuilder.buildupSqlQuery(sqlType, (RpcData) AbstractSchema.readXML(filter), parameters,
                            session.getAdminCredential().getAdminID());
            // FormatTime applies only to SqlQuery; built queries always pass false. IncludeAllRec
            // counts only when it is exactly "true".
            table = ConfigManager.getConfigManager().getSemTable(sql, parameters, first, rows, totalRow, false,
                            Boolean.TRUE.toString().equals(requestData.get("IncludeAllRec"))).getString();
        }
        // The totalRows element is appended to root before handleRequest appends Content.
        if (totalRow != null) {
            Element total = doc.createElement("totalRows");
            total.setAttribute("totalRows", String.valueOf(totalRow[0]));
            root.appendChild(total);
        }
        return table;
    }
}
