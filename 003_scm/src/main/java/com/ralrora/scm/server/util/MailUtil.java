package com.ralrora.scm.server.util;

import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPSendFailedException;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.task.ScheduledReportingHelper;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.mail.Email;
import com.ralrora.scm.util.mail.EmailException;
import com.ralrora.scm.util.mail.MXRecordLookup;
import com.ralrora.scm.util.mail.MultiPartEmail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

public final class MailUtil
{
  // default error values
  private static final int DEFAULT_ERROR_CODE = -1;  // value-initializer for error-code
  private static final int DEFAULT_ERROR_MESSAGE_ID = -1;  // value-initializer for error-message-id

  public static final int MAIL_SENT_SUCCESSFULLY = 0; // 0 means mail was sent successfully.
  public static final int FAILED_TO_SEND_MAIL = 1 ; // 1 means mail sending failed.

  // message resources
  private static final MessageResources m_messages = MessageResources.getInstance();

  // labels read from the message resources
  private static final String MSG_LABEL_FROM = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.MessageFrom");
  public static final String MSG_LABEL_IP = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.MessageServerIP");
  public static final String MSG_LABEL_SERVER = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.ServerName");
  public static final String MSG_LABEL_ADMIN_EMAIL = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.AdministratorEmail");
  public static final String MSG_LABEL_COMPANY_NAME = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.CompanyName");

  
  //smtp settings file 
  private final String mailSettingsFile;
  
  // keys in the mail settings file
  private static final String MAILUTIL_MAILSERVER = "mailServer";
  private static final String MAILUTIL_MAILSRVPORT = "mailSrvPort";
  private static final String MAILUTIL_MAILADMIN = "mailAdmin";
  private static final String MAILUTIL_MAILPWD = "mailPwd";
  private static final String MAILUTIL_MAILSENDER = "mailSender";
  private static final String SSL_ENABLE = "sslEnable";
  private static final String MAILUTIL_ADMINMAILRECIPTANTS = "adminMailReciptants";
  /**
   * One hour in milliseconds (1000 * 60 * 60 = 3,600,000). getAdminReciptants serves the cached
   * list for this long before it reads the administrators again.
   */
  private static final long INTERVAL_GET_ADMIN_RECIPTANTS = 1000 * 60 * 60;
  private static final String EMPTY_STRING = "";

  /**
   * This is used as the error code when an SMTP reply code is extracted.
   */
  private static final int SMTP_ERROR_CODES_CATEGORY = 273;

  /**
   * This object is static, so every instance shares it. reSync, loadMailSettings and the
   * explicit-settings constructor all overwrite it, and getServerSettings hands out this same
   * object.
   */
  private static EmailServerSettingsVO serverSettings = new EmailServerSettingsVO();
  private static String adminMailReciptants = null;
  private static long lastTimeToGetAdminReciptants = 0;

  private MultiPartEmail email;
  private String allFailedEmailIds = EMPTY_STRING; // this contains all email ids specified to which mail sending is failed.
  private List<String> failedToEmailIds = new ArrayList<String>(); // "to" email ids to which the direct retry failed, for the saved mail.
  private List<String> failedCcEmailIds = new ArrayList<String>(); // "cc" email ids to which the direct retry failed, for the saved mail.
  private int failedEmailsErrorMessageId = DEFAULT_ERROR_MESSAGE_ID; // this contains error-message-id for email ids specified to which mail sending is failed.
  private int failedEmailsErrorCode = DEFAULT_ERROR_CODE; // this contains error-code for email ids specified to which mail sending is failed. This is extracted from EmailException while attempt to send email is failed.
  /**
   * The value "1" turns on debug output for the email object in init.
   */
  private String m_cfg_mailTroubleshoot = "0";
  
  private GUID transactionId = null;
  private boolean isRunningInServer = true;
  private boolean isNeedReSync = true;
  private String defaultAdminReciptants = EMPTY_STRING;
  private String localhost;

  static {
	  // start with an empty user name, password and sender
	  serverSettings.setEmailUsername(EMPTY_STRING);
	  serverSettings.setEmailPassword(EMPTY_STRING);
	  serverSettings.setEmailSender(EMPTY_STRING);
  }
  
  /**
   * mailSettingsFile must be set before reSync, because reSync may write, empty or read that file.
   * The troubleshoot flag must be read before init so debug output applies.
   */
  public MailUtil(GUID transactionID) {
    this.transactionId = transactionID;
    this.m_cfg_mailTroubleshoot = ScmProperties.get("scm.mail.troubleshoot", "0");
    mailSettingsFile = SemServiceManager.getMailConfigPropertiesFileCanonicalPath(ScmProperties.getServerHome());
    this.isRunningInServer = true;
    reSync();
    init(serverSettings);
  }

  public MailUtil() {
	this(null);   
  }
  
  /**
   * The flag is set only after this(null) has run, so the constructor's own reSync still happens.
   * The flag only stops the reSync at the start of later sendMail calls.
   */
  public MailUtil(boolean isNeedReSync) {
	  this(null);
	  this.isNeedReSync = isNeedReSync;
  }
  
  /**
   * The given settings overwrite the shared static settings, so every other instance uses them
   * too. The troubleshoot flag stays "0" here.
   */
  public MailUtil(String mServer, Integer mSrvPort, String mAdmin, String mPwd, boolean isRunningInServer) {
	mailSettingsFile = EMPTY_STRING;
    reSync();
    serverSettings.setEmailServerAddress(mServer);
    serverSettings.setEmailServerPort(mSrvPort);
    serverSettings.setEmailUsername(mAdmin);
    serverSettings.setEmailPassword(mPwd);
    this.isRunningInServer = isRunningInServer;
    init(serverSettings);
  }
  
  /**
   * Each call builds a new email object, replacing the previous one and any message fields already
   * set on it.
   */
  private void init(EmailServerSettingsVO serverSettings) {
	  email = Email.createMultiPartEmail(serverSettings,null,null,null,null,null,null,null);
    if ("1".equals(m_cfg_mailTroubleshoot)) {
        email.setDebug(true);
    }
  }
  
  /**
   * Convenience method to send an email from his address
   *
   * to who/whomever to send to, separated by commas
   * subject, subject for the message
   * content, the message content
   * 
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(
	  String from,
	  String to,
      String cc,
      String subject,
      String content,
      Vector<String> attachment,
      String contentType){

	  return this.sendMail(from , to, cc, subject, content, attachment, contentType, false);
  }

  /**
   * Convenience method to send an email from his address
   *
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(
	  String from,
	  String to,
      String cc,
      String subject,
      String content,
      Vector<String> attachment,
      String contentType,
      boolean useContentType){
	  	
	// change ";" to "," delimiter
	if (to != null && !to.isEmpty()) {
		to = to.replaceAll(";", ",");
	}
	
	if (cc != null && !cc.isEmpty()) {
		cc = cc.replaceAll(";", ",");
	}
      
	// convenience method to if user enter mail by using strings instead of arraylist.
    return sendMail(from, StringUtilities.stringToList(to), StringUtilities.stringToList(cc), subject, content, attachment, contentType, useContentType);
  }
  
  /**
   * Convenience method to send mail when user provides to, cc field as list.
   * 
   * @param from
   * @param to
   * @param cc
   * @param subject
   * @param content
   * @param attachment
   * @param contenttype
   * @param useContentType
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(String from, List<String> to, List<String> cc,String subject, String content,
          Vector<String> attachment, String contenttype, boolean useContentType) {
	  // The configuration is read again on every send so changes take effect without building a
	  // new instance.
	  reSync();
	  int successCode = MAIL_SENT_SUCCESSFULLY; // assume mail has been sent successfully.
	  
	  // The instance can be reused, so failures from an earlier send must not leak into this one's
	  // warning.
	  setAllFailedEmails(EMPTY_STRING);
	  
      if (from == null){
          List<String> mailList = new ArrayList<String>();
    	  // When from is null, to must not be null, because ArrayList.addAll(null) throws
    	  // NullPointerException.
    	  mailList.addAll(to);
    	  
    	  if (null != cc && !cc.isEmpty()) {
    		  mailList.addAll(cc);
    	  }
    	  
          // The sender is picked from the recipients first and then the administrator addresses.
          from = getDefaultFromMailList(mailList);
      }
      
      try{
        addLog(Level.FINE,"from :[ "+from+ "] to :"+to+" cc :"+cc);
    	  // This call only ever returns success. Any failure arrives as an EmailException, which
    	  // sends control to the retry below.
    	  if ( FAILED_TO_SEND_MAIL == sendMailAndThrowErrorIffSendFailes(from, to, cc, subject, content, attachment, contenttype, useContentType)) {
    		  successCode = FAILED_TO_SEND_MAIL; 
    	  }
    	  
      } catch(EmailException me){
    	  
    	  if (!isRunningInServer) {
    	      ServerException se = new ServerException(ErrorCode.SEND_EMAIL_FAILED, 131);
    	      se.setRootCause(me);
    	      se.printStackTrace();
    	  }
    	  else {
	    	  // in failure case, print a debug message
	    	  ServerLogger.debugThread(me);
    	  }
    	  
    	  addLog(Level.SEVERE,"Sending mail failed. So retrying to directly send it to corresponsing mail servers.");
	  	 
	  	 // retry to send mail
	  	 successCode = retrySendMail(from, email.getFailedToAddresses(), email.getFailedCcAddresses(), subject, content, attachment, contenttype, useContentType);
      }
      
        // alert for which mail is not sent successfully if put log-message-bean in ServerSystemLogRecord causes log message to show with more information.
        if (isRunningInServer && !StringUtilities.isEmpty(getFailedEmailIds())) {
        	
        	String failedMessage = m_messages.getString("com.ralrora.scm.server.util.serverutil", "ServerSystemLogRecord.EmailFailed");
        	failedMessage = MessageFormat.format(failedMessage, getFailedEmailIds());
            ServerSystemLogRecord lr = new ServerSystemLogRecord(null, 4609, failedMessage, getFailedEmailsErrorMessageId(), getFailedEmailsErrorCode());
            ServerLogger.log(lr,Level.WARNING);
        }
        
        if (FAILED_TO_SEND_MAIL == successCode) {
            // The file is named after the current time in milliseconds, for example <email
            // folder>/1700000000000.eml. The folder is created on first use.
            String filePath = ScmProperties.getEmailFolder() + File.separator + System.currentTimeMillis() + ".eml";
        
            // create directory if not exist
            File file = new File(filePath);
            String parentPath = file.getParent();
            if (!new File(parentPath).exists()) {
            	Utility.createDir(parentPath);
            }
            
	        // Only the addresses the retry failed to reach, over all its domains, are written into
	        // the saved message.
	        email.saveEmail(failedToEmailIds, failedCcEmailIds, email.getFailedBccAddresses(), filePath);
        }
    	  
    return successCode;
  }

	/**
	 * @return the allFailedEmails
	 */
	public String getFailedEmailIds() {
		return allFailedEmailIds;
	}
	
	/**
	 * @param allFailedEmailsIds the allFailedEmails to set
	 */
    private void setAllFailedEmails(String allFailedEmailsIds) {
		this.allFailedEmailIds = allFailedEmailsIds;
	}

	/**
	 * @return the failedEmailsErrorMessageId
	 */
	public int getFailedEmailsErrorMessageId() {
		return failedEmailsErrorMessageId;
	}

	/**
	 * @param failedEmailsErrorMessageId the failedEmailsErrorMessageId to set
	 */
	private void setFailedEmailsErrorMessageId(int failedEmailsErrorMessageId) {
		this.failedEmailsErrorMessageId = failedEmailsErrorMessageId;
	}

	/**
	 * @return the failedEmailsErrorCode
	 */
	public int getFailedEmailsErrorCode() {
		return failedEmailsErrorCode;
	}

	/**
	 * @param failedEmailsErrorCode the failedEmailsErrorCode to set
	 */
	private void setFailedEmailsErrorCode(int failedEmailsErrorCode) {
		this.failedEmailsErrorCode = failedEmailsErrorCode;
	}
	
	private void setFailedEmailsError(int failedEmailsErrorCode, int failedEmailsErrorMessageId) { 
		setFailedEmailsErrorCode(failedEmailsErrorCode);
		setFailedEmailsErrorMessageId(failedEmailsErrorMessageId);
	}
  
  /**
   * Convenience method to send an email from his address
   *
   * to who/whomever to send to, separated by commas
   * subject, subject for the message
   * content, the message content
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(
    String to,
    String subject,
    String content,
    Vector<String> attachment){

    return this.sendMail(null, to, null, subject, content, attachment, null);
  }

  /**
   * Convenience method to send an email from his address with no attachment 
   *
   * to who/whomever to send to, separated by commas
   * subject, subject for the message
   * content, the message content
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(
    String to,
    String subject,
    String content){

    return this.sendMail(to, subject, content, null);
  }
  
  /**
   * Convenience method to send an email from his address
   *
   * to who/whomever to send to, separated in each entry of list
   * subject, subject for the message
   * content, the message content
   * @return int code (MAIL_SENT_SUCCESSFULLY / FAILED_TO_SEND_MAIL).
   */
  public int sendMail(
    List<String> to,
    String subject,
    String content){

    return this.sendMail(null, to, null, subject, content, null, null, false);
  }

  /**
   * This method will send the mail and throw error iff sending fails.
   * 
   * @param from
   * @param to
   * @param cc
   * @param subject
   * @param content
   * @param attachment
   * @param contenttype
   * @return
   * @throws EmailException 
   */
  private int sendMailAndThrowErrorIffSendFailes(
	  String from,
      List<String> to,
      List<String> cc,
      String subject,
      String content,
      Vector<String> attachment,
      String contenttype,
      boolean useContentType) throws EmailException {
	  int successCode = MAIL_SENT_SUCCESSFULLY; // assume mail has been sent successfully.
	  
	  prepareMimeMessage(from, to, cc, subject, content, attachment, contenttype, useContentType);
      email.send();
      addLog(Level.FINE,"Mail sent successfully.");
      
      return successCode;
  }

  /**
   * This method is convenience one which allows to reuse retrySendMail without creating lists of string.
   * @param from
   * @param to
   * @param cc
   * @param subject
   * @param content
   * @param attachment
   * @param contentType
   * @return
   */
  public int retrySendMail(String from, String to, String cc, String subject, String content, Vector<String> attachment, String contentType, boolean useContentType) {
    return retrySendMail(from, StringUtilities.stringToList(to), StringUtilities.stringToList(cc), subject, content, attachment, contentType, useContentType);
  }

  /**
   * This method will retry to send mail once it has been failed oherwise.
   * 
   * @param from 
   * @param to
   * @param cc
   * @param subject
   * @param content
   * @return
   */
  public int retrySendMail(
	  String from,
      List<String> to,
      List<String> cc,
      String subject,
      String content,
      Vector<String> attachment,
      String contentType,
      boolean useContentType){
	  
	  StringBuffer failedEmailIds = new StringBuffer(); // contains all failed email-ids in case of direct mailing
	  HashMap<String,String[]> domainNameMailAddressesMap = null;
      Set<Map.Entry<String,String[]>> entrySet = null;
	  failedToEmailIds = new ArrayList<String>();
	  failedCcEmailIds = new ArrayList<String>();
	  
	  // Intializing domainNameMailAddressesMap by calling getMailServerDomainNameMap
	  try {
	      
	      // Each entry maps a mail domain to a pair: element 0 holds that domain's "to" addresses
	      // and element 1 its "cc" addresses.
	      domainNameMailAddressesMap = Email.getMailServerDomainNameMap(StringUtilities.listToString(to), StringUtilities.listToString(cc));
	      entrySet = domainNameMailAddressesMap.entrySet();
	  }
	  catch (MessagingException me) {
		  if (isRunningInServer) {
			  ServerLogger.debugThread(me);
		  }
		  else {
		      ServerException se = new ServerException(ErrorCode.SEND_EMAIL_FAILED, 131);
		      se.setRootCause(me);
		      se.printStackTrace();
		  }
		  
		  String msg = "Unexpected error occured while sending an email. Failed to send Email to :["+to+"] cc :["+cc+"]";
		  addLog(Level.SEVERE,msg);
		  failedToEmailIds = to;
		  failedCcEmailIds = cc;
		  
		  // The failed-id list is not filled on this path, so sendMail logs no per-address
		  // warning. It still saves the .eml file.
		  return FAILED_TO_SEND_MAIL;
	  }

	  int successCode = MAIL_SENT_SUCCESSFULLY; // assume mail has been sent successfully.
	  String directmailServer = null; // mail server to which it tried to send email.
	  
	  // Each domain is tried on its own, and a failure does not stop the rest. The overall result
	  // fails if any domain fails.
	  for (Map.Entry<String,String[]> entry: entrySet) {
		  String[] array = entry.getValue();
		  
		  int thisCode = MAIL_SENT_SUCCESSFULLY;
		  try{
			  String mailServerDomainName = entry.getKey();
			  MXRecordLookup recordLookup = new MXRecordLookup(mailServerDomainName);
			  directmailServer = recordLookup.getMailServer();
			  
			  // An empty host name means the lookup found no mail server, so no send is attempted
			  // for this domain.
			  if (directmailServer.length() > 0) {
	        String emailSender = serverSettings.getEmailSender();

	        // This replaces the shared email object with one aimed at the MX host on port 25,
	        // built only from the host, the port and the configured sender. The configured server
	        // is used again only when a later reSync reaches init.
	        init(new EmailServerSettingsVO(directmailServer, 25, emailSender));
				  
				  // now sending email to to, cc
				  addLog(Level.INFO,"trying to send mail to ["+directmailServer+"]");
				  addLog(Level.FINE,"from :[ "+from+ "] to :["+array[0]+"] cc :["+array[1]+"]");
				  thisCode = sendMailAndThrowErrorIffSendFailes(from, StringUtilities.stringToList(array[0]), StringUtilities.stringToList(array[1]), subject, content, attachment, contentType, useContentType);
			  }
			  else {
				  // there is no mail server found for this domain-name, so not attempting to send mail.
				  thisCode = FAILED_TO_SEND_MAIL;
				  // This is the same code and message-id pair used below when no SMTP reply code
				  // can be extracted.
				  setFailedEmailsError(DEFAULT_ERROR_CODE, 183); 
				  StringUtilities.appendToBuffer(failedEmailIds, array[0]);
				  StringUtilities.appendToBuffer(failedEmailIds, array[1]);
				  failedToEmailIds.addAll(StringUtilities.stringToList(array[0]));
				  failedCcEmailIds.addAll(StringUtilities.stringToList(array[1]));
				  
				  String msg = "Mailserver entry is not found for domain name :["+mailServerDomainName+"] . Failed to send Email to :["+array[0]+"] cc :["+array[1]+"]";
				  addLog(Level.SEVERE,msg);
			  }
		  }
		  catch (EmailException e) {
			  
			  thisCode = FAILED_TO_SEND_MAIL;
			  // The addresses are taken from the email object that just failed, not from the
			  // array.
			  StringUtilities.appendToBuffer(failedEmailIds, email.getFailedReceivers());
			  failedToEmailIds.addAll(email.getFailedToAddresses());
			  failedCcEmailIds.addAll(email.getFailedCcAddresses());

		      // update error-code and message-id in case of a failure to send email.
		      int smtpErrorCode = getSMTPErrorCode(e);
			  if (smtpErrorCode == DEFAULT_ERROR_CODE) {
			      setFailedEmailsError(DEFAULT_ERROR_CODE, 183);
			  }
			  else {
			      setFailedEmailsError(SMTP_ERROR_CODES_CATEGORY, smtpErrorCode);
			  }
	    	  
	         if (isRunningInServer) {
	       	  // in failure case, print a debug message
	       	  ServerLogger.debugThread(e);
	         }
	         else {
	       	      ServerException se = new ServerException(ErrorCode.SEND_EMAIL_DIRECTLY_TO_MAIL_SERVER_FAILED, 244);
	    	      se.setRootCause(e);
	    	      se.printStackTrace();
	         }
	    	  
	         addLog(Level.SEVERE,"Sending an email directly to mail server ["+directmailServer+"] failed. . Failed to send Email to :["+array[0]+"] cc :["+array[1]+"]");
	      }
		  if (thisCode != MAIL_SENT_SUCCESSFULLY) {
			  successCode = FAILED_TO_SEND_MAIL;
		  }
	  }
	  // record all email ids to which sending failed.
	  setAllFailedEmails(failedEmailIds.toString());
	  
	  return successCode;
  }

  /**
   * The method is used to build the beginning of each email message
   * 
   * @param buf: the string buffer appended by contents in this method
   */
  public void buildHeader(StringBuffer buf) {
	  buildHeader(buf, null, null);
  }
  
  /**
   * The method is used to build the beginning of each email message
   * @param buf: the string buffer appended by contents in this method
   */
  public void buildHeader(StringBuffer buf, String emailAddress, String companyName) {
    try {
      final InetAddress localhost = InetAddress.getLocalHost();
      buf.append(MSG_LABEL_FROM);
      buf.append("\r\n\t");
      buf.append(MSG_LABEL_SERVER);
      buf.append(" ");
      // A configured server name wins over the host name.
      buf.append(ScmProperties.get("scm.server.name", localhost.getHostName()));
      buf.append("\r\n\t");
      buf.append(MSG_LABEL_IP);
      buf.append(" ");
      buf.append(Utility.getAllLocalHostIPs());

      // Each line ends with "\r\n\t", so the next label is indented. A final "\r\n" ends the
      // header with a blank line.
      buf.append("\r\n\t");
      
      // append administrator email address if given
      if (emailAddress != null && emailAddress.trim().length() > 0) {
    	  buf.append(MSG_LABEL_ADMIN_EMAIL);
          buf.append(" ");
          buf.append(emailAddress.trim());
          buf.append("\r\n\t");
      }
      
      // append company name if given
      if (companyName != null && companyName.trim().length() > 0) {
    	  buf.append(MSG_LABEL_COMPANY_NAME);
          buf.append(" ");
          buf.append(companyName.trim());
          buf.append("\r\n\t");
      }
      buf.append("\r\n");
    } catch (UnknownHostException e) {
      ServerLogger.debugThreadInfo("MailUtil >> buildHeader UnknownHostException");
      ServerLogger.log(e);
    }
  }

  /**
   * Convert a string to html with tab handling.
   *
   * @param strToConvert   the string to be converted to html.
   * @return               the html string.
   */
  public String convertMessageToHtml(String strToConvert) {

    StringBuffer result = new StringBuffer();
    StringBuffer tempBuffer = new StringBuffer();
    tempBuffer.append("<font color=\"black\">");
    tempBuffer.append(strToConvert);
    tempBuffer.append("</font>");
    StringCharacterIterator iterator = new StringCharacterIterator(tempBuffer.toString());
    char character = iterator.current();

    while (character != CharacterIterator.DONE) {
      if (character == '\n') {
        result.append("<br>");
      }
      else if (character == '\t') {
        result.append("&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      else {
        result.append(character);
      }
      character = iterator.next();
    }
    return result.toString();
  }
 
   /**
   * Prepare mime message for the given content.
   * 
   * @param from
   * @param to
   * @param cc
   * @param subject
   * @param content
   * @param attachments
   * @throws EmailException
   */
  private void prepareMimeMessage(
	  String from,
      List<String> to,
      List<String> cc,
      String subject,
      String content,
      Vector<String> attachments,
      String contenttype,
      boolean useContentType) throws EmailException {
	  
	  email.setFrom(from);
	  email.setTo(to);

	  email.setCc(cc);
	    
	  email.setSubject(subject);

	  email.setContent(content);
	  
	  email.setContentType(contenttype);
	    
      // The message fields are already set, so a null attachment list still allows the send.
      if( attachments == null) return; // no need to add attachment
      
      String attachedFile = null;

      for(Object attachment : attachments) {
	      attachedFile= (String) attachment;
	      if(attachedFile != null){

			  try {
				  // add the attachment
			      email.attach(new FileDataSource(attachedFile), null, null);
			  } catch (EmailException e) {
                  // An UnsupportedEncodingException is only logged, not thrown.
			      if(e.getCause() instanceof UnsupportedEncodingException){
				  // An attachment with an unsupported encoding is logged and skipped, and the rest
				  // are still attached. Any other attach failure aborts the message before
				  // sending.
				  ServerException se = new ServerException(ErrorCode.UNEXPECTED_SERVER_ERROR, 1);
                  se.setRootCause(e);
	        
                  // in failure case, print a debug message
                  if (isRunningInServer) {
                 	  ServerSystemLogRecord lr = new ServerSystemLogRecord(se);
                 	  ServerLogger.log(lr, Level.WARNING);
                  }
                  else {
                  	  se.printStackTrace();
                  }
			      }
			      else {
				    throw e;
			      }
			  }
	      }
	      else {
	          ServerLogger.debugThreadInfo("Attached file name is null!");
	          // A null entry stops the loop, so later attachments are not added.
	          break;
	      }
    }
  }
  
  /**
   * Gets the SMTP error code.
   * 
   * @param e
   * @return
   */
  private int getSMTPErrorCode(EmailException e) {
      int SMTPErrorCode = DEFAULT_ERROR_CODE;
      
      // check whether root cause of EmailException is SendFailedException or not.
      if(e.getCause() instanceof SendFailedException) {
          SendFailedException sfe = (SendFailedException) e.getCause();

          // smtp API wraps root servers error messages into next exception for both SMTPAddressFailedException and SMTPSendFailedException.
          Exception ex = sfe.getNextException();
          if (ex instanceof SMTPAddressFailedException) {
              SMTPErrorCode = ((SMTPAddressFailedException)ex).getReturnCode();
          }
          if (ex instanceof SMTPSendFailedException) {
              SMTPErrorCode = ((SMTPSendFailedException)ex).getReturnCode();
          }
      }
      
      return SMTPErrorCode;
  }
  
  /**
   * Resync mail the configuration setting each time
   */
  private void reSync() {
		if ( this.isRunningInServer && isNeedReSync ) {  //only server need re-set
			try {
			    defaultAdminReciptants = getSysAdminMailIds(transactionId);

			    ConfigManager manager = ConfigManager.getReadonlyConfigManager();
			    String serverId = ScmProperties.getServerId();
			    SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
			    if (localSettings == null) {
			        throw new ScmServerError("Can't read local setting from database!");
			    }
			    GUID siteId = new GUID(localSettings.getSiteId());
			    SemSite site = manager.getSemSiteObject(siteId, transactionId);
			    if (site == null) {
			        throw new ScmServerError("Can't read local site from database!");
			    }

			    ServerArray serverArray = site.getServerArray();
			    for ( int j = 0; j < serverArray.getSemServerCount(); j++) {
			      SemServer server = serverArray.getSemServer(j);
			      if(serverId.equals(server.getId())) {
			    	EmailServerConfig mailConf = server.getOptEmailServerConfig();
			    	if (mailConf == null) {
			    		// With no email configuration, the settings file is emptied and the method
			    		// returns before init, so the current email object keeps its previous
			    		// settings.
			    		IOUtilities.cleanupFileContent(mailSettingsFile);
			    		return;
			    	}
			    	getAdminReciptants();
			    	// The database values are copied and written to the settings file only when
			    	// they differ. The file is the fallback read by loadMailSettings when the
			    	// database cannot be reached.
			    	if (isMailSettingsChanged(mailConf)) {	    		
			        serverSettings.setEmailServerAddress(mailConf.getSmtpServerAddress());
			        serverSettings.setEmailServerPort(mailConf.getOptSmtpServerPort());
			        serverSettings.setEmailUsername(mailConf.getOptUserName());
			        serverSettings.setEmailPassword(mailConf.getOptUserPassword());
			        // A missing sender keeps the sender already held rather than clearing it.
			        if ( mailConf.getOptSenderAddress() != null ) {
			        	serverSettings.setEmailSender(mailConf.getOptSenderAddress());
			        }
			        // An explicit SSL setting wins over the default.
			        serverSettings.setSslEnable(mailConf.getOptSSLConnection() == null ? mailConf.getDefSSLConnection() : mailConf.getOptSSLConnection());
			        
			        updateMailSettings(mailConf);
			    	}
			    	
			    	// With no configured server, the local host name is used. If that cannot be
			    	// resolved, the literal "localhost" is used.
			    	if (StringUtilities.isEmpty(serverSettings.getEmailServerAddress())) {
		    			// attempt to get mail-server from local host as there is not configured one.
		        		localhost = null;
		        		try {
		        			localhost = InetAddress.getLocalHost().getHostName();
		        		}
		        		catch (UnknownHostException e) {
		        			
		        		}
		        		
		        		if (localhost != null) {
		        			serverSettings.setEmailServerAddress(localhost);
		        		}
		        		else {
		        			serverSettings.setEmailServerAddress("localhost");
		        		}
			    	}
			    	
			    	init(serverSettings);
			    	return;
			      }
			    }		          
			} catch (ServerException e) {
			    ServerLogger.log(e);
			    ServerLogger.log(Level.WARNING, "MailUtil load mail settings from the file.");
			    loadMailSettings();
			    init(serverSettings);
			}
		}		
	}

/**
   * @param mailConf
   */
  private boolean isMailSettingsChanged(EmailServerConfig mailConf) {
    
    boolean isChanged = false;
    if (mailConf == null) {     
      return isChanged;
    }
        
	if (mailConf.getSmtpServerAddress() != null 
			&& (serverSettings.getEmailServerAddress() == null 
					|| !serverSettings.getEmailServerAddress().equalsIgnoreCase(mailConf.getSmtpServerAddress())) ) {		
	    isChanged = true;
	} else if ((mailConf.getOptSmtpServerPort() == null && serverSettings.getEmailServerPort() != null) 
			|| (mailConf.getOptSmtpServerPort() != null 
 						&&(serverSettings.getEmailServerPort() == null 
 										|| serverSettings.getEmailServerPort().intValue() != mailConf.getOptSmtpServerPort().intValue()))) {		
	    isChanged = true;
	} else if (mailConf.getOptUserName() != null 
			&& (serverSettings.getEmailUsername() == null 
					|| !serverSettings.getEmailUsername().equalsIgnoreCase(mailConf.getOptUserName())) ) {		
	    isChanged = true;
	} else if (mailConf.getOptUserPassword() != null 
			&&(serverSettings.getEmailPassword() == null 
					|| !serverSettings.getEmailPassword().equals(mailConf.getOptUserPassword()) ) ) {		
	    isChanged = true;
	} else if (mailConf.getOptSenderAddress() != null 
			&&(serverSettings.getEmailSender() == null 
					|| !serverSettings.getEmailSender().equalsIgnoreCase(mailConf.getOptSenderAddress()) ) ) {		
	    isChanged = true;
	} else if (!Boolean.valueOf(mailConf.getOptSSLConnection() == null ? mailConf.getDefSSLConnection() : mailConf.getOptSSLConnection()).equals(serverSettings.getSslEnable())) {
	    isChanged = true;
	}
    ServerLogger.debugThreadInfo("isMailSettingsChanged:" + isChanged);
    return isChanged;
  }

  /**
   * @param mailConf
   */
  private boolean updateMailSettings(EmailServerConfig mailConf) {
    
    boolean isUpdated = false;
    OutputStream os = null;
    try {
      Properties prop = new Properties();
      prop.setProperty(MAILUTIL_MAILSERVER, mailConf.getSmtpServerAddress());
      if (mailConf.getOptSmtpServerPort() != null) {
    	  prop.setProperty(MAILUTIL_MAILSRVPORT, mailConf.getOptSmtpServerPort().toString());
      }
      
      if (mailConf.getOptUserName() != null) {
    	  prop.setProperty(MAILUTIL_MAILADMIN, mailConf.getOptUserName());  
      }
      
      if (mailConf.getOptUserPassword() != null) {
    	  // The password is stored encrypted, and loadMailSettings decrypts it.
    	  prop.setProperty(MAILUTIL_MAILPWD, Utility.encrypt(mailConf.getOptUserPassword()));
      }

      prop.setProperty(MAILUTIL_MAILSENDER, mailConf.getOptSenderAddress() == null
			  																? ""
			  																: mailConf.getOptSenderAddress());
      Boolean sslStatus = mailConf.getOptSSLConnection() == null ? mailConf.getDefSSLConnection() :
     																mailConf.getOptSSLConnection();
      prop.setProperty(SSL_ENABLE, sslStatus.toString());
      if (adminMailReciptants != null) {
    	  prop.setProperty(MAILUTIL_ADMINMAILRECIPTANTS, adminMailReciptants);
      }
      os = new BufferedOutputStream(new FileOutputStream(mailSettingsFile));
      try {
        prop.store(os, null);
        os.flush();
      } finally {
        os.close();
      }
      isUpdated = true;
    } catch (Exception ex) {
      ServerLogger.log(ex);
    } finally {
      IOUtilities.closeOutputStream(os);
    }
    
    ServerLogger.debugThreadInfo("updateMailSettings:" + isUpdated);
    return isUpdated;
  }

  private void loadMailSettings() {
    
      InputStream is = null;
      try{      
        Properties prop = new Properties();
        is = new FileInputStream(mailSettingsFile);
        prop.load(is);
        is.close();

        serverSettings.setEmailServerAddress(prop.getProperty(MAILUTIL_MAILSERVER));    
        // A missing port key clears the port. A non-numeric value throws and is caught below, and
        // by then the server address has already been applied.
        if (prop.getProperty(MAILUTIL_MAILSRVPORT) == null) {
            serverSettings.setEmailServerPort(null);
        }
        else {
            serverSettings.setEmailServerPort(Integer.valueOf(prop.getProperty(MAILUTIL_MAILSRVPORT)));
        }

        serverSettings.setEmailUsername(prop.getProperty(MAILUTIL_MAILADMIN));
        serverSettings.setEmailPassword(Utility.decrypt(prop.getProperty(MAILUTIL_MAILPWD)));
        if( prop.getProperty(MAILUTIL_MAILSENDER) != null) {
        	serverSettings.setEmailSender(prop.getProperty(MAILUTIL_MAILSENDER));
        }
        String sslStatus = prop.getProperty(SSL_ENABLE);
        // A missing key yields false, because Boolean.valueOf(null) is false.
        serverSettings.setSslEnable(Boolean.valueOf(sslStatus));


        adminMailReciptants = prop.getProperty(MAILUTIL_ADMINMAILRECIPTANTS);
        ServerLogger.debugThreadInfo("loadMailSettings Loaded");
      } catch (Exception ex){
        ServerLogger.log(ex);
      } finally {
        IOUtilities.closeInputStream(is); 
      }
  }
  
  
  private static void addLog(Level level , String msg) {
      // SEVERE is the highest standard level, so SEVERE itself does not pass this test. Only
      // custom levels above it go to the main log, and everything else goes to the debug log.
      if (level.intValue() > Level.SEVERE.intValue()) {
          ServerLogger.log(level , msg);
          ServerLogger.debugThreadWarning(msg);
      } else {
          ServerLogger.debugThread(level , msg);
      }
      
  }
  
  private String getAdminReciptantForDefaultFrom() {
	    String adminReciptants = EMPTY_STRING;
	    // Outside the server this always returns an empty string.
	    if(isRunningInServer) {
	      if(defaultAdminReciptants != null && !defaultAdminReciptants.equals(EMPTY_STRING)) {
	        adminReciptants = defaultAdminReciptants;
	      }
	      else {
	        addLog(Level.SEVERE , "defaultAdminReciptants is NULL or empty, possibly it's not cached properly");
	      }
	    }
	    return (adminReciptants);
  }
  
  /**
   * This takes the first administrator with a non-empty address. On failure it falls back to the
   * cached recipient list, which may still be null.
   */
  private static String getSysAdminMailIds(GUID transactionId) {
    String adminReciptants = EMPTY_STRING;
    try {      
      ConfigManager manager = ConfigManager.getReadonlyConfigManager();
      SysAdministratorArray adminArray =  manager.getSysAdministratorArray(transactionId);
      for (int i = 0; i<adminArray.getSemAdministratorCount(); i++) {
        SemAdministrator admin = adminArray.getSemAdministrator(i);
        String emailAddr = admin.getOptEmailAddress();
        if(emailAddr != null && emailAddr.length() > 0) {
          adminReciptants = emailAddr;
          break;
        }
      }

      ServerLogger.debugThreadInfo("getAdminReciptantForDefaultFrom from basic_metadata:" + adminReciptants);
    }catch (Exception ex) {
          ServerLogger.log(ex);
          adminReciptants = adminMailReciptants;
    }
    return(adminReciptants);
  }
  
  /**
   * This is true once init has stored an email object.
   */
  public boolean canSendMail() {
    return (this.email != null);
  }

  /**
   * Get whether mail server is configured or not by looking into DB.
   * 
   * @return
   */
  public static boolean isMailServerConfigured() {
    // The check looks only at sites that are not suspended, and only at the server whose name
    // matches the site's first report server. It returns true on the first email configuration
    // found.
    try {
      ConfigManager manager = ConfigManager.getConfigManager();

      SemConfigRoot root = manager.getSemConfigRootObject();
      if (root == null) {
          throw new ScmServerError("Can't read configuration root from database!");
      }
      SemSiteArray siteArray = root.getSemSiteArray();
      if(siteArray == null) {
          throw new ScmServerError("Can't read site array from database!");
      }
      
      for(int i = 0; i < siteArray.getObjReferenceCount(); i++) {
          ObjReference obj = siteArray.getObjReference(i);
          if(obj != null && obj.getTargetId() != null) {
              SemSite site = manager.getSemSiteObject(new GUID(obj.getTargetId()));
              if(site != null) {
                  if (site.getOptSuspended() == null || !site.getOptSuspended()) {
                      ServerArray serverArray =  site.getServerArray();
                      String firstServerName = ScheduledReportingHelper.getFirstReportServer(site, false);
                      
                      for ( int j = 0; (null != serverArray) && (j < serverArray.getSemServerCount()); j++) {
                        SemServer server = serverArray.getSemServer(j);
                        if (null != server && server.getName().equalsIgnoreCase(firstServerName)) {
                          EmailServerConfig mailConf = server.getOptEmailServerConfig();
                          if (mailConf != null) {
                            return true;    
                          }
                        }
                      }
                    }
                  }
                }
              }
            
            return false;

    } catch (ServerException e) {
       ServerLogger.log(e);
       return false;
     }      
  }
  
  public String getAdminReciptants() {
    // This is the time since the last refresh, not a timestamp. The first call starts from 0, so
    // the interval is always exceeded and the administrators are read.
    long currentTime = System.currentTimeMillis() - lastTimeToGetAdminReciptants;
    String adminReciptants = EMPTY_STRING;
    
    // A fresh, non-empty cache is returned without reading the database.
    if (adminMailReciptants != null && adminMailReciptants.length() > 0 && currentTime <= INTERVAL_GET_ADMIN_RECIPTANTS ) {
      adminReciptants = adminMailReciptants;
      return (adminReciptants);
    }   
    
    // Outside the server, a stale or empty cache gives an empty string.
    if (isRunningInServer && currentTime > INTERVAL_GET_ADMIN_RECIPTANTS ) {
      try {      
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SysAdministratorArray adminArray =  manager.getSysAdministratorArray(transactionId);
        StringBuilder emailAddrBuf = new StringBuilder();
        for (int i = 0; i<adminArray.getSemAdministratorCount(); i++) {
          SemAdministrator admin = adminArray.getSemAdministrator(i);
          String emailAddr = admin.getOptEmailAddress();
          if(emailAddr != null && emailAddr.length() > 0) {
        	emailAddrBuf.append(emailAddr);
        	emailAddrBuf.append(";");
          }
        }
        adminReciptants += emailAddrBuf.toString();
        
        // remove the trailing ';' delimiter.
        if (adminReciptants != null && adminReciptants.length() > ";".length()) {
        	adminMailReciptants = adminReciptants.substring(0, adminReciptants.lastIndexOf(";"));
        	adminReciptants = adminMailReciptants;
        }
        lastTimeToGetAdminReciptants = System.currentTimeMillis();
        ServerLogger.debugThreadInfo("getAdminReciptants from basic_metadata:" + adminReciptants);
      }catch (Exception ex) {
            ServerLogger.log(ex);
            adminReciptants = adminMailReciptants;
      }
    }
    return(adminReciptants);
  }
  
  /**
   * To generate defaultFromID.
   * @return
   */
  public String getDefaultFromMailID() {
      return(this.getDefaultFromMailID(null));
  }
  
  /**
   * @param adminAddr, specify an admin mail address by passing.
   * Sometimes it's possible user can call getAdminReciptants, and then the result is an empty
   * String, so he can use a suggested admin address as a backup.
   *     
   * @return
   */
  public String getDefaultFromMailID(String adminAddr) {
    List<String> suggestedAddress = new ArrayList<String>();

    // The caller's address goes first, even when null, followed by the administrator addresses
    // split on ';' or ','.
    suggestedAddress.add(adminAddr);
    String[] adminMails = this.getAdminReciptantForDefaultFrom().split("[;,]");
   
    suggestedAddress.addAll(Arrays.asList(adminMails));

    return email.getFromAddress(suggestedAddress);
  }
  
  /**
   * To generate defaultFromID from the given addresses and the admin addresses.
   * @return
   */
  public String getDefaultFromMailList(List<String> addrList) {
      
      List<String> suggestedAddress	= new ArrayList<String>();
      
      suggestedAddress.addAll(addrList);
      
      String[] adminMails = this.getAdminReciptantForDefaultFrom().split("[;,]");
      
      suggestedAddress.addAll(Arrays.asList(adminMails));
      
      return email.getFromAddress(suggestedAddress);
  }
  
  // Format abc, rty, ... to abc, rty and ...
  public StringBuffer formatEventsStr(StringBuffer eventsStr) {
    // Only the last comma is replaced. For example, "a, b, c" becomes "a, b" + " " + the AndString
    // label + " c". The buffer passed in is changed and returned.
    int position = eventsStr.lastIndexOf(",");
    
    if (position != -1) {
      return eventsStr.replace(position, position + 1, " " + m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.AndString"));
    }
    
    return eventsStr;
  }
  /*
   * Check if admin email list is configured or not.
   */
  public static boolean isAdminMailConfigured() {
	  // This passes no transaction id.
	  return isAdminMailConfigured(null);
  }
  
  /*
   * Check if admin email list is configured or not.
   */
  public static boolean isAdminMailConfigured(GUID transactionId) {
    
    return (!StringUtilities.isEmpty(getSysAdminMailIds(transactionId)));
  }

/**
 * This returns the shared object itself, so changes made through it affect every instance.
 */
public static EmailServerSettingsVO getServerSettings() {
	return serverSettings;
}
  
}
