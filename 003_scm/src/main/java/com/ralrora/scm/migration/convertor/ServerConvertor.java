package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.ExtLogContent;
import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.configobject.schema.ExtLogFileDump;
import com.ralrora.scm.common.configobject.schema.ExtLogFileEntity;
import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.NetworkSetting;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteConsoleLogin;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.SyslogServer;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Log.SubReport;
import com.ralrora.scm.migration.util.DES;
import com.ralrora.scm.migration.util.des3;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.IntegerSet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * This class converts the server settings of the SMS database to SCM format
 */
public class ServerConvertor {

    /* external log content entity severity */

    public static final String EXTLOGCONTENTENTITY_SEVERITY_CRITICAL = "0x0-0x3";

    public static final String EXTLOGCONTENTENTITY_SEVERITY_MAJOR = "0x4-0x7";

    public static final String EXTLOGCONTENTENTITY_SEVERITY_MINOR = "0x8-0xb";

    public static final String EXTLOGCONTENTENTITY_SEVERITY_INFO = "0xc-0xf";

    // Agent system log severity
    public static final int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_FATAL = 3;

    public static final int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_ERROR = 2;

    public static final int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_WARNING = 1;

    public static final int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_INFO = 0;

    // Enforcer system log severity
    public static final int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_FATAL = 3;

    public static final int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_ERROR = 2;

    public static final int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_WARNING = 1;

    public static final int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_INFO = 0;

    /**
     * Migrate server settings
     * 
     * @param source
     *            The SMS database
     * @throws ServerException
     * @throws SQLException
     * @throws IOException
     * @throws ValidationException
     */
    public void convert(Connection source) throws ServerException, SQLException, IOException,
            ValidationException {

        Statement stmt = null;
        ResultSet rs = null;
        String sqlStr = null;

        try {
            SubReport subReport = new SubReport("Server Setting Review List", "ServerReport.htm");
            String[] colTitles = { "Site Name", "Server Name", "Description" };
            SubReport.Chapter chap = new SubReport.Chapter("Some of the data was not migrated",
                    "Please see the details, below.", colTitles);
            subReport.addChapter(chap);

            MigrationLog.addSubReport("SERVER", subReport);

            GUIDGenerator guidGenerator = new GUIDGenerator();

            ConfigManager manager = ConfigManager.getConfigManager();

            SemConfigRoot configRoot = manager.getSemConfigRootObject();

            String siteId = configRoot.getSemSiteArray().getObjReference(0).getTargetId();
            SemSite site = manager.getSemSiteObject(new GUID(siteId));

            sqlStr = "SELECT SiteID FROM Site where Name = 'Main Site'";
            stmt = source.createStatement();
            rs = stmt.executeQuery(sqlStr);
            if (!rs.next()) {
                throw new SQLException("Cannot find Main Site.");
            }
            String oldSiteId = rs.getString(1);
            rs.close();

            sqlStr = "SELECT SysLogSize,SysLogDays,SecLogSize,SecLogDays,RawLogSize,RawLogDays,TrafficLogSize,TrafficLogDays,ProvisioningSize,ProvisioningDays,EfSystemLogSize,EfSystemLogDays,EfClientLogSize,EfClientLogDays,EfTrafficLogSize,EfTrafficLogDays,EnableSweepClient,ClientInactiveDays FROM DBServer, DBServerList WHERE DBServer.DBServerID = DBServerList.DBServerID AND DBServerList.SiteID = '"
                    + oldSiteId + "' AND PrimaryDBFlag = '1'";

            rs = stmt.executeQuery(sqlStr);

            if (rs.next()) {

                // Agent Log Settings
                int agtSysLogSize = rs.getInt(1);
                int agtSysLogDays = rs.getInt(2);
                int agtSecLogSize = rs.getInt(3);
                int agtSecLogDays = rs.getInt(4);
                int agtPacketLogSize = rs.getInt(5);
                int agtPacketLogDsys = rs.getInt(6);
                int agtTrafficLogSize = rs.getInt(7);
                int agtTrafficLogDays = rs.getInt(8);

                // Enforcer Log Settings
                int efSysLogSize = rs.getInt(11);
                int efSysLogDays = rs.getInt(12);
                int efClientLogSize = rs.getInt(13);
                int efClientLogDays = rs.getInt(14);
                int efTrafficLogSize = rs.getInt(15);
                int efTrafficLogDays = rs.getInt(16);

                LogStorage logStorage = new LogStorage();
                site.setLogStorage(logStorage);

                LogSettingEntity entity = new LogSettingEntity();

                entity.setLogType(LogSettingEntity.LT_AGT_SYSTEM_LOG);
                entity.setOptMaxLogSize(agtSysLogSize);
                entity.setOptMaxLogDays(agtSysLogDays);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();
                entity.setLogType(LogSettingEntity.LT_AGT_SECURITY_LOG);
                entity.setOptMaxLogSize(agtSecLogSize);
                entity.setOptMaxLogDays(agtSecLogDays);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();

                entity.setLogType(LogSettingEntity.LT_AGT_PACKET_LOG);
                entity.setOptMaxLogSize(agtPacketLogSize);
                entity.setOptMaxLogDays(agtPacketLogDsys);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();

                entity.setLogType(LogSettingEntity.LT_AGT_TRAFFIC_LOG);
                entity.setOptMaxLogSize(agtTrafficLogSize);
                entity.setOptMaxLogDays(agtTrafficLogDays);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();

                entity.setLogType(LogSettingEntity.LT_ENF_SYSTEM_LOG);
                entity.setOptMaxLogSize(efSysLogSize);
                entity.setOptMaxLogDays(efSysLogDays);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();
                entity.setLogType(LogSettingEntity.LT_ENF_CLIENT_ACT_LOG);
                entity.setOptMaxLogSize(efClientLogSize);
                entity.setOptMaxLogDays(efClientLogDays);

                logStorage.addLogSettingEntity(entity);

                entity = new LogSettingEntity();

                entity.setLogType(LogSettingEntity.LT_ENF_TRAFFIC_LOG);
                entity.setOptMaxLogSize(efTrafficLogSize);
                entity.setOptMaxLogDays(efTrafficLogDays);

                logStorage.addLogSettingEntity(entity);

            } else {
                throw new SQLException("Cannot query server information from SMS database.");
            }
            rs.close();

            sqlStr = "SELECT HostName,Port,Protocol,Frequency,EnableSyslog,EnableForensic,SSystemLog,SAdminLog,SClientLog,SProvisionLog,SEnforcerLog,CSystemLog,CSecurityLog,CTrafficLog,CRawTrafficLog,ESystemLog,ETrafficLog,EClientLog FROM SyslogAgentConfiguration";

            rs = stmt.executeQuery(sqlStr);

            if (rs.next()) {

                String syslogHost = rs.getString(1);
                int port = rs.getInt(2);
                // protocol is ignored
                int frequency = rs.getInt(4);

                int enableSyslog = rs.getInt(5);
                int enableDumpFile = rs.getInt(6);

                int srvSystemLog = rs.getInt(7);
                int srvAdminLog = rs.getInt(8);
                int srvClientLog = rs.getInt(9);
                int srvPolicyLog = rs.getInt(10);
                int srvEnforcerLog = rs.getInt(11);

                int agtSystemLog = rs.getInt(12);
                int agtSecurityLog = rs.getInt(13);
                int agtTrafficLog = rs.getInt(14);
                int agtPacketLog = rs.getInt(15);

                int efSystemLog = rs.getInt(16);
                int efTrafficLog = rs.getInt(17);
                int efClientLog = rs.getInt(18);

                ExternalLogging extLogging = new ExternalLogging();
                site.setOptExternalLogging(extLogging);

                extLogging.setExtLogMasterServer(ScmProperties.getServerName());

                /* Set external log contents */
                ExtLogContent logContent = new ExtLogContent();

                ExtLogContentEntity contentEntity;
                IntegerSet severity;

                // Agent behavior log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG);
                contentEntity.setOptEnable(Boolean.FALSE);

                logContent.addExtLogContentEntity(contentEntity);

                // Agent packet log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_AGT_PACKET_LOG);
                contentEntity.setOptEnable(agtPacketLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Agent security log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_AGT_SECURITY_LOG);
                contentEntity.setOptEnable((agtSecurityLog & 0x10) == 0x10);

                severity = new IntegerSet();
                try {
                    if ((agtSecurityLog & 1) == 1) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 16);
                    }
                    if ((agtSecurityLog & 2) == 2) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 16);
                    }
                    if ((agtSecurityLog & 4) == 4) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 16);
                    }
                    if ((agtSecurityLog & 8) == 8) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 16);
                    }
                } catch (BadFormatException e) {
                    e.printStackTrace();
                }
                contentEntity.setOptSeverity(severity.toString(16, true));

                logContent.addExtLogContentEntity(contentEntity);

                // Agent system log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_AGT_SYSTEM_LOG);
                contentEntity.setOptEnable((agtSystemLog & 0x10) == 0x10);

                severity = new IntegerSet();
                try {
                    if ((agtSystemLog & 1) == 1) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 16);
                    }
                    if ((agtSystemLog & 2) == 2) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 16);
                    }
                    if ((agtSystemLog & 4) == 4) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 16);
                    }
                    if ((agtSystemLog & 8) == 8) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 16);
                    }
                } catch (BadFormatException e) {
                    e.printStackTrace();
                }
                contentEntity.setOptSeverity(severity.toString(16, true));

                logContent.addExtLogContentEntity(contentEntity);

                // Agent traffic log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_AGT_TRAFFIC_LOG);
                contentEntity.setOptEnable((agtTrafficLog & 0x10) == 0x10);

                severity = new IntegerSet();
                try {
                    if ((agtTrafficLog & 1) == 1) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 16);
                    }
                    if ((agtTrafficLog & 2) == 2) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 16);
                    }
                    if ((agtTrafficLog & 4) == 4) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 16);
                    }
                    if ((agtTrafficLog & 8) == 8) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 16);
                    }
                } catch (BadFormatException e) {
                    e.printStackTrace();
                }
                contentEntity.setOptSeverity(severity.toString(16, true));

                logContent.addExtLogContentEntity(contentEntity);

                // Enforcer client activity log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG);
                contentEntity.setOptEnable(efClientLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Enforcer system log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_ENF_SYSTEM_LOG);
                contentEntity.setOptEnable((efSystemLog & 0x10) == 0x10);

                severity = new IntegerSet();
                try {
                    if ((efSystemLog & 1) == 1) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 16);
                    }
                    if ((efSystemLog & 2) == 2) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 16);
                    }
                    if ((efSystemLog & 4) == 4) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 16);
                    }
                    if ((efSystemLog & 8) == 8) {
                        severity.addRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 16);
                    }
                } catch (BadFormatException e) {
                    e.printStackTrace();
                }

                contentEntity.setOptSeverity(severity.toString(16, true));

                logContent.addExtLogContentEntity(contentEntity);

                // Enforcer traffic log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_ENF_TRAFFIC_LOG);
                contentEntity.setOptEnable(efTrafficLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Server admin log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_ADMIN_LOG);
                contentEntity.setOptEnable(srvAdminLog == 3);

                severity = new IntegerSet();
                if (srvAdminLog == 3) {
                    severity.add(Level.INFO.intValue());
                    severity.add(Level.SEVERE.intValue());
                    severity.add(Level.WARNING.intValue());

                    contentEntity.setOptSeverity(severity.toString(16, true));
                }

                logContent.addExtLogContentEntity(contentEntity);

                // Server client activity log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG);
                contentEntity.setOptEnable(srvClientLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Server enforcer activity log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG);
                contentEntity.setOptEnable(srvEnforcerLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Server provision log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_POLICY_LOG);
                contentEntity.setOptEnable(srvPolicyLog == 3);

                logContent.addExtLogContentEntity(contentEntity);

                // Server's system & admin log
                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_ADMIN_LOG);
                contentEntity.setOptEnable((srvSystemLog & 2) == 2);

                if ((srvAdminLog & 1) == 1) {
                    severity = new IntegerSet();
                    severity.add(Level.SEVERE.intValue());
                    severity.add(Level.WARNING.intValue());
                    severity.add(Level.INFO.intValue());

                    contentEntity.setOptSeverity(severity.toString(16, true));
                }

                logContent.addExtLogContentEntity(contentEntity);

                contentEntity = new ExtLogContentEntity();
                contentEntity.setLogType(ExtLogContentEntity.LT_SCM_SYSTEM_LOG);
                contentEntity.setOptEnable((srvSystemLog & 8) == 8);

                severity = new IntegerSet();
                if ((srvSystemLog & 1) == 1) {
                    severity.add(Level.SEVERE.intValue());
                }
                if ((srvSystemLog & 2) == 2) {
                    severity.add(Level.WARNING.intValue());
                }
                if ((srvSystemLog & 4) == 4) {
                    severity.add(Level.INFO.intValue());
                }

                contentEntity.setOptSeverity(severity.toString(16, true));

                logContent.addExtLogContentEntity(contentEntity);

                extLogging.setExtLogContent(logContent);

                Schedule schedule = new Schedule();

                if (frequency == 30) {
                    schedule.setOptStartSecond(frequency);
                } else if (frequency == 60 || frequency == 120) {
                    schedule.setOptStartMinute(1);
                } else if (frequency == 240) {
                    schedule.setOptStartMinute(10);
                } else {
                    schedule.setOptStartSecond(30);
                    String[] rowValue = {
                            "Main Site",
                            "N/A",
                            "Unkown supported Syslog frequency, the frequency has been set to 30 seconds. Please review your External Logging settings." };
                    chap.addRow(rowValue);

                }

                extLogging.setOptSchedule(schedule);

                if (syslogHost != null) {
                    SyslogServer syslogServer = new SyslogServer();
                    syslogServer.setServerAddress(syslogHost);
                    syslogServer.setOptPort(port);
                    syslogServer.setOptEnable(enableSyslog == 1);
                    extLogging.setOptSyslogServer(syslogServer);
                }

                if (enableDumpFile == 1) {

                    ExtLogFileDump fileDump = new ExtLogFileDump();

                    fileDump.setOptEnable(Boolean.TRUE);
                    fileDump.setOptLimitDumpFileRecords(Boolean.TRUE);

                    ExtLogFileEntity fileEntity;

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_AGT_PACKET_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_AGT_SECURITY_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_AGT_SYSTEM_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_ENF_SYSTEM_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_SCM_ADMIN_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_SCM_POLICY_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    fileEntity = new ExtLogFileEntity();
                    fileEntity.setLogType(ExtLogFileEntity.LT_SCM_SYSTEM_LOG);
                    fileDump.addExtLogFileEntity(fileEntity);

                    extLogging.setOptExtLogFileDump(fileDump);
                }

            }
            rs.close();

            sqlStr = "SELECT ServerID,ServerName,Server.SiteID,EMailServer,EmailAuthServer,AuthUserName,AuthPassword,SystemLogSize,SystemLogDays,AdminLogSize,AdminLogDays,ClientLogSize,ClientLogDays,EnforcerLogSize,EnforcerLogDays,LoginTimeout,DisableAPPLearning,Server.ReservedStr3,Site.Name FROM Server,Site WHERE Server.SiteID = Site.SiteID AND Server.Deleted = 0 ORDER BY Server.SiteID";

            rs = stmt.executeQuery(sqlStr);

            boolean disableAppLearning = false;
            int consoleTimeOut = Integer.MAX_VALUE;

            while (rs.next()) {

                String serverId = rs.getString(1);
                String serverName = rs.getString(2);
                String smsSiteId = rs.getString(3);
                String emailServer = rs.getString(4);
                String emailAuthServer = rs.getString(5);
                String emailUser = rs.getString(6);
                String emailPwd = rs.getString(7);
                if (rs.getInt(16) > 0) {
                    consoleTimeOut = (consoleTimeOut < rs.getInt(16)) ? consoleTimeOut : rs
                            .getInt(16);
                }
                int appLearning = rs.getInt(17);
                String proxySettings = rs.getString(18);
                String siteName = rs.getString(19);

                SemServer server = new SemServer();
                server.setId(guidGenerator.getGUIDString());
                server.setName(serverName);
                server.setCreationTime(0L);

                ConsoleNetworkACL consoleAcl = new ConsoleNetworkACL();
                server.setConsoleNetworkACL(consoleAcl);

                Statement stmt1 = null;
                ResultSet rs1 = null;
                try {
                    // Set console configuration

                    sqlStr = "SELECT IP,Enabled FROM ServerAccess WHERE ServerID = '" + serverId
                            + "'";
                    stmt1 = source.createStatement();
                    rs1 = stmt1.executeQuery(sqlStr);

                    NetworkACL networlAcl = new NetworkACL();
                    consoleAcl.setNetworkACL(networlAcl);

                    networlAcl.setDefaultMode(NetworkACL.GRANT_ALL);

                    boolean isFirstItem = true;
                    boolean isAllowMode = true;

                    while (rs1.next()) {
                        String ip = rs1.getString(1);
                        int access = rs1.getInt(2);

                        if (isFirstItem) {
                            isFirstItem = false;
                            if (access == 1) {
                                isAllowMode = false;
                                networlAcl.setDefaultMode(NetworkACL.DENY_ALL);
                            }
                        } else if (isAllowMode == (access == 1)) {
                            continue;
                        }

                        if (ip.indexOf('*') >= 0) {
                            String[] addr = ip.split("\\.");
                            if (addr.length != 4) {
                                String[] rowValue = { siteName,
                                        serverName,
                                        "Invalid IP address in Console Access Permission: " + ip
                                                + ". The data is ignored." };
                                chap.addRow(rowValue);
                                continue;
                            } else {
                                SubNet subNet = new SubNet();

                                subNet.setNetAddr(ip.replaceAll("\\*", "0"));

                                for (int i = 0; i < addr.length; ++i) {
                                    if (addr[i].indexOf("*") >= 0) {
                                        addr[i] = "0";
                                    } else {
                                        addr[i] = "255";
                                    }
                                }

                                subNet.setNetMask(addr[0] + "." + addr[1] + "." + addr[2] + "."
                                        + addr[3]);
                                networlAcl.addSubNet(subNet);
                            }
                        } else {
                            IpAddress ipAddress = new IpAddress();
                            ipAddress.setContent(ip);
                            networlAcl.addIpAddress(ipAddress);
                        }
                    }
                    rs1.close();

                    DirectoryServerIntegration directoryServerCfg = new DirectoryServerIntegration();
                    server.setOptDirectoryServerIntegration(directoryServerCfg);

                    sqlStr = "SELECT EnableAutoSync,AutoSyncHours FROM DirectorySync WHERE ServerID ='"
                            + serverId + "'";
                    rs1 = stmt1.executeQuery(sqlStr);
                    if (rs1.next()) {
                        int autoSync = rs1.getInt(1);
                        int frequency = rs1.getInt(2);

                        directoryServerCfg.setOptEnable(autoSync == 1);

                        if (frequency != 24) {
                            directoryServerCfg.setOptSyncFreq(frequency);
                        }
                    }

                    sqlStr = "SELECT DirectoryType,AutoSync,DirectoryName,DomainDnsName,DomainController,LDAPPort,LDAPSearchBase,LDAPBinding,ExtraSettings FROM DirectoryServer WHERE ServerID ='"
                            + serverId + "' AND AutoSync = 1";
                    rs1 = stmt1.executeQuery(sqlStr);

                    while (rs1.next()) {
                        int directoryType = rs1.getInt(1);
                        String directoryName = rs1.getString(3);
                        String domainName = rs1.getString(5);
                        String ldapPort = rs1.getString(6);
                        String searchBase = rs1.getString(7);
                        String ldapBinding = rs1.getString(8);

                        if (directoryName == null) {
                            String[] rowValue = { siteName, serverName,
                                    "Directory server name is null. The data is ignored." };
                            chap.addRow(rowValue);
                            continue;
                        }

                        DirectoryServer directoryServer = new DirectoryServer();
                        directoryServer.setName(directoryName);

                        if (directoryType == 0) { // ldap
                            if (domainName == null) {
                                String[] rowValue = {
                                        siteName,
                                        serverName,
                                        "Domain name is null for Directory server:" + directoryName
                                                + ". The data is ignored." };
                                chap.addRow(rowValue);
                                continue;
                            }
                            directoryServer.setServerAddress(domainName);
                            directoryServer.setType(DirectoryServer.LDAP);
                            directoryServer.setOptBaseDN(searchBase);
                            try {
                                directoryServer.setOptPort(Long.valueOf(ldapPort));
                            } catch (NumberFormatException e) {
                                String[] rowValue = {
                                        siteName,
                                        serverName,
                                        "Invalid LDAP port: " + ldapPort + " for Directory server:"
                                                + directoryName + ". The port is ignored." };
                                chap.addRow(rowValue);
                            }

                            if (ldapBinding != null) {
                                try {
                                    ldapBinding = ldapBinding.replace('_', '+');
                                    byte[] buf = Base64Util.decode(ldapBinding);
                                    DES decypt = new des3("6hjhzx-" + serverId + "df75f");
                                    String cleatText = new String(decypt.decode(buf));

                                    int pos = cleatText.indexOf("[separator]");
                                    if (pos < 0) {
                                        String[] rowValue = {
                                                siteName,
                                                serverName,
                                                "Can't decrypt user name and password for Directory server:"
                                                        + directoryName + ". The data is ignored." };
                                        chap.addRow(rowValue);
                                    } else {
                                        String userName = cleatText.substring(0, pos);
                                        String password = cleatText.substring(pos + 11);
                                        directoryServer.setOptUsername(userName);
                                        directoryServer.setOptPassword(password);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (directoryType == 1) { // active directory
                            directoryServer.setServerAddress(directoryName);
                            directoryServer.setType(DirectoryServer.ADDC);
                        } else if (directoryType == 2) { // nt domain
                            String[] rowValue = {
                                    siteName,
                                    serverName,
                                    "Directory server:" + directoryName
                                            + " is a NT domain, which is not supported in 5.1. The data is ignored." };
                            chap.addRow(rowValue);

                            continue;
                        } else {
                            String[] rowValue = { siteName, serverName,
                                    "Unkown Directory Type: " + directoryType
                                            + " for Directory server:" + directoryName
                                            + ". The data is ignored." };
                            chap.addRow(rowValue);
                            continue;
                        }

                        directoryServerCfg.addDirectoryServer(directoryServer);
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs1);
                    DatabaseUtilities.closeStatement(stmt1);
                }

                NetworkSetting network = new NetworkSetting();
                server.setNetworkSetting(network);

                if (emailServer != null && emailServer.length() > 0) {
                    EmailServerConfig emailCfg = new EmailServerConfig();
                    emailCfg.setSmtpServerAddress(emailServer);
                    emailCfg.setOptAuthenticationServerAddress(emailAuthServer);
                    emailCfg.setOptUserName(emailUser);
                    emailCfg.setOptUserPassword(emailPwd);
                    emailCfg.setRequireAuthentication(emailUser != null && emailPwd != null
                            && emailUser.length() > 0 && emailPwd.length() > 0);

                    server.setOptEmailServerConfig(emailCfg);
                }

                if (proxySettings != null && proxySettings.startsWith("true")) {
                    String[] settings = proxySettings.split("\u0001");
                    if (settings.length >= 3) {
                        try {
                            ProxyServerConfig proxyCfg = new ProxyServerConfig();
                            proxyCfg.setProxyServerAddress(settings[1]);
                            proxyCfg.setProxyServerPort(Integer.valueOf(settings[2]));

                            server.setOptProxyServerConfig(proxyCfg);
                        } catch (NumberFormatException e) {
                            String[] rowValue = { siteName, serverName,
                                    "Invalid proxy port number: " + settings[2]
                                            + ". The proxy settings is ignored." };
                            chap.addRow(rowValue);
                        }
                    } else {
                        String[] rowValue = { siteName, serverName,
                                "Invalid proxy settings data. The proxy settings is ignored." };
                        chap.addRow(rowValue);
                    }
                }

                if (appLearning == 1 && oldSiteId.equals(smsSiteId)) {
                    disableAppLearning = true;

                }

                String exportFile = siteName + "_" + serverName + ".xml";

                exportFile = ScmProperties.getDataRoot() + File.separator + "migration"
                        + File.separator + exportFile.replaceAll(" ", "_");

                OutputStream fos = new BufferedOutputStream(new FileOutputStream(exportFile));

                try {
                    server.writeXML(fos);
                    fos.flush();
                } finally {
                    IOUtilities.closeOutputStream(fos);
                }

                String[] rowValue = { siteName, serverName,
                        "The server settings were saved in: " + exportFile };
                chap.addRow(rowValue);
            }

            AppLearning appLearning = new AppLearning();
            appLearning.setOptEnable(disableAppLearning == false);
            site.setOptAppLearning(appLearning);

            SiteConsoleLogin consoleLogin = site.getSiteConsoleLogin();
            if (consoleTimeOut != Integer.MAX_VALUE) {
                consoleLogin.setOptConsoleTimeout((long) consoleTimeOut);
            } else {
                consoleLogin.setOptConsoleTimeout(null);
            }

            manager.updateSemSiteObject(site, null, "Overwrite");

        } catch (SQLException e) {
            System.out.println("SQL: " + sqlStr);
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }

}
