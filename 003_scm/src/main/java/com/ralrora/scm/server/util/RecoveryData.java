package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Disaster recovery data of a management server: the settings.properties (ports, database,
 * domain/server id, encryption password hash, keystore password, company size) and keystore.jks
 * kept in a zip in the "Server Private Key Backup" folder beside the server home, in the same
 * layout the installer helper InfoFromDBToInstaller writes. The configuration wizard reads it
 * back to set up a server again with the same identity and settings.
 */
public class RecoveryData {

	/**
	 * Entry names inside the zip. load and composeRecoveryDataFile must use the same names.
	 */
	public static final String SETTINGS_FILE = "settings.properties";
	public static final String KEYSTORE_FILE = "keystore.jks";
	/**
	 * Files are named recovery_<time>.zip. The filter matches the prefix exactly but the suffix
	 * ignoring case.
	 */
	private static final String FILE_PREFIX = "recovery_";
	private static final String FILE_SUFFIX = ".zip";

	/**
	 * Keys in settings.properties. Renaming a key makes its value read back as null from files
	 * that were already written.
	 */
	private static final String kServerPort = "server.port";
	private static final String kRemotePort = "remote.port";
	private static final String kWebserverPort = "webserver.port";
	private static final String kWebserverPortHttps = "webserver.https.port";
	private static final String kWebServicesPort = "webservices.port";
	private static final String kRmmWebServicesPort = "rmmwebservices.port";
	private static final String kLaunchServicePort = "launchservice.port";
	private static final String kDbPort = "database.port";
	private static final String kServerControlPort = "shutdown.port";
	private static final String kConsoleReportingHTTPSPort = "console.reporting.https.port";
	private static final String kDomainId = "domain.id";
	private static final String kEncryptionPass = "encryption.password";
	private static final String kKeystorePass = "keystore.password";
	private static final String kServerId = "server.id";
	private static final String kDatabaseType = "database.type";
	private static final String kCompanySize = "company.size";
	/**
	 * composeRecoveryDataFile does not write this key, so it is set only in files filled by
	 * another writer.
	 */
	private static final String kPreferredProtocol = "preferred.communication.security.protocol";
	/**
	 * The sql.* keys are written from sqlDBInfoMap as given, so the map keys must match these
	 * names to be read back.
	 */
	private static final String sqlDBServerName = "sql.databaseserver.name";
	private static final String sqlDBName = "sql.database.name";
	private static final String sqlUserName = "sql.user.name";
	private static final String sqlAuthenticationMode = "sql.authentication.mode";

	private final Properties settings;
	private final boolean imported;

	/** Empty data: nothing was imported, the wizard uses its defaults. */
	public RecoveryData() {
		this(new Properties(), false);
	}

	private RecoveryData(Properties settings, boolean imported) {
		this.settings = settings;
		this.imported = imported;
	}

	public static String getRecoveryDirectory() {
		// The folder sits beside the server home and is reached through "..". The path is not
		// normalized.
		return ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Server Private Key Backup";
	}

	public static FilenameFilter getRecoveryFilenameFilter() {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith(FILE_PREFIX) && name.toLowerCase().endsWith(FILE_SUFFIX);
			}
		};
	}

	/** Reads a recovery zip; throws IOException when it is no zip or holds no settings. */
	public static RecoveryData load(File file) throws IOException {
		// try-with-resources closes the zip on every path, including after the missing-entry
		// IOException. A file that is not a zip fails here with a ZipException, which is an
		// IOException.
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry entry = zip.getEntry(SETTINGS_FILE);
			if (entry == null) {
				throw new IOException("No " + SETTINGS_FILE + " in " + file);
			}
			Properties prop = new Properties();
			try (InputStream in = zip.getInputStream(entry)) {
				// Properties.load reads the ISO 8859-1 escaped form that Properties.store writes
				// in composeRecoveryDataFile.
				prop.load(in);
			}
			return new RecoveryData(prop, true);
		}
	}

	public static void composeRecoveryDataFile(ConfigManager manager, String serverId, String dbPort,
			String dbServerVendor) throws Exception {
		// With no SQL details and no transaction, the committed configuration root is read.
		composeRecoveryDataFile(manager, serverId, dbPort, dbServerVendor, null, null);
	}

	/**
	 * Writes a new recovery_<time>.zip with the current server settings (conf.properties, the
	 * configuration root of the given transaction, server.xml keystore password, keystore.jks).
	 */
	public static void composeRecoveryDataFile(ConfigManager manager, String serverId, String dbPort,
			String dbServerVendor, Map<String, String> sqlDBInfoMap, GUID transactionId) throws Exception {
		// Ports are read from conf.properties under their scm.* names and stored under the shorter
		// recovery keys. For example, scm.server.port becomes server.port.
		Properties conf = ScmPropertiesUtil.loadConfProp();
		Properties prop = new Properties();
		// put leaves out any null value, so validateRecoveryData later sees that key as missing
		// rather than empty.
		put(prop, kServerId, serverId);
		put(prop, kServerPort, conf.getProperty("scm.server.port"));
		put(prop, kServerControlPort, conf.getProperty("scm.shutdown.port"));
		put(prop, kRemotePort, conf.getProperty("scm.http.port"));
		put(prop, kWebserverPort, conf.getProperty("scm.webserver.http.port"));
		put(prop, kWebserverPortHttps, conf.getProperty("scm.webserver.https.port"));
		put(prop, kWebServicesPort, conf.getProperty("scm.webservices.port"));
		put(prop, kRmmWebServicesPort, conf.getProperty("scm.rmmwebservices.port"));
		put(prop, kLaunchServicePort, conf.getProperty("sem.launchsrv.tcp.port"));
		put(prop, kConsoleReportingHTTPSPort, conf.getProperty("scm.console.reporting.https.port"));
		put(prop, kDbPort, dbPort);
		put(prop, kDatabaseType, dbServerVendor);

		// With a transaction, the root is read inside it, so settings not yet committed are saved
		// too.
		SemConfigRoot root = transactionId == null ? manager.getSemConfigRootObject()
				: manager.getSemConfigRootObject(transactionId);
		// Only the first domain reference is kept.
		if (root.getSemDomainArray() != null && root.getSemDomainArray().getObjReferenceCount() > 0) {
			put(prop, kDomainId, root.getSemDomainArray().getObjReference(0).getTargetId());
		}
		PresharedSecret pss = root.getOptPresharedSecret();
		if (pss != null) {
			put(prop, kEncryptionPass, pss.getSecretHash());
		}
		put(prop, kKeystorePass, new CertUtil(true).getStorePasswd());
		put(prop, kCompanySize, getCompanySize(manager, serverId, transactionId));
		// The vendor is compared case-sensitively here, whereas isSQLServer ignores case.
		if (sqlDBInfoMap != null && "MSSQLServer".equals(dbServerVendor)) {
			for (Map.Entry<String, String> e : sqlDBInfoMap.entrySet()) {
				put(prop, e.getKey(), e.getValue());
			}
		}

		File dir = new File(getRecoveryDirectory());
		// exists() is checked first because mkdirs returns false when the folder is already there.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Unable to create directory for disaster recovery file: " + dir);
		}
		// The name has second precision, so a second file in the same second overwrites the first.
		// The year-to-second field order makes the names sort by time as text, which
		// getLatestRecoveryFileName relies on.
		String name = FILE_PREFIX + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + FILE_SUFFIX;
		File store = new File(ScmProperties.getServerHome() + File.separator + "etc" + File.separator + KEYSTORE_FILE);
		// Settings are always written first. The keystore entry is added only when the file
		// exists, so a zip may hold settings alone.
		try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))))) {
			zipOut.putNextEntry(new ZipEntry(SETTINGS_FILE));
			// Even with a null comment, store writes a timestamp comment line.
			prop.store(zipOut, null);
			zipOut.closeEntry();
			if (store.isFile()) {
				zipOut.putNextEntry(new ZipEntry(KEYSTORE_FILE));
				// The keystore is read whole into memory.
				zipOut.write(Files.readAllBytes(store.toPath()));
				zipOut.closeEntry();
			}
		}
		ServerLogger.debugThreadInfo("RecoveryData> composeRecoveryDataFile>> saved disaster recovery data to " + name);
	}

	/**
	 * Any failure gives null, and the key is then left out. This covers no local settings, no
	 * site, or no matching server. The server id is matched ignoring case.
	 */
	private static String getCompanySize(ConfigManager manager, String serverId, GUID transactionId) {
		try {
			String siteId = (transactionId == null ? manager.getSemLocalSettings()
					: manager.getSemLocalSettings(transactionId)).getSiteId();
			SemSite site = transactionId == null ? manager.getSemSiteObject(new GUID(siteId))
					: manager.getSemSiteObject(new GUID(siteId), transactionId);
			ServerArray servers = site.getServerArray();
			for (int i = 0; i < servers.getSemServerCount(); i++) {
				SemServer server = servers.getSemServer(i);
				if (server.getId().equalsIgnoreCase(serverId) && server.getOptCompanySize() != null) {
					return server.getOptCompanySize().toString();
				}
			}
		} catch (Exception e) {
			ServerLogger.debugThreadWarning("RecoveryData> getCompanySize>> " + e.getMessage());
		}
		return null;
	}

	private static void put(Properties prop, String key, String value) {
		// Properties rejects null values, so nulls are skipped.
		if (value != null) {
			prop.setProperty(key, value);
		}
	}

	/** Full path of the newest recovery file (names carry the time), or null if there is none. */
	public static String getLatestRecoveryFileName() {
		File dir = new File(getRecoveryDirectory());
		String[] files = dir.list(getRecoveryFilenameFilter());
		if (files == null || files.length == 0) {
			return null;
		}
		// Names differ only in the time part, so a text sort puts the newest last.
		Arrays.sort(files);
		return new File(dir, files[files.length - 1]).getAbsolutePath();
	}

	public static boolean deleteRecoveryFile(String fileName) {
		// A null name gives false without touching the file system.
		return fileName != null && new File(fileName).delete();
	}

	/**
	 * Deletes the server_<time>.xml and keystore_<time>.jks copies that older versions kept in
	 * the backup folder; the recovery zip replaces them.
	 */
	public static void cleanLegacyBackupFiles(String serverHome) {
		// The same folder as getRecoveryDirectory, but under the given server home instead of the
		// configured one.
		File dir = new File(serverHome + File.separator + ".." + File.separator + "Server Private Key Backup");
		File[] legacy = dir.listFiles(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return (name.startsWith("server_") && name.endsWith(".xml"))
						|| (name.startsWith("keystore_") && name.endsWith(".jks"));
			}
		});
		if (legacy != null) {
			for (File f : legacy) {
				// A file that cannot be deleted is reported and skipped; the rest are still tried.
				if (!f.delete()) {
					System.out.println("RecoveryData> cleanLegacyBackupFiles>> could not delete " + f);
				}
			}
		}
	}

	/**
	 * 0: usable; 1: broken (no server id or encryption password, or a port that is no number in
	 * 1..65535); 2: usable but some ports are missing and take their defaults.
	 */
	public int validateRecoveryData() {
		// A missing identity fails the data before any port is checked.
		if (getServerId() == null || getEncryptionPass() == null) {
			return 1;
		}
		int result = 0;
		// Only these five ports are checked. For example, a missing database port with the rest
		// valid gives 2. A value such as "0" or "80a" on any of the five gives 1 at once, even
		// after an earlier port was missing.
		for (String key : new String[] { kServerPort, kServerControlPort, kRemotePort, kWebserverPort, kDbPort }) {
			String port = settings.getProperty(key);
			if (port == null) {
				result = 2;
				continue;
			}
			try {
				// trim lets a value such as " 8443 " pass.
				int p = Integer.parseInt(port.trim());
				if (p < 1 || p > 65535) {
					return 1;
				}
			} catch (NumberFormatException e) {
				return 1;
			}
		}
		return result;
	}

	public boolean isImported() { return imported; }
	/**
	 * Vendor names are compared ignoring case.
	 */
	public boolean isEmbedded() { return "Embedded".equalsIgnoreCase(getDatabaseType()); }
	public boolean isSQLServer() { return "MSSQLServer".equalsIgnoreCase(getDatabaseType()); }
	public String getServerId() { return settings.getProperty(kServerId); }
	public String getServerPort() { return settings.getProperty(kServerPort); }
	public String getServerControlPort() { return settings.getProperty(kServerControlPort); }
	public String getRemotePort() { return settings.getProperty(kRemotePort); }
	public String getWebserverPort() { return settings.getProperty(kWebserverPort); }
	public String getWebserverPortHttps() { return settings.getProperty(kWebserverPortHttps); }
	public String getWebServicesPort() { return settings.getProperty(kWebServicesPort); }
	public String getRmmWebServicesPort() { return settings.getProperty(kRmmWebServicesPort); }
	public String getLaunchServicePort() { return settings.getProperty(kLaunchServicePort); }
	public String getConsoleReportingHTTPSPort() { return settings.getProperty(kConsoleReportingHTTPSPort); }
	public String getDbPort() { return settings.getProperty(kDbPort); }
	public String getDatabaseType() { return settings.getProperty(kDatabaseType); }
	public String getEncryptionPass() { return settings.getProperty(kEncryptionPass); }
	public String getCompanySize() { return settings.getProperty(kCompanySize); }
	public String getPreferredCommunicationSecurityProtocol() { return settings.getProperty(kPreferredProtocol); }
	public String getSqlDBServerName() { return settings.getProperty(sqlDBServerName); }
	public String getSqlDBName() { return settings.getProperty(sqlDBName); }
	public String getSqlUserName() { return settings.getProperty(sqlUserName); }
	public String getSqlAuthenticationMode() { return settings.getProperty(sqlAuthenticationMode); }
}
