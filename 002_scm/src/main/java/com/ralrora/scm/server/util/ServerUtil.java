package com.ralrora.scm.server.util;

import java.io.File;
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

import com.ralrora.scm.common.action.SqlQueryConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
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
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.Utility;

/**
 * Helpers of the server: pauses for the embedded database, disk space checks, host names,
 * database schema versions, the local site and the online servers of a site, port checks of
 * the configuration wizards and the binding of query parameters.
 */
public class ServerUtil
{
    /** The ports of the server, as conf.properties names them. */
    private static final String[] SEPM_PORT_KEYS = {
        "scm.server.port", "scm.shutdown.port", "scm.http.port", "scm.webserver.http.port",
        "scm.webserver.https.port", "scm.console.reporting.https.port", "scm.rmmwebservices.port",
        "scm.webservices.port", "sem.launchsrv.tcp.port" };

    private static final long MB = 1024L * 1024L;

    private ServerUtil()
    {
    }

    // ------------------------------------------------------------------ pauses

    /**
     * Sleeps, so a long job leaves room to the embedded database and the file system.
     *
     * @param millis how long.
     */
    public static void sleepWhile(long millis)
    {
        if (millis <= 0)
            return;
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** @return the pause between file operations on the embedded database (ms). */
    public static int getSLEEP_TIME_FILE_IO()
    {
        return ScmProperties.getEmbeddedSleepTime(ScmProperties.EMBEDDED_SLEEP_FILE);
    }

    /** @return the long pause for the embedded database (ms). */
    public static int getSLEEP_TIME_LONG()
    {
        return ScmProperties.getEmbeddedSleepTime(ScmProperties.EMBEDDED_SLEEP_LONG);
    }

    // ------------------------------------------------------------------ disk space

    /**
     * @return whether the server's drive and the data drive each have more free space than
     *         their thresholds.
     */
    public static boolean isEnoughDiskSpace()
    {
        String serverHome = ScmProperties.getServerHome();
        String dataRoot = ScmProperties.getDataRoot();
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
    public static boolean isEnoughDiskSpace(String path, long requiredBytes)
    {
        long free = freeBytes(path);
        if (free < 0)
            return true;
        return (free - requiredBytes) / MB >= ScmProperties.getDataDiskThreshold();
    }

    /** @return whether the data drive has room for LiveUpdate downloads. */
    public static boolean isEnoughDiskSpaceForLiveUpdate()
    {
        return isEnoughDiskSpace(ScmProperties.getDataRoot(), 0);
    }

    /** Logs that the server's disk space is below the severe threshold. */
    public static void writeDiskSevereLog()
    {
        ServerLogger.log(Level.SEVERE, "The free disk space of the server is below "
            + ScmProperties.getDiskSpaceSevere() + " MB: " + freeMB(ScmProperties.getServerHome()) + " MB left.");
    }

    /** Logs that the server's disk space is below the warning threshold. */
    public static void writeDiskWarningLog()
    {
        ServerLogger.log(Level.WARNING, "The free disk space of the server is below "
            + ScmProperties.getDiskSpaceWarning() + " MB: " + freeMB(ScmProperties.getServerHome()) + " MB left.");
    }

    private static long freeBytes(String path)
    {
        if (path == null)
            return -1;
        File file = new File(path);
        while (file != null && !file.exists())
            file = file.getParentFile();
        return file == null ? -1 : file.getUsableSpace();
    }

    private static long freeMB(String path)
    {
        long free = freeBytes(path);
        return free < 0 ? Long.MAX_VALUE : free / MB;
    }

    // ------------------------------------------------------------------ host

    /** @return the name of this host, or "localhost" if it can't be had. */
    public static String getHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            ServerLogger.debugThreadWarning("ServerUtil>> getHostName: " + e.getMessage());
            return "localhost";
        }
    }

    /** @return the fully qualified name of this host, or its name if that can't be had. */
    public static String getCanonicalHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (UnknownHostException e)
        {
            return getHostName();
        }
    }

    // ------------------------------------------------------------------ schema versions

    /**
     * @return the schema version the database holds (its local settings), or null.
     */
    public static String getDBSchemaVersion(Connection conn) throws SQLException, ServerException
    {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'");
            if (rs.next())
            {
                InputStream is = rs.getBinaryStream(1);
                try
                {
                    SemLocalSettings settings = (SemLocalSettings) AbstractSchema.readXML(is);
                    return settings == null ? null : settings.getOptDatabaseSchemaVersion();
                }
                finally
                {
                    is.close();
                }
            }
            return null;
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServerException(e);
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /** @return the schema version of the server's database. */
    public static String getDbVersionFromDB() throws SQLException, ServerException
    {
        Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
        try
        {
            return getDBSchemaVersion(conn);
        }
        finally
        {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Writes the product version of the database into the site's database entry.
     * @return true when the site object was changed and must be saved.
     */
    public static boolean updateDBProductVersion(Connection conn, SemSite site) throws SQLException
    {
        String version = conn.getMetaData().getDatabaseProductVersion();
        com.ralrora.scm.common.configobject.schema.Database database = site.getDatabaseArray().getDatabase();
        if (version == null || version.equals(database.getDatabaseProductVersion()))
        {
            return false;
        }
        database.setDatabaseProductVersion(version);
        return true;
    }

    /** Same as updateDBProductVersion(Connection, SemSite), on a connection of its own. */
    public static boolean updateDBProductVersion(GUID transactionID, SemSite site) throws SQLException, ServerException
    {
        Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
        try
        {
            return updateDBProductVersion(conn, site);
        }
        finally
        {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /** @return the schema version this server's code and templates are of. */
    public static String getDbVersionFromTemplates()
    {
        return SchemaVersion.CURRENT_SCHEMA;
    }

    /** @return the schema version the running server works with. */
    public static String getDbVersionFromServer()
    {
        String version = ScmProperties.getDbVersion();
        return version != null ? version : getDbVersionFromTemplates();
    }

    /** @return whether the database is of the schema version the server works with. */
    public static boolean isSameDbVersionBetweenDatabaseAndServer()
    {
        try
        {
            String dbVersion = getDbVersionFromDB();
            return dbVersion != null && Utility.compareVersion(dbVersion, getDbVersionFromServer()) == 0;
        }
        catch (Exception e)
        {
            ServerLogger.log(e);
            return false;
        }
    }

    /** @return whether the given schema version is the one of this server's templates. */
    public static boolean isSameDbVersionWithTemplate(String version)
    {
        return version != null && Utility.compareVersion(version.trim(), getDbVersionFromTemplates()) == 0;
    }

    /**
     * @param version the schema version that is not supported.
     * @param forUpgrade whether an upgrade (else a restore) was asked for.
     * @return the message that tells so.
     */
    public static String getVersionNotSupportedErrorMsg(String version, boolean forUpgrade)
    {
        return (forUpgrade ? "Upgrade" : "Restore") + " from the database schema version " + version
            + " is not supported by this version (" + getDbVersionFromTemplates() + ").";
    }

    // ------------------------------------------------------------------ sites and servers

    /** @return the site of this server. */
    public static SemSite getLocalSite() throws ServerException
    {
        return ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(ScmProperties.getSiteId()));
    }

    /**
     * @return the servers of the site that are online.
     */
    public static ArrayList<SemServer> getOnlineSemServers(String siteId, Connection conn) throws ServerException
    {
        ArrayList<SemServer> online = new ArrayList<SemServer>();
        SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));
        ServerArray servers = site == null ? null : site.getServerArray();
        if (servers == null)
            return online;
        for (SemServer server : servers.getSemServer())
        {
            if (server != null && isServerOnline(server.getId()))
                online.add(server);
        }
        return online;
    }

    /**
     * @return the ids of the servers of the site that are online.
     */
    public static ArrayList<String> getOnlineSEPMServers(String siteId, Connection conn) throws ServerException
    {
        ArrayList<String> ids = new ArrayList<String>();
        for (SemServer server : getOnlineSemServers(siteId, conn))
            ids.add(server.getId());
        return ids;
    }

    /**
     * @return whether the server's state says it is online.
     */
    public static boolean isServerOnline(String serverId) throws ServerException
    {
        if (serverId == null)
            return false;
        SemServerState state = ConfigManager.getReadonlyConfigManager().getSemServerStateObject(new GUID(serverId));
        return state != null && state.getOptStatus() != null
            && state.getOptStatus().intValue() == SemServerState.ONLINE.intValue();
    }

    /**
     * @return whether this server is the first online server of its site (the one that does the
     *         work only one server of a site should do).
     */
    public static boolean isLocalFirstOnlineServer() throws ServerException
    {
        ArrayList<SemServer> online = getOnlineSemServers(ScmProperties.getSiteId(), null);
        String localId = ScmProperties.getServerId();
        if (online.isEmpty())
            return true;
        return online.get(0).getId() != null && online.get(0).getId().equalsIgnoreCase(localId);
    }

    /**
     * @return the agent policy of the group's policy, or null if it has none.
     */
    public static SemAgentPolicy getAgentPolicy(ConfigManager manager, SemDomain domain, SemClientGroup group,
        GUID transactionId) throws ServerException
    {
        if (group == null || group.getObjReference() == null)
            return null;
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
    public static String getPresharedSecretKey() throws ServerException
    {
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        PresharedSecret secret = root == null ? null : root.getOptPresharedSecret();
        return secret == null ? null : secret.getSecretHash();
    }

    // ------------------------------------------------------------------ query parameters

    /**
     * Binds the parameters, in their order, to the statement by their type
     * ({@link SqlQueryConstants}); a parameter without value is bound as NULL.
     */
    public static void setSqlParemeters(PreparedStatement stmt, List<SqlParameter> parameters) throws SQLException
    {
        if (parameters == null)
            return;
        int index = 1;
        for (SqlParameter p : parameters)
        {
            int type = p.getType() == null ? SqlQueryConstants.TYPE_STRING : p.getType().intValue();
            String value = p.getOptValue();
            switch (type)
            {
                case SqlQueryConstants.TYPE_INT:
                case SqlQueryConstants.TYPE_SHORT:
                case SqlQueryConstants.TYPE_BYTE:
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
            index++;
        }
    }

    // ------------------------------------------------------------------ ports

    /**
     * A port entered in a wizard is not usable.
     */
    public static class PortValidateException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public PortValidateException(String message)
        {
            super(message);
        }
    }

    /**
     * A port entered in a wizard is the same as another port of the server.
     */
    public static class PortConflictException extends PortValidateException
    {
        private static final long serialVersionUID = 1L;

        public PortConflictException(String portKey, String conflictingPortKey)
        {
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
        throws PortValidateException
    {
        if (port < 1 || port > 65535)
            throw new PortValidateException("The port " + port + " of " + portKey + " is not a valid port number.");
        for (String key : SEPM_PORT_KEYS)
        {
            if (key.equals(portKey) || (excludedPortKeys != null && excludedPortKeys.contains(key)))
                continue;
            String value = ScmProperties.get(key);
            if (value == null)
                continue;
            try
            {
                if (Integer.parseInt(value.trim()) == port)
                    throw new PortConflictException(portKey, key);
            }
            catch (NumberFormatException e)
            {
                // not a port value
            }
        }
    }
}
