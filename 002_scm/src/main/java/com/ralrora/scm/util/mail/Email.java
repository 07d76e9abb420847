/*
 * Builds and sends SMTP mail with JavaMail. Concrete subclasses supply the body through
 * setContent(), while this class holds the recipient lists, subject, charset and server settings,
 * and turns them into a new MimeMessage on each send. send() checks that there is at least one
 * receiver, builds a Session from the settings, fills the message and hands it to Transport. If
 * that fails and an optional server domain is set, it makes one more attempt against the server
 * found by an MX lookup of that domain. Per-recipient failures are kept in sentResult and read
 * through the getFailed... methods, and saveEmail and sendMessage(File) store a message in an
 * encrypted file and send it later.
 */
package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Abstract because only subclasses such as SimpleEmail and MultiPartEmail, which the factories
 * below return, know how to put content into the message.
 */
public abstract class Email {

	public static final String SENDER_EMAIL = "sender.email";
	public static final String SENDER_NAME = "sender.name";
	public static final String RECEIVER_EMAIL = "receiver.email";
	public static final String RECEIVER_NAME = "receiver.name";
	public static final String EMAIL_SUBJECT = "email.subject";
	public static final String EMAIL_BODY = "email.body";	
	public static final String CONTENT_TYPE = "content.type";	
	
	/**
	 * Standard JavaMail session property names, which createMailSession uses as keys in the
	 * Properties it passes to Session.getInstance.
	 */
	public static final String MAIL_HOST = "mail.smtp.host";
	public static final String MAIL_PORT = "mail.smtp.port";	
	public static final String MAIL_FROM = "mail.from";	
	public static final String MAIL_SMTP_FROM = "mail.smtp.from";	
	public static final String MAIL_SMTP_AUTH = "mail.smtp.auth";	
	public static final String MAIL_SMTP_USER = "mail.smtp.user";	
	public static final String MAIL_SMTP_PASSWORD = "mail.smtp.password";
	public static final String MAIL_TRANSPORT_PROTOCOL = "mail.transport.protocol";
	public static final String MAIL_SMTP_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class";
	public static final String MAIL_SMTP_SOCKET_FACTORY_PORT = "mail.smtp.socketFactory.port";
	public static final String MAIL_SMTP_CONNECTIONTIMEOUT = "mail.smtp.connectiontimeout";
	public static final String MAIL_SMTP_TIMEOUT = "mail.smtp.timeout";
	public static final String MAIL_SMTP_SENDPARTIAL = "mail.smtp.sendpartial";	
	public static final String SMTP = "smtp";
	/**
	 * EMAIL_SEPARATOR_0 joins several addresses of one domain into a single string in
	 * getMailServerDomainNameMap.
	 */
	public static final String EMAIL_SEPARATOR_0 = ",";
	public static final String EMAIL_SEPARATOR_1 = ";";
	/**
	 * JavaMail reads these timeouts in milliseconds, so 60000 gives 60 seconds each for connecting
	 * and for socket reads.
	 */
	public static final int DEFAULT_TIME_OUT = 60000;
	/**
	 * Names the host announced in the SMTP EHLO/HELO greeting; createMailSession fills it from
	 * getEHLOResponse.
	 */
	public static final String MAIL_SMTP_LOCALHOST = "mail.smtp.localhost";

	public static final String MAIL_SMTP_STARTTLS_ENABLE = "mail.smtp.starttls.enable";
	public static final String MAIL_SMTP_SSL_TRUST = "mail.smtp.ssl.trust";
	public static final String MAIL_SMTP_SSL_ENABLE = "mail.smtp.ssl.enable";

	public static final String TEXT_PLAIN = "text/plain";
	public static final String TEXT_HTML = "text/html";
	public static final String UTF8 = "UTF-8";

	private static final String EMPTY_STRING = "";

	/**
	 * Every constructor wraps the caller's settings in a new EmailServerSettingsVO, and setFrom
	 * writes the new sender into this instance.
	 */
	protected EmailServerSettingsVO serverSettings;
	/**
	 * Built from the configured sender and the recipient list; setFrom later replaces its
	 * specified address, and setFrom(), setReplyTo() and createMailSession read it.
	 */
	protected EmailFromAddress fromAddress;
	/**
	 * The recipient lists start empty and are never null; init and set only append to them, so
	 * size checks in validateReceiver and setTo etc. need no null test.
	 */
	protected List<String> toList = new ArrayList<String>();
	protected List<String> ccList = new ArrayList<String>();
	protected List<String> bccList = new ArrayList<String>();
	protected List<String> replyList = new ArrayList<String>();
	/**
	 * Null for the list-based constructors until buildMessage runs; buildMessage replaces it with
	 * a fresh MimeMessage on every send.
	 */
	protected MimeMessage message;
	protected String subject;
	protected Object content;
	protected String contentType;
	protected String charset;		
	protected Authenticator authenticator;
	/**
	 * Holds the outcome of the most recent failed send; sendMessage and validateEmailServer clear
	 * it before refilling it.
	 */
	protected EmailSentResult sentResult = new EmailSentResult();
	protected boolean debug = false;

	protected static final Logger logger = Logger.getLogger(Email.class.getName());

	/**
	 * Null lists give empty lists and null entries are dropped by init. The EmailFromAddress
	 * receives the caller's toList, not the filtered copy.
	 */
	protected Email(EmailServerSettingsVO serverSettings,
			          List<String> toList,
			          List<String> ccList,
			          List<String> bccList,
			          List<String> replyList,
			          String subject,
			          String content,
			          String contentType,
			          String charset){
		this.serverSettings = new EmailServerSettingsVO(serverSettings);
		fromAddress = new EmailFromAddress(this.serverSettings.getEmailSender(), toList);
		init(this.toList, toList);
		init(this.ccList, ccList);
		init(this.bccList, bccList);
		init(this.replyList, replyList);
		this.subject = subject;
		this.content = content;
		this.contentType = contentType;
		this.charset = charset;
	}
	
	/**
	 * An email that holds only the server settings, with no recipients and no content.
	 */
	protected Email(EmailServerSettingsVO serverSettings){
		this.serverSettings = new EmailServerSettingsVO(serverSettings);
		fromAddress = new EmailFromAddress(this.serverSettings.getEmailSender(), toList);
	}

	/**
	 * Wraps an already built MimeMessage. Only its TO recipients are read back into toList, so CC
	 * and BCC stay empty. If reading the recipients throws, toList stays empty and the message is
	 * still kept.
	 */
	protected Email(EmailServerSettingsVO serverSettings,			          
			MimeMessage message,
			String charset){
		
		this.serverSettings = new EmailServerSettingsVO(serverSettings);
		fromAddress = new EmailFromAddress(this.serverSettings.getEmailSender(), toList);

		try {
			Address[] recepients = message.getRecipients(Message.RecipientType.TO);
			if (recepients != null) {
				toList = generateAddressList(recepients);
			}
		} catch (MessagingException e) {}
		this.message = message;
}
	
	public static Email createSimpleEmail(EmailServerSettingsVO serverSettings,
			List<String> toList,
			List<String> ccList,
			List<String> bccList,
			List<String> replyList,
			String subject,
			String content) {
		return new SimpleEmail(serverSettings, toList, ccList, bccList, replyList, subject, content);
	}
	
	/**
	 * Picks the subclass from the body: a MimeMultipart body gives a MultiPartEmail and anything
	 * else gives a SimpleEmail, both with UTF-8. If reading the content throws, the stack trace is
	 * printed and a MultiPartEmail is returned.
	 */
	public static Email createEmail(EmailServerSettingsVO serverSettings,
			MimeMessage message) {
		try {
			if (message.getContent() instanceof MimeMultipart) {
				return new MultiPartEmail(serverSettings, message, MultiPartEmail.UTF8);
			} else {
				return new SimpleEmail(serverSettings, message, MultiPartEmail.UTF8);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return new MultiPartEmail(serverSettings, message, MultiPartEmail.UTF8);
	}

	public static MultiPartEmail createMultiPartEmail(EmailServerSettingsVO serverSettings,
			List<String> toList,
			List<String> ccList,
			List<String> bccList,
			List<String> replyList,
			String subject,
			String content,
			String contentType) {
		return new MultiPartEmail(serverSettings, toList, ccList, bccList, replyList, subject, content, contentType);
	}

	private void init(List<String> targetList, List<String> sourceList) {
		if (null != sourceList) {
			for (String entry : sourceList) {
				if (null != entry) {
					targetList.add(entry);
				}
			}
		}
	}

	public static String getOptionalServerDomain(String emailAddress) {
		return EmailFromAddress.extractDomainName(emailAddress);
	}

	/**
	 * True once a message exists, that is after a build or when an existing MimeMessage was
	 * wrapped.
	 */
	public boolean canSendMail() {
		logger.log(Level.FINE, "msg ["+message+"]");
		return (message != null);
	}

	/**
	 * The receiver check runs first, so no session or message is built when all three lists are
	 * empty. On a failure with the primary server, a non-empty optional domain leads to one MX
	 * lookup and a second send; an exception from that second send propagates instead of the first
	 * one.
	 */
	public String send() throws EmailException {
		validateReceiver();
		try {
			return send(serverSettings.getEmailServerAddress());
		} catch (EmailException e) {
			if (!StringUtilities.isEmpty(serverSettings.getOptionalServerDomain())) {
				logger.log(Level.INFO, "Retry to send email using an optional server domain: " + serverSettings.getOptionalServerDomain());
				System.out.println("Retry to send email using an optional server domain: " + serverSettings.getOptionalServerDomain());
				String mailServer = lookupMailServer(serverSettings.getOptionalServerDomain());
				if (!StringUtilities.isEmpty(mailServer)) {
					return send(mailServer);
				}
				// Reached when the MX lookup returns an empty result; the original exception from
				// the primary server is then rethrown.
				System.out.println("No mail server found for the given server domain.");
			}
			throw e;
		}
	}

	/**
	 * Rebuilds the whole message with a session bound to the given server, so a retry in send()
	 * does not reuse the first attempt's session.
	 */
	protected String send(String emailServer) throws EmailException {	
		buildMessage(emailServer);
		logger.log(Level.INFO, StringUtilities.join("Start to send email to ", getAllReceivers().toString(), " using server: ", emailServer));
		System.out.println(StringUtilities.join("Start to send email to ", getAllReceivers().toString(), " using server: ", emailServer));
		try {
			return sendMessage();
		} catch (EmailException e) {
			e.printStackTrace();
			// getFailedReceivers reads sentResult, which sendMessage has just filled before
			// rethrowing.
			logger.log(Level.SEVERE, StringUtilities.join("Fail to send email to ", getFailedReceivers().toString(), " using server: ", emailServer));
			throw e;
		}		
	}

	protected abstract void setContent() throws MessagingException;
	
	/**
	 * The MIME type header comes from getContentTypeString, i.e. the contentType field as it stood
	 * before this call, with the charset appended; the argument is stored afterwards through the
	 * overridable updateContentType hook.
	 */
	protected void setContent(Object content, String contentType) throws MessagingException {
		message.setContent(content, getContentTypeString());
		updateContentType(contentType);
	}
	
	protected void updateContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Used for real sends, so the server address is always validated; saveEmail uses the private
	 * overload to skip that check.
	 */
	protected void buildMessage(String emailServerAddress) throws EmailException {
		buildMessage(emailServerAddress, true);
	}
	
	/**
	 * The order matters: validateContent reads message.getContent(), so it must follow
	 * setContent(). Any MessagingException from the setters is wrapped in an EmailException, while
	 * the validation errors are thrown directly.
	 */
	private void buildMessage(String emailServerAddress, boolean isEmailServerValidated) throws EmailException {
		// With validation on, an empty server address throws here, before any message field is
		// set.
		message = new MimeMessage(createMailSession(emailServerAddress, isEmailServerValidated));
		try {
			setSubject();
			setContent();
			validateContent();
			setFrom();
			setTo();
			setCc();
			setBcc();
			setReplyTo();
			message.setSentDate(new Date());
		} catch (MessagingException e) {
			throw new EmailException(e);
		}
	}
	
	/**
	 * Returns the Message-ID header, which Transport.send assigns when it saves the message
	 * changes.
	 */
	protected String sendMessage() throws EmailException {
		try {
			logger.log(Level.INFO, "Sending email... ");
			// Because createMailSession sets mail.smtp.sendpartial, the server may accept some
			// recipients and reject others; Transport then throws SendFailedException, which lists
			// the three groups used below.
			Transport.send(message);
			logger.log(Level.INFO, "Email was successfully sent to " + this.getAllReceivers());
			return message.getMessageID();
		} catch (SendFailedException sfe) {
			// The valid-sent, valid-unsent and invalid addresses are each sorted against toList
			// and ccList by EmailSentResult, so the getFailed... methods can report per recipient
			// type.
			sentResult.clear();
			if (null != sfe.getValidSentAddresses()) {
				sentResult.addValidSentAddresses(sfe.getValidSentAddresses(), toList, ccList);
				logger.log(Level.FINE, "Valid sent addresses: " + Arrays.toString(sfe.getValidSentAddresses()));
			}
			if (null != sfe.getValidUnsentAddresses()) {
				sentResult.addValidUnsentAddresses(sfe.getValidUnsentAddresses(), toList, ccList);
				logger.log(Level.SEVERE, "Valid unsent addresses: " + Arrays.toString(sfe.getValidUnsentAddresses()));
			}
			if (null != sfe.getInvalidAddresses()) {
				sentResult.addInvalidAddresses(sfe.getInvalidAddresses(), toList, ccList);
				logger.log(Level.SEVERE, "Invalid addresses: " + Arrays.toString(sfe.getInvalidAddresses()));
			}
			throw new EmailException(sfe);
		} catch (MessagingException me) {
			// A failure that is not per-address marks every To and Cc address as unsent; BCC
			// addresses are not recorded here.
			sentResult.clear();
			sentResult.getValidUnsentToAddresses().addAll(toList);
			sentResult.getValidUnsentCcAddresses().addAll(ccList);
			
			throw new EmailException(me);
		}
	}
	
	
	/**
	 * Sends out an email that is stored in the file. Email is stored in the given
	 * file as an encrypted string. This method will decrypt the file content and
	 * send out the email to recipients.
	 * 
	 * @param file
	 *            that contains encrypted mail to send
	 * @throws EmailException 
	 */
	public void sendMessage(File file) throws EmailException {
		// Reads the file in 512-byte chunks decoded as UTF-8, decrypts the text with
		// Utility.decrypt, then parses the plaintext into a MimeMessage on a session for the
		// configured server. The body is cast to MimeMultipart, so the file must hold a multipart
		// message, as saveEmail writes from a MultiPartEmail.
		FileInputStream fis = null;
		ByteArrayInputStream bais = null;
		try {
			fis = new FileInputStream(file);
			byte[] bytes = new byte[512];
			StringBuffer buffer = new StringBuffer();
			int length = 0;
			while ((length = fis.read(bytes)) != -1) {
				buffer.append(new String(bytes, 0, length, UTF8));
			}
			// The decrypted bytes are kept in a ByteArrayInputStream so the fallback below can
			// rewind it and parse the same message again for another server.
			bais = new ByteArrayInputStream(Utility.decrypt(buffer.toString()).getBytes(Charset.defaultCharset()));
			message = new MimeMessage(createMailSession(serverSettings.getEmailServerAddress()), bais);
			MimeMultipart mp = (MimeMultipart) message.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				logger.log(Level.FINE, mp.getBodyPart(i).getContentType());
			}
			Transport.send(message);
		} catch (RuntimeException me) {
			// Fallback: failed To and Cc addresses from sentResult are grouped by domain, and each
			// domain's mail server is looked up via MX in turn; the first domain that yields a
			// server gets the message, and the method returns after that one send.
			HashMap<String, String[]> domainNameMailAddressesMap = null;
			Set<Map.Entry<String, String[]>> entrySet = null;
			try {
				domainNameMailAddressesMap = getMailServerDomainNameMap(StringUtilities.listToString(getFailedToAddresses()),
						StringUtilities.listToString(getFailedCcAddresses()));
				entrySet = domainNameMailAddressesMap.entrySet();
			} catch (MessagingException mex) {
				throw new EmailException(mex);
			}

			String directmailServer = null;
			for (Map.Entry<String, String[]> entry : entrySet) {
				try {
					String mailServerDomainName = entry.getKey();
					MXRecordLookup recordLookup = new MXRecordLookup(mailServerDomainName);
					directmailServer = recordLookup.getMailServer();
					if (directmailServer.length() > 0) {
						// reset() rewinds the ByteArrayInputStream to its start, since the first
						// parse consumed it.
						bais.reset();
						message = new MimeMessage(createMailSession(directmailServer), bais);
						MimeMultipart mp = (MimeMultipart) message.getContent();
						for (int i = 0; i < mp.getCount(); i++) {
							logger.log(Level.FINE, mp.getBodyPart(i).getContentType());
						}
						Transport.send(message);
						return;
					}
				} catch (Exception ex) {
					throw new EmailException(ex);
				}
			}
		} catch (Exception me) {
			// Same domain-by-domain MX fallback as above, for checked exceptions; if the loop
			// finds no server, the original exception is rethrown wrapped.
			HashMap<String, String[]> domainNameMailAddressesMap = null;
			Set<Map.Entry<String, String[]>> entrySet = null;
			try {
				domainNameMailAddressesMap = getMailServerDomainNameMap(StringUtilities.listToString(getFailedToAddresses()),
						StringUtilities.listToString(getFailedCcAddresses()));
				entrySet = domainNameMailAddressesMap.entrySet();
			} catch (MessagingException mex) {
				throw new EmailException(mex);
			}

			String directmailServer = null;
			for (Map.Entry<String, String[]> entry : entrySet) {
				try {
					String mailServerDomainName = entry.getKey();
					MXRecordLookup recordLookup = new MXRecordLookup(mailServerDomainName);
					directmailServer = recordLookup.getMailServer();
					if (directmailServer.length() > 0) {
						bais.reset();
						message = new MimeMessage(createMailSession(directmailServer), bais);
						MimeMultipart mp = (MimeMultipart) message.getContent();
						for (int i = 0; i < mp.getCount(); i++) {
							logger.log(Level.FINE, mp.getBodyPart(i).getContentType());
						}
						Transport.send(message);
						return;
					}
				} catch (Exception ex) {
					throw new EmailException(ex);
				}
			}
			throw new EmailException(me);
		} finally {
			// Both streams are closed whichever path is taken, including the early return from a
			// fallback send.
			IOUtilities.closeInputStream(bais);
			IOUtilities.closeInputStream(fis);
		}
	}

	/**
	 * The mail content will be stored in the specified file name.
	 * 
	 * The details sent to this method will be the final updated values of
	 * the email, e.g. updated recipients will be reflected in the MIME message.
	 * 
	 * @param to list
	 * @param cc list
	 * @param bcc list
	 * @param fileName String that provides the file name
	 */
	public void saveEmail(List<String> to, List<String> cc, List<String> bcc, String fileName) {
		// Builds the message without validating the server when none exists yet, so saving works
		// even without a server address. TO, CC and BCC are then overwritten with the given lists
		// before the message is serialized, turned into a UTF-8 string, encrypted and written to
		// fileName. Exceptions are only printed, so callers get no failure signal.
		ByteArrayOutputStream os=null;
		try {
			if (null == message) {
				buildMessage(serverSettings.getEmailServerAddress(), false);
			}
			os = new ByteArrayOutputStream();
			message.setRecipients(Message.RecipientType.TO, toInternetAddressArray(to));
			message.setRecipients(Message.RecipientType.CC, toInternetAddressArray(cc));
			message.setRecipients(Message.RecipientType.BCC, toInternetAddressArray(bcc));
			message.writeTo(os);
			String encryptedMail = Utility.encrypt(os.toString("UTF-8"));
			Utility.createFile(encryptedMail.getBytes("UTF-8"), fileName, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeOutputStream(os);
		}
	}

	/**
	 * Validates the server address before building properties; see the private overload.
	 */
	protected Session createMailSession(String emailServer) throws EmailException {
		return createMailSession(emailServer, true);
	}
	/**
	 * Each call uses Session.getInstance, so every send gets its own session built from the
	 * current settings. The same address is written as both mail.from and mail.smtp.from, which
	 * sets the SMTP envelope sender.
	 */
	private Session createMailSession(String emailServer, boolean validateEmailServer) throws EmailException {		
		Properties properties = new Properties();
		properties.setProperty(MAIL_TRANSPORT_PROTOCOL, SMTP);
		if (validateEmailServer) {
			validateEmailServer(emailServer);
		}
		properties.setProperty(MAIL_HOST, emailServer);
		properties.setProperty(MAIL_PORT, serverSettings.getEmailServerPort().toString());

		properties.setProperty(MAIL_SMTP_CONNECTIONTIMEOUT, Integer.toString(DEFAULT_TIME_OUT));
		properties.setProperty(MAIL_SMTP_TIMEOUT, Integer.toString(DEFAULT_TIME_OUT));
		// Lets Transport deliver to the accepted recipients even when some are rejected, with the
		// rejected ones reported in SendFailedException.
		properties.setProperty(MAIL_SMTP_SENDPARTIAL, "true");

		properties.setProperty(MAIL_FROM, fromAddress.getAddressString());
		properties.setProperty(MAIL_SMTP_FROM, fromAddress.getAddressString());

		String elho = getEHLOResponse();		
		properties.put(MAIL_SMTP_LOCALHOST, elho);
		logger.log(Level.FINEST, "set EHLO response:"+elho+" for email server "+emailServer);
		if (serverSettings.isAuthenticatable()) {
			properties.setProperty(MAIL_SMTP_AUTH, "true");
			// The authenticator is kept in a field and stays set for later sessions of this
			// instance.
			authenticator = new SMTPAuthenticator(serverSettings.getEmailUsername(), serverSettings.getEmailPassword());
		}
		if (serverSettings.isSslEnable()){
			// For implicit SSL, the SSL socket factory is bound to the same port as the SMTP
			// connection.
			properties.setProperty(MAIL_SMTP_SSL_ENABLE, "true");
			properties.setProperty(MAIL_SMTP_SOCKET_FACTORY_PORT, serverSettings.getEmailServerPort().toString());        
			properties.setProperty(MAIL_SMTP_SOCKET_FACTORY_CLASS, "javax.net.ssl.SSLSocketFactory");			
		}
		if (serverSettings.isTlsEnable()){
			properties.setProperty(MAIL_SMTP_STARTTLS_ENABLE, "true");
		}
		Session session = Session.getInstance(properties, authenticator);
		if (isDebugEnabled()) {
			session.setDebug(true);
		}
		return session;
	}

	private String getEHLOResponse() {		
		String ehlo = "";
		try {
			InetAddress localhost = InetAddress.getLocalHost();		
			ehlo =  localhost.getCanonicalHostName();
			if(!ehlo.contains(".") && !Utility.isValidIPAddr(ehlo)) { // hostname
				InetAddress [] addr = InetAddress.getAllByName(ehlo);
				for(InetAddress address: addr){
					if(address instanceof Inet6Address) {
						if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
							ehlo = "[IPv6:"+Utility.shortenIpv6Address(address.getHostAddress())+"]";
						}
					}
				}				
			} else { // qualified name or ip address
				if(ehlo.equals(localhost.getHostAddress())) {
					ehlo = "["+ehlo+"]";
				}
			}
		} catch(UnknownHostException e) {
			logger.log(Level.WARNING, "Failed to get InetAddress! " + e.getMessage());
		}
		return ehlo;
	}
	
	/**
	 * An empty or null subject leaves the Subject header unset rather than writing an empty one.
	 */
	protected void setSubject() throws MessagingException {
		if (!StringUtilities.isEmpty(subject)) {
			message.setSubject(subject, getCharset());
		}
	}
	protected void setFrom() throws MessagingException {
		message.setFrom(fromAddress.getAddress());	
	}

	protected void setTo() throws MessagingException {
		if (toList.size() > 0) {
			message.setRecipients(Message.RecipientType.TO, toInternetAddressArray(toList));
		}
	}

	protected void setCc() throws MessagingException {
		if (ccList.size() > 0) {
			message.setRecipients(Message.RecipientType.CC, toInternetAddressArray(ccList));
		}
	}

	protected void setBcc() throws MessagingException {
		if (bccList.size() > 0) {
			message.setRecipients(Message.RecipientType.BCC, toInternetAddressArray(bccList));
		}
	}

	/**
	 * With no reply list, Reply-To falls back to the from address.
	 */
	protected void setReplyTo() throws MessagingException {
		if (replyList.size() > 0) {
			message.setReplyTo(toInternetAddressArray(replyList));
		} else {
			message.setReplyTo(new InternetAddress[] {fromAddress.getAddress()});
		}
	}
	
	/**
	 * A syntactically bad address raises a MessagingException that names it, and buildMessage
	 * wraps that in an EmailException.
	 */
	protected InternetAddress[] toInternetAddressArray(List<String> addresses) throws MessagingException {
		InternetAddress[] ia = new InternetAddress[addresses.size()];
		int index = 0;
		for (String address : addresses) {
			if (StringUtilities.isEmpty(address)) {
				continue;
			}
			try {
				ia[index] = new InternetAddress(address);
				index++;
			} catch (AddressException e) {
				throw new MessagingException("Invalid server address for mail session: "+address);
			}
		}
		return ia;
	}

	protected List<String> generateAddressList(Address[] addresses) {
		List<String> target = new ArrayList<String>();
		for (Address address : addresses) {
			target.add(address.toString());
		}
		return target;
	}

	/**
	 * An empty domain is replaced by the local host name plus ".com". If the local host cannot be
	 * resolved, the lookup runs with the domain as given; send() treats an empty result as no
	 * server found.
	 */
	protected String lookupMailServer(String serverDomain) {
		String domainName = serverDomain;
		if (StringUtilities.isEmpty(domainName)) {
			try {
				domainName = InetAddress.getLocalHost().getHostName()+".com";
			} catch (UnknownHostException e) {}
		}
		MXRecordLookup recordLookup = new MXRecordLookup(domainName);
		return recordLookup.getMailServer();
	}

	/**
	 * Before throwing, all To and Cc addresses are recorded as unsent, so getFailedReceivers
	 * reports them after this failure.
	 */
	private void validateEmailServer(String emailServerAddress) throws EmailException {
		if (StringUtilities.isEmpty(emailServerAddress)) {
			sentResult.clear();
			sentResult.getValidUnsentToAddresses().addAll(toList);
			sentResult.getValidUnsentCcAddresses().addAll(ccList);
			throw new EmailException("Cannot find valid server address for mail session");
		}
	}

	/**
	 * The reply list does not count; a message whose only recipient is in BCC passes.
	 */
	private void validateReceiver() throws EmailException {
		if (toList.size() + ccList.size() + bccList.size() == 0) {
			throw new EmailException("At least one receiver address required");
		}		
	}
	
	private void validateContent() throws EmailException, MessagingException {
		try {
			if (null == message.getContent()) {
				throw new EmailException("The content of the message cannot be null!");
			}
		} catch (IOException e) {
			throw new EmailException(e);
		}
	}

	protected String getContentString() {
		return (content == null ? EMPTY_STRING : content.toString());
	}
	/**
	 * With contentType and charset both unset this gives "text/plain;charset=UTF-8".
	 */
	protected String getContentTypeString() {
		String contentTypeString = (contentType == null ? TEXT_PLAIN : contentType);
		return StringUtilities.join(contentTypeString, ";charset=", getCharset());
	}

	public void setDebug(boolean debug) {	
		this.debug = debug;
	}

	protected boolean isDebugEnabled () {
		return this.debug;
	}
	protected String getCharset() {
		return StringUtilities.isEmpty(charset) ? UTF8 : charset;
	}

	/**
	 * Returns a new list in To, Cc, Bcc order, so callers can change it without affecting the
	 * stored lists.
	 */
	public List<String> getAllReceivers() {
		List<String> result = new ArrayList<String>(toList);
		result.addAll(ccList);
		result.addAll(bccList);
		return result;
	}

	public String getFromAddress(List<String> suggestedEmailAddresses) {
		return fromAddress.getAddressString(suggestedEmailAddresses);
	}

	/**
	 * Returns an empty string when nothing failed; otherwise the invalid and unsent addresses of
	 * all three types are joined by StringUtilities.listToString.
	 */
	public String getFailedReceivers() {
		List<String> result = new ArrayList<String>(getFailedToAddresses());
		result.addAll(getFailedCcAddresses());
		result.addAll(getFailedBccAddresses());
		return (result.size() > 0 ? StringUtilities.listToString(result) : EMPTY_STRING);
	}

	/**
	 * Unlike init, null entries are kept, and the target is appended to, not replaced; calling
	 * setTo twice with [a] and [b] leaves [a, b].
	 */
	private void set(List<String> source, List<String> target) {
		if (null != source) {
			for (String entry : source) {
				target.add(entry);
			}
		}
	}

	public void setTo(List<String> toList) {
		set(toList, this.toList);
	}

	public void setCc(List<String> ccList) {
		set(ccList, this.ccList);
	}
	public void setBcc(List<String> bccList) {
		set(bccList, this.bccList);
	}

	public void setReplyList(List<String> replyList) {
		set(replyList, this.replyList);
	}

	/**
	 * A null argument is ignored. The sender is stored in the settings and then read back, so
	 * fromAddress gets whatever value the settings return.
	 */
	public void setFrom(String fromAddress) {		
		if (fromAddress != null) {
			serverSettings.setEmailSender(fromAddress);
			this.fromAddress.setSpecifiedAddress(serverSettings.getEmailSender());
		}
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {		
		this.content = content;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Invalid addresses come first, then valid but unsent ones, both taken from the last failed
	 * send.
	 */
	public List<String> getFailedToAddresses() {
		List<String> result = new ArrayList<String>(sentResult.getInvalidToAddresses());
		result.addAll(sentResult.getValidUnsentToAddresses());
		return result;
	}

	public List<String> getFailedCcAddresses() {
		List<String> result = new ArrayList<String>(sentResult.getInvalidCcAddresses());
		result.addAll(sentResult.getValidUnsentCcAddresses());
		return result;
	}

	public List<String> getFailedBccAddresses() {
		List<String> result = new ArrayList<String>(sentResult.getInvalidBccAddresses());
		result.addAll(sentResult.getValidUnsentBccAddresses());
		return result;
	}

	public MimeMessage getMessage() {
		return message;
	}

	/**
	 * Method to return a HashMap of the domain name to email addresses(concatenated 
	 * within array) mapping. The key in the map is the domain name and the value in 
	 * the map is a String array of length 2. The first element in the array is the 
	 * concatenated version of the to addresses, the second one that of the cc addresses.
	 * 
	 * @param to
	 * @param cc
	 * @return HashMap containing domain name to emails specified in the to and cc
	 * @throws MessagingException
	 */
	public static HashMap<String, String[]> getMailServerDomainNameMap(String to, String cc) throws MessagingException {

		HashMap<String, String[]> domainMailAddressesMap = new HashMap<String, String[]>();
		int i = 0;
		int index = 0;
		String domainName = null;
		String emailAddress = null;
		Address addresses[] = null;

		if (to != null) {
			// this parses the incoming String and check for any email address
			// format errors. addresses will not be null if there are valid email
			// addresses in the to String
			addresses = InternetAddress.parse(to, false);
		}

		if (addresses != null) {
			for (i = 0; i < addresses.length; i++) {
				emailAddress = addresses[i].toString();
				index = emailAddress.indexOf('@');
				if (index < emailAddress.length()) {
					domainName = emailAddress.substring(index + 1);
					String[] array = domainMailAddressesMap.get(domainName);

					if (array == null) {
						array = new String[2];
						array[0] = EMPTY_STRING;
						domainMailAddressesMap.put(domainName, array);
					} else if (array[0].length() > 0) {
						array[0] = array[0] + EMAIL_SEPARATOR_0;
					}
					array[0] = array[0] + emailAddress;
				}
			}
		}

		addresses = null;
		if (cc != null) {
			addresses = InternetAddress.parse(cc, false);
		}

		if (addresses != null) {
			for (i = 0; i < addresses.length; i++) {
				emailAddress = addresses[i].toString();
				index = emailAddress.indexOf('@');
				if (index < emailAddress.length()) {
					domainName = emailAddress.substring(index + 1);
					String[] array = domainMailAddressesMap.get(domainName);
					if (array == null) {
						array = new String[2];
						array[1] = EMPTY_STRING;
						domainMailAddressesMap.put(domainName, array);
					} else if (array[1] == null) {
						// domain already added from the to addresses
						array[1] = EMPTY_STRING;
					} else if (array[1].length() > 0) {
						// As for the To slot, a comma goes in only between addresses, never before
						// the first.
						array[1] = array[1] + EMAIL_SEPARATOR_0;
					}
					array[1] = array[1] + emailAddress;
				}
			}
		}
		return domainMailAddressesMap;
	}

}
