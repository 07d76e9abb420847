package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class GUIManager {

    /**
     * This one session table is shared by every request in this class, so state the server returns
     * on one call is carried into the next.
     */
    private static final Hashtable<String, String> session = new Hashtable<String, String>();

    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    /**
     * Test SecurID user authentication on server side.
     *
     * @param userName
     * @param password
     * @throws ConsoleException
     */
    public static void testSecurId(final String userName, final String password) throws ConsoleException {
        try {
            String url = null;
            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "TestSecurID" + "&" +
                        "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" +
                        "Password" + "=" + URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
     * Authenticate AD user on server side.
     *
     * @param userName
     * @param adServer
     */
    public static boolean authenticateADUser(final String userName, final String adServer) {
        boolean retValue = false;
        try {
            String url = null;
            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "AuthenticateADUser" + "&" +
                        "UserID" + "=" + URLEncoder.encode(userName, "UTF-8") + "&" +
                        "SearchBase" + "=" + URLEncoder.encode(adServer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            // Any exception, including a communication failure, is logged and gives false. The
            // caller cannot tell a rejected user from an unreachable server.
            retValue = !response.hasError();
        } catch (Exception e) {
            ConsoleLogger.log(e);
        }
        return retValue;
    }

    /**
     * Delete the content of a package.
     *
     * @param guid
     * @throws ConsoleException
     */
    public static void deleteContentsFromPackage(final String guid) throws ConsoleException {
        // A null, empty or blank GUID is rejected before any request is sent.
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "DELETE_DEF" + "&" + "GUID" + "=" + guid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
     * Delete the file stored under a GUID on server side.
     *
     * @param guid
     * @throws ConsoleException
     */
    public static void deleteFile(final String guid) throws ConsoleException {
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "DELETE" + "&" + "GUID" + "=" + guid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
     * Copy the file stored under one GUID to a new GUID.
     *
     * @param guid
     * @param newGuid
     * @throws ConsoleException
     */
    public static void copyFile(final String guid, final String newGuid) throws ConsoleException {
        // Only the source GUID is checked. newGuid is appended to the query as given.
        if (guid == null || guid.trim().length() == 0) {
            throw new ConsoleException(302186496, 25);
        }

        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "BinaryFile" + "&" + "ACTION" + "=" + "COPY" + "&" + "GUID" + "=" + guid
                    + "&" + "NEW_GUID" + "=" + newGuid;
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
     * Ask the server to make a backup into the given file.
     *
     * @param backupFileName
     * @throws ConsoleException
     */
    public static void backup(final String backupFileName) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?" + "ActionType" + "=" + "Backup" + "&" + "BackupFileName" + "=" + URLEncoder.encode(backupFileName, "UTF-8");
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ce) {
            throw ce;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    public static void truncateTxnLog() throws ConsoleException {
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("TruncateTxnLog").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // This return code is shown as a warning dialog instead of being thrown, so the
                // caller returns normally, as if it had succeeded.
                if (response.getResponseCode().getReturnCode() == 537001984) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.TruncateTxnLogIsRunning"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.TruncateTxnLogIsRunning"), JOptionPane.WARNING_MESSAGE);
                } else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Ask the server to rebuild its indexes.
     *
     * @throws ConsoleException
     */
    public static void rebuildIndexes() throws ConsoleException {
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("RebuildIndexes").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // As in truncateTxnLog, this code opens a warning dialog and the method returns
                // without an exception.
                if (response.getResponseCode().getReturnCode() == 537001984) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.RebuildIndexIsRunning"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.RebuildIndexIsRunning"), JOptionPane.WARNING_MESSAGE);
                } else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Create a domain with the default idle client settings.
     *
     * @param domainId domain Id
     * @param domainName new domain name
     * @param companyName company name
     * @param contactList administrator's e-mail
     * @throws ConsoleException
     */
    public static SemDomain createDomain(final String domainId, final String domainName, final String companyName,
            final String contactList)
            throws ConsoleException {

        // These are the fixed defaults: auto-delete is on for ordinary clients with 2592000, and
        // off for NPVDI clients with 604800.
        return createDomain(domainId, domainName, companyName, contactList, true, 2592000, false,
                604800);
    }

    /**
     * This is a variation of createDomain().
     *
     * @param domainId
     * @param domainName
     * @param companyName
     * @param contactList
     * @param autoDeleteClient
     * @param maxClientIdleDuration
     * @param autoDeleteNPVDIClient
     * @param maxNPVDIClientIdleDuration
     * @return
     * @throws ConsoleException
     */
    public static SemDomain createDomain(final String domainId, final String domainName, final String companyName,
            final String contactList, final boolean autoDeleteClient, final int maxClientIdleDuration,
            final boolean autoDeleteNPVDIClient, final int maxNPVDIClientIdleDuration)
            throws ConsoleException {
        try {
            String url = null;
            byte[] data = null;

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "CreateDomain" + "&" + "Domain" + "="
                        + URLEncoder.encode(domainName, "UTF-8");
                // DomainId is added only when supplied. With null, it is left out of the query
                // entirely.
                if (domainId != null) {
                    url += "&DomainId=" + URLEncoder.encode(domainId, "UTF-8");
                }
                // The domain settings go in the POST body rather than the URL. Each value is
                // URL-encoded, so commas and spaces in names are kept.
                StringBuilder tmp = new StringBuilder();
                tmp.append("ContactList").append("=").append(URLEncoder.encode(contactList, "UTF-8")).append("&")
                        .append("CompanyName").append("=").append(URLEncoder.encode(companyName, "UTF-8")).append("&")
                        .append("maxClientIdleTime").append("=").append(
                        URLEncoder.encode(String.valueOf(maxClientIdleDuration), "UTF-8")).append("&").append(
                        "autoDeleteIdleClient").append("=").append(
                        URLEncoder.encode(String.valueOf(autoDeleteClient), "UTF-8")).append("&")
                        .append("maxNPVDIClientIdleTime").append("=")
                        .append(URLEncoder.encode(String.valueOf(maxNPVDIClientIdleDuration), "UTF-8")).append("&")
                        .append("autoDeleteIdleNPVDIClient").append("=")
                        .append(URLEncoder.encode(String.valueOf(autoDeleteNPVDIClient), "UTF-8"));
                data = tmp.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            // The element returned in a successful response is cast to SemDomain. A different
            // element type raises ClassCastException, which is not caught here.
            return (SemDomain) response.getConfigObjectForElement();
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Ask the server to create the default domain for the given user.
     *
     * @param userName
     * @return
     * @throws ConsoleException
     */
    public static SemDomain createDefaultDomain(final String userName) throws ConsoleException {

        try {
            String url = null;
            byte[] data = null;

            try {
                url = Env.SERVER_URL + "?" + "ActionType" + "=" + "CreateDefaultDomain";
                // The user ID is sent in the UTF-8 POST body rather than in the query string.
                data = ("UserID" + "=" + URLEncoder.encode(userName, "UTF-8")).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return (SemDomain) response.getConfigObjectForElement();
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    public static void deleteDomain(final String domainId) throws ConsoleException {
        try {
            // The domain ID is appended as given, without URL encoding.
            String url = Env.SERVER_URL + "?" + "ActionType" + "=" + "DeleteDomain" + "&" + "GUID" + "=" + domainId;

            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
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
     * Ask the server to run live update now.
     *
     * @throws ConsoleException
     */
    public static void runLuNow() throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("RunLuNow").toString();
            Document document = Communicator.createInstance().sendRequest(GUIManager.session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            // This is logged only after the server reports no error.
            logger.log(Level.INFO, "Running live update now finishes.");
        } catch (ConsoleException e) {
            throw e;
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Search clients on unmanaged hosts server side.
     *
     * @param data
     * @return
     * @throws ConsoleException
     */
    public static InputStream searchUnagentedHost(final RpcData data) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("SearchUnagentedHost").toString();
            // The request body is sent as the "Content" part. The returned stream belongs to the
            // caller, who must read and close it.
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, "Content", data.getBytes());
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Sent out a set of clients to be pushed installed clients.
     *
     * @param data
     * @return
     * @throws ConsoleException
     */
    public static InputStream pushInstallClient(final RpcData data) throws ConsoleException {
        try {
            String url = new StringBuffer(Env.SERVER_URL).append("?").append("ActionType").append("=").append("PushInstallClient").toString();
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, "Content", data.getBytes());
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Ask the server to sync the live update catalog package.
     *
     * @return
     * @throws ConsoleException
     */
    public static InputStream publishLuInventory() throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("SyncCatalogLUPackage").toString();
            // The stream is returned unread, and closing it is the caller's job.
            return Communicator.createInstance().getRequestInputStream(GUIManager.session, url, 0);
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConsoleException(e);
        }
    }

    /**
     * Send package E-mail for users to download installers.
     *
     * @param variables
     * @throws ConsoleException
     */
    public static void sendPackageEmailRequest(final Map<String, String> variables) throws ConsoleException {
        try {
            String url = new StringBuilder().append(Env.SERVER_URL).append("?").append("ActionType").append("=").append("EmailInstallClient").toString();
            // Parameters are encoded with the platform default charset, unlike the UTF-8 bodies
            // elsewhere in this class.
            byte[] data = GUIManager.constructParams(variables).getBytes(Charset.defaultCharset());
            Document document = Communicator.createInstance().postRequest(GUIManager.session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (ConsoleException ce){
            throw ce;
        } catch (Throwable e) {
            throw new ConsoleException(e);
        }
    }

    public static AbstractSchema importLicense(final ConfigObject transportable,
            final LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
        // The import goes through updateLicense with the given flow. Renew and delete pass null as
        // the flow.
        return updateLicense(transportable, "ImportLicense", licenseFlow);
    }

    public static AbstractSchema renewLicense(final ConfigObject transportable) throws ConsoleException {
        return updateLicense(transportable, "RenewLicense", null);
    }

    /**
     * Delete a license.
     *
     * @param transportable
     * @throws ConsoleException
     */
    public static void deleteLicense(final ConfigObject transportable) throws ConsoleException {
        // The result of updateLicense is discarded here. Errors still surface as ConsoleException.
        updateLicense(transportable, "DeleteLicense", null);
    }

    /**
     * Return true if this is the first live update running.
     *
     * @param state
     * @return
     */
    public static boolean verifyInitialLURun(final LuState state) {
        boolean retVal = false;
        try {
            // A first run requires all three conditions at once: not running, a last update time
            // of exactly 0, and a result of SUCCESS. A null state or field is caught and gives
            // false.
            if (LuState.NOT_RUNNING.equals(state.getStatus())
                    && Long.valueOf(0).equals(state.getLastUpdateTime())
                    && LuState.SUCCESS.equals(state.getResult())) {
                retVal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Store the remembered login data in a configuration file. We don't check if
     * there is a file exists. Simply overwrite it.
     *
     * @param prop
     */
    public static void storePasswordRecoveryFile(final Properties prop) {
        // AjaxSwing sessions write to the temp folder. A desktop run first makes sure the APPDATA
        // directory exists and then writes there.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromTempFolder());
        } else {
            Utility.createDir(Utility.getAPPDATADir());
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromAPPDATAFolder());
        }
    }

    /**
     * Store data in the specified file.
     *
     * @param prop
     * @param fileName
     */
    public static void storePasswordRecoveryFile(final Properties prop, String fileName) {
        // The product type is read once here and decides whether the server line is built and
        // written. Both uses must see the same value, or the line count in the file will not match
        // what the content says.
        final boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        final StringBuffer credentialData = new StringBuffer();
        final StringBuffer serverData = new StringBuffer();
        final StringBuffer otherData = new StringBuffer();

        // A missing property becomes an empty field, so the credential line always has two
        // comma-separated fields. An example is "admin," when there is no password.
        credentialData.append(prop.getProperty("userName") == null ? "" : prop.getProperty("userName"));
        credentialData.append(",");
        credentialData.append(prop.getProperty("password") == null ? "" : prop.getProperty("password"));

        if (!isSBProduct) {
            final String serverAddress = prop.getProperty("serverAddress");
            // The server line is filled only when an address is present. Otherwise an empty string
            // is still encrypted and written, so the line count stays the same.
            if (!StringUtilities.isEmpty(serverAddress)) {
                serverData.append(serverAddress.trim());
                serverData.append(",");
                serverData.append(prop.getProperty("domain") == null ? "" : prop.getProperty("domain"));
            }
        }
        otherData.append(prop.getProperty("resetPassword") == null ? "" : prop.getProperty("resetPassword"));
        otherData.append(",");
        otherData.append(prop.getProperty("rememberPassword") == null ? "" : prop.getProperty("rememberPassword"));

        final StringBuffer fileContent = new StringBuffer();

        // Under AjaxSwing, the name is changed to a per-user form so that users sharing one server
        // process get separate files. This happens after the caller has chosen the path, so every
        // AjaxSwing write goes through it.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            fileName = Utilities.reformatFileNameToUserSpecific(fileName);
        }

        BufferedWriter bw = null;
        try {
            // The file is written in a fixed line order that a reader must follow: marker, product
            // type, credentials, server data (only when not the SB product), then other data. Each
            // line is encrypted separately with the machine- and user-specific key.
            String encryptedMarker = Utility.encryptLatest("SEPM RemeberMe File".toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            // FileWriter replaces any existing file at this path and does not append.
            bw = new BufferedWriter(new FileWriter(fileName));

            // Write marker
            bw.write(encryptedMarker);
            bw.newLine();
            bw.flush();
            // fileContent gathers exactly the encrypted lines, without newlines, in write order.
            // The hash saved below is taken over that concatenation, so changing the order or
            // adding a line changes the hash.
            fileContent.append(encryptedMarker);

            // Write product type
            String encryptedProdyctTypeData = Utility.encryptLatest((LicenseObject.getInstance().isSBProduct() ? "SEPSB"
                    : "SEPE").toCharArray(), Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedProdyctTypeData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedProdyctTypeData);

            // Write credential info
            String encryptedCredentialData = Utility.encryptLatest(credentialData.toString().toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            // Write server info
            if (!isSBProduct) {
                encryptedCredentialData = Utility.encryptLatest(serverData.toString().toCharArray(),
                        Utility.getMachineAndUserSpecificKey());

                bw.write(encryptedCredentialData);
                bw.newLine();
                bw.flush();
                fileContent.append(encryptedCredentialData);
            }

            // Write other info
            encryptedCredentialData = Utility.encryptLatest(otherData.toString().toCharArray(),
                    Utility.getMachineAndUserSpecificKey());

            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            // Save the hash of the file content as a cookie if we are running ajax-swing.
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                Utilities.saveAjaxSwingCookie(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())));
            }
        } catch (Exception e) {
            System.err.println("Error saving credentials file.");
            e.printStackTrace();
        } finally {
            // The writer is closed even after a failed write. A failure to close is printed and
            // not thrown.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    System.err.println("Error closing the file writer.");
                    ex.printStackTrace();
                }
            }
            // Remove the temporary file when not running AjaxSwing
            if (!AjaxSwingManager.isAjaxSwingRunning()) {
                Utility.deleteFile(GUIManager.getPasswordConfigFilePathFromTempFolder());
            }
        }
    }

}
