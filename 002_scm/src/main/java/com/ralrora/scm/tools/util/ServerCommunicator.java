package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.SchemaVersion;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A console session on one management server, used by the tools that change several servers:
 * logs in with an encrypted password and reads, updates and deletes objects in transactions
 * through the server's console servlet.
 */
public class ServerCommunicator {
    /**
     * The same table goes to the login and to every later request of this object, so whatever the
     * login leaves in it is sent with the later calls.
     */
    private final Hashtable<String, String> session = new Hashtable<String, String>();

    private final String serverUrl;

    private final String SERVER_URL;

    /**
     * Logs in on the server.
     *
     * @param serverUrl host[:port] of the server
     * @param userName administrator name
     * @param encryptedPassword the administrator's password, encrypted as the console sends it
     * @param schemaVersion the schema version of this installation, sent as the requester's
     */
    public ServerCommunicator(String serverUrl, String userName, String encryptedPassword,
            String schemaVersion) throws Exception {
        this.serverUrl = serverUrl;
        // A static call, so it is made before the first request and is not limited to this
        // session.
        Communicator.setDefaultSSLSocketFactory(Communicator.TRUST_ALL_FACTORY);
        SERVER_URL = "https://" + serverUrl + "/servlet/ConsoleServlet";

        // Name and schema version are URL-encoded; Domain is sent empty and no domain switch is
        // asked for.
        String url = SERVER_URL + "?ActionType=Login&UserID=" + URLEncoder.encode(userName, "UTF-8")
                + "&Domain=&RequesterSchemaVersion=" + URLEncoder.encode(schemaVersion, "UTF-8")
                + "&SwitchToDomain=false";
        // The password goes in the POST body rather than the URL, URL-encoded in the same way.
        byte[] data = ("Password=" + URLEncoder.encode(encryptedPassword, "UTF-8")).getBytes("UTF-8");

        Document document = new Communicator().postRequest(session, url, data);
        ResponseObject response = new ResponseObject(document);
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        response.getConfigObjectForElement();
    }

    /**
     * Logs in as a requester of this installation's schema version.
     */
    public ServerCommunicator(String serverUrl, String userName, String password) throws Exception {
        this(serverUrl, userName, password, SchemaVersion.CURRENT_SCHEMA);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public TopLevelObject getObject(String type, String guidString) throws Exception {
        return getObject(type, guidString, null);
    }

    public TopLevelObject getObject(String type, String guidString, String domain) throws Exception {
        // Type, id and domain go into the URL without encoding, so they must already be URL-safe
        // text.
        String url = SERVER_URL + "?ActionType=GetObject&ObjectType=" + type + "&GUID=" + guidString;
        if (domain != null) {
            url += "&Domain=" + domain;
        }
        Document document = Communicator.createInstance().sendRequest(session, url);
        ResponseObject response = new ResponseObject(document);
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        return (TopLevelObject) response.getConfigObjectForElement();
    }

    /**
     * Gets the objects of the given ids in one request.
     */
    public TopLevelObject[] getObjectListById(List<String> ids) throws Exception {
        // Ids ["a", "b"] give the body "GUID=a&GUID=b"; an empty list sends an empty body.
        StringBuilder parameters = new StringBuilder();
        for (String id : ids) {
            if (parameters.length() > 0) {
                parameters.append('&');
            }
            parameters.append("GUID=").append(id);
        }
        Document document = new Communicator().postRequest(session, SERVER_URL + "?ActionType=GetObjectListById",
                parameters.toString().getBytes("UTF-8"));
        ResponseObject response = new ResponseObject(document);
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        Vector<?> children = ((SchemaContainer) response.getConfigObjectForElement()).getChildren();
        // The typed array throws ArrayStoreException if a child is not a TopLevelObject.
        return children.toArray(new TopLevelObject[children.size()]);
    }

    /**
     * Runs a query on the server's database and gets all its rows.
     */
    public SemTable getSemTable(String sqlQuery) throws Exception {
        // Rows from 0 with a count of Integer.MAX_VALUE ask for the whole result in one reply.
        String url = SERVER_URL + "?ActionType=GetObject&ObjectType=SemTable&SqlStart=0&SqlCount=" + Integer.MAX_VALUE
                + "&totalRows=0&FormatTime=1";
        // The query travels in the POST body, URL-encoded, so its length is not bound by the URL.
        byte[] data = ("SqlQuery=" + URLEncoder.encode(sqlQuery, "UTF-8")).getBytes("UTF-8");
        ResponseObject response = new ResponseObject(Communicator.createInstance().postRequest(session, url, data));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        return (SemTable) response.getConfigObjectForElement();
    }

    public GUID startTransaction(String updatePolicy) throws Exception {
        String url = SERVER_URL + "?ActionType=StartTransaction&UpdatePolicy=" + updatePolicy;
        ResponseObject response = new ResponseObject(new Communicator().sendRequest(session, url));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        // This id is what commitTransaction, rollbackTransaction and the object calls take.
        return new GUID(response.getTransactionID());
    }

    public void commitTransaction(GUID transactionId) throws Exception {
        endTransaction("CommitTransaction", transactionId);
    }

    public void rollbackTransaction(GUID transactionId) throws Exception {
        endTransaction("RollbackTransaction", transactionId);
    }

    private void endTransaction(String actionType, GUID transactionId) throws Exception {
        // A null id sends nothing, so a caller may end a transaction whose start failed without a
        // check of its own.
        if (transactionId == null) {
            return;
        }
        String url = SERVER_URL + "?ActionType=" + actionType + "&TransactionID=" + transactionId;
        ResponseObject response = new ResponseObject(new Communicator().sendRequest(session, url));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
    }

    public TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy, GUID transactionId)
            throws Exception {
        // A null or blank policy falls back to "Merge".
        if (updatePolicy == null || updatePolicy.trim().length() == 0) {
            updatePolicy = "Merge";
        }
        // A null transaction id is sent as an empty TransactionID parameter.
        String url = SERVER_URL + "?ActionType=UpdateObject&ObjectType=" + transportable.getObjectTypeName()
                + "&GUID=" + transportable.getId() + "&TransactionID=" + (transactionId == null ? "" : transactionId)
                + "&UpdatePolicy=" + updatePolicy + "&Checksum=" + checksumAndOwner(transportable);
        ResponseObject response = new ResponseObject(
                Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes()));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        return (TopLevelObject) response.getConfigObjectForElement();
    }

    public TopLevelObject addObject(TopLevelObject transportable, GUID transactionId) throws Exception {
        // Unlike updateObject, this sends an empty Domain and no UpdatePolicy.
        String url = SERVER_URL + "?ActionType=AddObject&ObjectType=" + transportable.getObjectTypeName()
                + "&GUID=" + transportable.getId() + "&Domain=&TransactionID="
                + (transactionId == null ? "" : transactionId) + "&Checksum=" + checksumAndOwner(transportable);
        ResponseObject response = new ResponseObject(
                Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes()));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
        return (TopLevelObject) response.getConfigObjectForElement();
    }

    public void deleteObject(TopLevelObject transportable, GUID transactionId) throws Exception {
        String url = SERVER_URL + "?ActionType=DeleteObject&ObjectType=" + transportable.getObjectTypeName()
                + "&GUID=" + transportable.getId() + "&Domain=&TransactionID="
                + (transactionId == null ? "" : transactionId) + "&Checksum=" + checksumAndOwner(transportable);
        // The whole object is sent even for a delete, with its checksum and owner.
        ResponseObject response = new ResponseObject(
                Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes()));
        if (response.hasError()) {
            throw new Exception(response.getErrorMessage());
        }
    }

    /** The checksum value, followed by the OwnerID parameter when the object has an owner. */
    private static String checksumAndOwner(TopLevelObject transportable) {
        // Without metadata the Checksum parameter is sent empty and no OwnerID follows.
        MetadataAttributes metadata = transportable.getMetadataAttributes();
        if (metadata == null) {
            return "";
        }
        // Checksum 42 with an owner gives "42&OwnerID=" followed by the owner's string form.
        String value = String.valueOf(metadata.getChecksum());
        if (metadata.getOwner() != null) {
            value += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
        }
        return value;
    }
}
