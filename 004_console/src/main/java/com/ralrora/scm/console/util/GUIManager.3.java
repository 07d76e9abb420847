package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * Static helpers that send console actions to the server at Env.SERVER_URL and turn every failure
 * into a ConsoleException. Each request goes through Communicator with the shared session table.
 */
public class GUIManager {
    /**
     * One session table shared by every request from this console. It is static and a Hashtable,
     * so all callers and threads use the same session state.
     */
    private static final Hashtable<String, String> session = new Hashtable<>();

    private static Logger logger = Logger.getLogger(GUIManager.class.getName());

    /**
     * Uploads a local file as PackageFile=name. An empty or null path returns at once without
     * contacting the server. The dir value, when given, goes into the query as KnownHosts, and the
     * decompress flag is always sent.
     */
    public static void uploadBinaryFileToDir(String path, String name,String dir,boolean decompress) throws ConsoleException {
        try {
            if (StringUtilities.isEmpty(path)) {
                // nothing to upload, so just return.
                return;
            }
            File binaryFile = new File(path);
            
            StringBuilder relDir = new StringBuilder("");
            if (!StringUtilities.isEmpty(dir))
            {
                // The query parameter is KnownHosts. The value is appended as given, without
                // encoding.
                relDir.append("&KnownHosts="+dir);
            }
            
            String url = null;
            url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=UploadPackage&PackageFile="
                        + name + relDir+"&Decompress=" + decompress;
            // Only spaces are turned into %20 here, and that is done after the whole URL is built.
            // Other reserved characters in name or dir reach the server unchanged.
            Document document = Communicator.createInstance().sendRequestUploadFile(session, url.replaceAll(" ", "%20"), binaryFile);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError())
            {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }
    
    /**
     * Asks the server to clear its temporary package folder. Unlike the other calls here, every
     * failure is logged before it is rethrown.
     */
    public static void cleanUpTempPackageFolderCDW() throws ConsoleException {
        try {
          
            String url = null;
            url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=CleanUpServerTempDirAfterCDW";
            Document document = Communicator.createInstance().sendRequest(session, url.replaceAll(" ","%20"));
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) 
            {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            throw ex;
        } catch (CommunicationException e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            ConsoleLogger.log(e);
            throw new ConsoleException(e);
        }
    }

    /**
    * Uploads a package file to the server.
    * 
    * @param path to the upload file getting uploaded
    * @param name the name of the file getting uploaded
    * @throws ConsoleException to the calling method to be displayed to the user
    **/
    public static void uploadPackageExeFile(String path, String name) throws ConsoleException {
        uploadBinaryFileToDir(path,name,null,false);
    }

    /**
     * The user name and password are encoded and sent in the query string of a test request. A
     * server error becomes a ConsoleException that carries the server's return code.
     */
    public static void testSecurId(String userName, String password) throws ConsoleException {
        try {
            String url = null;
            url = Env.SERVER_URL + "?ActionType=TestSecurID&UserID="
                    + encode(userName) + "&Password=" + encode(password);

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    /**
     * Never throws. Any error, including a failure to communicate, is logged and reported as
     * false. True means only that the server response had no error.
     */
    public static boolean authenticateADUser(String userName, String adServer) {
      boolean retValue = false;

      try{
          String url = null;

          url = Env.SERVER_URL + "?ActionType=AuthenticateADUser&UserID=" + encode(userName)+"&SearchBase=" + encode(adServer);

          Document document = Communicator.createInstance().sendRequest(session, url);

          ResponseObject response = new ResponseObject(document);
          retValue = !response.hasError();
      }
      catch (Exception ex){
        ConsoleLogger.log(ex);
      }

      return retValue;
    }

    /**
     * Deletes the existing package contents.
     *
     * @param guid of the installation package
     */
    public static void deleteContentsFromPackage(String guid) throws ConsoleException
    {
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = null;

                url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=DELETE_DEF&GUID=" + guid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            // This code pair is shared by all three guid-checking methods in this class.
            throw new ConsoleException(302186496, 25);
        }
    }

    /**
     * Deletes the existing file from the package
     *
     * @param guid of the file getting deleted
     */
    public static void deleteFile(String guid) throws ConsoleException {
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = null;

                url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=DELETE&GUID=" + guid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            throw new ConsoleException(302186496, 25);
        }
    }

    /**
    * copies the existing file from the package to another one
    * 
    * @param guid of the file getting copied
    * @param newGuid of the copy
    */
    public static void copyFile(String guid, String newGuid) throws ConsoleException {
        if ((guid != null) && (guid.trim().length() != 0)) {
            try {
                String url = Env.SERVER_URL + "?ActionType=BinaryFile&Action=COPY&GUID=" + guid
                        + "&NEW_GUID=" + newGuid;

                Document document = Communicator.createInstance().sendRequest(session, url);

                ResponseObject response = new ResponseObject(document);
                if (response.hasError()) {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            } catch (ConsoleException ex) {
                throw ex;
            } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
                throw new ConsoleException(e.getErrorCode(), e.getMessageId());
            } catch (Exception e) {
                throw new ConsoleException(e);
            }
        } else {
            throw new ConsoleException(302186496, 25);
        }
    }

    /**
     * backup the whole database
     *
     * @param backupFileName
     */
    public static void backup(String backupFileName) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=Backup";

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }
    
    /**
     * A response carrying 537001984 shows a warning dialog and returns normally instead of
     * throwing. The caller cannot tell that case apart from success.
     */
    public static void truncateTxnLog() throws ConsoleException {
        try {
            StringBuffer url = new StringBuffer(Env.SERVER_URL).append("?").append(
                    "ActionType").append("=").append("TruncateTxnLog");
            Document document = Communicator.createInstance().sendRequest(session, url.toString());

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // a truncation that is already running is only reported to the user
                if (response.getResponseCode().getReturnCode() == 537001984) {
                  JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.error.TruncateTxnLogIsRunning"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.title.TruncateTxnLogIsRunning"),
                    JOptionPane.WARNING_MESSAGE
                  );
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Rebuilds the database indexes. If a rebuild is already running, the user
     * is told so instead.
     *
     */
    public static void rebuildIndexes() throws ConsoleException {
        try {
            StringBuffer url = new StringBuffer(Env.SERVER_URL).append("?").append(
                    "ActionType").append("=").append("RebuildIndexes");
            Document document = Communicator.createInstance().sendRequest(session, url.toString());

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                // This is the same return code that truncateTxnLog treats as "already running".
                // Here it shows a warning and the method returns without throwing.
                if (response.getResponseCode().getReturnCode() == 537001984) {
                  JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.error.RebuildIndexIsRunning"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersPanel.title.RebuildIndexIsRunning"),
                    JOptionPane.WARNING_MESSAGE
                  );
                }
                else {
                    throw new ConsoleException(response.getResponseCode().getReturnCode());
                }
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Defaults: automatic client deletion is on with a 30-day idle limit (30*24*60*60 = 2,592,000
     * seconds). NPVDI automatic deletion is off, with a 7-day limit (604,800 seconds), and CQ is
     * off.
     */
    public static SemDomain createDomain(String domainId, String domainName, String companyName,
        String contactList) throws ConsoleException {
        return createDomain(domainId, domainName, companyName, contactList, true,
      		              30 * 24 * 60 * 60, 
      		              false, 
      		              7 * 24 * 60 * 60, 
      		              false);
    }

  /**
   * This method writes a new domain to the database.
   *
   * @param domainId represents the id for the domain.
   * @param domainName represents the domain getting written.
   * @param companyName represents the company name
   * @param contactList represent the email addresses to use for the contact list
   * @return the new semDomain instance
   */
  public static SemDomain createDomain(String domainId, String domainName, String companyName,
                                       String contactList, boolean autoDeleteClient, int maxClientIdleDuration,
                                       boolean autoDeleteNpvdiClient, int maxNpvdiClientIdleDuration,boolean isCQEnabled )
        throws ConsoleException {
    try {
      String url = null;
      byte[] data = null;

      url = Env.SERVER_URL + "?ActionType=CreateDomain&Domain=" + encode(domainName);

      // A null domainId leaves the parameter out entirely.
      if (domainId != null) {
        url = url + "&DomainId=" + encode(domainId);
      }

      data = ("ContactList=" + encode(contactList) + "&CompanyName=" + encode(companyName) +
              "&maxClientIdleTime=" + encode(String.valueOf(maxClientIdleDuration)) +
              "&autoDeleteIdleClient=" + encode(String.valueOf(autoDeleteClient)) +
              "&CQEnabled=" + encode(String.valueOf(isCQEnabled)) +
              "&maxNPVDIClientIdleTime=" +
              encode(String.valueOf(maxNpvdiClientIdleDuration)) +
              "&autoDeleteIdleNPVDIClient=" +
              encode(String.valueOf(autoDeleteNpvdiClient))).getBytes(StandardCharsets.UTF_8);


      Document document = Communicator.createInstance().postRequest(session, url, data);

      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new ConsoleException(response.getResponseCode().getReturnCode());
      }
      // The cast assumes the server answers a successful CreateDomain with a SemDomain element.
      // Any other type throws ClassCastException.
      return (SemDomain) response.getConfigObjectForElement();
    } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
      throw new ConsoleException(e.getErrorCode(), e.getMessageId());
    }
  }

    /**
     * This method writes a new domain to the database.
     *
     * @param userName
     * @return the new semDomain instance
     */
    public static SemDomain createDefaultDomain(String userName) throws ConsoleException {
        try {
            String url = null;
            byte[] data = null;

            url = Env.SERVER_URL + "?ActionType=CreateDefaultDomain";

            data = ("UserID=" + encode(userName)).getBytes(StandardCharsets.UTF_8);

            Document document = Communicator.createInstance().postRequest(session, url, data);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            return (SemDomain) response.getConfigObjectForElement();
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * This method is used to delete a domain from the database.
     *
     * @param domainId represents the domain getting deleted.
     */
    public static void deleteDomain(String domainId) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=DeleteDomain&GUID=" + domainId;

            Document document = Communicator.createInstance().sendRequest(session, url);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Exception e) {
            throw new ConsoleException(e);
        }
    }

    public static void runLuNow() throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=RunLuNow";
            Document document = Communicator.createInstance().sendRequest(session, url);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
            // Reached only when the server reports no error.
            logger.log(Level.INFO, "Running live update now finishes.");
        } catch (ConsoleException ex) {
            throw ex;
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        }
    }

    /**
     * Returns the raw response stream. The caller owns the stream and must close it. Throwable is
     * caught, so Errors are also wrapped in a ConsoleException.
     */
    public static InputStream searchUnagentedHost(RpcData data) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=SearchUnagentedHost";
            return Communicator.createInstance().getRequestInputStream(session, url, "Content",
                    data.getBytes());
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    public static InputStream pushInstallClient(RpcData data) throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=PushInstallClient";
            return Communicator.createInstance().getRequestInputStream(session, url, "Content",
                    data.getBytes());
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Like the other stream methods, the caller owns the returned stream and must close it.
     */
    public static InputStream publishLuInventory() throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=SyncCatalogLUPackage";
            return Communicator.createInstance().getRequestInputStream(session, url, 0);
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    public static void sendPackageEmailRequest(Map<String, String> variables)
        throws ConsoleException {
        try {
            String url = Env.SERVER_URL + "?ActionType=EmailInstallClient";
            // The parameters are encoded with the platform default charset, not UTF-8 as the
            // domain requests use.
            byte data[] = constructParams(variables).getBytes(Charset.defaultCharset());
            Document document = Communicator.createInstance().postRequest(session, url, data);
            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new ConsoleException(response.getResponseCode().getReturnCode());
            }
        } catch (com.ralrora.scm.common.communicate.CommunicationException e) {
            throw new ConsoleException(e.getErrorCode(), e.getMessageId());
        } catch (ConsoleException ce) {
            throw ce;
        } catch (Throwable e) {
            throw new ConsoleException(e);
        }
    } 

    /**
     * importLicense, renewLicense and deleteLicense differ only in the action name. Only an import
     * passes a license flow. The others pass null.
     */
    public static AbstractSchema importLicense(ConfigObject transportable, LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
        return updateLicense(transportable, "ImportLicense", licenseFlow);
    }

    public static AbstractSchema renewLicense(ConfigObject transportable) throws ConsoleException {
        return updateLicense(transportable, "RenewLicense", null);
    }

    public static void deleteLicense(ConfigObject transportable) throws ConsoleException {
        updateLicense(transportable, "DeleteLicense", null);
    }
    
	/**
	 * Verify the response from the live update poller to determine if we can connect to
	 * liveupdate or not. The last_update_time is 0 on a transient failure
	 * <br>
	 * 1. luState as NOT_RUNNING <br>
	 * 2. lastUpdateTime as 0 <br>
	 * 3. result as SUCCESS <br>
	 * 
	 * Only if all of the above are true is the failure treated as transient.
	 * 
	 * @param state The state of the live update.
	 * @return boolean true only in case of a transient failure.
	 */
	public static boolean verifyInitialLURun(LuState state)
  {
    // True only when all three checks hold. A null state or a null field inside it is caught,
    // logged, and gives false.
    boolean retVal = false;
    try {
      if(LuState.NOT_RUNNING.equals(state.getStatus())) {
        // The comparison is with a boxed Long, so this check only matches when getLastUpdateTime
        // returns a Long equal to 0.
        if(Long.valueOf(0).equals(state.getLastUpdateTime())) {
          if(LuState.SUCCESS.equals(state.getResult()))
            retVal = true;
        }
      }
    } catch(Exception ex) {
      LoggerUtilities.logException(ex);
      retVal = false;
    }//end try catch block

    return retVal;
  }//end method verifyInitialLURun


    /**
     * Stores the credential data in a file in the temp folder when running under
     * AjaxSwing, otherwise in %appDATA%
     */
    public static void storePasswordRecoveryFile(Properties prop) {
        // common code for storing the password recovery file in normal and launchpads
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromTempFolder());
        } else {
            Utility.createDir(Utility.getAPPDATADir().toString());
            storePasswordRecoveryFile(prop, getPasswordConfigFilePathFromAppDataFolder());
        }
    }

    /**
     * Stores the credential data in a file specified by path
     * Note: does not create any folders if they do not already exist.
     * @param fileName
     */
    public static void storePasswordRecoveryFile(Properties prop, String fileName) {
        StringBuffer credentialData = new StringBuffer();
        StringBuffer serverData = new StringBuffer();
        credentialData.append(
            (prop.getProperty("userName") == null) ? "" : prop.getProperty("userName"));
        credentialData.append(",");
        credentialData.append(
            (prop.getProperty("password") == null) ? "" : prop.getProperty("password"));
        // The product type is read here and again when the type line is written. Both reads must
        // agree, or the server line would not match the product marker.
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
        if (!isSBProduct) {
            String serverAddress = prop.getProperty("serverAddress");
            // If the server address is empty, the domain is dropped too, and the server line is
            // encrypted from an empty string.
            if (!StringUtilities.isEmpty(serverAddress)) {
                serverData.append(serverAddress.trim());
                serverData.append(",");
                serverData.append((prop.getProperty("domain") == null) ? 
                                  "" : 
                                  prop.getProperty("domain"));
            }
        }
        

        StringBuffer otherData = new StringBuffer();
        otherData.append(prop.getProperty("resetPassword") == null ? 
                         "" : 
                         prop.getProperty("resetPassword"));
        otherData.append(",");
        otherData.append(prop.getProperty("rememberPassword") == null ? 
                         "" : 
                         prop.getProperty("rememberPassword"));
    
        StringBuffer fileContent = new StringBuffer();
        // Under AjaxSwing the path is made specific to the user before the file is opened.
        if (AjaxSwingManager.isAjaxSwingRunning())
          fileName = Utilities.reformatFileNameToUserSpecific(fileName);
        //create the password recovery file
        BufferedWriter bw = null;
        try {
            String encryptedMarker =
                Utility.encryptLatest("SEPM RemeberMe File".toCharArray(), Utility.getMachineAndUserSpecificKey());
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
            bw.write(encryptedMarker);
            bw.newLine();
            bw.flush();
            // fileContent collects the encrypted lines without line breaks. Its hash is what gets
            // stored in the AjaxSwing cookie.
            fileContent.append(encryptedMarker);
            //add a marker for the product type
            String encryptedProdyctTypeData =
                Utility.encryptLatest(((LicenseObject.getInstance().isSBProduct()) ? 
                                       "SEPSB" : 
                                       "SEPE").toCharArray(), 
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedProdyctTypeData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedProdyctTypeData);
            //add the username and password
            String encryptedCredentialData =
                Utility.encryptLatest(credentialData.toString().toCharArray(),
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);

            if (!isSBProduct) {
                //Store the server address in case of enterprise mode
                encryptedCredentialData =
                    Utility.encryptLatest(serverData.toString().toCharArray(),
                                          Utility.getMachineAndUserSpecificKey());
                bw.write(encryptedCredentialData);
                bw.newLine();
                bw.flush();
                fileContent.append(encryptedCredentialData);
            }
            //add if reset password and remember me was selected
            encryptedCredentialData = Utility.encryptLatest(otherData.toString().toCharArray(), 
                                      Utility.getMachineAndUserSpecificKey());
            bw.write(encryptedCredentialData);
            bw.newLine();
            bw.flush();
            fileContent.append(encryptedCredentialData);
            if (AjaxSwingManager.isAjaxSwingRunning())
              AjaxSwingUtil.saveAjaxSwingCookie(Utility.calculateHash(fileContent.toString().getBytes(Charset.defaultCharset())));
        } catch (Exception ex) {
            System.err.println("Error saving credentials file.");
            LoggerUtilities.logException(ex);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    System.err.println("Error closing the file writer.");
                    LoggerUtilities.logException(ex);
                }
            }
            // Outside AjaxSwing, a copy in the temp folder is always deleted. This happens even
            // when writing fails.
            if (!AjaxSwingManager.isAjaxSwingRunning())
              Utility.deleteFile(GUIManager.getPasswordConfigFilePathFromTempFolder());
        }
    }


}
