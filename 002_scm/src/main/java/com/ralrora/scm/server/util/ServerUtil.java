package com.ralrora.scm.server.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.ralrora.scm.common.action.SqlQueryConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

/**
 * Helpers of the server: pauses for the embedded database, disk space checks, host names,
 * database schema versions, the local site and the online servers of a site, port checks of
 * the configuration wizards and the binding of query parameters.
 */
public class ServerUtil {
    /** The ports of the server, as conf.properties names them. */
    private static final String[] SEPM_PORT_KEYS = {
        "scm.server.port", "scm.shutdown.port", "scm.http.port", "scm.webserver.http.port",
        "scm.webserver.https.port", "scm.console.reporting.https.port", "scm.rmmwebservices.port",
        "scm.webservices.port", "sem.launchsrv.tcp.port" };

    /**
     * Free bytes divided by MB round down. For example, 1,572,863 bytes count as 1 MB.
     */
    private static final long MB = 1024L * 1024L;

    private ServerUtil() {
    }

    // ------------------------------------------------------------------ pauses

    /**
     * Sleeps, so a long job leaves room to the embedded database and the file system.
     *
     * @param millis how long.
     */
    public static void sleepWhile(long millis) {
        // Zero or a negative value means no pause.
        if (millis <= 0)
            return;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can see it and stop.
            Thread.currentThread().interrupt();
        }
    }

    /** @return the pause between file operations on the embedded database (ms). */
    public static int getSLEEP_TIME_FILE_IO() {
        return ScmProperties.getEmbeddedSleepTime(ScmProperties.EMBEDDED_SLEEP_FILE);
    }

    /** @return the long pause for the embedded database (ms). */
    public static int getSLEEP_TIME_LONG() {
        return ScmProperties.getEmbeddedSleepTime(ScmProperties.EMBEDDED_SLEEP_LONG);
    }

    // ------------------------------------------------------------------ disk space

    /**
     * @return whether the server's drive and the data drive each have more free space than
     *         their thresholds.
     */
    public static boolean isEnoughDiskSpace() {
        String serverHome = ScmProperties.getServerHome();
        String dataRoot = ScmProperties.getDataRoot();
        // A home or data root that is not set counts as having enough space. freeMB also answers
        // Long.MAX_VALUE when the space can't be found.
        boolean server = serverHome == null
            || freeMB(serverHome) >= ScmProperties.getSrvDiskThreshold();
        boolean data = dataRoot == null
            || freeMB(dataRoot) >= ScmProperties.getDataDiskThreshold();
        return server && data;
    }

    /**
     * @param path a file or folder on the drive to check.
     * @param requiredBytes what is about to be written there.
     * @return whether the drive keeps more free space than the data threshold after that.
     */
    public static boolean isEnoughDiskSpace(String path, long requiredBytes) {
        long free = freeBytes(path);
        // Unknown free space does not block the write.
        if (free < 0)
            return true;
        // Example: 3,221,225,472 bytes free and 1,073,741,824 required leave 2048 MB, which is
        // enough against a threshold of 2000. When more is required than is free, the result is
        // negative and the check fails.
        return (free - requiredBytes) / MB >= ScmProperties.getDataDiskThreshold();
    }

    /** @return whether the data drive has room for LiveUpdate downloads. */
    public static boolean isEnoughDiskSpaceForLiveUpdate() {
        // Nothing is about to be written, so this only compares the data root's free space with
        // the data threshold. A data root that is not set answers true.
        return isEnoughDiskSpace(ScmProperties.getDataRoot(), 0);
    }

    /** Logs that the server's disk space is below the severe threshold. */
    public static void writeDiskSevereLog() {
        ServerLogger.log(Level.SEVERE, "The free disk space of the server is below "
            + ScmProperties.getDiskSpaceSevere() + " MB: " + freeMB(ScmProperties.getServerHome()) + " MB left.");
    }

    /** Logs that the server's disk space is below the warning threshold. */
    public static void writeDiskWarningLog() {
        ServerLogger.log(Level.WARNING, "The free disk space of the server is below "
            + ScmProperties.getDiskSpaceWarning() + " MB: " + freeMB(ScmProperties.getServerHome()) + " MB left.");
    }

    private static long freeBytes(String path) {
        if (path == null)
            return -1;
        File file = new File(path);
        // getUsableSpace gives 0 for a path that does not exist, so the nearest existing parent is
        // measured instead. A path with no existing parent answers -1 (unknown).
        while (file != null && !file.exists())
            file = file.getParentFile();
        return file == null ? -1 : file.getUsableSpace();
    }

    private static long freeMB(String path) {
        long free = freeBytes(path);
        // Unknown space becomes Long.MAX_VALUE, so it passes every threshold and shows as that
        // number in the log messages.
        return free < 0 ? Long.MAX_VALUE : free / MB;
    }

    // ------------------------------------------------------------------ host

    /** @return the name of this host, or "localhost" if it can't be had. */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            ServerLogger.debugThreadWarning("ServerUtil>> getHostName: " + e.getMessage());
            // This fallback spares callers from handling a missing host name.
            return "localhost";
        }
    }

    /** @return the fully qualified name of this host, or its name if that can't be had. */
    public static String getCanonicalHostName() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            // Falls back to the short name, or to "localhost".
            return getHostName();
        }
    }

    private static boolean sepmRunOnAWS;

    /**
     * Notes whether this host is an AWS machine: the system vendor that the firmware gives
     * (/sys/class/dmi/id/sys_vendor, where the system shows it) names Amazon.
     */
    public static void setSEPMRunOnAWS() {
        File vendor = new File("/sys/class/dmi/id/sys_vendor");
        try {
            // When the file is missing or can't be read, the answer is false. The bytes are
            // decoded with the platform charset and trimmed before the comparison.
            sepmRunOnAWS = vendor.isFile() && new String(java.nio.file.Files.readAllBytes(vendor.toPath())).trim().startsWith("Amazon");
        } catch (java.io.IOException e) {
            sepmRunOnAWS = false;
        }
        ServerLogger.debugThreadInfo("ServerUtil>> setSEPMRunOnAWS: " + sepmRunOnAWS);
    }

    /** @return what setSEPMRunOnAWS found. */
    public static boolean isSEPMRunOnAWS() {
        // This stays false until setSEPMRunOnAWS has run.
        return sepmRunOnAWS;
    }

    // ------------------------------------------------------------------ schema versions

    /**
     * @return the schema version the database holds (its local settings), or null.
     */
    public static String getDBSchemaVersion(Connection conn) throws SQLException, ServerException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            // Only the first row is read. No row gives null.
            rs = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'");
            if (rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                try {
                    SemLocalSettings settings = (SemLocalSettings) AbstractSchema.readXML(is);
                    return settings == null ? null : settings.getOptDatabaseSchemaVersion();
                } finally {
                    // The stream is closed here, before finally closes the result set.
                    is.close();
                }
            }
            return null;
        } catch (SQLException e) {
            // SQL errors pass through unchanged. Parse errors and other failures are wrapped in
            // ServerException.
            throw e;
        } catch (Exception e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /** @return the schema version of the server's database. */
    public static String getDbVersionFromDB() throws SQLException, ServerException {
        Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
        try {
            return getDBSchemaVersion(conn);
        } finally {
            // The connection is closed even when the query fails.
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Writes the product version of the database into the site's database entry.
     * @return true when the site object was changed and must be saved.
     */
    public static boolean updateDBProductVersion(Connection conn, SemSite site) throws SQLException {
        String version = conn.getMetaData().getDatabaseProductVersion();
        com.ralrora.scm.common.configobject.schema.Database database = site.getDatabaseArray().getDatabase();
        // A null version from the driver, or one that has not changed, leaves the site untouched,
        // so the caller has nothing to save.
        if (version == null || version.equals(database.getDatabaseProductVersion())) {
            return false;
        }
        database.setDatabaseProductVersion(version);
        return true;
    }

    /** Same as updateDBProductVersion(Connection, SemSite), on a connection of its own. */
    public static boolean updateDBProductVersion(GUID transactionID, SemSite site) throws ServerException {
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            return updateDBProductVersion(conn, site);
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /** @return the schema version of this server's local settings template. */
    public static String getDbVersionFromTemplates()
        throws SAXException, IOException, ParserConfigurationException, ValidationException {
        // The resource path is relative to TemplateManager's package.
        InputStream is = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
        try {
            Template template = TemplateManager.getTemplate(is);
            return ((SemLocalSettings) AbstractSchema.readXML(template.getXML())).getOptDatabaseSchemaVersion();
        } finally {
            IOUtilities.closeInputStream(is);
        }
    }

    /** getDbVersionFromTemplates for the helpers below: a template that can't be read fails them. */
    private static String templateDbVersion() {
        try {
            return getDbVersionFromTemplates();
        } catch (Exception e) {
            // The exception is unchecked, so the callers below need no throws clause, and a
            // template that can't be read fails them.
            throw new IllegalStateException("Can't get db version from templates!", e);
        }
    }

    /** @return the schema version the running server works with. */
    public static String getDbVersionFromServer() {
        String version = ScmProperties.getDbVersion();
        // The property wins. The template only fills in when the property is not set.
        return version != null ? version : templateDbVersion();
    }

    /** @return whether the database is of the schema version the server works with. */
    public static boolean isSameDbVersionBetweenDatabaseAndServer() {
        try {
            String dbVersion = getDbVersionFromDB();
            // A database without a schema version, or any failure (which is logged), counts as a
            // different version.
            return dbVersion != null && Utility.compareVersion(dbVersion, getDbVersionFromServer()) == 0;
        } catch (Exception e) {
            ServerLogger.log(e);
            return false;
        }
    }

    /** @return whether the given schema version is the one of this server's templates. */
    public static boolean isSameDbVersionWithTemplate(String version) {
        // Whitespace around the given version is ignored.
        return version != null && Utility.compareVersion(version.trim(), templateDbVersion()) == 0;
    }

    /**
     * @param version the schema version that is not supported.
     * @param forUpgrade whether an upgrade (else a restore) was asked for.
     * @return the message that tells so.
     */
    public static String getVersionNotSupportedErrorMsg(String version, boolean forUpgrade) {
        return (forUpgrade ? "Upgrade" : "Restore") + " from the database schema version " + version
            + " is not supported by this version (" + templateDbVersion() + ").";
    }

    // ------------------------------------------------------------------ sites and servers

    /** @return the site of this server. */
    public static SemSite getLocalSite() throws ServerException {
        return ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(ScmProperties.getSiteId()));
    }

    /**
     * @return the servers of the site that are online.
     */
    public static ArrayList<SemServer> getOnlineSemServers(String siteId, Connection conn) throws ServerException {
        ArrayList<SemServer> online = new ArrayList<SemServer>();
        SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));
        ServerArray servers = site == null ? null : site.getServerArray();
        // A site that can't be found, or one without servers, gives an empty list.
        if (servers == null)
            return online;
        // The site's server order is kept, and isLocalFirstOnlineServer relies on it.
        for (SemServer server : servers.getSemServer()) {
            if (server != null && isServerOnline(server.getId()))
                online.add(server);
        }
        return online;
    }

    /**
     * @return the ids of the servers of the site that are online.
     */
    public static ArrayList<String> getOnlineSEPMServers(String siteId, Connection conn) throws ServerException {
        ArrayList<String> ids = new ArrayList<String>();
        for (SemServer server : getOnlineSemServers(siteId, conn))
            ids.add(server.getId());
        return ids;
    }

    /**
     * @return whether the server's state says it is online.
     */
    public static boolean isServerOnline(String serverId) throws ServerException {
        if (serverId == null)
            return false;
        SemServerState state = ConfigManager.getReadonlyConfigManager().getSemServerStateObject(new GUID(serverId));
        // Status values are compared as ints, not as Integer objects.
        return state != null && state.getOptStatus() != null
            && state.getOptStatus().intValue() == SemServerState.ONLINE.intValue();
    }

    /**
     * @return whether this server is the first online server of its site (the one that does the
     *         work only one server of a site should do).
     */
    public static boolean isLocalFirstOnlineServer() throws ServerException {
        ArrayList<SemServer> online = getOnlineSemServers(ScmProperties.getSiteId(), null);
        String localId = ScmProperties.getServerId();
        // When no server is marked online, this server takes the work so it is not left undone.
        if (online.isEmpty())
            return true;
        // Ids are compared ignoring case.
        return online.get(0).getId() != null && online.get(0).getId().equalsIgnoreCase(localId);
    }

    /**
     * @return the agent policy of the group's policy, or null if it has none.
     */
    public static SemAgentPolicy getAgentPolicy(ConfigManager manager, SemDomain domain, SemClientGroup group,
        GUID transactionId) throws ServerException {
        // A group without a policy reference has no agent policy.
        if (group == null || group.getObjReference() == null)
            return null;
        // A null domain is passed on as a null domain id.
        GUID domainId = domain == null ? null : new GUID(domain.getId());
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()),
            domainId, transactionId);
        if (groupPolicy == null)
            return null;
        ObjReference ref = groupPolicy.getObjReferenceByType("SemAgentPolicy");
        if (ref == null)
            return null;
        return manager.getSemAgentPolicyObject(new GUID(ref.getTargetId()), domainId, transactionId);
    }

    /**
     * @return the pre-shared secret (hash) of the management servers, or null if none is set.
     */
    public static String getPresharedSecretKey() throws ServerException {
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        PresharedSecret secret = root == null ? null : root.getOptPresharedSecret();
        return secret == null ? null : secret.getSecretHash();
    }

    // ------------------------------------------------------------------ query parameters

    /**
     * Binds the parameters, in their order, to the statement by their type
     * ({@link SqlQueryConstants}); a parameter without value is bound as NULL.
     */
    public static void setSqlParemeters(PreparedStatement stmt, List<SqlParameter> parameters) throws SQLException {
        if (parameters == null)
            return;
        // JDBC parameters are numbered from 1.
        int index = 1;
        for (SqlParameter p : parameters) {
            // A parameter without a type is bound as a string.
            int type = p.getType() == null ? SqlQueryConstants.TYPE_STRING : p.getType().intValue();
            String value = p.getOptValue();
            switch (type) {
                case SqlQueryConstants.TYPE_INT:
                case SqlQueryConstants.TYPE_SHORT:
                case SqlQueryConstants.TYPE_BYTE:
                    // Numeric values are trimmed, and text that does not parse throws
                    // NumberFormatException. In each case a missing value is bound as NULL of that
                    // case's SQL type.
                    if (value == null)
                        stmt.setNull(index, Types.INTEGER);
                    else
                        stmt.setInt(index, Integer.parseInt(value.trim()));
                    break;
                case SqlQueryConstants.TYPE_LONG:
                case SqlQueryConstants.TYPE_TIMESTAMP:
                    if (value == null)
                        stmt.setNull(index, Types.BIGINT);
                    else
                        stmt.setLong(index, Long.parseLong(value.trim()));
                    break;
                // "true" in any case, or "1", binds true. Anything else, for example "yes", binds
                // false.
                case SqlQueryConstants.TYPE_BOOLEAN:
                    if (value == null)
                        stmt.setNull(index, Types.BIT);
                    else
                        stmt.setBoolean(index, Boolean.parseBoolean(value.trim()) || "1".equals(value.trim()));
                    break;
                case SqlQueryConstants.TYPE_DOUBLE:
                case SqlQueryConstants.TYPE_FLOAT:
                    if (value == null)
                        stmt.setNull(index, Types.DOUBLE);
                    else
                        stmt.setDouble(index, Double.parseDouble(value.trim()));
                    break;
                // String values are bound as given, without trimming.
                case SqlQueryConstants.TYPE_NSTRING:
                    if (value == null)
                        stmt.setNull(index, Types.NVARCHAR);
                    else
                        stmt.setNString(index, value);
                    break;
                default:
                    if (value == null)
                        stmt.setNull(index, Types.VARCHAR);
                    else
                        stmt.setString(index, value);
                    break;
            }
            // The index advances for every parameter, whether bound or NULL, so it stays aligned
            // with the placeholders.
            index++;
        }
    }

    // ------------------------------------------------------------------ ports

    /**
     * A port entered in a wizard is not usable.
     */
    /**
     * True when the inbox path stands in scm.log.troubleshoot (case-insensitive substring, as the
     * log collectors match it), so its files are kept as .bak after processing.
     */
    public static boolean isInboxTroubleshootingEnabled(String inbox) {
        // Every string contains "", so an empty inbox would match any setting and is treated as
        // not enabled.
        if (inbox == null || inbox.length() == 0) {
            return false;
        }
        // Both sides are lowercased, so "Inbox" matches a setting that contains "inbox".
        return ScmProperties.get("scm.log.troubleshoot", "").toLowerCase().indexOf(inbox.toLowerCase()) != -1;
    }

    public static class PortValidateException extends Exception {
        private static final long serialVersionUID = 1L;

        public PortValidateException(String message) {
            super(message);
        }
    }

    /**
     * A port entered in a wizard is the same as another port of the server.
     */
    public static class PortConflictException extends PortValidateException {
        private static final long serialVersionUID = 1L;

        public PortConflictException(String portKey, String conflictingPortKey) {
            super("The port " + portKey + " can't be the same as the port " + conflictingPortKey + ".");
        }
    }

    /**
     * Checks a port entered for the server: it must be a valid port number and must not be one
     * of the server's other ports.
     *
     * @param port the port.
     * @param portKey the conf.properties name of the port.
     * @param excludedPortKeys names of ports not to compare with (the ones being changed too).
     */
    public static void validateSEPMPort(int port, String portKey, List<String> excludedPortKeys)
        throws PortValidateException {
        // Ports outside 1 to 65535 are rejected before any comparison.
        if (port < 1 || port > 65535)
            throw new PortValidateException("The port " + port + " of " + portKey + " is not a valid port number.");
        for (String key : SEPM_PORT_KEYS) {
            // The port is not compared with its own key or with ports that are being changed in
            // the same step.
            if (key.equals(portKey) || (excludedPortKeys != null && excludedPortKeys.contains(key)))
                continue;
            String value = ScmProperties.get(key);
            // A port that is not set can't conflict.
            if (value == null)
                continue;
            try {
                // The conflict thrown here is not a NumberFormatException, so it leaves the
                // method. Only values that don't parse are skipped.
                if (Integer.parseInt(value.trim()) == port)
                    throw new PortConflictException(portKey, key);
            } catch (NumberFormatException e) {
                // not a port value
            }
        }
    }
    /**
     * The software packages of the local database as replication cache entries, keyed by package
     * id (the form a partner's SoftwarePackageCacheArray keeps them in).
     */
    public static java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache> getSoftwarePackages()
            throws ServerException {
        java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache> packages =
                new java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache>();
        com.ralrora.scm.common.configobject.TopLevelObject[] objects =
                ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("SoftwarePackage", null);
        // A null array of objects gives an empty map.
        for (int i = 0; objects != null && i < objects.length; i++) {
            com.ralrora.scm.common.configobject.schema.SoftwarePackage sp =
                    (com.ralrora.scm.common.configobject.schema.SoftwarePackage) objects[i];
            com.ralrora.scm.common.configobject.schema.SoftwarePackageCache cache =
                    new com.ralrora.scm.common.configobject.schema.SoftwarePackageCache();
            cache.setId(sp.getId());
            cache.setName(sp.getName());
            // A package without package info gets no version.
            cache.setVersion(sp.getPackageInfo() == null ? null : sp.getPackageInfo().getVersion());
            cache.setOptDescription(sp.getOptDescription());
            cache.setOptRefId(sp.getOptRefId());
            cache.setOptCreationTime(sp.getCreationTime());
            cache.setOptSuspended(sp.getOptSuspended());
            cache.setOptPackageInfo(sp.getPackageInfo());
            // When an id repeats, the last package is kept.
            packages.put(sp.getId(), cache);
        }
        return packages;
    }

    /**
     * The entries of the site's own software package replication cache, keyed by package id.
     */
    public static java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache> getSoftwarePackagesFromLocalSiteCache(
            SemSite site) {
        java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache> caches =
                new java.util.HashMap<String, com.ralrora.scm.common.configobject.schema.SoftwarePackageCache>();
        // A missing level anywhere in the replication settings gives an empty map.
        if (site == null || site.getReplication() == null || site.getReplication().getOptReplicationCache() == null
                || site.getReplication().getOptReplicationCache().getOptSoftwarePackageCacheArray() == null) {
            return caches;
        }
        for (com.ralrora.scm.common.configobject.schema.SoftwarePackageCache cache
                : site.getReplication().getOptReplicationCache().getOptSoftwarePackageCacheArray().getSoftwarePackageCache()) {
            // When an id repeats, the last entry is kept.
            caches.put(cache.getId(), cache);
        }
        return caches;
    }

    // ---- console launch settings (JnlpServlet, RemoteConsoleServlet, LoginHandler, RequestHandler)

    private static final java.util.concurrent.atomic.AtomicInteger webConsoleIndex = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * A number unique to each console login of this server run; the web console keeps its temp
     * files apart with it (e.g. setup_&lt;index&gt;.zip).
     */
    public static Integer getWebConsoleIndex() {
        // The counter starts at 1 in each server run and is thread-safe. It wraps to negative
        // values after Integer.MAX_VALUE logins.
        return Integer.valueOf(webConsoleIndex.incrementAndGet());
    }

    /**
     * Console heap sizes by company size (0/1 small, 2 and more large).
     */
    public static String getInitialHeapSize(int companySize) {
        // There are two tiers only: 0 and 1 give 256m and 1024m, while 2 and more give 512m and
        // 2048m.
        return companySize >= 2 ? "512m" : "256m";
    }

    public static String getMaxHeapSize(int companySize) {
        return companySize >= 2 ? "2048m" : "1024m";
    }

    /** The JVM's own defaults. */
    public static String getJvmMinHeapFreeRatio(int companySize) {
        // The company size does not change these ratios.
        return "-XX:MinHeapFreeRatio=40";
    }

    public static String getJvmMaxHeapFreeRatio(int companySize) {
        return "-XX:MaxHeapFreeRatio=70";
    }

    public static String getJvmNewRatio(int companySize) {
        return "-XX:NewRatio=2";
    }

    /** The remote console download beside the console jars (clientpkg/console.zip). */
    public static String getRemoteConsoleZipFile() {
        return ScmProperties.getWebServerHome() + File.separator + "clientpkg" + File.separator + "console.zip";
    }

    /** The batch file at the root of the remote console zip that holds CONSOLE_CONFIG (guess). */
    public static String getRemoteConsoleConfigBatchFile() {
        return "config.bat";
    }

    /**
     * Bytes a replication partner will download from this site (the disk-space check of
     * RemotePartnerCommunicator): the data GetChangedMetadataHandler collects for that partner
     * site in the replication outbox, its zip once made, else the folder still being filled, else 0.
     */
    public static long getReplicationDataSize(String siteId) {
        String data = ScmProperties.getDataRoot() + File.separator + "replication" + File.separator
            + "outbox" + File.separator + siteId;
        File zip = new File(data + ".zip");
        // A finished zip is measured in preference to the folder.
        if (zip.isFile())
            return zip.length();
        // When nothing has been prepared for the site, the result is 0.
        return new File(data).isDirectory() ? Utility.getDirectorySize(data) : 0L;
    }

    // ------------------------------------------------------------------ wizards and jdbc.properties

    /** Starts the server upgrade wizard (bin\\upgrade.bat of the installation) on its own. */
    public static void startUpgrade() throws java.io.IOException {
        startInstallationBatch("upgrade.bat");
    }

    /** Starts the management server configuration wizard (bin\\sca.bat of the installation). */
    public static void startReconfig() throws java.io.IOException {
        startInstallationBatch("sca.bat");
    }

    /** Starts the management console (bin\\sesm.bat of the installation) on its own. */
    public static void startConsole() throws java.io.IOException {
        startInstallationBatch("sesm.bat");
    }

    /**
     * Starts the management console with the given login filled in (the console's login.*
     * system properties): autoLogon logs in at once, runClientWizard then opens the client
     * deployment wizard. The password is passed encrypted, as the console expects it.
     */
    public static void startConsole(String userName, String encryptedPassword, boolean autoLogon,
        Boolean runClientWizard) throws java.io.IOException {
        // The console runs from the jars of this server: mailapi.jar, scm-common.jar and
        // scm-ui.jar.
        String serverHome = ScmProperties.getServerHome();
        String lib = serverHome + File.separator + "webapps" + File.separator + "ROOT" + File.separator;
        // javaw.exe on Windows, so no console window opens; java elsewhere.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
            + (File.separatorChar == '\\' ? "javaw.exe" : "java");
        String classpath = serverHome + File.separator + "lib" + File.separator + "mailapi.jar" + File.pathSeparator
            + lib + "WEB-INF" + File.separator + "lib" + File.separator + "scm-common.jar" + File.pathSeparator
            + lib + "clientpkg" + File.separator + "scm-ui.jar";
        List<String> cmd = new ArrayList<String>();
        cmd.add(java);
        cmd.add("-Xms128m");
        cmd.add("-Xmx256m");
        cmd.add("-Dscm.console.log=true");
        cmd.add("-Dscm.server.port=" + ScmProperties.getServerPort());
        cmd.add("-Dlogin.username=" + userName);
        cmd.add("-Dlogin.password=" + encryptedPassword);
        // the console acts on these two whenever they are set, whatever their value
        if (autoLogon) {
            cmd.add("-Dlogin.auto=true");
        }
        if (Boolean.TRUE.equals(runClientWizard)) {
            cmd.add("-Dlogin.runClientWizard=true");
        }
        cmd.add("-classpath");
        cmd.add(classpath);
        cmd.add("com.ralrora.scm.console.ConsoleMain");
        // Output is discarded so the console never blocks on a full pipe. The process is not
        // waited for.
        new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    private static void startInstallationBatch(String batchName) throws java.io.IOException {
        // The installation's bin folder is beside the server home. cmd.exe runs the batch with
        // that folder as its working directory.
        String bin = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin";
        // The wizard goes on after this process ends; its console output is not kept.
        new ProcessBuilder("cmd.exe", "/C", bin + File.separator + batchName).directory(new File(bin))
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    /**
     * Writes the database settings of ROOT.xml (driver, URL, user, password as stored there) into
     * the jdbc.properties of the REST API instance, keeping its other keys.
     */
    public static void updateJDBCPropertiesFile(String serverHome, String dbServerVendor) throws java.io.IOException {
        com.ralrora.scm.common.valueobject.JdbcParametersVO params =
            com.ralrora.scm.util.ServerXml.getJdbcParameters(serverHome, true);
        File file = new File(com.ralrora.scm.util.ServerXml.getJDBCPropertiesPath(serverHome));
        java.util.Properties prop = new java.util.Properties();
        // The existing keys are loaded first, so only the five jdbc keys change.
        if (file.exists()) {
            try (InputStream in = new java.io.FileInputStream(file)) {
                prop.load(in);
            }
        }
        prop.setProperty("jdbc.vendor", dbServerVendor);
        // A null parameter is written as the text "null".
        prop.setProperty("jdbc.driverClassName", String.valueOf(params.getJdbcDriverClass()));
        prop.setProperty("jdbc.url", String.valueOf(params.getJdbcUrl()));
        prop.setProperty("jdbc.username", String.valueOf(params.getUserName()));
        prop.setProperty("jdbc.password", String.valueOf(params.getPassword()));
        // The folder is created when it is missing.
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // store escapes the values and writes a date comment line before them.
            prop.store(out, null);
        }
    }

    /**
     * The HI template library pool of the config root, created (in memory only) with its global
     * object pool when missing; the caller saves the root to keep it.
     */
    public static com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool getOrCreateHiTemplateLibraryPool(SemConfigRoot root) {
        com.ralrora.scm.common.configobject.schema.GlobalObjectPool globalPool = root.getOptGlobalObjectPool();
        // Missing levels are created on the root object only. Nothing is saved here.
        if (globalPool == null) {
            globalPool = new com.ralrora.scm.common.configobject.schema.GlobalObjectPool();
            root.setOptGlobalObjectPool(globalPool);
        }
        com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool pool = globalPool.getOptHiReqTemplateLibraryPool();
        if (pool == null) {
            pool = new com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool();
            globalPool.setOptHiReqTemplateLibraryPool(pool);
        }
        return pool;
    }

    /**
     * The pool keeps one library per platform, referenced under the platform's reference name
     * (Util.getObjReferenceNameOfHITemplate); null when the platform has none.
     */
    public static com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary getExistingHiTemplateLibrary(ConfigManager manager,
        GUID transactionId, com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool pool, String platform) throws ServerException {
        String refName = com.ralrora.scm.common.configobject.Util.getObjReferenceNameOfHITemplate(platform);
        // The first reference whose name matches, ignoring case, is taken.
        for (int i = 0; i < pool.getObjReferenceCount(); i++) {
            ObjReference ref = pool.getObjReference(i);
            if (refName.equalsIgnoreCase(ref.getName()))
                return manager.getHiReqTemplateLibraryObject(new GUID(ref.getTargetId()), null, transactionId);
        }
        return null;
    }

    /**
     * References the library from the pool under the platform's reference name.
     */
    public static void addHiTemplateToPool(com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool pool,
        com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary lib, String platform)
        throws com.ralrora.scm.common.configobject.ValidationException {
        ObjReference ref = new ObjReference();
        ref.setName(com.ralrora.scm.common.configobject.Util.getObjReferenceNameOfHITemplate(platform));
        ref.setTargetType("HiReqTemplateLibrary");
        ref.setTargetId(lib.getId());
        // The reference is validated before it is added, so one that fails validation never enters
        // the pool.
        ref.validate();
        pool.addObjReference(ref);
    }

    // ------------------------------------------------------------------ upgrade and company size

    private static final int LARGEST_COMPANY_SIZE = 3;

    /**
     * The company size kept in the conf.properties of the given server home (scm.companysize);
     * the largest size, 3, when it is not set or can't be read (callers only narrow it later).
     */
    public static int loadCompanySizeProperty(String serverHome) {
        java.util.Properties prop = new java.util.Properties();
        File conf = new File(serverHome + File.separator + "etc" + File.separator + "conf.properties");
        try (InputStream in = new java.io.FileInputStream(conf)) {
            prop.load(in);
            // A missing key defaults to 3. A missing file, a read error or a non-numeric value
            // also gives 3.
            return Integer.parseInt(prop.getProperty(ScmProperties.COMPANY_SIZE, String.valueOf(LARGEST_COMPANY_SIZE)).trim());
        } catch (Exception ex) {
            ServerLogger.debugThreadWarning("ServerUtil> loadCompanySizeProperty>> " + ex.getMessage());
            return LARGEST_COMPANY_SIZE;
        }
    }

    /**
     * Company size by the number of managed clients: 1 up to 500, 2 up to 5000, else 3. With a
     * null connection one of its own is used; when the count can't be read the largest size is
     * answered.
     */
    public static int getAgentCompanySize(Connection conn) {
        Connection con = conn;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Only a connection opened here is closed in finally. A caller's connection stays
            // open.
            if (con == null)
                con = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery("SELECT COUNT(*) FROM SEM_AGENT WHERE DELETED = 0");
            // Example: 500 clients give 1, 501 and 5000 give 2, and 5001 gives 3. Deleted clients
            // are not counted.
            long clients = rs.next() ? rs.getLong(1) : 0;
            return clients <= 500 ? 1 : (clients <= 5000 ? 2 : LARGEST_COMPANY_SIZE);
        } catch (SQLException ex) {
            ServerLogger.debugThreadWarning("ServerUtil> getAgentCompanySize>> " + ex.getMessage());
            // Only SQL errors are caught. They give the largest size.
            return LARGEST_COMPANY_SIZE;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            if (conn == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * The seven JVM options of the Tomcat service for a company size, in the order the service
     * installer passes them on: heap start and maximum, heap free ratios, new ratio, file
     * encoding, and -Xrs for a Windows service (so a logoff does not stop the JVM), else headless
     * mode. The heap sizes: 256m/1024m small, 512m/2048m medium, 1024m/4096m large.
     */
    public static String[] getJVMSettings(Integer companySize, boolean isService) {
        // A null size counts as the largest, and 0 or a negative size counts as small.
        int size = companySize == null ? LARGEST_COMPANY_SIZE : companySize.intValue();
        String xms = size <= 1 ? "256m" : (size == 2 ? "512m" : "1024m");
        String xmx = size <= 1 ? "1024m" : (size == 2 ? "2048m" : "4096m");
        // Example for size 2 as a service: -Xms512m, -Xmx2048m, free ratios 40 and 70, NewRatio=2,
        // UTF-8, -Xrs.
        return new String[] {"-Xms" + xms, "-Xmx" + xmx, getJvmMinHeapFreeRatio(size), getJvmMaxHeapFreeRatio(size),
            getJvmNewRatio(size), "-Dfile.encoding=UTF-8", isService ? "-Xrs" : "-Djava.awt.headless=true"};
    }

    /** SQL Server memory (MB) preferred for a company size: 1024, 2048 or 4096. */
    public static int getPreferredMaxDBCacheSize(Integer companySize) {
        int size = companySize == null ? LARGEST_COMPANY_SIZE : companySize.intValue();
        return size <= 1 ? 1024 : (size == 2 ? 2048 : 4096);
    }

    /**
     * SQL Server's "max server memory (MB)" setting; -1 when it can't be read. With a null
     * connection one of its own is used.
     */
    public static int getSQLServerMaxMemory(Connection conn) {
        Connection con = conn;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            if (con == null)
                con = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = con.createStatement();
            // value_in_use is a sql_variant in this catalog view, so it is cast to INT before it
            // is read.
            rs = stmt.executeQuery("SELECT CAST(value_in_use AS INT) FROM sys.configurations WHERE name = 'max server memory (MB)'");
            // When there is no such row, the result is also -1.
            return rs.next() ? rs.getInt(1) : -1;
        } catch (SQLException ex) {
            ServerLogger.debugThreadWarning("ServerUtil> getSQLServerMaxMemory>> " + ex.getMessage());
            return -1;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            if (conn == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Raises SQL Server's max server memory to the preferred size of the company size when it is
     * smaller. When the account may not change the server setting, the user is told the size to
     * set (in a message on the parent window, or in the log without one).
     */
    public static void increaseSQLDBCache(java.awt.Component parent, Connection conn, Integer companySize) {
        int preferred = getPreferredMaxDBCacheSize(companySize);
        int current = getSQLServerMaxMemory(conn);
        // An unreadable setting (-1), or one already large enough, is left alone, so the setting
        // is never lowered.
        if (current < 0 || current >= preferred)
            return;
        Connection con = conn;
        PreparedStatement pstmt = null;
        try {
            if (con == null)
                con = DatabaseUtilities.getDefaultDatabaseConnection();
            // max server memory is an advanced option, so advanced options are shown first. The
            // size is bound as a parameter.
            pstmt = con.prepareStatement("EXEC sp_configure 'show advanced options', 1; RECONFIGURE; EXEC sp_configure 'max server memory (MB)', ?; RECONFIGURE");
            pstmt.setInt(1, preferred);
            pstmt.execute();
            ServerLogger.debugThreadInfo("ServerUtil> increaseSQLDBCache>> max server memory raised from " + current + " to " + preferred + " MB");
        } catch (SQLException ex) {
            // Any SQL failure leads to the message that gives the size to set.
            String msg = "The SQL Server memory setting (max server memory) is " + current
                + " MB; " + preferred + " MB is recommended for this size of installation.";
            ServerLogger.debugThreadWarning("ServerUtil> increaseSQLDBCache>> " + msg + " " + ex.getMessage());
            // Without a parent window, the message is only logged.
            if (parent != null)
                javax.swing.JOptionPane.showMessageDialog(parent, msg, "SQL Server", javax.swing.JOptionPane.WARNING_MESSAGE);
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            if (conn == null)
                DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Interval of the security alert notifications for a company size: larger installations
     * are notified less often (1, 5 or 10).
     */
    public static int getNotificationInterval(Integer companySize) {
        int size = companySize == null ? LARGEST_COMPANY_SIZE : companySize.intValue();
        // Example: size 1 gives 1, size 2 gives 5, and size 3 or a null size gives 10.
        return size <= 1 ? 1 : (size == 2 ? 5 : 10);
    }

    /**
     * Sets the console heap sizes (-Xms, -Xmx) of the console batch file, bin\\sesm.bat of the
     * installation (the file name as the upgrade names it), for the company size.
     */
    public static void updateConsoleBatchFile(int companySize) throws java.io.IOException {
        File batch = new File(ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin"
            + File.separator + "sesm.bat");
        // A missing batch file is logged and skipped.
        if (!batch.isFile()) {
            ServerLogger.debugThreadWarning("ServerUtil> updateConsoleBatchFile>> not found: " + batch);
            return;
        }
        // ISO-8859-1 maps each byte to one char and back, so every other byte of the batch file is
        // written back unchanged.
        String text = new String(java.nio.file.Files.readAllBytes(batch.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // Every -Xms or -Xmx token is replaced up to the next whitespace. For size 2, "-Xmx1024m"
        // becomes "-Xmx2048m".
        String updated = text.replaceAll("-Xms\\S+", "-Xms" + getInitialHeapSize(companySize))
            .replaceAll("-Xmx\\S+", "-Xmx" + getMaxHeapSize(companySize));
        // The file is rewritten only when something changed.
        if (!updated.equals(text))
            java.nio.file.Files.write(batch.toPath(), updated.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /**
     * Lets the bundled Java runtime (jre11 beside the server home) answer Basic proxy
     * authentication on HTTPS tunnels, which the LiveUpdate downloads through an authenticating
     * proxy need: jdk.http.auth.tunneling.disabledSchemes is set empty in its net.properties.
     */
    public static void updateJavaNetProperties(String serverHome) throws java.io.IOException {
        File net = new File(serverHome + File.separator + ".." + File.separator + "jre11" + File.separator + "conf"
            + File.separator + "net.properties");
        if (!net.isFile()) {
            ServerLogger.debugThreadWarning("ServerUtil> updateJavaNetProperties>> not found: " + net);
            return;
        }
        String key = "jdk.http.auth.tunneling.disabledSchemes";
        List<String> lines = java.nio.file.Files.readAllLines(net.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            // The key must be followed by "=", so a longer key with the same start is left alone.
            // Commented lines start with "#" and don't match.
            if (line.startsWith(key) && line.substring(key.length()).trim().startsWith("=")) {
                // The matched line is replaced by the key with an empty value.
                lines.set(i, key + "=");
                found = true;
            }
        }
        // When the key is absent, it is appended.
        if (!found)
            lines.add(key + "=");
        // Each line is written back followed by the platform's line separator.
        java.nio.file.Files.write(net.toPath(), lines, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Switches the remote management web services off (as "ConfigSEPM -RmmWS:OFF" does) when no
     * remote management client is registered (OAUTH_CLIENT_DETAILS is empty). The services stay
     * on when the check can't be made.
     */
    public static void checkAndDisableRMM() {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery("SELECT COUNT(*) FROM OAUTH_CLIENT_DETAILS");
            // Only an empty table switches the services off. A count above zero changes nothing.
            if (rs.next() && rs.getInt(1) == 0) {
                String apiHome = ScmProperties.getServerHome() + File.separator + "instances" + File.separator + "sepm-api";
                com.ralrora.scm.util.ServerXml.main(new String[] {apiHome, "-RmmWS:OFF"});
            }
        } catch (SQLException ex) {
            // Only SQL errors are caught, and they leave the setting as it is.
            ServerLogger.debugThreadWarning("ServerUtil> checkAndDisableRMM>> " + ex.getMessage());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
        }
    }

    /**
     * Keeps the php.ini of the reporting web server (..\\Php\\php.ini) pointing at this
     * installation's temporary folder (upload_tmp_dir, session.save_path).
     */
    public static void updatePHPIniFile(String serverHome) throws java.io.IOException {
        File ini = new File(serverHome + File.separator + ".." + File.separator + "Php" + File.separator + "php.ini");
        if (!ini.isFile()) {
            ServerLogger.debugThreadWarning("ServerUtil> updatePHPIniFile>> not found: " + ini);
            return;
        }
        // The canonical path has ".." and similar parts resolved before it is written.
        String temp = new File(serverHome + File.separator + "temp").getCanonicalPath();
        List<String> lines = java.nio.file.Files.readAllLines(ini.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
        for (int i = 0; i < lines.size(); i++) {
            // A line is trimmed only for the test and the rewrite, so unmatched lines keep their
            // indentation.
            String line = lines.get(i).trim();
            // Commented-out settings (a leading ";") match too, and the rewrite switches them on.
            // Backslashes and "$" are doubled because replaceFirst treats them specially in a
            // replacement, so the plain path is written, as in upload_tmp_dir = "C:\SEPM\temp".
            if (line.matches("^;?\\s*(upload_tmp_dir|session\\.save_path)\\s*=.*"))
                lines.set(i, line.replaceFirst("^;?\\s*", "").replaceFirst("=.*", "= \"" + temp.replace("\\", "\\\\").replace("$", "\\$") + "\""));
        }
        // The file is written back even when no line matched.
        java.nio.file.Files.write(ini.toPath(), lines, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
