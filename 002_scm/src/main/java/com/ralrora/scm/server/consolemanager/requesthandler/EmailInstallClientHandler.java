/*
 * Exports client install packages on the server and e-mails a notice of the result to the
 * requester and the administrators. handleRequest reads the subject, message, recipient and
 * install type from the request. Install type 3 exports one communication-updater package; any
 * other type exports each package listed by ID, using an exporter chosen per platform. Exports run
 * under a shared static lock, and a failed export deletes the folders already exported in this
 * request. The outcome goes through sendErrorInfo or sendSuccessInfo to sendMail, and any
 * ServerException thrown on that path helps decide the response code written to "Response".
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields are written during handleRequest and read by later helper calls, so sharing one instance
 * across concurrent requests would mix their values.
 */
public class EmailInstallClientHandler
implements Handler {
  /**
   * Replaced with a new MailUtil on every sendMail call. It is kept in a field so that the
   * failed-address list can still be read after the first send.
   */
  private MailUtil m_mailUtil = null;
  /**
   * Bundle that supplies the localized subjects and message patterns for the notification mails.
   */
  private static MessageResourcesFile MSGRES =
        new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
  /**
   * Shared factory that returns the exporter for the communication updater or for a given package
   * platform.
   */
  private static PackageExportorFactory exportFac = PackageExportorFactory.getInstance();
  /**
   * Static lock shared by all instances, so exports from concurrent requests run one at a time.
   */
  public static final Object EMAIL_PACKAGE_LOCK = new Object();

  private boolean hasError;
  
  /**
   * Set from the session at the start of handleRequest and read by sendSuccessInfo and sendMail.
   * It is null when the session has no credential and empty when no administrator address is
   * found.
   */
  private String loggedInUserEmailId; 

  /**
   * Exports the requested install packages and mails the result.
   *
   * @param requestData request info
   * @param session console session
   * @param doc response document
   */
  public void handleRequest(RequestData requestData, ConsoleSession session,
                            Document doc) {
      ExportingRetInfo retInfo = ExportingRetInfo.getDefaultRetInfo();
      boolean hasError = false;
      // Code reported when hasError is set. Only a ServerException replaces it, so missing
      // packages, failed exports and other exceptions all report this generic value.
      int  errorCode = ErrorCode.UNEXPECTED_SERVER_ERROR;
      final String sSubject = (String) requestData.get("ClientEmailSubject");
      final String sMessage = (String) requestData.get("ClientEmailMessage");
      final String sRecipient = (String) requestData.get("ClientEmailRecipient");
     
      NodeList list = doc.getElementsByTagName("Response");
      Element root = (Element) list.item(0);
      String installType = (String)requestData.get("InstallType");
      PackageExportor exportor = null;
      // Export paths collected during this request; when an export fails, every folder listed here
      // is deleted so the request leaves no partial set behind.
      List<String> folderList = new ArrayList<String>();
      try {
          String loggedInUserEmailId = getCurrentAdminEmailId( session ); 
          setLoggedInUserEmailId(loggedInUserEmailId);
          
          // Returned as one comma-separated string with a trailing comma, or as an empty string.
          String sysAdminEmailIds = getSystemAdminEmails( loggedInUserEmailId );
          /* Sep communication updater distribution */
          if( Integer.parseInt( installType ) == 3 ) {
        	  ServerLogger.log(Level.SEVERE, "EmailInstallClientHandler> handleRequest>> Sep Communication Updater method is called.");
        	  // This branch exports a single package and passes null where the other branch passes
        	  // a SoftwarePackage.
        	  exportor = exportFac.getSepCommunicationPackageExportor();
            synchronized(EMAIL_PACKAGE_LOCK) {
                retInfo = exportor.exportPackage( requestData, null, session, doc);
                if (!retInfo.isSuccess()) {
                    ServerLogger.log(Level.INFO, "EmailInstallClientHandler> handleRequest>> Failed to export sep communication updater package to folder: "
                            + retInfo.getExportPath());
                    if(folderList.size()>0){
                    for(String path: folderList){
                        if (!StringUtilities.isEmpty(path)){
                            Utility.deleteDir(path);
                        }
                    }
                  }
                } else {
                    ServerLogger.log(Level.INFO,"EmailInstallClientHandler> handleRequest>> " +
                            "Exported sep Communication update package to folder "
                            + retInfo.getExportPath());
                    folderList.add( retInfo.getExportPath() );
                }
               
            }
            /*Send mail in both cases*/
            if (!retInfo.isSuccess()) {
            	// Mail is sent only after the lock is released, so mail delivery does not hold up
            	// other exports. A ServerException from either mail path jumps to the catches
            	// below.
            	hasError = true;
                sendErrorInfo( sRecipient, retInfo.getRetCode(), loggedInUserEmailId, sysAdminEmailIds );
            }
            else {
            	sendSuccessInfo( sSubject, sMessage, sRecipient, sysAdminEmailIds );
            }
          }
          else{
             /*Agent distribution*/
             String packageIdStr = (String) requestData.get("PackageIds");
             // An empty ID list writes the error code directly and returns without sending any
             // mail.
             if (StringUtilities.isEmpty( packageIdStr)) {
                 ServerLogger.log(Level.SEVERE, "EmailInstallClientHandler> handleRequest>>  PackageIdStr is null or empty.");
                 root.setAttribute("ResponseCode", String.valueOf(ErrorCode.UNEXPECTED_SERVER_ERROR));
                 return;
             }
             
             ServerLogger.log(Level.SEVERE, "EmailInstallClientHandler> handleRequest>> Checking packageIdStr: " + packageIdStr);
             
             // IDs are split on commas with no trimming, so "a,b" yields two IDs; what happens to
             // an ID with no match is decided by getSoftwarePackagesById.
             String[] packageIdArr = packageIdStr.split(",");
             List <SoftwarePackage> packages = PackageExportUtil.getSoftwarePackagesById( packageIdArr );
             // When no package matches, hasError is set but no mail is sent, so the response
             // carries the generic error code.
             if( packages.size() <= 0 ) {
                 ServerLogger.log(Level.SEVERE, "no packages found, packageIdStr is null or empty!!!");
                 hasError = true;
             }
             else {
                 ServerLogger.log(Level.SEVERE, "EmailInstallClientHandler> handleRequest>> Number of exporting packages: "
                         + packages.size());
                 /*Check if enough space available on server to save packages*/             
                 if( !PackageExportUtil.hasEnoughDiskSpace(packages , PackageExportor.PACKAGE_EXPORT_BASE_DIR ) ){
                     ServerLogger.log(Level.SEVERE, "Not Enough Disk Space!!!");
                     hasError = true;
                     // Return code 12 is one of the codes getPackagingError maps to a specific
                     // ServerException, so the notice carries that error instead of the generic
                     // one.
                     sendErrorInfo( sRecipient, 12, loggedInUserEmailId, sysAdminEmailIds );
                     // Returning here skips the final response-code step, so the code is set
                     // directly. If sendErrorInfo throws, control goes to the catch instead and
                     // this line is never reached.
                     root.setAttribute("ResponseCode", String.valueOf(ErrorCode.UNEXPECTED_SERVER_ERROR));
                     return;
                 } 
                 synchronized(EMAIL_PACKAGE_LOCK) {
                     for (SoftwarePackage sp: packages) {
                         // The exporter is picked per package by platform type, so one request can
                         // use several exporters.
                         exportor = exportFac.getPackageExportorByPlatform(PackageUtil.getSoftwarePackagePlatformType(sp));
                         ServerLogger.log(Level.INFO, "EmailInstallClientHandler> handleRequest>> Exporting package: "
                                 + sp.getName());
                         // Every export receives the same requestData, session and response
                         // document.
                         retInfo = exportor.exportPackage( requestData, sp, session, doc);
                         if (retInfo.isSuccess()) {
                             ServerLogger.log(Level.INFO,"EmailInstallClientHandler> handleRequest>> " +
                                     "Exported package " + sp.getName() + " to folder "
                                     + retInfo.getExportPath());
                             folderList.add( retInfo.getExportPath() );
                         } else {
                             ServerLogger.log(Level.INFO,"EmailInstallClientHandler> handleRequest>> " +
                                     "Failed to save package " + sp.getName() + " to folder " + retInfo.getExportPath()
                                     + " ; error code: " + retInfo.getRetCode());
                             // On the first failure, every folder exported so far is deleted and
                             // the loop stops with retInfo holding that failure, so later packages
                             // are never attempted.
                             if(folderList.size()>0){
                               for(String path: folderList){
                                   if (!StringUtilities.isEmpty(path)){
                                       Utility.deleteDir(path);
                                   }
                               }
                             }
                             break;
                         }
                     }
                 }
                 // retInfo holds the last export attempted: the failure if the loop broke early,
                 // otherwise the last package's success.
                 if (!retInfo.isSuccess()) {
                     hasError = true;
                     sendErrorInfo( sRecipient, retInfo.getRetCode(), loggedInUserEmailId, sysAdminEmailIds );
                 }
                 else {
                     sendSuccessInfo( sSubject, sMessage, sRecipient, sysAdminEmailIds );
                 }
             }//end else(..size() <= 0 )
          }//end  else (..installType..)
      }catch(ServerException se) {
         // SEND_EMAIL_FAILED does not set hasError, so a mail failure after a successful export
         // still reports 0. If an earlier failure had already set hasError, the response carries
         // the send-failure code instead. Any other ServerException reports its own code.
         errorCode = se.getErrorCode();
         if (se.getErrorCode() == ErrorCode.SEND_EMAIL_FAILED) {
             ServerLogger.log(Level.INFO, "Sending Email failed, one or more recipients are invalid.");
         } else {
             hasError = true;
         }
     }catch(Exception ex) {
          hasError = true;
          ServerLogger.log(Level.INFO, "Exception occurred during package creation-> " + ex.getLocalizedMessage());
      }
      if (!hasError) {
          root.setAttribute("ResponseCode", String.valueOf(0));
      } else {
          root.setAttribute("ResponseCode", String.valueOf(errorCode));
      }
}
  
  /**
   * Method writes operation result to XML file
   *
   * @param sp package object
   */
  private void writePackgeInfoToFile(SoftwarePackage sp) {
    boolean exist = false;
    long newTime = sp.getPackageInfo().getCreationTime();
    long lastModificationTime = sp.getPackageInfo().getLastModifiedTime();
    String targetChecksum = sp.getPackageInfo().getChecksum();
    String exportPath = PackageExportor.PACKAGE_EXPORT_BASE_DIR;

    String exportPackageInfo = exportPath + File.separator +
        "EmailPackages.Info";

    Document document = null;
    try {
      XmlParser parser = new XmlParser();
      if (!new File(exportPackageInfo).exists()) {
        document = parser.newDocument();
      }
      else {
        if (!parser.readXmlFile(exportPackageInfo)) {
          String errorMsg = "XML reading error. Error while reading EmailPackages.info.";
          ServerLogger.log(Level.INFO, errorMsg);
          System.out.println(errorMsg);
          throw new Exception(errorMsg);
        }

        document = parser.getDocument();
        if (document.getChildNodes() != null &&
            document.getChildNodes().getLength() > 0) {
          NodeList packageList = document.getElementsByTagName("SoftwarePackage");
          for (int i = 0; i < packageList.getLength(); i++) {
            exist = false;
            Element packageElement = (Element) packageList.item(i);
            Element packageInfo = XmlParser.getFirstChildElement(packageElement,"PackageInfo");
            NamedNodeMap attributes = packageInfo.getAttributes();
            Node checksum = attributes.getNamedItem("Checksum");
            if (checksum != null &&
                targetChecksum.equalsIgnoreCase(checksum.getNodeValue())) {
              exist = true;
              if (exist) {
                // update the existing element with new creation time and last modification time
                packageInfo.setAttribute("CreationTime", String.valueOf(newTime));
                packageInfo.setAttribute("LastModifiedTime",
                                         String.valueOf(
                    lastModificationTime));
                break; // break the for loop
              }
            }
          }
        }

      }
      if (!exist) {
        Element nextElement = sp.exportToElement(document);
        document.appendChild(nextElement);
      }
      parser.saveXml(exportPackageInfo);
    }
    catch (Exception e) {
      ServerLogger.log(e);
      ServerLogger.log(Level.INFO, "Error occurred while saving package info.");
    }
  }


  /**
   * Mails a package creation failure notice to the logged in and system administrators.
   * @param sRecipient requested recipients
   * @param retCode export return code
   * @param loggedInUserEmailId e-mail of the logged in administrator
   * @param sysAdminEmailIds e-mails of the system administrators
   * @throws ServerException if mail cannot be sent
   */
  private void sendErrorInfo( String sRecipient, int retCode, String loggedInUserEmailId, String sysAdminEmailIds ) throws ServerException {
       String sSubject = MSGRES.getString( "EmailInstallClientHandler.packagecreationfailed.subject" );
       String errorMessage = MSGRES.getString( "EmailInstallClientHandler.packagecreationfailed.message" );
       String hex;
       // Return codes with no mapping come back null and fall back to a generic unexpected-error
       // exception.
       ServerException srvException = getPackagingError(retCode);
       if(srvException == null) {
           srvException = new ServerException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
       }
       // The code appears in hex: an error code of 255 prints as "ff", and a negative code such as
       // -1 prints in its 32-bit form "ffffffff".
       hex = Integer.toHexString(srvException.getErrorCode());
       // The pattern receives the hex code as argument 0 and the exception text as argument 1.
       errorMessage = MessageFormat.format(errorMessage, hex, srvException.getMessage());
       ServerLogger.debugLog( "Sending package failed notification to all System Administrators:" + errorMessage );
       srvException.printStackTrace();
       
       // Besides the mail, the failure is recorded as a SEVERE system log record.
       ServerSystemLogRecord logRecord = new ServerSystemLogRecord(srvException);
       ServerLogger.log(logRecord, Level.SEVERE);
       
       // Failure notices go to the logged-in administrator plus the system administrators.
       sysAdminEmailIds = loggedInUserEmailId + "," + sysAdminEmailIds;
       // String.split drops trailing empty entries, so the trailing comma left by
       // getSystemAdminEmails adds no empty address.
       String[] adminMails = sysAdminEmailIds.split( "[;,]" );
       List<String> listAddress = StringUtilities.removeDupFromList( Arrays.asList( adminMails ) );
       String allAddress = StringUtilities.listToString( listAddress );
       // The text is wrapped in html tags because sendMail always sends with content type
       // text/html.
       sendMail( sSubject, html(errorMessage), allAddress );

  }
  
  /**
   * Mails the success message to the requested recipients and the administrators.
   * @param sSubject mail subject
   * @param sMessage mail message
   * @param sRecipient requested recipients
   * @param sysAdminEmailIds e-mails of the system administrators
   * @throws ServerException if mail cannot be sent
   */
  private void sendSuccessInfo( String sSubject, String sMessage, String sRecipient, String sysAdminEmailIds ) throws ServerException {
      
       // Success notices go to the logged-in administrator, then the system administrators, then
       // the requested recipients; duplicates are removed afterwards.
       sRecipient = loggedInUserEmailId + "," + sysAdminEmailIds + "," + sRecipient;
       // Unlike the error path, this split also consumes spaces around each separator, so "a@x ,
       // b@x" yields "a@x" and "b@x".
       String[] adminMails = sRecipient.trim().split("\\s*[;,]\\s*");
       List<String> listAddress = StringUtilities.removeDupFromList( Arrays.asList( adminMails ) );
       String allAddress = StringUtilities.listToString( listAddress );

       ServerLogger.debugLog( "Sending this notification to following Recipient:" + allAddress );
       
       //Generate log in Log table 
       String sucessLogMessage = MSGRES.getString( "EmailInstallClientHandler.packagecreationsucess.message" );
       // The success is also written to the log table as a status-0 record at INFO level.
       ServerSystemLogRecord logRecord = new ServerSystemLogRecord (0, sucessLogMessage);
       ServerLogger.log(logRecord, Level.INFO);
       
       // The caller's message is sent as given, without the html wrapper that failure notices
       // receive.
       sendMail( sSubject, sMessage, allAddress );
  }
  /**
   * Method to obtain the currently logged in Administrator Email ID.
   *
   * @param session
   * @return loggedInAdminEmailId
   */
  private String getCurrentAdminEmailId (ConsoleSession session) throws ServerException {
        AdminCredential credential = session.getAdminCredential();
        String currentAdminEmailId = "";
        SemAdministrator currentAdmin;

        // With no credential, the method returns null rather than the empty string returned when
        // no administrator is found.
        if (credential == null) {
            return null;
        }

        final ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        
        // The administrator is first looked up in the config root by the credential's admin ID. If
        // that fails, the method falls back to the admin context of the credential's top-level
        // parent ID within its domain.
        currentAdmin = (SemAdministrator) configRoot.findChild(credential.getAdminI());
         
        if (currentAdmin == null) {
            GUID semAdminTopLevelParentID  = credential.getSemAdminTopLevelParentID();

            if (semAdminTopLevelParentID  != null) {
                final AdminContext context = AdminUtil.getAdminContextWithPassword(
                semAdminTopLevelParentID ,
                credential.getDomainID(), null);
                if (context != null) {
                    currentAdmin = context.getSemAdministrator();
                }
            }
        }
        // Returns "" when neither lookup finds an administrator; a found administrator's address
        // may itself be null.
        if (currentAdmin != null) {
            currentAdminEmailId  = currentAdmin.getOptEmailAddress();
        }
        return currentAdminEmailId ; 
    }
  
  /**
   * Method to obtain the Email ID of all System Administrators excluding the currently logged in user.
   *
   * @param strExcludeId
   * @return strReturn
   */
  private String getSystemAdminEmails( String strExcludeId ){
      StringBuffer sysAdminMailIds = new StringBuffer(128);
      // A null exclusion becomes "". The exclusion is trimmed but each administrator's address is
      // compared untrimmed, so only an exact match is skipped.
      strExcludeId = strExcludeId == null ? "" : strExcludeId.trim();
      
      try {
          final ConfigManager manager = ConfigManager.getConfigManager();
          SemConfigRoot root = manager.getSemConfigRootObject();
          final SemLocalSettings localSettings = manager.getSemLocalSettings();
          if (root == null || localSettings == null) {
                  throw new ScmServerError("Can't read data from metadata database!");
          }
          
          final SysAdministratorArray administratorArray = manager.getSysAdministratorArray();
          for(int i = 0; i < administratorArray.getSemAdministratorCount(); i++) {
              SemAdministrator adm = administratorArray.getSemAdministrator(i);
              String emailId = adm.getOptEmailAddress();
              if(!strExcludeId.equals(emailId)){
                  // Addresses with fewer than two non-blank characters are skipped. Each kept
                  // address is followed by a comma, so two administrators give "a@x,b@x,".
                  if(emailId != null && emailId.trim().length() > 1 ){
                      sysAdminMailIds.append(emailId).append(',');
                  }
              }
          }
      } catch (ServerException ex) {
          ex.printStackTrace();
      }
      
      return sysAdminMailIds.length() > 0 ? sysAdminMailIds.toString() : "";
   }
      
  /**
   * Gets the error code for the package export failure.
   *
   */
  private ServerException getPackagingError(final int retCode) { 
      
      // Maps an exporter return code to a ServerException built from a fixed pair of arguments.
      // Codes not listed, such as 10, 11 or 14, return null.
      switch(retCode) {
          case 1:
              return new ServerException(-268369920, 169);
          case 2:
              return new ServerException(-268304384, 170);
          case 3:
              return new ServerException(-268238848, 161);
          case 4:
              return new ServerException(-268173312, 162);
          case 5:
              return new ServerException(-268107776, 163);
          case 6:
              return new ServerException(-268042240, 164);
          case 7:
              return new ServerException(-267976704, 165);
          case 8:
              return new ServerException(-267911168, 166);
          case 9:
              return new ServerException(-267845632, 167);
          case 12:
              return new ServerException(-267649024, 200);
          case 13:
              return new ServerException(-267583488, 201);
          case 15:
              return new ServerException(-267321344, 211);
          case 16:
              return new ServerException(-267255808, 213);
          case 17:
              return new ServerException(-267190272, 214);
          default: {
        	  return null;
          }
               
     }
  }     

  /**
   * This function Sends Mail to users
   *
   * @param sSubject String
   * @param sMessage String
   * @param sRecipient String
   * @throws ServerException if mail cannot be sent
   */
  private void sendMail(final String sSubject, final String sMessage,
                        final String sRecipient) throws ServerException {
      String sContentType;

      // A fresh MailUtil is created on each call so that its failed-address list reflects only
      // this send.
      m_mailUtil = new MailUtil();
      String sSender = null;
      String sReplyTo = null;

      // A null or blank recipient list fails at once with SEND_EMAIL_FAILED.
      if(sRecipient == null || sRecipient.trim().length() == 0) {
          ServerLogger.log(Level.SEVERE, 
                  "Invalid recipients or message. Recipients = " + sRecipient);
          throw new ServerException(ErrorCode.SEND_EMAIL_FAILED, 131);
      }else if( sRecipient.startsWith(",") || sRecipient.startsWith(";")) {
          // A list that starts with separators, such as ",;a@x", is stripped to "a@x", and the
          // remainder must pass address validation before anything is sent.
          String addr = formatRecipientsString(sRecipient.trim());
          if(!EmailValidator.isValidEmailAddress(addr)){
              ServerLogger.log(Level.SEVERE, 
                      "Invalid recipients or message. Recipients = " + sRecipient);
              throw new ServerException(ErrorCode.SEND_EMAIL_FAILED, 131);
          }
      }
      

      sContentType = "text/html";
      int retCode = m_mailUtil.sendMail(sSender, sRecipient, sReplyTo, sSubject, sMessage, null, sContentType,true);
      // A return code of 1 triggers a second mail, built from the sendmailfailed texts and filled
      // in with MailUtil's failed addresses, sent to the logged-in administrator and the system
      // administrators. SEND_EMAIL_FAILED is thrown only if that second send also returns 1.
      if (retCode == 1) {
          // The address list is rebuilt here rather than passed in, which is why the logged-in
          // address is kept in a field.
          String sysAdminEmailIds = getSystemAdminEmails(getLoggedInUserEmailId());
          sysAdminEmailIds = getLoggedInUserEmailId()+","+sysAdminEmailIds;
          String sSubject1 = MSGRES.getString("EmailInstallClientHandler.sendmailfailed.subject");
          String sMessage1 = MSGRES.getString("EmailInstallClientHandler.sendmailfailed.message");
          ServerLogger.log(Level.SEVERE, 
                  MessageFormat.format(MSGRES.getString("EmailInstallClientHandler.sendmailfailedLog.message"),
                   m_mailUtil.getFailedEmailIds()));
          sMessage1 = MessageFormat.format(sMessage1, m_mailUtil.getFailedEmailIds());
          retCode = m_mailUtil.sendMail( sSender, sysAdminEmailIds, sReplyTo, 
                  sSubject1, html(sMessage1), null, sContentType,true);
          if (retCode == 1) {
              throw new ServerException(ErrorCode.SEND_EMAIL_FAILED, 131);
          }
      }
  }
  
  public boolean hasError(){
      return hasError;
  }
  
  /**
   * Takes a string and puts the string in HTML tags
   * @param src
   * @return String with HTML tags
   */
  private String html(String src) {
    // Plain concatenation; src is not escaped.
    return "<html>" + src + "</html>";
  }

  /**
   * @return the loggedInUserEmailId
   */
  public String getLoggedInUserEmailId() {
      return loggedInUserEmailId;
  }

  /**
   * @param loggedInUserEmailId the loggedInUserEmailId to set
   */
  public void setLoggedInUserEmailId(String loggedInUserEmailId) {
      this.loggedInUserEmailId = loggedInUserEmailId;
  }
  
  /**
   * Remove the leading ',' or ';' in email addresses
   * @param sRecipient
   * @return String
   */
  private String formatRecipientsString(final String sRecipient){
      // Strips any run of leading commas and semicolons, trimming after each one. For example, ",;
      // a@x" becomes "; a@x", then "a@x", and the loop stops; input made only of separators comes
      // back as "".
      String names = sRecipient;
      while(true){
          if(names.startsWith(",") || names.startsWith(";")){
              names = names.substring(1);
              names = names.trim();
              if(names == null || names.length() < 1){
                  break;
              }
          }else{
              break;
          }
      }
      return names;
  }
}
