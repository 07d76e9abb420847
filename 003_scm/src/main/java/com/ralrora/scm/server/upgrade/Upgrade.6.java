package com.ralrora.scm.server.upgrade;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.logging.Level;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Upgrade {

	/**
	 * Filled by setUnrestrictedMaxLogFileSize and read by updateTransactionLogFileSize, so that
	 * method must run first; until then it is 0.
	 */
	private int maxLogFileSize = 0;
	
	/**
	 * Gives null when the file does not exist, and also for an empty file, since the read loop
	 * never runs.
	 */
	private static String getFileChecksum(String fileName) throws IOException {
		String checkSum = null;
		
		//check if the file exists
		File file = new File(fileName);
		if (!file.exists()) {
			return checkSum;
		}
		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Eat it..
			ServerLogger.debugThread(e);
		}
		
		DigestInputStream is = new DigestInputStream(new FileInputStream(file) ,digest);
		byte[] data = new byte[2048];
		try {
			// The digest is taken after each 2048-byte read and the last value is kept.
			while (is.read(data) != -1) {
				checkSum = Utility.toHexString(digest.digest()); 
			}
		} finally {
			IOUtilities.closeInputStream(is);
		}
		return checkSum;
	}
	
	private void setSemLocalSettingsId(GUID transactionId) {

			// Every row whose ID differs is rewritten to the fixed ID, so a second run updates
			// nothing. Failures are printed, not thrown.
			String sqlStr = "UPDATE LOCAL_METADATA SET ID = '5C407C0E0A32080101A5AF9FFD77D613' " +
							"WHERE ID <> '5C407C0E0A32080101A5AF9FFD77D613'";

			Statement stmt = null;
			try {
				Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
				stmt = con.createStatement();
				int cnt = stmt.executeUpdate(sqlStr);
				
				if( cnt > 0 ) {
					ServerLogger.debugThread(Level.INFO, "ID column in LOCAL_METADATA has been corrected.");
				}
				
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				DatabaseUtilities.closeStatement(stmt);
			}
	}
	
	private static boolean createCertificate(TransportServerCertificate serverCertificate) {
		try{
			CertUtil certUtil = new CertUtil(true);
			System.out.println("Generating server certificate ...");
			// Only an exception gives false; a failed key-pair creation still goes on to export
			// and store the certificate.
			if(certUtil.createCertificateKeyPair()){
				System.out.println("Server certificate/ keypair was created successfully ...");
			}else{
				System.out.println("Server certificate/ keypair creation FAILED...");
			}
			
			System.out.println("A new store/keypair password has been generated.");
			String certData = certUtil.exportPublicCertificate(null);
			serverCertificate.setContent(certData);
		    return true;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;			
		}
	}
	
	private void grantSEMUserSQLDBOwnerPrivilege(String dbaUser, String dbaPassword, String domainName, 
			String url, String semUserName, String semPassword) throws Throwable {
		ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
				"Granting '" + semUserName + "' 'db_owner' privilege...");
		
		//check if SEM user is a db_owner
		boolean isDBowner = UpgradeDBUtil.isUserDBOwner(url, semUserName, semPassword, domainName);
		
		if (!isDBowner) {
			//Check if win authentication
			String dbUserName = semUserName;
			// A ";domain=" URL means Windows authentication. The login maps to its own database
			// user, and a mapped name of "dbo" (any case) already counts as owner.
			if (url.indexOf(";domain=") >= 0) {
				dbUserName = UpgradeDBUtil.retrieveUserForWinAuth(url, semUserName, semPassword);
				isDBowner = dbUserName.equalsIgnoreCase("dbo");
				
				ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
						"SQL DB Windows authentication. '" + semUserName + "' is " + (isDBowner ? "" : "not") + " a 'db_owner'.");
			}
			
			if (!isDBowner) {
				// The grant goes to the mapped database user, not to the SEM login name.
				isDBowner = UpgradeDBUtil.grantUserDBOwner(dbaUser, dbaPassword, domainName, url, dbUserName);

				ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
						"'db_owner' privilege " + (isDBowner ? "is" : "could not be") + " granted.");
			}
		}
		
		if (isDBowner) {
			ServerLogger.debugThread( Level.INFO, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
					"Granting '" + semUserName + "' db_owner privilege done!");
		} else {
			ServerLogger.debugThread( Level.SEVERE, "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> " +
					"Granting '" + semUserName + "' db_owner privilege failed.");
			// The status line is added before the throw so the upgrade UI shows which step failed.
			UpgradeTask.addNewLineStatMessage(UpgradeTask.GRANT_USER_PRIVILEGE);
			throw new Throwable("Cannot grant the sem user privilege.");
		}
	}
	
	private boolean setUnrestrictedMaxLogFileSize(String databaseName, String dbServerVendor) throws Exception {
		Connection conn = null;
		
		try{
		conn = DatabaseUtilities.getDefaultDatabaseConnection();		
		// Auto-commit is switched on so each log-size change commits on its own without an
		// explicit commit.
		if (!conn.getAutoCommit())
			conn.setAutoCommit(true);	
		maxLogFileSize = DbUtil.gettTransactionLogMaxSize(conn, databaseName, dbServerVendor);
		
		ServerLogger.debugThread( Level.INFO, "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size from DB: "+maxLogFileSize);
		// The log message treats 2097152 as 2TB, so the size is in MB (2097152 MB = 2 TB). At or
		// above it nothing is changed and false is returned.
		if( maxLogFileSize >= 2097152 ){
				ServerLogger.debugThread( Level.INFO, "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size is 2TB, No need to change the Max Trasaction Log Size to Unrestircted size.");
				return false;
		}
		
		ServerLogger.debugThread( Level.FINEST, "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize...");
		DbUtil.setTransactionLogSizeUnrestricted(conn, databaseName, dbServerVendor);
		ServerLogger.debugThread( Level.FINEST, "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize done!");
		return true;
		}catch( Exception ex ){
			throw ex;
		}finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	private void updateTransactionLogFileSize(String databaseName, String dbServerVendor) {
		if (!"MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
			return;
		}
		
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			int defaultLogSize = Integer.parseInt(DbUtil.getDefaultTransactionLogSize());
			// The log is never shrunk: a larger recorded size is kept, and a default equal to or
			// above it is applied. Errors are only logged, so the upgrade goes on.
			if (defaultLogSize < maxLogFileSize) {
				ServerLogger.debugThreadWarning( "Upgrade> updateTransactionLogFileSize>> Original log size is " + maxLogFileSize);
				return;
			} else {
				DbUtil.setTransactionLogSize(conn, databaseName, dbServerVendor, defaultLogSize);
				ServerLogger.debugThreadWarning( "Upgrade> updateTransactionLogFileSize>> final log size is " + defaultLogSize);
			}
		} catch (NumberFormatException e) {
			ServerLogger.debugThread(e);
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * Maps each site ID to a duration. -1 means no idle-client deletion. Otherwise the value is
	 * MaxClientIdleTime, or 2592000 when the site has no Suspended attribute and no idle time is
	 * given.
	 */
	private static class SiteXMLHandler extends DefaultHandler {
		HashMap<String, Integer> siteSettingMap;
		String siteID = null;
		Integer duration = null;
		SiteClientMaintenance siteClientMaintenance = null;
		
		public SiteXMLHandler(HashMap<String, Integer> settings, SiteClientMaintenance maintenance) {
			siteSettingMap = settings;
			siteClientMaintenance = maintenance;
		}
		
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (qName.equals("SiteClientMaintenance")) {
				// Both values are cleared after each entry, so the next SemSite starts from null.
				if (siteID != null && duration != null) {
					siteSettingMap.put(siteID, duration);
					siteID = null;
					duration = null;
				}
			}
		}
		
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equals("SemSite")) {
				int size = attributes.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attributes.getQName(i);
					if (attrName.equalsIgnoreCase("Suspended")) {
						if (attributes.getValue(i).equals("1")) {
							duration = -1;
						} else {
							duration = 1;
						}
					} else if (attrName.equalsIgnoreCase("Id")) {
						siteID = attributes.getValue(i);
					}
				}
				if (duration == null) {
					duration = 2592000;
				}
			} else if (qName.equals("SiteClientMaintenance")) {
				int size = attributes.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attributes.getQName(i);
					// Only the local site can turn the shared auto-delete flag off.
					if (siteID != null && siteID.equals(siteClientMaintenance.getLocalSiteID())
							&& attrName.equalsIgnoreCase("AutoDeleteIdleClient")) {
						if (attributes.getValue(i).equals("0")) {
							siteClientMaintenance.setAutoDeleteIdleClient(Boolean.FALSE);
						}
					}
					// A suspended site stays -1, whatever AutoDeleteIdleClient says.
					if (attrName.equalsIgnoreCase("AutoDeleteIdleClient") && duration != null && duration != -1) {
						if (attributes.getValue(i).equals("0")) {
							duration = -1;
						} else {
							duration = 1;
						}
					} else if (attrName.equalsIgnoreCase("MaxClientIdleTime")) {
						// 1 times MaxClientIdleTime "30" gives 30. The loop stops here, so an
						// AutoDeleteIdleClient attribute after this one is not read.
						duration = duration * Integer.parseInt(attributes.getValue(i));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Collects the IDs of administrators whose privilege has domainSysAdmin="1". Each ID is both
	 * key and value.
	 */
	private static class DomainXMLHandler extends DefaultHandler {
		StringBuffer buffer;
		HashMap<String, String> domainAdminIn51;
		private boolean inAdmin = false;
		private String adminID = null;
		
		public DomainXMLHandler(HashMap<String, String> domainAdminIn51) {
			buffer = new StringBuffer();
			this.domainAdminIn51 = domainAdminIn51;
		}
		
		public void characters(char[] chars, int start, int length)
				throws SAXException {
			buffer.append(chars, start, length);
		}
		
		public void endElement(String namespaceURI, String localName,
				String fullName) throws SAXException {
			// Leaving an ACLItem clears the admin, so a privilege outside one is never counted.
			if (fullName.equals("ACLItem")) {
				inAdmin = false;
				adminID = null;
			}
			buffer.delete(0, buffer.length());
		}
		
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			if (qName.equals("ACLItem")) {
				inAdmin = true;
			} else if (inAdmin && qName.equals("SemAdministrator")) {
				adminID = attr.getValue("Id");
			} else if (qName.equals("SemAdminPrivilege")) {
				int size = attr.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attr.getQName(i);
					if (attrName.equalsIgnoreCase("domainSysAdmin")) {
						if (attr.getValue(i).equals("1")) {
							// SemAdministrator must come before SemAdminPrivilege inside the same
							// ACLItem, or the admin is skipped.
							if (inAdmin && adminID != null) {
								domainAdminIn51.put(adminID, adminID);
							}
						}
						break;
					}
				}
			}
		}
		
		public HashMap<String, String> getDomainAdminMap() {
			return domainAdminIn51;
		}
	}
	
	private static class SiteClientMaintenance {
		private String localSiteID = null;
		/**
		 * Stays true unless the local site's AutoDeleteIdleClient is "0".
		 */
		private boolean autoDeleteIdleClient = true;
		
		public String getLocalSiteID() {
			return localSiteID;
		}
		public void setLocalSiteID(String localSitrID) {
			this.localSiteID = localSitrID;
		}
		public boolean isAutoDeleteIdleClient() {
			return autoDeleteIdleClient;
		}
		public void setAutoDeleteIdleClient(boolean autoDeleteIdleClient) {
			this.autoDeleteIdleClient = autoDeleteIdleClient;
		}
	}
	
}
