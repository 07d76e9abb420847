package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public class GUIManager {

    private static final Hashtable<String, String> session = new Hashtable<String, String>();
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable) throws ConsoleException {
        return updateObject(transportable, null, null);
    }

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @param updatePolicy
     *        update policy, "Merge" if null or empty
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy)
            throws ConsoleException {
        return updateObject(transportable, updatePolicy, null);
    }

    /**
     * Creates a new object if it does not already exist on the server.
     * Otherwise, updates the existing object on the server.
     * 
     * @param transportable
     *        transportable object to send
     * @param updatePolicy
     *        update policy, "Merge" if null or empty
     * @param transactionID
     *        transaction ID
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static TopLevelObject updateObject(TopLevelObject transportable,
                                              String updatePolicy,
                                              String transactionID) throws ConsoleException {
        if (transactionID == null)
            transactionID = "";

        if (updatePolicy == null || updatePolicy.trim().length() == 0)
            updatePolicy = "Merge";

        try {
            // The values in this URL are not URL-encoded, so the type name, id, transaction ID and
            // policy must already be safe to use in a query string.
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "UpdateObject"
                    + "&" + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "TransactionID" + "=" + transactionID + "&"
                    + "UpdatePolicy" + "=" + updatePolicy + "&"
                    + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                // The owner is added only when there is metadata, so an object with an owner but
                // no metadata is sent without OwnerID.
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            // A server error is thrown as a ConsoleException built from the return code; the catch
            // below rethrows it as it is rather than wrapping it again.
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return (TopLevelObject)response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            // Communication failures keep their own error code and message id so the console can
            // show the matching message.
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends the same UpdateObject request as updateObject with the default "Merge" policy and no
     * transaction, plus the id of the client group; groupId is put in the URL as given, so null
     * becomes the text "null".
     */
    public static TopLevelObject deleteClientGroup(TopLevelObject transportable, String groupId)
            throws ConsoleException {
        String transactionID = "";
        String updatePolicy = "Merge";

        try {
            // The parameter order matches updateObject except that ClientGroupId comes before
            // UpdatePolicy, and Checksum must again stay last.
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "UpdateObject"
                    + "&" + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "TransactionID" + "=" + transactionID + "&"
                    + "ClientGroupId" + "=" + groupId + "&"
                    + "UpdatePolicy" + "=" + updatePolicy + "&"
                    + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }

            return (TopLevelObject)response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable) throws ConsoleException {
        deleteObject(transportable, null, null);
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID) throws ConsoleException {
        deleteObject(transportable, transactionID, null);
    }

    /**
     * Delete object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @param domainId
     *        the id of the machine domain
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID, String domainId)
            throws ConsoleException {
        // Null values become empty so the URL carries empty parameters instead of the text "null".
        if (transactionID == null)
            transactionID = "";

        if (domainId == null)
            domainId = "";

        try {
            // Domain is always sent, and is empty when no domain is given.
            String url = Env.SERVER_URL + "?" + "ActionType" + "="
                    + "DeleteObject" + "&"
                    + "ObjectType" + "=" + transportable.getObjectTypeName()
                    + "&" + "GUID" + "=" + transportable.getId()
                    + "&" + "Domain" + "=" + domainId
                    + "&" + "TransactionID" + "=" + transactionID
                    + "&" + "Checksum" + "=";

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                url += metadata.getChecksum();

                if (metadata.getOwner() != null)
                    url += "&" + "OwnerID" + "=" + metadata.getOwner().getStringRepresentation();
            }
            // The delete request also sends the whole object as its content, not only its id.
            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends a delete request that only checks the permissions for deleting the object.
     * 
     * @param transportable
     *        transportable object to send
     * @param transactionID
     *        transaction ID
     * @param domainId
     *        the id of the machine domain
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void checkDeleteObject(TopLevelObject transportable, String transactionID, String domainId)
            throws ConsoleException {
        if (transactionID == null)
            transactionID = "";

        if (domainId == null)
            domainId = "";

        try {
            Map<String, String> variables = new HashMap<String, String>();

            variables.put("ActionType", "DeleteObject");
            variables.put("ObjectType", transportable.getObjectTypeName());
            variables.put("GUID", transportable.getId());
            variables.put("Domain", domainId);
            variables.put("TransactionID", transactionID);
            // CheckPermissions asks the server only to check whether the delete would be allowed;
            // the object is sent in full, just as in a real delete.
            variables.put("CheckPermissions", "1");
            // Checksum is put with a null value first so the key is present even when the object
            // has no metadata; constructUrl decides how a null value appears.
            variables.put("Checksum", null);

            MetadataAttributes metadata = transportable.getMetadataAttributes();

            if (metadata != null) {
                variables.put("Checksum", metadata.getChecksum());

                if (metadata.getOwner() != null)
                    variables.put("OwnerID", metadata.getOwner().getStringRepresentation());
            }

            // Unlike the other request methods, this URL is built from a map, so the parameter
            // order in it follows the map and not the order of the put calls.
            String url = constructUrl(Env.SERVER_URL, variables);

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static AbstractSchema sendCommand(String action, AbstractSchema transportable) throws ConsoleException {
        return sendCommand(action, transportable, false);
    }

    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning)
            throws ConsoleException {
        return sendCommand(action, transportable, checkWarning, null);
    }

    /**
     * Sends a command with the given transportable object to the server.
     * 
     * @param action
     *        action type
     * @param transportable
     *        transportable object to send
     * @param checkWarning
     *        true to show a warning response in a message box instead of throwing
     * @param paramStr
     *        additional parameters appended to the URL
     * @return
     *         the object returned from the server
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static AbstractSchema sendCommand(String action,
                                             AbstractSchema transportable,
                                             boolean checkWarning,
                                             String paramStr) throws ConsoleException {
        try {
            // paramStr is appended without a separator or encoding, so it must start with "&" and
            // already be encoded, for example "&Name=a%20b".
            String url = Env.SERVER_URL + "?" + "ActionType" + "=" + action;

            if (!StringUtilities.isEmpty(paramStr))
                url += paramStr;

            Document document = Communicator.createInstance().sendRequest(session, url,
                                                                          "Content",
                                                                          transportable.getBytes());
            ResponseObject response = new ResponseObject(document);
            ConsoleLogger.log("Response code after sending command for JNDI: "
                    + response.getResponseCode().getReturnCode());

            if (response.hasError()) {
                if (!checkWarning) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }

                ConsoleException conex = new ConsoleException(response.getResponseCode().getReturnCode());

                // only this error code is shown to the user instead of being thrown
                if (conex.getErrorCode() != -2113798144) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }

                // A warning whose message is not marked for display is dropped silently, and the
                // returned object is used as if the call had succeeded.
                if (response.getErrorMessageShow()) {
                    // Each line of the server's error message becomes one entry in the list shown
                    // to the user.
                    String[] ignores = response.getErrorMessage().split("\n");
                    ArrayList<String> ignoreList = new ArrayList<String>(Arrays.asList(ignores));

                    ListMessageBox msgBox = new ListMessageBox(Manager.getFrame(), 50,
                                                               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                                                                                                        "UIUtilities.warning"),
                                                               conex.getMessageString(), 2,
                                                               -1, ignoreList);

                    msgBox.show();

                }
            }

            // This is reached on success and also after a shown or silent warning, so callers
            // cannot tell the two cases apart from the return value.
            return response.getConfigObjectForElement();

        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Updates the server with the specified certificate.
     * 
     * @param certificateType
     *        name of the certificate
     * @param storePass
     *        password of the store
     * @param keyPass
     *        password of the key
     * @param keysAndByteArrays
     *        hashtable containing the names of the keys/certificates as the keys and the contents as the values
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void updateServerCertificate(String certificateType,
                                               String storePass,
                                               String keyPass,
                                               Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;

            if (certificateType == null)
                certificateType = "";

            if (storePass == null)
                storePass = "";

            if (keyPass == null)
                keyPass = "";

            // If UTF-8 is unsupported, url stays null and the request below is still sent with it.
            try {
                // The certificate type and both passwords are URL-encoded because they can contain
                // characters such as "&" or "=" that would split the query.
                url = Env.SERVER_URL + "?" + "ActionType" + "="
                        + "UpdateCertificate"
                        + "&" + "CertificateType" + "="
                        + URLEncoder.encode(certificateType, "UTF-8")
                        + "&" + "StorePass" + "="
                        + URLEncoder.encode(storePass, "UTF-8")
                        + "&" + "KeyPass" + "="
                        + URLEncoder.encode(keyPass, "UTF-8");
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }

            // The key and certificate contents travel in the request body, keyed by name, not in
            // the URL.
            Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Generates the server certificate.
     * 
     * @param isGenerateNewKey
     *        true if a new key should be generated, false otherwise
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void generateServerCertificate(boolean isGenerateNewKey) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?"
                    + "ActionType" + "=" + "GenerateCertificate"
                    + "&" + "GenerateNewKey" + "="
                    + Boolean.valueOf(isGenerateNewKey).toString();
            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /**
     * Tests the directory server connection.
     * 
     * @param hostName
     *        name of the directory host
     * @param port
     *        port information
     * @param searchBase
     *        base directory
     * @param userName
     *        name of the user
     * @param password
     *        password of the user
     * @param ldapType
     *        LDAP type
     * @param ssl
     *        true if ssl is active, false otherwise
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void testDirectoryServerConnection(String hostName,
                                                     String port,
                                                     String searchBase,
                                                     String userName,
                                                     String password,
                                                     int ldapType,
                                                     boolean ssl) throws ConsoleException {
        try {
            String url = null;

            // A null host name returns without contacting the server, so the caller sees it as a
            // successful test.
            if (hostName == null)
                return;

            if (port == null)
                port = "";

            if (searchBase == null)
                searchBase = "";

            if (userName == null)
                userName = "";

            if (password == null)
                password = "";

            try {
                // The password is encrypted before it is encoded; if encryption fails, the error
                // is only printed and url stays null, so the request is still sent with a null
                // URL.
                password = Utility.encrypt(password);
                url = Env.SERVER_URL
                        + "?"
                        + "ActionType"
                        + "="
                        + URLEncoder.encode("ConnectDirectoryServer",
                                            "UTF-8") + "&"
                        + "Host" + "=" + URLEncoder.encode(hostName, "UTF-8")
                        + "&" + "Port" + "=" + URLEncoder.encode(port, "UTF-8")
                        + "&" + "SearchBase" + "="
                        + URLEncoder.encode(searchBase, "UTF-8") + "&"
                        + "UserID" + "="
                        + URLEncoder.encode(userName, "UTF-8") + "&"
                        + "Password" + "="
                        + URLEncoder.encode(password, "UTF-8")
                        + "&" + "LdapType" + "=" + URLEncoder.encode(Integer.toString(ldapType), "UTF-8")
                        + "&" + "SSL" + "=" + (ssl ? "true" : "false");
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }
            catch (GeneralSecurityException t) {
                t.printStackTrace();
            }
            catch (IOException io) {
                io.printStackTrace();
            }

            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);

            // A readable error message from the server is preferred over the bare return code.
            if (response.hasError()) {
                logger.log(Level.INFO, "Response Code = " + response.getResponseCode().getReturnCode());
                if (response.hasErrorMessage()) {
                    throw new ConsoleException(response.getErrorMessage());
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }

        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /*
     * Utility method to read an InputStream fully into a byte array. Both streams are closed afterwards;
     * returns null if the stream is null or reading fails.
     */
    public static byte[] convertInputStreamToBytes(final InputStream is, final int size,
                                                   final boolean closeInputStream) {

        if (is == null)
            return null;

        byte[] bytes = null;

        ByteArrayOutputStream bos = null;
        try {
            // A size of zero or less means the length is unknown, so the buffer starts at its
            // default capacity and grows; a positive size only presets the capacity and never
            // limits how many bytes are read.
            if (size <= 0) {
                bos = new ByteArrayOutputStream();
            }
            else {
                bos = new ByteArrayOutputStream(size);
            }

            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize]; // read file by 1KB
            int bytesRead = -1;

            // The stream is locked while it is drained so that no other thread holding the same
            // stream object can read from it and take bytes out of the middle of the copy.
            synchronized (is) {
                while ((bytesRead = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }

            }

        }
        catch (Throwable t) {
            // Any failure, including an Error, is swallowed here and reported to the caller only
            // as a null result; the finally block still closes both streams.
            t.printStackTrace();
            return null;
        }
        finally {
            // close input stream
            IOUtilities.closeInputStream(is);
            // close output stream
            IOUtilities.closeOutputStream(bos);
        }

        // This runs only when the read loop finished without throwing; an empty stream gives a
        // zero-length array, not null, and is logged as having no data.
        bytes = bos.toByteArray();
        if (bytes == null || bytes.length < 1)
            logger.log(Level.INFO, "convertInputStreamToBytes: Error-> no data, input size=" + size);
        else
            logger.log(Level.INFO, "convertInputStreamToBytes: size=" + bytes.length + ", input size=" + size);

        return bytes;
    }

    /*
     * Downloads the specified file and saves its contents to the file path [newFilePath].
     */
    public static boolean downloadFile(String uri, int uriType, String newFilePath) {
        boolean result = false;
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            is = downloadFile(uri, uriType);
            // The buffered wrapper and the raw stream are both closed in the finally block;
            // closing the wrapper after the helper has already closed it again relies on closing
            // being harmless when repeated.
            bis = new BufferedInputStream(is);

            // A size of -1 means the length is unknown, so the buffer grows as needed.
            int size = -1;

            byte[] data = convertInputStreamToBytes(bis, size, true);

            // write bytes to file
            result = Utility.createFile(data, newFilePath, true);

        }
        catch (ConsoleException ex) {
            ex.printStackTrace();
            logger.log(Level.INFO, "ErrorMsg-> " + ex.getMessage());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            // close input stream
            IOUtilities.closeInputStream(is);
            // close input stream
            IOUtilities.closeInputStream(bis);
        }

        return result;
    }

    /**
     * Downloads the file from a given URI
     * 
     * @param downloadFileUri
     *        URI of the file to be downloaded
     * @param uriType
     *        type of the URI
     * @return
     *         the InputStream
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static InputStream downloadFile(String downloadFileUri, int uriType) throws ConsoleException {
        try {
            String url = null;

            // A null URI is sent as an empty value rather than as the text "null".
            if (downloadFileUri == null)
                downloadFileUri = "";

            try {
                // TYPE is sent as the plain decimal value of uriType.
                url = Env.SERVER_URL + "?" + "ActionType" + "="
                      + "DownloadFile"
                      + "&" + "URI" + "="
                      + URLEncoder.encode(downloadFileUri, "UTF-8")
                      + "&" + "TYPE" + "=" + uriType;
            }
            catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }

            // The caller owns the returned stream and must close it.
            return Communicator.createInstance().getRequestInputStream(session, url,
                                                                       0);

        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
    }

    /**
     * Adds a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String addFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, true);
    }

    /**
     * Adds a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @param fileType
     *        file type
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String addFile(String guid, String fileName, String fileType) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, fileType, true);
    }

    /**
     * Updates a file to the object.
     * 
     * @param guid
     *        GUID
     * @param fileName
     *        file name
     * @return
     *         String containing the name of the new file added
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static String updateFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, false);
    }

    public static void uploadSecurIdFile(String fileName) throws ConsoleException {
        try {
            File f = new File(fileName);

            String url = Env.SERVER_URL + "?"
                         + "ActionType" + "=" + "ConfigSecurId";
            Document document = Communicator.createInstance().sendRequestUploadFile(session, url, f);
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Uploads a binary package file to the server.
     * 
     * @param path
     *        local path of the file; nothing is uploaded if empty
     * @param name
     *        package file name
     * @param dir
     *        optional target directory
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void uploadBinaryFileToDir(String path, String name, String dir)
            throws ConsoleException {
        try {
            // An empty path means there is nothing to upload, and the method returns without
            // error.
            if (!StringUtilities.isEmpty(path)) {
                File f = new File(path);
                String url = null;

                StringBuilder relDir = new StringBuilder("");
                // The directory is passed in the KnownHosts parameter and is left out entirely
                // when empty.
                if (!StringUtilities.isEmpty(dir))
                    relDir.append("&" + "KnownHosts" + "=" + dir);

                url = Env.SERVER_URL + "?" + "ActionType"
                      + "=" + "BinaryFile"
                      + "&" + "ACTION" + "=" + "UploadPackage"
                      + "&" + "PackageFile" + "=" + name + relDir.toString();

                // Only spaces are escaped, as "%20"; name and dir are otherwise not encoded, so
                // other special characters must not appear in them.
                Document document = Communicator.createInstance().sendRequestUploadFile(session,
                                                                                        url.replaceAll(" ", "%20"), f);
                ResponseObject response = new ResponseObject(document);

                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        }
        catch (ConsoleException sue) {
            throw sue;
        }
        catch (CommunicationException ce) {
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Delete the temp package folder on server after CDW operation completed.
     * 
     * @throws ConsoleException
     *         if there is an error processing the request
     */
    public static void cleanUpTempPackageFolderCDW() throws ConsoleException {

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType"
                  + "=" + "BinaryFile"
                  + ""
                  + "&" + "ACTION" + "="
                  + "CleanUpServerTempDirAfterCDW";

            // Each failure is logged to the console log before it is thrown on, unlike the other
            // request methods.
            Document document = Communicator.createInstance().sendRequest(session, url.replaceAll(" ", "%20"));
            ResponseObject response = new ResponseObject(document);

            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        }
        catch (ConsoleException sue) {
            ConsoleLogger.log(sue);
            throw sue;
        }
        catch (CommunicationException ce) {
            ConsoleLogger.log(ce);
            throw new ConsoleException(ce.getErrorCode(), ce.getMessageId());
        }
        catch (Exception e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e);
        }

    }

    public static void uploadPackageExeFile(String path, String name) throws ConsoleException {
        // Uploads with no target directory, so no KnownHosts parameter is sent.
        uploadBinaryFileToDir(path, name, null);
    }

}
