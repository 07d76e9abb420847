/*
 * Runs the forgotten-password flow for console administrators in two stages that share one static
 * lookup table. handleRequest throttles the caller's IP address and checks that the site allows
 * password recovery. It then finds the admin's email and builds an 8-character random password and
 * a transaction GUID. It mails a link carrying that GUID, records transaction ID → admin ID in the
 * table, and passes the password to ReportDataUtil. activateLink later maps the GUID back to the
 * admin, refuses links older than an hour, promotes the random password hash to the real hash,
 * resets lock and state fields and deletes the table entries.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The instance fields are set by handleRequest and read by the helpers it calls, so an instance
 * holds one request's state. The reset table and the throttle map are static and shared by all
 * instances.
 */
public class ResetPasswordHandler implements Handler
{
  private RequestData requestData;
  /**
   * Created by init, and replaced inside sendMail by a local-host MailUtil when the configured one
   * cannot send.
   */
  private MailUtil m_mailUtil = null;
  private static MessageResourcesFile MSGRES = new MessageResourcesFile( "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler" );
  /**
   * Email of the admin being reset, filled by init through findAdminEmail. handleRequest rejects
   * null, empty or a single space with message 179.
   */
  private String sRecipient = null; 
  /**
   * Compared with differences of System.currentTimeMillis in ConsoleStatus, so 300000 ms is a
   * five-minute window. REPEAT_TIMES is how many requests one address may make inside that window.
   */
  public static final int DAMP_INTERVAL = 300000;
  public static final int REPEAT_TIMES = 3;
  
  /**
   * Lazily built map holding two kinds of entries: transaction ID → admin ID for pending links,
   * and admin ID → domain name, added by getAdministratorByID for domain admins. It is volatile,
   * so a write by setNullToPasswordResetTable is visible to callers using the reference returned
   * outside the lock.
   */
  private static volatile Hashtable<String, String> resetPasswordTable = null;
  /**
   * Guards creation and clearing of resetPasswordTable.
   */
  private static final Object lockResetPwdTableObj = new Object();
  /**
   * Throttle counters keyed by remote IP address, read and updated by
   * isValidRequestWithinGivenInterval.
   */
  private static Hashtable<String, ConsoleStatus> recentAccessAddresses = new Hashtable<String, ConsoleStatus>();
  
  /**
   * Order matters here. The throttle and site checks run before any admin lookup, and init must
   * run before the recipient check because it fills sRecipient. ResponseCode is set to 0 only
   * after the credential checks, and any later ServerException overwrites it in the catch. When
   * the credential carries a partner name, nothing is mailed and the response stays 0.
   */
  @Override
  public void handleRequest( RequestData requestData, 
                             ConsoleSession session,
                             Document doc )
  {
    this.requestData = requestData;
    // These two values feed only the mail text; findAdminEmail and the credential lookup read
    // UserID and Domain from requestData again.
    String userName = (String)requestData.get( "UserID" );
    String domainName = (String)requestData.get( "Domain" );
    
    // The first Response element of the caller's document receives ResponseCode and the reporting
    // element.
    NodeList list = doc.getElementsByTagName( "Response" );
    Element root = (Element)list.item( 0 );
    try
    { 
    	// An address that is throttled, or that has no IP, fails with message 186 before any
    	// configuration is read.
    	if (! isValidRequestWithinGivenInterval(requestData.getRemoteIP()))
    		throw new ServerException(-2130182144, 186);

    	checkIfSiteCanRecoverPasswords();
      init();
      if( sRecipient == null || sRecipient.length() == 0 || " ".equals( sRecipient ) )
      {
        ServerLogger.log( Level.INFO, "Problem with Mail server Configuration" );
        throw new ServerException( -2130182144, 179 );
      }
      
      AdminCredential credential = getCredential(requestData);
      
      // Only admins with no method set, DEFAULT or VIP may reset. A null admin ID skips this
      // check.
      if (credential.getAdminID() != null)
      {
      	Integer mode = credential.getOptAuthenticationMethod();
      	if (null != mode && !(SemAdministrator.DEFAULT.intValue() == mode.intValue()) && ! (SemAdministrator.VIP.intValue() == mode.intValue()))
      	{
      	  ServerLogger.log( Level.INFO, "Particular admin named "+ credential.getAdminName() +" is not at Symantec authentication mode. Failed to reset password.");      		
      		throw new ServerException(-2130182144, 191);
      	}
      }
      
      root.setAttribute( "ResponseCode", String.valueOf( 0 ) );
      
      if (credential.getPartnerName() == null)
      {      
	      // Trace: a random password created 4 minutes ago with 3 recorded resets is refused. A
	      // creation time 11 minutes ago, or only 2 resets, passes.
	      if (!isValidPasswordResetRequest(credential.getOptRandomPasswordCreationTime(), credential.getOptResetPasswordTimes()))
	      {
	      	ServerLogger.log( Level.INFO, "Has request enough times within given duration." );
	      	throw new ServerException(-2130182144, 186);
	      }
	      
	      // The reporting privileges computed for this credential are appended under Response as a
	      // text node.
	      ReportDataUtil rdu = new ReportDataUtil(credential,  null);
	      Element reportingElement = doc.createElement("ReportingElement");
	      Text reportingText = doc.createTextNode(rdu.getReportingPrivileges());
	      reportingElement.appendChild(reportingText);
	      root.appendChild( reportingElement );

		      
				String newPassword = getNewResetPassword();
				String transactionID = GUIDGenerator.getInstance().getGUIDString();
				
				// The mail is sent before the table and the stored password change, so if sending
				// throws, neither updateTransactionID nor updatePassword runs.
				if (newPassword != null && newPassword.length() != 0)
				{
				  setupMailParametersAndSendMail( userName, domainName, newPassword,
					                                transactionID, session, false, root );
				      	  
					// Removes this admin's earlier pending transaction entry, if one is found,
					// before the new one is added.
					updateTransactionID(transactionID, credential.getAdminID());
		
					rdu.updatePassword(newPassword, transactionID);
				}
				ServerLogger.debugThread(Level.INFO, "Invalidating session");
		    // Reached only in the non-partner branch without an exception; on any ServerException
		    // the session is left as it is.
		    session.invalidate("Session not needed in this flow");
    	}
    }
    catch( ServerException e )
    {
      // The error code and the message ID are combined with bitwise OR into one numeric
      // ResponseCode.
      root.setAttribute( "ResponseCode", "" 
        + ( e.getErrorCode() | e.getMessageId() ) );
    }
  }
  
  /**
   * Allows a reset unless the last random password was created under ten minutes ago and at least
   * three resets are recorded. A null time always allows the reset, and a null count never blocks
   * it.
   */
  private boolean isValidPasswordResetRequest(Long lastUpdateTime, Integer times)
  {
  	boolean result = true;
  	if (lastUpdateTime == null)
  		return result;
  	
  	if ((TimeUtil.getServerTime() - lastUpdateTime < 10 * 60 * 1000
  			 && times != null && times >= 3)) {
  		result = false;  		
  	}
  	
  	return result;  	  
  }
  
  /**
   * A link expires once its random password is more than 60 minutes old; with no creation time it
   * counts as valid. Example: created 61 minutes ago gives true, 59 minutes ago gives false.
   */
  private boolean isPasswordResetLinkExpired(SemAdministrator admin)
  {
  	boolean result = false;
  	Long lastUpdateTime = admin.getOptRandomPasswordCreationTime();
  	if (lastUpdateTime == null) 		
  		return result;
  	
  	if (TimeUtil.getServerTime() - lastUpdateTime > 60 * 60 * 1000) {
  		result = true;  		
  	}
  	
  	return result;  	
  }
  
  /**
   * findAdminEmail reads the requestData field, so handleRequest assigns that field before calling
   * this. A new MailUtil is built on every call.
   */
  private void init() throws ServerException
  {
    this.sRecipient = findAdminEmail();

    m_mailUtil = new MailUtil();
  }
  
  /**
   * Throws 184 when recovery is switched off. The optional flag decides when it is set; otherwise
   * the default flag decides. A missing config root lets the request through.
   */
  private void checkIfSiteCanRecoverPasswords() throws ServerException
  {
	  ConfigManager roConfigManager = ConfigManager.getReadonlyConfigManager();
    SemConfigRoot root = roConfigManager.getSemConfigRootObject();
    
    if (root == null)
    {
  	  System.out.println("SemConfigRoot is null.");
  	  ServerLogger.log(Level.INFO, "SemConfigRoot is null."); 
  	  return;
    }
    
    if (root.getOptIsPSWRecoverable() == null)
    {
  	  ServerLogger.log(Level.INFO, "SemConfigRoot boolean variable is null");  	
  	  if (!root.getDefIsPSWRecoverable()) 
  		  throw new ServerException(-2130182144, 184);
    }
  	else {
  		if (! root.getOptIsPSWRecoverable())  		
  		  throw new ServerException(-2130182144, 184);
  	}    
  }
  
  /**
   * The temporary password is the first eight characters of a freshly generated GUID string.
   */
  private String getNewResetPassword()
  {
    GUIDGenerator guidGenerator = GUIDGenerator.getInstance();
    return guidGenerator.getGUIDString().substring( 0, 8 );
  }

  /**
   * Builds the subject and body from resource patterns, picking the variant by product type. The
   * link is the server address plus servlet/PasswordServlet?mailid=<transactionID>. With
   * forAutomation set, the link goes into the ErrorMessage attribute instead of being mailed. A
   * null transactionID throws 185.
   */
  private void setupMailParametersAndSendMail( String adminName,
                                               String domainName,
                                               String sPassword,
                                               String transactionID,
                                               ConsoleSession session,
                                               boolean forAutomation,
                                               Element root
                                                 ) throws ServerException
  {
    String sSubject = "";
    StringBuffer messageBuffer = new StringBuffer(); 
    
    String urlLink = "";
  	if (transactionID != null)
  	{
  		urlLink = session.getServerAddress() + "servlet/PasswordServlet?mailid=" + transactionID;
  	  
      try
      {
    	// Any exception while formatting is printed and swallowed, so the mail is still sent with
    	// whatever subject and body were built by then.
    	if( LicenseManager.getInstance().isSBProduct() )
        {
          sSubject = MSGRES.getString( "ResetPasswordHandler.forSBE.subject" );
          messageBuffer.append( MessageFormat.format( MSGRES.getString( "ResetPasswordHandler.forSBE.message" ),
        		                                  adminName, sPassword, urlLink, urlLink, ScmProperties.get("scm.server.name", session.getServerName()), Utility.getAllLocalHostIPs() ) );
        }
        else
        {
          sSubject = MSGRES.getString( "ResetPasswordHandler.forEE.subject" );
          // The EE pattern also receives link colours; the hover colour and the normal colour are
          // wrapped in single quotes inside the argument values.
          String linkForegroundColor = UIColorUtilities.colorToString( UIColorUtilities.LINK_FOREGROUND );
          messageBuffer.append( MessageFormat.format( MSGRES.getString( "ResetPasswordHandler.forEE.message" ),
                                                  adminName, domainName, sPassword, urlLink,
                                                  linkForegroundColor, "'" + UIColorUtilities.colorToString( UIColorUtilities.LINK_HOVER_FOREGROUND ) + "'",
                                                  "'" + linkForegroundColor + "'", urlLink, ScmProperties.get("scm.server.name", session.getServerName()), Utility.getAllLocalHostIPs() ) );
        }
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
      }

      
      
      // Always null here; sendMail takes the From address from MailUtil.getDefaultFromMailID
      // instead.
      String sSystemSenderEmail = getSystemSenderEmailAddress();
      String sCC = null;

      if( forAutomation )
      {
        root.setAttribute( "ErrorMessage", session.getServerAddress() + "servlet/PasswordServlet?mailid=" + transactionID );
      }
      else
      {
        sendMail( sSystemSenderEmail, sRecipient, sCC, sSubject, messageBuffer.toString() );
      }
  	}
  	else
  	{
  	  throw new ServerException( -2130182144, 185 );
  	}
  }

  private String getSystemSenderEmailAddress()    
  {
    return null;
  }

  /**
   * Returns normally only when MailUtil reports 0; any other code is logged and thrown as message
   * 180. When the configured MailUtil cannot send, a MailUtil built on the local host name is used
   * instead. That name stays empty if the host lookup fails.
   */
  private void sendMail( String sSender, String sRecipient, String sCC,
                         String sSubject, String sMessage ) throws ServerException
  {
    int sendMailReturnCode = 1;
    if( m_mailUtil.canSendMail() )
    {
      sendMailReturnCode = m_mailUtil.sendMail(
           m_mailUtil.getDefaultFromMailID( sRecipient ), sRecipient, sCC,sSubject,
           sMessage, null, "text/html", true );
    }
    else
    {
      // Fall back to a mail server on the local host
      String localhost = "";
    	try {
    		localhost = InetAddress.getLocalHost().getHostName();
    	} catch (Exception e) {
    		
    	}    	    	
      
      // Because the field itself is replaced, later sends through this instance also use the
      // local-host MailUtil.
      m_mailUtil = new MailUtil( localhost, null, null, null, true );
      
      sendMailReturnCode = m_mailUtil.sendMail(
           m_mailUtil.getDefaultFromMailID( sRecipient ), sRecipient, sCC, sSubject,
           sMessage, null, "text/html", true );
    }

    if( sendMailReturnCode == 0 )
    {
      ServerLogger.log( Level.INFO,
        "Successfully sent email to " + sRecipient + " with the new password." );
    }
    else
    {
      ServerLogger.log( Level.INFO,
        "Sending email to " + sRecipient + " failed. Return code is " + sendMailReturnCode );
      throw new ServerException( -2130182144, 180 );
    }
  }
  
  /**
   * Looks up the target admin's email. A system admin whose name matches exactly wins first, even
   * when a domain was given. Otherwise the named domain, or the only domain when none is named, is
   * searched for an admin with that name. If SwitchToDomain is true or no admin matches, message
   * 181 is thrown. A matched admin with no address yields null, which handleRequest rejects.
   */
  private String findAdminEmail() throws ServerException
  {
    String userName = (String)requestData.get( "UserID" );
    String domainName = (String)requestData.get( "Domain" );
    boolean switchToDomain = false;
    String switchToDomainStr = (String)requestData.get( "SwitchToDomain" );
    if( switchToDomainStr != null )
      switchToDomain = Boolean.valueOf( switchToDomainStr ).booleanValue();
    
    String emailAddress = "";
    
    ConfigManager roConfigManager = ConfigManager.getReadonlyConfigManager();
    
    SemConfigRoot root = roConfigManager.getSemConfigRootObject();
    
    SysAdministratorArray rootAdministratorarray = roConfigManager.getSysAdministratorArray();
    
    
    SemAdministrator sysAdmin = null;
    for( int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++ )
    {
      SemAdministrator admin = rootAdministratorarray.getSemAdministrator( i );
      if( userName.equals( admin.getName() ) )
      {
      	sysAdmin = admin;
      	break;
      }
    } 
    
    if (sysAdmin != null)
    {
      emailAddress = sysAdmin.getOptEmailAddress();
      return emailAddress;
    }

    SemDomainArray domainArray = root.getSemDomainArray();
    // With a single domain and no domain given, use that domain
    if( ( domainName == null || domainName.length() == 0 ) && domainArray.getObjReferenceCount() == 1 )
    {
      ObjReference objRef = domainArray.getObjReference( 0 );
      GUID thisDomainGUID = new GUID(objRef.getTargetId());
      SemDomain domain = roConfigManager.getSemDomainObject( thisDomainGUID );
      if( domain != null )
        domainName = domain.getName();
    }
    
    SemAdministrator domainAdmin = null;
    if( domainName != null && domainName.length() > 0 )
    {
      for( int i = 0; i < domainArray.getObjReferenceCount(); i++ )
      {
        ObjReference reference = domainArray.getObjReference( i );
        GUID thisDomainGUID = new GUID(reference.getTargetId());
        SemDomain domain = roConfigManager.getSemDomainObject( thisDomainGUID );
        if( domain != null && domainName.equals( domain.getName() ) )
        {
          if( switchToDomain )
          {
            domainAdmin = null;
            break;
          }
          
          // Only the first domain whose name matches is searched; the outer loop breaks whether or
          // not an admin was found there.
          ArrayList<AdminContext> adminContexts = AdminUtil.getAdminContextsWithPasswords(new GUID(domain.getId()), null); 
          int size = adminContexts.size();
          for (int j = 0; j < size; j++)
          {
          	AdminContext acl = adminContexts.get(j);
            SemAdministrator admin = acl.getSemAdministrator();
            
            if( userName.equals( admin.getName() ) )
            {
            	domainAdmin = admin;
            	break;
            }
          }
          
          break;
        }
      }
    }
    
    if( domainAdmin != null )
    {
      emailAddress = domainAdmin.getOptEmailAddress();
    }
    else
    {
      throw new ServerException( -2130182144, 181 );
    }

    return emailAddress;
  }
  
  
  /**
   * Ignores its argument and reads the requestData field instead.
   */
  protected AdminCredential getCredential(RequestData requestData) throws ServerException
  { 
    return doGetAdminCredentialWithoutAuthentication();
   }
  
  /**
   * Fetches the admin's credential without checking a password. Errors while logging versions are
   * only printed. A mismatch between database and server versions throws before the request is
   * read, and an empty UserID throws 177.
   */
  private AdminCredential doGetAdminCredentialWithoutAuthentication() throws ServerException
  {
  	AdminCredential credential = null;
  	
    try
    {
      ServerLogger.log( Level.INFO, "ResetPasswordHandler->doLoginToGetCredential: version from database: " + ServerUtil.getDbVersionFromDB() );
      ServerLogger.log( Level.INFO, "ResetPasswordHandler->doLoginToGetCredential: version from server: " + ServerUtil.getDbVersionFromServer() );
      ServerLogger.log( Level.INFO, "ResetPasswordHandler->doLoginToGetCredential: version from template: " + ServerUtil.getDbVersionFromTemplates() );
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
    if( !ServerUtil.isSameDbVersionBetweenDatabaseAndServer() )
    {
      throw new ServerException( ErrorCode.INVALID_DB_VERSION_FOR_LOGIN, 155 );
    }

    
    String user = (String)requestData.get( "UserID" );
    String domainName = (String)requestData.get( "Domain" );
    boolean switchToDomain = false;
    String switchToDomainStr = (String)requestData.get( "SwitchToDomain" );
    if( switchToDomainStr != null )
      switchToDomain = Boolean.valueOf( switchToDomainStr ).booleanValue();
    
    if( user == null || user.length() <= 0 )
      throw new ServerException( -2130182144, 177 );
    
    AdminAuthenticator authenticator = new AdminAuthenticator();
    credential = authenticator.getAdminCredentialWithoutAuthentication( user,
                                                             domainName, requestData.getRemoteIP(),
                                                             switchToDomain );
    return credential;
  }

  /**
   * Reading through getPasswordResetTable builds the table on first use, so transaction IDs stored
   * in AdministratorState are reloaded after a reset.
   */
  private static String getAdministratorIDByTransactionID( String transactionID )
  {
    return getPasswordResetTable().get( transactionID );
  }
  
  /**
   * Finds an admin by ID using the writable ConfigManager, first among system admins and then
   * through each domain's admin contexts. For a domain admin it records admin ID → domain name in
   * the reset table, which activateLink reads to build the credential; system admins get no such
   * entry. Returns null when nothing matches. A ServerException is printed, and whatever match was
   * found by then is returned.
   */
  private SemAdministrator getAdministratorByID(String adminID) 
  {
  	SemAdministrator admin = null;
  	ConfigManager manager = ConfigManager.getConfigManager();
  	
  	try
  	{
	    SemConfigRoot root = manager.getSemConfigRootObject();
	    SysAdministratorArray rootArray = manager.getSysAdministratorArray();	    
	    boolean exist = false;
	    
	    int size = rootArray.getSemAdministratorCount();
	    for (int i = 0; i < size; i++) {
	      SemAdministrator systemAdmin = rootArray.getSemAdministrator(i);
	      if (systemAdmin.getId().equals(adminID)) {
	      	admin = systemAdmin;	      	
	      	exist = true;	       	
	      	break;
	      }
	    }
	    
	    if (!exist) 
	    {		    
	      SemDomainArray domainArray = root.getSemDomainArray();
	      size = domainArray.getObjReferenceCount();
	 
        for (int i = 0; i < size; i++) 
        {	      
          ObjReference reference = domainArray.getObjReference( i );
          SemDomain semDomain = manager.getSemDomainObject(new GUID(reference.getTargetId()));
          if (semDomain != null) {
          	
            ArrayList<AdminContext> adminContexts = AdminUtil.getAdminContextsWithPasswords(new GUID(semDomain.getId()), null);	              
            for (int j = 0; j < adminContexts.size(); j++)
            {
            	AdminContext acl = adminContexts.get(j);
            	SemAdministrator domainAdmin = acl.getSemAdministrator();
	            if (adminID.equals(domainAdmin.getId()))
	            {
	            	admin = domainAdmin;
	            	
	            	// Remember the admin's domain name for the later credential lookup
	            	getPasswordResetTable().put(adminID, semDomain.getName());
	              exist = true;
	              break;
	            }
            }
          }
          
          // Stops at the first domain that yields the admin.
          if (exist)
          	return admin;
        }		      
	    }
  	} catch (ServerException e) {
  		e.printStackTrace();
  	}
  	
  	return admin;	
  }
  
  /**
   * Resolves an emailed transaction ID and activates that admin's random password. It returns 186
   * if the password is already active, 187 for a partner credential and 188 on success. A null ID
   * returns a fixed code. An unknown ID, an unknown admin, or a link over an hour old throws
   * instead.
   */
  public int activateLink( String transactionID, String remoteIP, String serverAddress ) throws ServerException
  {
    if( transactionID == null )
      return -2113863680;
    
    AdminCredential credential = null;
    String adminID = ResetPasswordHandler.getAdministratorIDByTransactionID( transactionID );
    if ( StringUtilities.isEmpty( adminID ) )
    {
      throw new ServerException( -2130182144, 177 );
    }
    
    SemAdministrator admin = getAdministratorByID(adminID);
    if (admin == null)
    {
    	throw new ServerException( -2130182144, 177 );
    }
    else if (isPasswordResetLinkExpired(admin))
    {    	
    	throw new ServerException( -2130182144, 189 );
    }
    else
    {
      try
      {
        ServerLogger.log( Level.INFO, "PasswordServlet->validateActivateLink: version from database: " + ServerUtil.getDbVersionFromDB() );
        ServerLogger.log( Level.INFO, "PasswordServlet->validateActivateLink: version from server: " + ServerUtil.getDbVersionFromServer() );
        ServerLogger.log( Level.INFO, "PasswordServlet->validateActivateLink: version from template: " + ServerUtil.getDbVersionFromTemplates() );
      }
      catch( Exception ex )
      {
        ex.printStackTrace();
      }
      if( !ServerUtil.isSameDbVersionBetweenDatabaseAndServer() )
      {
        throw new ServerException( ErrorCode.INVALID_DB_VERSION_FOR_LOGIN, 155 );
      }
      boolean switchToDomain = false;

      AdminAuthenticator authenticator = new AdminAuthenticator();           
    	// System admins have no domain entry in the table, so the empty string is passed for them.
    	String domainName = getPasswordResetTable().get(adminID);			
      credential = authenticator.getAdminCredentialWithoutAuthentication( admin.getName(),
        domainName == null ? "" : domainName , remoteIP, switchToDomain );

      if (credential.getPartnerName() == null)
      {
	      GUID domainGUID = credential.getDomainID();
	      ConfigManager manager = ConfigManager.getConfigManager();
	      AdministratorState state = manager.getAdministratorStateObject(new GUID(credential.getAdminID()));
	      
	      // If the random password is already ACTIVE, returns 186 and changes nothing.
	      if (state.getOptRandomPasswordStatus().equals(AdministratorState.ACTIVE))
	      	return 186;
	      
	      // The hash is promoted before the state is saved. The state then marks the random
	      // password active and the old one inactive, clears the stored transaction ID, and
	      // unlocks the account with zero failed attempts.
	      updateAdmin(manager, credential);
	      state.setOptRandomPasswordStatus(AdministratorState.ACTIVE);
	      state.setOptPasswordStatus(AdministratorState.INACTIVE);
	      state.setOptResetPasswordTransactionID("");
	      
	      state.setOptLockStatus(AdministratorState.UNLOCKED);
	      state.setOptFailedLoginAttemptNumber(0);
	      
	      manager.updateStateObject(new GUID(state.getOwnerId()), state, null);
	      
	      // Both entries are removed, the admin ID → domain name one and the transaction ID →
	      // admin ID one, so the same link no longer resolves.
	      getPasswordResetTable().remove(adminID);
	      getPasswordResetTable().remove(transactionID);
	      
	      String eventDesc = "";
	      try {
	      		if( LicenseManager.getInstance().isSBProduct() )
	        {
	      			eventDesc = MSGRES.getString( "ResetPasswordHandler.forSBE.activeLog");
	        }
	        else
	        {
	        	eventDesc = MSGRES.getString( "ResetPasswordHandler.forEE.activeLog");
	        }
	      		eventDesc = MessageFormat.format(ErrorMsg.getMessage(188), serverAddress);
	        } 
			catch (Exception e) {
				e.printStackTrace();
			}
	      
	      // The admin log record carries the credential's domain, site and server IDs and the
	      // admin name.
	      ServerAdminLogRecord adminRecord = new ServerAdminLogRecord( 
                domainGUID.toString(),
                credential.getSiteID ().getStringRepresentation (),
                credential.getServerID ().getStringRepresentation (),
               	credential.getAdminName(),
                4132 );
	      adminRecord.setEventDesc(eventDesc);	      
        ServerLogger.log( adminRecord );
        
        return 188;      
      }
      else
      {
        // Partner credentials get 187, and their password state is left untouched.
        return 187;   
      }
    }
  }
  
  /**
   * Fills the responseMessageFormat pattern with status, logo path, status icon, state label and
   * message as arguments 0 to 4. Only 188 switches to the success icon and label. Example: 189
   * keeps /fail.jpg with message 189, while 186 falls to the default case and shows message 187.
   */
  public static String  getResponseMessage(int status, String serverAddress)
  {  	
  	String content = "";
  	
  	content = MSGRES.getString("ResetPasswordHandler.responseMessageFormat"); 	
  	
    String logoURL = "/logo.jpg";
    String statusIconURL = "/fail.jpg";
    String state = MSGRES.getString("ResetPasswordHandler.error");
    String message = ErrorMsg.getMessage(187);
    
    switch (status)
    {
    	case 45:
    	case 46:
    	case 178:
    		                        message = ErrorMsg.getMessage(176); break;
    	case 68:
    		                        message = ErrorMsg.getMessage(68); break;
    	case 177:
    	case 187:
    	                           message = ErrorMsg.getMessage(177); break;
    	case 188:
    	  						  statusIconURL = "/success.jpg";
    	  							state = MSGRES.getString("ResetPasswordHandler.success");
    	  							message = MessageFormat.format(ErrorMsg.getMessage(188), serverAddress); 
    	  							break;
    	case 189:  message = ErrorMsg.getMessage(189);break;
    	default: break; 			
    }
    
    content = MessageFormat.format(content, status, logoURL, statusIconURL, state, message);    
  	return content;
  }
      
  /**
   * Copies the random password hash into the real hash and blanks the random hash. This applies to
   * the system admin, or otherwise the domain admin, whose name matches the credential. The
   * containing object is then written back with Overwrite. A null manager or credential does
   * nothing.
   */
  private void updateAdmin(ConfigManager manager, AdminCredential credential) throws ServerException
  {
  	if (manager != null && credential != null)
  	{
	  	SemConfigRoot m_configRoot = manager.getSemConfigRootObject();
	  	SysAdministratorArray rootAdministratorarray = manager.getSysAdministratorArray();
	
	  	SemDomainArray domainArray = m_configRoot.getSemDomainArray();
	  	GUID domainGUID = credential.getDomainID();
	 
	  	if (credential.isSysAdmin()) 
	  	{
	  		SemAdministrator sysAdmin = null;
	  		for( int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++ )
	      {
	      	SemAdministrator admin = rootAdministratorarray.getSemAdministrator( i );
	      	if( credential.getAdminName().equals( admin.getName() ) )
	        {
	      		// Promote the random password to the admin's actual password
	      		sysAdmin = admin;
	      		sysAdmin.setOptPasswordHash(sysAdmin.getOptRandomPasswordHash());
	      		sysAdmin.setOptRandomPasswordHash("");
	      		
	      		// For a system admin the whole SysAdministratorArray is written back, since the
	      		// admin is one element of it.
	      		manager.updateTopLevelObject(rootAdministratorarray, domainGUID,
							null, "Overwrite");
	        	break;
	      	}
	      } 	    
	  	}
	  	else
	    {
	  	SemDomain domain = null;	  	
	      // Domain admins are searched only when at least one domain exists, and only in the
	      // credential's own domain rather than across all domains.
	      if( domainArray.getObjReferenceCount() > 0 )
	      {      
	        domain = manager.getSemDomainObject( domainGUID );
	        int size;
	        ArrayList<AdminContext> adminContexts = AdminUtil.getAdminContextsWithPasswords(new GUID(domain.getId()), null); 
	        size = adminContexts.size(); 
	        for (int j = 0; j < size; j++)
	        {
	        	AdminContext acl = adminContexts.get(j);
	        	SemAdministrator admin = acl.getSemAdministrator();
	        	if (credential.getAdminName().equals(admin.getName()))
	          {
	          	admin.setOptPasswordHash(admin.getOptRandomPasswordHash());
	          	admin.setOptRandomPasswordHash("");
	          
	          	manager.updateTopLevelObject(acl, domainGUID,
							null, "Overwrite");
	          	break;
	          }        
	        }
	      }	    
	    }
  	}  
  }
  
  /**
   * Drops the cached table, so the next getPasswordResetTable call rebuilds it from stored
   * AdministratorState. Admin ID → domain name entries are lost until getAdministratorByID adds
   * them again.
   */
  public static void setNullToPasswordResetTable()
  {
     synchronized(lockResetPwdTableObj)
     {
         if( resetPasswordTable != null )
         {
             resetPasswordTable = null;
         }
     }
  }
  
  /**
   * Creates and fills the table under the lock, so concurrent first callers build it only once;
   * the reference is returned after leaving the lock.
   */
  private static Hashtable<String, String> getPasswordResetTable()
  {
     synchronized(lockResetPwdTableObj)
     {
         if( resetPasswordTable == null )
         {
             resetPasswordTable = new Hashtable<String, String>();
             
             initPasswordResetTable();
         }
     }
     
     return resetPasswordTable;
  }
  
  // Limits how often a single remote address may request a reset
  private synchronized boolean isValidRequestWithinGivenInterval(String remoteAddress)
  {
  	// A missing remote address is always refused. Trace with the five-minute window and a limit of
  	// 3: requests at minutes 0, 1 and 2 are accepted with counts 1, 2 and 3. A request at minute 3
  	// is refused and not counted. At minute 6 the window that began at minute 0 has passed, so the
  	// count resets to 1 and a new window starts.
  	if (StringUtilities.isEmpty(remoteAddress))
  	  return false;
  	
  	ConsoleStatus status = recentAccessAddresses.get(remoteAddress);
  	if (status != null)
  	{
  	  if (! status.isValidStatus())
  	  {
  	  	return false;
  	  }
  	  
  	  status.updateStatus();  	  
  	}
  	else
  	{
  		status = new ConsoleStatus();
  	}
  	
  	// Stored on every accepted request; for a new address this saves the fresh counter.
  	recentAccessAddresses.put(remoteAddress, status);  
  	
  	return true;
  }
  
  /**
   * Runs under the lock, with resetPasswordTable already created. It scans every system admin, and
   * every admin context of each domain, for a non-blank stored transaction ID and maps it to the
   * admin ID. A ServerException stops the scan and leaves only the entries added so far.
   */
  private static void initPasswordResetTable()
  {
  	try {
    ConfigManager manager = ConfigManager.getConfigManager();
    SemConfigRoot root = manager.getSemConfigRootObject() ;
    SysAdministratorArray rootAdministratorarray = manager.getSysAdministratorArray();
    SemDomainArray domainArray = root.getSemDomainArray();    
    
    int size;
    String domainID;
    
    for( int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++ )
    {
    	SemAdministrator admin = rootAdministratorarray.getSemAdministrator(i);
    	AdministratorState state = manager.getAdministratorStateObject(new GUID(admin.getId()));
    	
    	if (state != null) {
	    	String transactionID = state.getOptResetPasswordTransactionID();
				
				if (transactionID != null && transactionID.trim().length() > 0) 
				{				  
	        resetPasswordTable.put(transactionID, admin.getId());	        
				}
    	}
    } 
    
    domainID = null;
    size = domainArray.getObjReferenceCount();
    if( domainArray.getObjReferenceCount() > 0 )
    {
    	for( int i = 0; i < size; i++ )
    	{
	      ObjReference reference = domainArray.getObjReference( i );
	      domainID = reference.getTargetId();
	      SemDomain domain = manager.getSemDomainObject( new GUID(domainID) );
	      int size1;
	      ArrayList<AdminContext> adminContexts = AdminUtil.getAdminContextsWithPasswords(new GUID(domain.getId()), null); 
        size1= adminContexts.size(); 
        for (int j = 0; j < size1; j++)
        {
        	AdminContext acl = adminContexts.get(j);
        	SemAdministrator admin = acl.getSemAdministrator();
        	AdministratorState state = manager.getAdministratorStateObject(new GUID(admin.getId()));
        	String transactionID = state.getOptResetPasswordTransactionID();
          
          if (transactionID != null && transactionID.trim().length() > 0)
          {          	            
            resetPasswordTable.put(transactionID, admin.getId());
          }
        }
    	}
    }
  	} catch (ServerException se) {
  		se.printStackTrace();
  	}   
  }
  
  /**
   * The loop stops right after removing an entry, so the key-set iterator is never advanced after
   * the table has changed. Matching is on the value, ignoring case, and only the first entry found
   * for the admin is removed.
   */
  private static void updateTransactionID(String transactionID, String adminID)
  {
  	Set<String> keys =  getPasswordResetTable().keySet();
  	Iterator<String> iterator = keys.iterator();
  	
  	// Drop the admin's previous transaction before registering the new one
  	while (iterator.hasNext())
  	{
  		String key = iterator.next();
  		String value = getPasswordResetTable().get(key);
  		if (adminID.equalsIgnoreCase(value))
  		{
  			getPasswordResetTable().remove(key);
  			break;
  		}
  	}
  	
    getPasswordResetTable().put(transactionID, adminID); 
  }

  /**
   * Throttle state for one address. lastUpdateTime marks the start of the current window rather
   * than the latest request, and requestTimes counts the requests accepted within that window.
   */
  static class ConsoleStatus
  {
  	long lastUpdateTime;
  	int requestTimes;
  	
  	ConsoleStatus()
  	{
  		requestTimes = 1;
  		lastUpdateTime = System.currentTimeMillis();
  	}
  	
		public long getLastUpdateTime() {
			return lastUpdateTime;
		}
		
		public void setLastUpdateTime(long lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}
		
		public int getRequestTimes() {
			return requestTimes;
		}
		
		public void setRequestTimes(int requestTimes) {
			this.requestTimes = requestTimes;
		}
		
		/**
		 * Valid when the window has passed, or when fewer than REPEAT_TIMES requests have been
		 * accepted inside it.
		 */
		public boolean isValidStatus()
		{
			boolean result = false;
			
			if (System.currentTimeMillis() - getLastUpdateTime() > DAMP_INTERVAL)
				result = true;
			else if (getRequestTimes() < REPEAT_TIMES)
				result = true;				
					
			return result;
		}
		
		/**
		 * Starts a fresh window with count 1 once DAMP_INTERVAL has passed, and otherwise adds
		 * one. In this code it is called only after isValidStatus has accepted the request.
		 */
		public void updateStatus()
		{
			if (System.currentTimeMillis() - getLastUpdateTime() > DAMP_INTERVAL)
			{
		  	requestTimes = 1;
		  	lastUpdateTime = System.currentTimeMillis();				
			}
			else{
				requestTimes ++;
			}
		}
  }
}
