package com.ralrora.scm.server.servlet;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SpcRegisterData;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.GUID;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Holds a validated user and domain with an issue and expiry instant. readBase64 builds one from a
 * signed, Base64-encoded binary ticket.
 */
public class Ticket {
	public static final int TICKET_MAGIC = 191232814;
	public static final int TICKET_FORMAT_VERSION = 1;
	private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$
	
	private static final int MAX_TICKET_SIZE_BASE64 = 500;
	/**
	 * Cap on decoded ticket bytes, used only to bound the signed data length: at most 375 - 8 =
	 * 367 bytes.
	 */
	private static final int MAX_TICKET_SIZE =   336 + 39;
    /**
     * Signed data starts after two 4-byte ints, the magic number and the signed data length: 4 + 4
     * = 8.
     */
    private static final int SIGNED_DATA_OFFSET = 8;
    private static final String SSO_DELIMITER = "$$";
    /**
     * Codes carried by the ServerException from readBase64 and its helpers. readBase64 passes them
     * on unchanged.
     */
    public static final int SSO_INVALID_MAGIC_NO = 7;
    public static final int SSO_INVALID_SIGNED_DATA_LENGTH = 8;
    public static final int SSO_INVALID_TICKET_VERSION = 9;
    public static final int SSO_INVALID_ISSUE_DATE = 10;
    public static final int SSO_TICKET_EXPIRED = 11;
    public static final int SSO_DOMAIN_DISABLED = 12;
    public static final int SSO_INVALID_USERNAME = 13;
    public static final int SSO_INVALID_DOMAIN_NAME = 14;
    public static final int SSO_NO_REGISTRATION_DATA = 15;
    public static final int SSO_GENERIC_ERROR = 16;
    public static final int SSO_INVALID_TICKET_SIGNATURE = 17;
    public static final int SSO_PRIVILEGES_ESCALATION = 18;
    
    
	/**
	 * Calendars are kept as passed in. The getters hand out clones, so callers cannot move the
	 * stored dates through them.
	 */
	private GregorianCalendar _issueDate;
	private GregorianCalendar _expiryDate;
	private String _userName;
	private String _domainName;
	
	/**
	 * Creates a new ticket instance using the provided parameters.
	 * 
	 * <p>The ticket is created with a ticket issue date of the current system time, and a ticket
	 * expiry date calculated to be 15 minutes later.</p>
	 * 
	 * @param userName Specifies a user name for this ticket.
	 * @param domainName Specifies a domain name for this ticket.
	 * @throws Exception If a required argument is missing.
	 */
	public Ticket(String userName, String domainName) throws Exception {
		// The instant is the current time. The GMT zone changes only the calendar's field view,
		// not the instant compared later.
		this(userName, domainName, new GregorianCalendar(GMT_TIMEZONE));
	}
	
	/**
	 * Creates a new ticket instance using the provided parameters.
	 * 
	 * <p>The ticket is created with a ticket expiry date calculated to be 15 minutes post the 
	 * specified issue date.</p>
	 * 
	 * @param userName Specifies a user name for this ticket.
	 * @param domainName Specifies a domain name for this ticket.
	 * @param issueDate Specifies an issue date for this ticket.
	 * @throws Exception If a required argument is missing.
	 */
	public Ticket(String userName, String domainName, GregorianCalendar issueDate) throws Exception {
		// AddMinutes works on a clone, so issueDate is not moved; for example, issued 10:00 gives
		// expiry 10:15.
		this(userName, domainName, issueDate, AddMinutes(issueDate, 15));
	}
	
	/**
	 * Creates a new ticket instance using the provided parameters.
	 * 
	 * @param userName Specifies a user name for this ticket.
	 * @param domainName Specifies a domain name for this ticket.
	 * @param issueDate Specifies an issue date for this ticket.
	 * @param expiryDate Specifies an expiry date for this ticket.
	 * @throws Exception Those rules list the exceptions generated.
	 * 		<ul>
	 * 			<li>If <code>userName</code> is <code>null</code> or empty.</li>
	 * 			<li>If <code>issueDate</code> is <code>null</code>.</li>
	 * 			<li>If <code>expiryDate</code> is <code>null</code>.</li>
	 * 		</ul>
	 */
	public Ticket(
			String userName,
			String domainName,
			GregorianCalendar issueDate,
			GregorianCalendar expiryDate) throws Exception {
		// domainName is not checked and may be null; only the user name and both dates are
		// required.
		if (userName == null ||userName.isEmpty()) {
			throw new Exception("Required argument: userName."); //$NON-NLS-1$
		}
		if (issueDate == null) {
			throw new Exception("Required argument: issueDate."); //$NON-NLS-1$
		}
		if (expiryDate == null) {
			throw new Exception("Required argument: expiryDate."); //$NON-NLS-1$
		}
			
		this._userName		  = userName;
		this._domainName 	  = domainName;
		this._issueDate  	  = issueDate;
		this._expiryDate 	  = expiryDate;
	}
	
	/**
	 * Gets the username
	 */
	public String getUserName() { return this._userName; }
	
	/**
	 * Gets the domainname
	 */
	public String getDomainName() { return this._domainName; }
	
	/**
	 * Returns Magic No $$ User Name $$ Domain Name $$ Issue Date $$ Expiry Date 
	 */
	public String getSsoData() { 
		// Dates are printed with Date.toString, not as milliseconds. A null domain name appears as
		// the text "null".
		return TICKET_MAGIC + SSO_DELIMITER + 
		_userName + SSO_DELIMITER + 
		_domainName + SSO_DELIMITER + 
		_issueDate.getTime() + SSO_DELIMITER + 
		_expiryDate.getTime(); 
	}

	/**
	 * Gets the ticket's specified issue date.
	 */
	public GregorianCalendar getIssueDate() { return (GregorianCalendar) this._issueDate.clone(); }
	
	/**
	 * Gets the ticket's specified expiry date.
	 */
	public GregorianCalendar getExpiryDate() {return (GregorianCalendar) this._expiryDate.clone(); }
	

	
	/**
	 * Reads Base64 encoded ticket, decodes it and load data into the memory<br>
	 * Converts it into a valid ticket object.
	 * @param ticketBase64 is Base64 encoded string
	 * @return Ticket object
         * @throws com.ralrora.scm.server.util.ServerException Exceptions related to the specific error returned by ticket decoding
	 * @throws Exception an Exception is thrown if the ticket is not well-formed or is corrupted.
	 */
	public static Ticket readBase64(String ticketBase64) throws Exception {
		
		ServerLogger.webServiceLog(Level.FINE, "Entering SSO WebMethod:");
		
                Signature signatureChecker;
		X509Certificate signingCert = null;
		String errMessage = null;
		// Collects each field as it is read. The finally block logs it whether parsing succeeds or
		// fails.
		StringBuffer sb = new StringBuffer();
		
		try {		
		// Decode ticket from base64
			byte[] ticketData = Base64Util.decode(ticketBase64);
		// Stream the data for manipulation.
			DataInputStream ticketDataStream = new DataInputStream(new ByteArrayInputStream(ticketData));
		// Verify Ticket Magic Number.
			int ticketMagic = ticketDataStream.readInt(); 
			if (ticketMagic != TICKET_MAGIC) {
				errMessage = "Invalid ticket format (magic number is incorrect). Provided ticket magic number: " + ticketMagic; //$NON-NLS-1$
				ServerLogger.webServiceLog(Level.FINEST, errMessage); 
				throw new ServerException(SSO_INVALID_MAGIC_NO, SSO_INVALID_MAGIC_NO);
			}
			sb.append("\n\tTicket magic number: " + ticketMagic); //$NON-NLS-1$
		// Ensure the signed data length is below max possible
			int signedDataLength = ticketDataStream.readInt();
			// Rejecting negative values and values past the decoded bytes keeps the later
			// arraycopy from offset 8 in range. For example, a 100-byte ticket allows at most 92.
			if (signedDataLength < 0 || signedDataLength > MAX_TICKET_SIZE - SIGNED_DATA_OFFSET
					|| signedDataLength > ticketData.length - SIGNED_DATA_OFFSET) {
				errMessage = "Invalid ticket format (signed data length is too large). Signed data length: " + signedDataLength; //$NON-NLS-1$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_INVALID_SIGNED_DATA_LENGTH, SSO_INVALID_SIGNED_DATA_LENGTH);
			}
			sb.append("\n\tSigned data length:" + signedDataLength); //$NON-NLS-1$
		// Validate ticket format version.
			short formatVersion = ticketDataStream.readShort();
			// Layout so far: magic 4 + length 4 + version 2 = 10 bytes.
			if (formatVersion != TICKET_FORMAT_VERSION) {
				errMessage = String.format("Invalid ticket format (unsupported format version %d).", formatVersion); //$NON-NLS-1$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_INVALID_TICKET_VERSION, SSO_INVALID_TICKET_VERSION);
			}
			sb.append("\n\tTicket format version:" + formatVersion); //$NON-NLS-1$
		// Read issue/expiry dates.
			GregorianCalendar issueDate = new GregorianCalendar();
			// Each date is 8 bytes of epoch milliseconds, so the fixed header ends at byte 26.
			issueDate.setTimeInMillis(ticketDataStream.readLong());
			GregorianCalendar expiryDate = new GregorianCalendar();
			expiryDate.setTimeInMillis(ticketDataStream.readLong());
		// Check dates
			GregorianCalendar currentDate = new GregorianCalendar();
			// A future issue date is rejected, but one equal to now passes. Comparing milliseconds
			// makes time zones irrelevant.
			if (currentDate.getTimeInMillis() < issueDate.getTimeInMillis()) {
				errMessage = "Issue Date invalid. Current date: " + currentDate.getTime() + " Issue date: " + issueDate.getTime(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_INVALID_ISSUE_DATE, SSO_INVALID_ISSUE_DATE);
			}
			// Expiry is inclusive: a ticket expiring at exactly the current millisecond still
			// passes.
			if (currentDate.getTimeInMillis() > expiryDate.getTimeInMillis()) {
				errMessage = "Ticket Expired. Current date: " + currentDate.getTime() + " Expiry date: " + expiryDate.getTime(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_TICKET_EXPIRED, SSO_TICKET_EXPIRED);
			}
			sb.append("\n\tCurrent date: " + currentDate.getTime()); //$NON-NLS-1$
			sb.append("\n\tIssue date:" + issueDate.getTime()); //$NON-NLS-1$
			sb.append("\n\tExpiry Date" + expiryDate.getTime()); //$NON-NLS-1$
		// Read user info.
			String userInfo = readString(ticketDataStream);
		
		/*
		 * Split the user info into domain and user name around the "\" separator.
		 */
			int idx = userInfo.indexOf(92); // Reverse Solidus
			String userName = null;
			String domainName = null;
			
			if(idx >= 0 && idx < ( userInfo.length() + 1) )
			{
				domainName = userInfo.substring(0, idx);
		
				userName = userInfo.substring(idx + 1);
			}
			// With no backslash, a domain is filled in only when exactly one domain is configured.
			// Otherwise it is "" and rejected below.
			if (idx == -1) {
				domainName = checkOptionalDomain(domainName);
				userName = userInfo;
			}
						
			ServerLogger.webServiceLog(Level.FINEST,"SSO:Domain: " + domainName + "\t" +"Username: " + userName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
			
			// User is checked first, so "\" alone (both parts empty) fails with
			// SSO_INVALID_USERNAME.
			if (userName == null || userName.length() == 0) {
				errMessage =  "Username must be in the format domain\\user"; //$NON-NLS-1$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_INVALID_USERNAME, SSO_INVALID_USERNAME);
			}
			if (domainName == null || domainName.length() == 0) {
				errMessage = "Username must be in the format domain\\user"; //$NON-NLS-1$
			    ServerLogger.webServiceLog(Level.FINEST, errMessage);
			    throw new ServerException(SSO_INVALID_DOMAIN_NAME, SSO_INVALID_DOMAIN_NAME);
			}
			sb.append("\n\tUser info: " + userInfo); //$NON-NLS-1$
			/*
		 * Check for escalation of privilege.
		 */
		
			if(checkEscalationOfPrivilege(userName, domainName))
			{
				sb.append("\n\tEscalation Of Privileges"); //$NON-NLS-1$
				errMessage = "Found Escalation of Privilage: true";
			    ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_PRIVILEGES_ESCALATION, SSO_PRIVILEGES_ESCALATION);
			}
				
		// Read target URL and certificate thumbprint.
			String domainId=null;
			// Read to advance the stream and for the log; its value is not otherwise used.
			String targetURL = readString(ticketDataStream);
			sb.append("\n\ttargetURL: " + targetURL);  //$NON-NLS-1$
			
			int thumbprintLength = ticketDataStream.readInt();
			sb.append("\n\tThumb print length: " + thumbprintLength);  //$NON-NLS-1$
			
			// Validating before allocating stops a negative or oversized length from creating the
			// array. The IOException is wrapped by the outer catch.
			checkLength(ticketDataStream, thumbprintLength);
			byte[] thumbPrint = new byte[thumbprintLength];
			int retRead = ticketDataStream.read(thumbPrint);
			if(retRead <= 0)
				ServerLogger.log(Level.FINEST, "Stream has reached the end. Or length is 0. RET = " + retRead);
		
			try {
				domainId = getDomainId(domainName);
				ServerLogger.webServiceLog(Level.FINEST,"SSO:domain ID: " + domainId);
				signingCert = validateCertificateThumbPrint(domainId, thumbPrint);
				
		
		        	// Null means the local site's registration certificate has a different
		        	// thumbprint.
		        	if (signingCert == null) {
					errMessage = "Could not find a certificate in the specified store that matches the embedded thumbprint."; //$NON-NLS-1$
					ServerLogger.webServiceLog(Level.FINEST, errMessage);
		        		throw new Exception(errMessage);
		        	}
			} catch (KeyStoreException eKeyStore) {
		    	errMessage = "Unable to retrieve signing certificate from key store." + eKeyStore;  //$NON-NLS-1$
				ServerLogger.webServiceLog(Level.FINEST, errMessage);
					throw new Exception(errMessage);
	        	}
		// Read signature and validate it.
			int signatureLength = ticketDataStream.readInt();
			checkLength(ticketDataStream, signatureLength);
			byte[] signature = new byte[signatureLength];
			retRead = ticketDataStream.read(signature);
			if(retRead <= 0)
				ServerLogger.log(Level.FINEST, "Stream has reached the end. Or length is 0. RET = " + retRead);
			sb.append("\n\tSignature length: " + signatureLength);  //$NON-NLS-1$
			
			
			// Verification uses the raw decoded bytes from offset 8, not re-encoded fields, so the
			// byte layout must match the signer's exactly.
			byte[] signedData = new byte[signedDataLength];
			System.arraycopy(ticketData, SIGNED_DATA_OFFSET, signedData, 0, signedDataLength);
			
			try {
				signatureChecker = Signature.getInstance("SHA1withRSA"); //$NON-NLS-1$
				signatureChecker.initVerify(signingCert);
				signatureChecker.update(signedData);
				if (!signatureChecker.verify(signature)) {
					ServerLogger.webServiceLog(Level.FINEST, "SSO:Signature Verify failed");
					throw new ServerException(SSO_INVALID_TICKET_SIGNATURE, SSO_INVALID_TICKET_SIGNATURE);
					}
				ServerLogger.webServiceLog(Level.FINEST, "SSO:Signature Verify Passed");
			} catch (NoSuchAlgorithmException eNoSuchAlgorithm) {
				ServerLogger.webServiceLog(eNoSuchAlgorithm);
				throw new Exception("Could not retrieve the SHA1/RSA signature algorithm." + eNoSuchAlgorithm); //$NON-NLS-1$
			} catch (InvalidKeyException eCertificateKeyIsInvalid) {
				ServerLogger.webServiceLog(eCertificateKeyIsInvalid);
				throw new Exception("The key usage of the certificate matched by thumbprint does not include digital signature verification." + eCertificateKeyIsInvalid); //$NON-NLS-1$
			} catch (SignatureException eGenericSignatureError) {
				ServerLogger.webServiceLog(eGenericSignatureError);
				throw new Exception("An unexpected signature problem occurred." + eGenericSignatureError); //$NON-NLS-1$
			}
	
			// Keeps the expiry read from the ticket, not the constructor's 15-minute default.
			return new Ticket(
				userName,
				domainName,
				issueDate,
				expiryDate);
		//** Exceptions Handling  **
		} catch (IOException eReadFromStream) {
			ServerLogger.webServiceLog(eReadFromStream);
			throw new Exception("An I/O error occurred while decoding the ticket from the input stream." + eReadFromStream); //$NON-NLS-1$
		} catch(ServerException se) {
			ServerLogger.webServiceLog(se);
			throw se;
		} catch(Exception ex) {
			ServerLogger.webServiceLog(ex);
			throw new Exception("Exception occured while reading ticket: " + ex);
		} finally { // Enter all the data from ticket to the log file
			ServerLogger.webServiceLog(Level.FINEST, "\nTicket data:" + sb.toString());
		}
	}
		
	private static GregorianCalendar AddMinutes(GregorianCalendar dateTime, int minutes) {
		GregorianCalendar newDateTime = (GregorianCalendar) dateTime.clone();
		newDateTime.add(Calendar.MINUTE, minutes);
		return newDateTime;
	}
	
	/**
	 * Format: a 4-byte big-endian length, then that many UTF-8 bytes. "ab" is 00 00 00 02 61 62,
	 * and length 0 gives "".
	 */
	private static String readString(DataInputStream inputStream) throws IOException, Exception {
		if (inputStream == null) {
			throw new Exception("Required argument: inputStream."); //$NON-NLS-1$
		}
		int stringLength = inputStream.readInt();
		checkLength(inputStream, stringLength);
		byte[] buffer = new byte[stringLength];
		int retRead = inputStream.read(buffer, 0, stringLength);
		if(retRead <= 0)
			ServerLogger.log(Level.FINEST, "Stream has reached the end. Or length is 0. RET = " + retRead);
		CharBuffer chars = Charset.forName("UTF8").decode(ByteBuffer.wrap(buffer)); //$NON-NLS-1$
		return chars.toString();
	}

	/**
	 * On a ByteArrayInputStream, available() is the number of unread bytes, so a field can never
	 * claim more than what remains.
	 */
	private static void checkLength(DataInputStream inputStream, int length) throws IOException {
		if (length < 0 || length > inputStream.available()) {
			throw new IOException("Invalid field length in ticket: " + length); //$NON-NLS-1$
		}
	}

	/**
	 * The thumbprint is the 20-byte SHA-1 of the certificate's DER encoding, compared byte for
	 * byte with the ticket's.
	 */
	private static byte[] getThumbprint(X509Certificate certificate) throws Exception {
		try	{
			MessageDigest digest = MessageDigest.getInstance("SHA1"); //$NON-NLS-1$
			digest.update(certificate.getEncoded());
			return digest.digest();
		} catch (NoSuchAlgorithmException eNoSuchAlgorithm) {
			throw new Exception("Could not load SHA1 algorithm for thumbprint generation (should never happen)." + eNoSuchAlgorithm); //$NON-NLS-1$
		} catch (CertificateEncodingException eHashCertificate) {
            throw new Exception("Could not load hash certificate (should never happen)." + eHashCertificate);
        }
	}
		
	/**
	 * Uses the first registration entry whose site ID matches the local site, ignoring case.
	 * Returns its certificate only when the thumbprints match.
	 */
	private static X509Certificate validateCertificateThumbPrint(String domainId, byte[] thumbprint) throws KeyStoreException, ServerException {
		SemDomain semDomain = null;
		
		try {
			semDomain = ConfigManager.getConfigManager().getSemDomainObject(new GUID(domainId));
			SemLocalSettings localSettings =  ConfigManager.getConfigManager().getSemLocalSettings();
			
			for (int i=0; i < semDomain.getSpcRegisterDataCount(); i++) {
		        SpcRegisterData spcRegisterData = semDomain.getSpcRegisterData(i);
								
				if (spcRegisterData != null && spcRegisterData.getsepmLocalSiteID() != null 
						&& spcRegisterData.getsepmLocalSiteID().equalsIgnoreCase(localSettings.getSiteId())) {
				
					String spcCertificate =spcRegisterData.getSpcCertificate();
					// Whitespace such as line breaks is stripped from the stored text before
					// Base64 decoding.
					spcCertificate = spcCertificate.replaceAll("\\s", "");
					byte[] buf = Base64Util.decode(spcCertificate);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					X509Certificate x509Certificate = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(buf));
					byte[] certificateThumbprint = getThumbprint(x509Certificate);
					// A mismatch ends the search with null; later entries for the same site are
					// not tried.
					if (!Arrays.equals(certificateThumbprint, thumbprint)) {
						return null;
					}
					return x509Certificate;
				}					
				
			}
			
			// Reached when no entry belongs to the local site.
			throw new ServerException(SSO_NO_REGISTRATION_DATA, SSO_NO_REGISTRATION_DATA);
	
		} catch(Exception e) {
			e.printStackTrace();
			// KeyStoreException and ServerException keep their type. Anything else, including a
			// missing domain or bad certificate text, becomes SSO_GENERIC_ERROR.
			if (e instanceof KeyStoreException) {
				throw (KeyStoreException)e;
			}
			else if (e instanceof ServerException) {
				throw (ServerException)e;
			}
			else {
				throw new ServerException(SSO_GENERIC_ERROR, SSO_GENERIC_ERROR);
			}
		}
	}
			
	/**
	 * Matches domain names ignoring case. Throws SSO_DOMAIN_DISABLED for a matching domain whose
	 * enable flag is explicitly false, and SSO_INVALID_DOMAIN_NAME when none matches.
	 */
	private static String getDomainId(String domain) throws Exception {
		String domainId = null;
		try {
		
			SemDomainArray domainArray = ConfigManager.getConfigManager().getSemConfigRootObject().getSemDomainArray();
						
			for (int index=0;index < domainArray.getObjReferenceCount(); index++) {
				ObjReference reference = domainArray.getObjReference(index);
				if (reference != null) {
					SemDomain semdomain =  ConfigManager.getConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
					
					if (semdomain != null && semdomain.getName().equalsIgnoreCase(domain)) {
						// A null enable flag counts as enabled.
						if (semdomain.getOptEnable() != null && semdomain.getOptEnable() == false) {
							String errMessage =  "Domain " + domain + " is disabled"; //$NON-NLS-3$
							ServerLogger.webServiceLog(Level.FINEST, errMessage);
							throw new ServerException(SSO_DOMAIN_DISABLED, SSO_DOMAIN_DISABLED);
						}
					}
					
					// If several domains match, the last one's ID is kept.
					if (semdomain != null && semdomain.getName().equalsIgnoreCase(domain)) {
						domainId =  semdomain.getId();
					}
				}
			}
	
			if (domainId == null) {
				String errMessage =  "Domain " + domain + " is invalid"; //$NON-NLS-3$
		    	ServerLogger.webServiceLog(Level.FINEST, errMessage);
				throw new ServerException(SSO_INVALID_DOMAIN_NAME, SSO_INVALID_DOMAIN_NAME);
			}
			return domainId;
		
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns the argument unchanged unless it is null or blank. Then it returns the name of the
	 * only configured domain, or "" when there are zero or several.
	 */
	public static String checkOptionalDomain(String domain) throws Exception{
		SemConfigRoot semConfigRoot = null;
		String domainName = domain;
		
		if (domain == null || domain.trim().isEmpty()){
			try{
			semConfigRoot = ConfigManager.getConfigManager().getSemConfigRootObject();
			SemDomainArray domainArray = semConfigRoot.getSemDomainArray();
			
			if (domainArray.getObjReferenceCount() == 1){
				ObjReference reference = domainArray.getObjReference(0);
				if(reference != null) {
					SemDomain semDomain = ConfigManager.getConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
				if(semDomain != null)
					domainName = semDomain.getName();		
				}
			} else {
				domainName = "";
			}
			}catch(ServerException e){
			// The ServerException is wrapped, so its SSO code is lost to callers that catch
			// Exception.
			throw new Exception(e);
			}
		}
		return domainName;
	}
	
	
	/**
	 * Escalated only when the user name is a system administrator and the domain's local-site
	 * registration lacks the sysadmin flag.
	 */
	private static boolean checkEscalationOfPrivilege(String userName,String domainName) throws Exception
	{
		boolean isSysAdminUser = false, isSysAdminRegistered = false, isEscalated = false;
		 
		isSysAdminUser = isSysAdminUser(userName);
	     isSysAdminRegistered =checkIsSysAdminRegistered(domainName);
		 
		if (isSysAdminUser && !isSysAdminRegistered ) {
			isEscalated = true;
		} 
		else {
			isEscalated = false;
		}                
	 
	ServerLogger.log(Level.FINER, "Found Escalation of Privilage: " + isEscalated);
	return isEscalated;
	        
	}
 
	/**
	 * Function to check if the user is SysAdmin or not
	 * @param userName
	 * @return isAdmin true if SysAdmin
	 * @throws ServerException
	 */
	private static boolean isSysAdminUser(String userName) throws ServerException 
	{         
	    boolean isSysAdmin=false;
	 
	    // Exact, case-sensitive name match against the read-only configuration.
	    SysAdministratorArray  rootAdministratorarray = ConfigManager.getReadonlyConfigManager( ).getSysAdministratorArray( );
	    // get Administrator name
	    for ( int i = 0; i < rootAdministratorarray.getSemAdministratorCount( ); ++i )
	    {			
			 SemAdministrator admin = rootAdministratorarray.getSemAdministrator( i );   
	         
	         if(userName.equals(admin.getName()))
	         {
	        	 isSysAdmin =true;
	        	 break;  
	         } 
	    
	    }
	                    
	    return isSysAdmin;
	} 
 
	/**
	 * Function to check whether the passed domain's registration data for the local site
	 * has the SysAdmin registered; true if no such registration data exists.
	 */
	private static boolean checkIsSysAdminRegistered(String domainName) throws Exception
	{		
		
		SpcRegisterData spcRegisterData = null;
		boolean sysAdminRegistered = false;
		
		String domainId = getDomainId(domainName);
		SemDomain passedDomain= ConfigManager.getConfigManager().getSemDomainObject(new GUID(domainId));
	    SemLocalSettings localSettings =  ConfigManager.getConfigManager().getSemLocalSettings();
	    
	   // The break keeps the matching entry. A non-matching entry resets the variable, so falling
	   // off the loop normally leaves no match.
	   for (int j=0; j < passedDomain.getSpcRegisterDataCount(); j++) 
	     {
	             spcRegisterData =passedDomain.getSpcRegisterData(j);
	                                     
	               if (spcRegisterData != null && spcRegisterData.getsepmLocalSiteID() != null) 
	               {
	            	   if(spcRegisterData.getsepmLocalSiteID().equalsIgnoreCase(localSettings.getSiteId()))
	            		   break;
	            	   else
	            		   spcRegisterData = null;
	               }
	     }
	   
	    // With no local-site registration the admin counts as registered, so no escalation is
	    // reported.
	    if(spcRegisterData != null)
	    	sysAdminRegistered = spcRegisterData.getSysAdminRegistered();
	    else
	    	sysAdminRegistered = true;
	    
	    return sysAdminRegistered;
	  } 
}
