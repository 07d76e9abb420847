package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public class GUIManager {

    /**
     * Holds session values passed with every request, shared by all callers of this class.
     */
    private static final Hashtable<java.lang.String, java.lang.String> session = new Hashtable<String, String>();
    // Location to log information
    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    public static enum UpdateServerCertificateServerNameCheckResult {
        MATCH, MISMATCH
    }

    /**
     * Convenience overload that never overrides a deleted record.
     */
    public static TopLevelObject addObject(TopLevelObject transportable, String domainIdString, String transactionID, boolean omitDomainIfNotSet) throws ConsoleException {
        return addObject(transportable, domainIdString, transactionID, omitDomainIfNotSet, false);
    }

    /**
     * Sends the object's bytes to the server as a new object and returns the object the server
     * sends back. Null transaction and domain ids are sent as empty parameters.
     */
    public static TopLevelObject addObject(TopLevelObject transportable, final String domainIDString, String transactionID, boolean omitDomainIfNotSet, boolean overrideDeletedRecord) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String domain = domainIDString;
        if (domain == null) {
            domain = "";
        }

        try {
            // Checksum is the last parameter in the base string, so the metadata checksum appended
            // below becomes its value; when metadata is null the server receives an empty
            // Checksum.
            String url = Env.SERVER_URL + "?ActionType=" + "AddObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&Domain=" + domain + "&TransactionID=" + transactionID + "&Checksum=";
            if (omitDomainIfNotSet) {
                // The flag is added only when true; when false the parameter is left off instead
                // of being sent as false.
                url += "&OmitDomainIfNotSet=" + Boolean.TRUE.toString();
            }
            if (overrideDeletedRecord) {
                url += "&OverrideDeletedRecord=" + Boolean.TRUE.toString();
            }
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                // Must be appended before OwnerID, because it supplies the value of the trailing
                // "&Checksum=" and anything appended earlier would land inside that value.
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            // Shares the static session table with every other request in this class, so all calls
            // use the same server session state.
            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Uses the default Merge policy and an empty transaction id.
     */
    public static TopLevelObject updateObject(TopLevelObject transportable) throws ConsoleException {
        return updateObject(transportable, null, null);
    }

    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy) throws ConsoleException {
        return updateObject(transportable, updatePolicy, null);
    }

    /**
     * A null or blank update policy falls back to Merge.
     */
    public static TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy, String transactionID) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }
        if (updatePolicy == null || updatePolicy.trim().length() == 0) {
            updatePolicy = "Merge";
        }

        try {
            String url = Env.SERVER_URL + "?ActionType=" + "UpdateObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&TransactionID=" + transactionID + "&UpdatePolicy=" + updatePolicy + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                // Appended directly after "&Checksum=" to fill its value; OwnerID has to come
                // after it.
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                final ConsoleException ex = new ConsoleException(dr.getResponseCode().getReturnCode());

                //for this error code, only display a message instead of throwing exception
                //so the update result is still returned.
                if (ex.getErrorCode() == 369426432) {
                    MultiLineMsgBox.show(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error"), ex.getMessage(), 80, 0, -1);
                } else {
                    throw ex;
                }
            }
            // Reached both on success and after the message box for the tolerated error code, so
            // callers may receive an object from a request the server flagged.
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Sends an UpdateObject request with the Merge policy and an empty transaction id, adding
     * ClientGroupId for the group being removed.
     */
    public static TopLevelObject deleteClientGroup(TopLevelObject transportable, String groupId) throws ConsoleException {
        String transactionID = "";
        String updatePolicy = "Merge";
        try {
            // groupId is appended without encoding and is sent as the text "null" when null.
            String url = Env.SERVER_URL + "?ActionType=" + "UpdateObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&TransactionID=" + transactionID + "&ClientGroupId=" + groupId + "&UpdatePolicy=" + updatePolicy + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                // Fills the value of the trailing "&Checksum=" and must stay ahead of the OwnerID
                // parameter.
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            return (TopLevelObject) dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static void deleteObject(TopLevelObject transportable) throws ConsoleException {
        deleteObject(transportable, null, null);
    }

    public static void deleteObject(TopLevelObject transportable, String transactionID) throws ConsoleException {
        deleteObject(transportable, transactionID, null);
    }

    /**
     * Asks the server to delete the object; null transaction and domain ids become empty
     * parameters. Returns nothing, so the response body is only checked for errors.
     */
    public static void deleteObject(TopLevelObject transportable, String transactionID, final String domainId) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String id = domainId;
        if (id == null) {
            id = "";
        }

        try {
            String url = Env.SERVER_URL + "?ActionType=" + "DeleteObject" + "&ObjectType=" + transportable.getObjectTypeName() + "&GUID=" + transportable.getId() + "&Domain=" + id + "&TransactionID=" + transactionID + "&Checksum=";
            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                // Completes the trailing "&Checksum=" parameter, so it must be appended before
                // OwnerID.
                url += metadata.getChecksum();
                if (metadata.getOwner() != null) {
                    url += "&OwnerID=" + metadata.getOwner().getStringRepresentation();
                }
            }

            final Document document = Communicator.createInstance()
                    .sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode()
                        .getReturnCode());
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
     * Same request as deleteObject plus CheckPermissions=1.
     */
    public static void checkDeleteObject(TopLevelObject transportable, String transactionID, final String domainId) throws ConsoleException {
        if (transactionID == null) {
            transactionID = "";
        }

        String id = domainId;
        if (id == null) {
            id = "";
        }

        try {
            Map<String, String> variables = new HashMap<String, String>();
            variables.put("ActionType", "DeleteObject");
            variables.put("ObjectType", transportable.getObjectTypeName());
            variables.put("GUID", transportable.getId());
            variables.put("Domain", id);
            variables.put("TransactionID", transactionID);
            variables.put("CheckPermissions", "1");
            // Seeds Checksum with null so the key is always present; the metadata branch below
            // overwrites it when metadata exists.
            variables.put("Checksum", null);

            final MetadataAttributes metadata = transportable.getMetadataAttributes();
            if (metadata != null) {
                variables.put("Checksum", metadata.getChecksum());
                if (metadata.getOwner() != null) {
                    variables.put("OwnerID", metadata.getOwner()
                            .getStringRepresentation());
                }
            }

            // Unlike the other request builders, this one assembles the query from a map, so
            // parameter order is not fixed here and values go through constructUrl.
            String url = constructUrl(Env.SERVER_URL, variables);
            final Document document = Communicator.createInstance()
                    .sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode()
                        .getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static AbstractSchema sendCommand(String action, AbstractSchema transportable) throws ConsoleException {
        return sendCommand(action, transportable, false);
    }

    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning) throws ConsoleException {
        return sendCommand(action, transportable, checkWarning, null);
    }

    /**
     * paramStr is appended as it is, so it must begin with "&" and already be encoded.
     */
    public static AbstractSchema sendCommand(String action, AbstractSchema transportable, boolean checkWarning, String paramStr) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=" + action;
            if (!StringUtilities.isEmpty(paramStr)) {
                url += paramStr;
            }
            final Document document = Communicator.createInstance().sendRequest(session, url, "Content", transportable.getBytes());
            final ResponseObject dr = new ResponseObject(document);
            // Logged before the error check so failed responses are recorded too.
            ConsoleLogger.log("Response code after sending command for JNDI: " + dr.getResponseCode().getReturnCode());
            if (dr.hasError()) {
                if (!checkWarning) {
                    // Without checkWarning this code is rethrown as a CommunicationException, so
                    // the catch below turns it into a ConsoleException carrying message id 306
                    // instead of the raw return code.
                    if (dr.getResponseCode().getReturnCode() == 369491968) {
                        // Caught by the CommunicationException handler in this same method, not
                        // passed out as is.
                        throw new CommunicationException(369491968, 306);
                    } else {
                        throw new ConsoleException(dr.getResponseCode().getReturnCode());
                    }
                } else {
                    ConsoleException e = new ConsoleException(dr.getResponseCode().getReturnCode());
                    // if error message should be shown, then display
                    if (e.getErrorCode() == -2113798144) {
                        // The server decides whether the warning is shown; when it is not, the
                        // warning is ignored silently.
                        if (dr.getErrorMessageShow()) {
                            // The server's warning text is split on newlines so each line becomes
                            // one entry in the list dialog.
                            String errorMsg[] = dr.getErrorMessage().split("\n");
                            ArrayList<String> list = new ArrayList<String>(Arrays.asList(errorMsg));
                            ListMessageBox msg = new ListMessageBox(Manager.getFrame(), 50, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.warning"), e.getMessageString(), 2, -1, list);
                            msg.show();
                        }
                    } else {
                        // any other error code is a real error
                        throw new ConsoleException(dr.getResponseCode().getReturnCode());
                    }
                }
            }
            return dr.getConfigObjectForElement();
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Null inputs are sent as empty values. The key material goes as named body parts, not in the
     * URL.
     */
    public static UpdateServerCertificateServerNameCheckResult updateServerCertificate(String certificateType, String storePass, String keyPass, Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;
            if (certificateType == null) {
                certificateType = "";
            }
            if (storePass == null) {
                storePass = "";
            }
            if (keyPass == null) {
                keyPass = "";
            }

            // Certificate type and passwords are URL encoded because they may contain characters
            // that are reserved in a query string; nulls were turned into empty strings first so
            // encode is never given null.
            url = Env.SERVER_URL + "?ActionType=" + "UpdateCertificate" + "&CertificateType=" + encode(certificateType) + "&StorePass=" + encode(storePass) + "&KeyPass=" + encode(keyPass);
            final Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
            // A successful response that still carries an error message is read as a server name
            // mismatch, not as a failure.
            return dr.hasErrorMessage() ? UpdateServerCertificateServerNameCheckResult.MISMATCH : UpdateServerCertificateServerNameCheckResult.MATCH;
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static void storeVIPCertificateAndPassword(String certificateType, Hashtable<String, byte[]> keysAndByteArrays) throws ConsoleException {
        try {
            String url = null;
            // certificateType is not defaulted here, so null goes straight to encode.
            url = Env.SERVER_URL + "?ActionType=" + "VIPCertificate" + "&CertificateType=" + encode(certificateType);
            final Document document = Communicator.createInstance().sendRequest(session, url, keysAndByteArrays);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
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
     * The PEM data is passed through unchanged as body parts.
     */
    public static void doSmartCardPreConfiguration(Hashtable<String, byte[]> pemFormattedData) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?ActionType=" + "SmartCardCertificate";
            final Document document = Communicator.createInstance().sendRequest(session, url, pemFormattedData);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static void doSmartCardCertificateValidation(String pemFormattedLeafCertToVerify,
            String pemFormattedIntCaCertsToVerify) throws ConsoleException {
        try {
            Hashtable<String, byte[]> byteArrayBodyParts = new Hashtable<>();
            // Each body part is added only when its PEM text is non-null, so either part may be
            // absent from the request; text is sent as UTF-8 bytes.
            Optional.ofNullable(pemFormattedLeafCertToVerify).ifPresent(v -> byteArrayBodyParts
                    .put("smartCardLeafCert", v.getBytes(StandardCharsets.UTF_8)));
            Optional.ofNullable(pemFormattedIntCaCertsToVerify).ifPresent(v -> byteArrayBodyParts
                    .put("smartCardCaCerts", v.getBytes(StandardCharsets.UTF_8)));
            String url = Env.SERVER_URL + "?ActionType=smartCardCertificateChainValidation";
            final Document document = Communicator.createInstance().sendRequest(session, url, byteArrayBodyParts);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    public static void generateServerCertificate(boolean isGenerateNewKey) throws ConsoleException {
        try {
            // The flag is always sent, as "true" or "false".
            String url = Env.SERVER_URL + "?ActionType=" + "GenerateCertificate" + "&GenerateNewKey=" + Boolean.valueOf(isGenerateNewKey).toString();
            final Document document = Communicator.createInstance().sendRequest(session, url);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    public static void testDirectoryServerConnection(final String hostName, String port, String searchBase, String userName, String password, int ldapType, boolean ssl, boolean disableCertValidate) throws ConsoleException {
        // A null host name returns without contacting the server, so nothing is tested and no
        // exception is raised.
        if (hostName == null) {
            return;
        }
        if (port == null) {
            port = "";
        }
        if (searchBase == null) {
            searchBase = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (password == null) {
            password = "";
        }
        try {
            String url = null;
            try {
                //encrypt password before sending it to server.
                password = Utility.encrypt(password);

                // The URL is built inside the same try as the encryption, so it is assigned only
                // if encryption succeeds.
                url = Env.SERVER_URL + "?ActionType=" + encode("ConnectDirectoryServer") + "&Host=" + encode(hostName) + "&Port=" + encode(port) + "&SearchBase=" + encode(searchBase) + "&UserID=" + encode(userName) + "&Password=" + encode(password) + "&LdapType=" + encode(Integer.toString(ldapType)) + "&SSL=" + ((ssl) ? "true" : "false") + "&DISABLE_CERT_VALIDATION=" + String.valueOf(disableCertValidate);
            } catch (GeneralSecurityException e) {
                LoggerUtilities.logException(e);
            } catch (IOException e) {
                LoggerUtilities.logException(e);
            }

            final Document document = Communicator.createInstance().sendRequest(session, url);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                logger.log(Level.INFO, "Response Code = " + dr.getResponseCode().getReturnCode());
                // A server-supplied message is preferred over the bare return code, so the user
                // sees the server's text.
                if (dr.hasErrorMessage()) {
                    throw new ConsoleException(dr.getErrorMessage());
                }

                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Download a file from the server and store it locally
     *
     * @return true if the file was created
     * @param uri The URI of the file on the server
     */
    public static boolean downloadFile(String uri, int uriType, String newFilePath) {
        // Stays false unless the file is actually created.
        boolean result = false;
        try {
            // Both streams are closed by try-with-resources even when reading or file creation
            // fails.
            try (InputStream srcIs = downloadFile(uri, uriType); BufferedInputStream bis = new BufferedInputStream(srcIs);) {
                // A size of -1 is passed as the expected length, so the whole stream is read.
                int size = -1;
                byte[] data = Utility.convertInputStreamToBytes(bis, size, true);
                result = Utility.createFile(data, newFilePath, true);
            }
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            logger.log(Level.INFO, "ErrorMsg-> " + e.getMessage());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
        }
        return result;
    }

    /**
     * Download a file from the server
     *
     * @return InputStream of the file
     * @param downloadFileUri The URI of the file on the server
     */
    public static InputStream downloadFile(String downloadFileUri, int uriType) throws ConsoleException {
        try {
            String url = null;
            if (downloadFileUri == null) {
                downloadFileUri = "";
            }
            // The URI is encoded because it is a path that may contain reserved characters; the
            // type is an int and needs no encoding.
            url = Env.SERVER_URL + "?ActionType=" + "DownloadFile" + "&URI=" + encode(downloadFileUri) + "&TYPE=" + uriType;
            // if successful we will get back the stream
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Adds a file with no file type.
     */
    public static String addFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, true);
    }

    public static String addFile(String guid, String fileName, String fileType) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, fileType, true);
    }

    /**
     * Replaces the file content; no file type is sent.
     */
    public static String updateFile(String guid, String fileName) throws ConsoleException {
        return addOrUpdateFile(guid, fileName, null, false);
    }

    /**
     * The file is uploaded as it is; no check is made here that it exists.
     */
    public static void uploadSecurIdFile(String fileName) throws ConsoleException {
        try {
            File secureIdFile = new File(fileName);
            String url = Env.SERVER_URL + "?ActionType=" + "ConfigSecurId";
            final Document document = Communicator.createInstance().sendRequestUploadFile(session, url, secureIdFile);
            final ResponseObject dr = new ResponseObject(document);
            if (dr.hasError()) {
                throw new ConsoleException(dr.getResponseCode().getReturnCode());
            }

        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }
}
