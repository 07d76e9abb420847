/*
 * Loads the server's key-value configuration from etc/conf.properties, under the directory named
 * by the catalina.home system property, into one static Properties store, and gives typed,
 * defaulted reads and writes over it. The static initializer calls load the first time the class
 * is used and stops the JVM if the home property is missing, the file is missing or larger than
 * 2048000 bytes, or a required key is empty. load also caches several ports, flags and numbers in
 * static fields, so those getters show the file as it was at the last load. Most other getters
 * read the store on every call, so they see set changes at once. Setters change only memory until
 * save writes the whole store back to the same file, and syncScmProperties calls save only when
 * its license flag sync reports a change.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.agent.LUCentralServer;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Every member is static and the class is never instantiated here, so all callers in the process
 * share one store and one set of cached fields.
 */
public class ScmProperties {

    /**
     * This is a JVM system property name, not a key in the config file; load and setServerExeDir
     * read it through System.getProperty.
     */
    public static final String SERVER_HOME = "catalina.home";
    public static final String SERVER_OS_SYSROOT = "scm.os.sysroot";
    public static final String SITE_NAME = "scm.site.name";
    public static final String SERVER_NAME = "scm.server.name";
    public static final String SERVER_PORT = "scm.server.port";
    public static final String WEBSERVICES_PORT = "scm.webservices.port";
    public static final String RMM_WEBSERVICES_PORT = "scm.rmmwebservices.port";
    public static final String LAUNCH_SERVICE_PORT = "sem.launchsrv.tcp.port";
    /**
     * The int port defaults are turned into strings with Integer.toString before they are passed
     * to get, because load keeps the ports as strings.
     */
    public static final int DEFAULT_WEBSERVICES_PORT = 8444;
    public static final int DEFAULT_RMM_WEBSERVICES_PORT = 8446;
    public static final int DEFAULT_SERVER_PORT = 8443;
    public static final String DEFAULT_SQL_CHUNKSIZE = "10000";
    public static final String SERVER_HTTP_PORT = "scm.http.port";
    public static final int DEFAULT_HTTP_PORT = 9090;
    public static final int DEFAULT_EMBEDDED_PORT = 2638;
    public static final int DEFAULT_SQL_SERVER_PORT = 1433;
    public static final String WEBSERVER_HTTP_PORT = "scm.webserver.http.port";
    public static final String TELEMETRY_DATA = "scm.server.telemetrydata.log";
    /**
     * Zero is the value load caches into telemetryDataLog when TELEMETRY_DATA is absent or not a
     * whole number.
     */
    public static final int DEFAULT_TELEMETRY_DATA = 0;
    public static final String TELEMETRY_DATA_INTERVAL = "scm.server.telemetrydatainterval.log";
    public static final int DEFAULT_TELEMETRY_DATA_INTERVAL = 0;
    public static final String STATPING_DEBUG_MODE = "scm.statping.debug";
    public static final String STATPING_OVERRIDE_INTERVAL = "scm.statping.interval";
    public static final String STATPING_OVERRIDE_DELAY = "scm.statping.delay";
    public static final String STATPING_SUBMISSION_LIMIT = "scm.statping.submissionlimit";
    public static final int DEFAULT_LAUNCH_SERVICE_PORT = 8447;
    /**
     * 365 lies inside the 1..1825 range that getAuditLogRetentionDays clamps to, so the default is
     * never altered by the clamp.
     */
    public static final int DEFAULT_AUDIT_LOG_RETENTION_DAYS = 365;
    public static final boolean DEFAULT_AUDIT_LOG_ENABLED = true;
    public static final boolean DEFAULT_WEB_SERVICE_THROTTLE_ENABLED = true;
    public static final boolean DEFAULT_WEB_SERVICE_REST_THROTTLE_ENABLED = true;
    /**
     * 100 lies inside the 1..5000 range that getWebServiceThrottle clamps to.
     */
    public static final int DEFAULT_WEB_SERVICE_THROTTLE = 100;
    /**
     * 50 lies inside the 1..5000 range that getWebServiceRestThrottleThreshold clamps to.
     */
    public static final int DEFAULT_WEB_SERVICE_REST_THROTTLE_THRESHOLD = 50;
    public static final int DEFAULT_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 1;
    public static final String WEBSERVER_HTTPS_PORT = "scm.webserver.https.port";
    public static final String CONSOLE_REPORTING_HTTPS_PORT = "scm.console.reporting.https.port";
    /**
     * load uses 8014 as the default for webserverPort, but getReportingURL falls back to the
     * literal "80" for the same WEBSERVER_HTTP_PORT key.
     */
    public static final int DEFAULT_WEBSERVER_HTTP_PORT = 8014;
    public static final int DEFAULT_CONSOLE_REPORTING_HTTPS_PORT = 8445;
    public static final int DEFAULT_IIS_HTTP_PORT = 80;
    public static final String SERVER_CONTROL_PORT = "scm.shutdown.port";
    public static final int DEFAULT_SERVER_CONTROL_PORT = 8765;
    public static final long DEFAULT_TIME_LU_DELTA = 2;
    public static final String RADIUS_PORT = "scm.radius.port";
    public static final String SERVER_ID = "scm.server.id";
    public static final String IIS_HTTP_PORT = "scm.iis.http.port";
    public static final String IIS_HTTPS_PORT = "scm.iis.https.port";
    public static final String USE_HTTPS = "scm.use_https";
    public static final String SERVER_TYPE = "scm.server.type";
    public static final String SERVER_VERSION = "scm.server.version";
    public static final String SCM_DB_DATASOURCE = "scm.db.datasource";
    public static final String SCM_DB_CLIENT_BIN = "scm.db.client.bin"; // Location of sql client binary to use for
                                                                        // sybase
    public static final String SCM_DB_INSTANCE = "scm.db.instance";

    public static final String SCM_CLIENT_PACKAGE_NUMBER_OF_VERSIONS = "scm.clientpackage.numberOfVersions";
    public static final String SCM_CLIENT_PACKAGE_REMOVE_THE_LEGACY = "scm.clientpackage.removethelegacy";
    public static final String SCM_DB_QUERY_LONG_TIMEOUT = "scm.db.query.long.timeout";
    public static final String SCM_DB_QUERY_SHORT_TIMEOUT = "scm.db.query.short.timeout";
    public static final String SCM_DB_CHANGE_CASE = "scm.db.change.case";
    public static final String SCM_DB_BATCH_SIZE = "scm.db.batch.size";
    public static final String SCM_DB_CHUNK_SIZE = "scm.db.chunk.size";
    public static final String SCM_DATAMINING_CHUNK_SIZE = "scm.datamining.chunk.size";
    public static final String SCM_DATAMINING_TURNINGPOINT = "scm.datamining.turningpoint";
    public static final String SCM_DATAMINING_RUNWHENRESTARTED = "scm.datamining.runwhenrestarted";
    public static final String SCM_PROCESS_LOCKING_WAIT_THRESHOLD = "scm.process.locking.wait.threshold";
    public static final String SCM_PROCESS_LOCKING_CHECK_COUNT = "scm.process.locking.check.count";
    public static final String SCM_PROCESS_LOCKING_THRESHOLD = "scm.process.locking.threshold";
    public static final int DEFAULT_PROCESS_LOCKING_TIME = 3600;
    public static final String SCM_DB_SWEEP_SLEEP = "scm.db.sweep.sleep";
    public static final String SCM_DB_SWEEP_GRACEPERIOD = "scm.db.sweep.graceperiod";
    public static final String SCM_DATA_ROOT = "scm.agent.root";
    public static final String SCM_SYSTEMLOCKDOWN_MAX_COUNT_EXTRAFILES = "scm.systemlockdown.max.count.extrafiles";
    public static final String SCM_WHITELIST_LIVEUPDATE_INDEX_UNC = "scm.whitelist.liveupdate.index.UNC";
    public static final String SCM_WHITELIST_LIVEUPDATE_CONTENT_UNC = "scm.whitelist.liveupdate.content.UNC";
    public static final String PRESHARED_SECRET = "scm.agent.kcs";
    public static final String AUTO_GROUP_CREATION = "scm.agent.groupcreation";
    public static final String JDBC_DRIVER_CLASSNAME = "jdbc.driverClassName";
    public static final String JDBC_URL = "jdbc.url";
    public static final String JDBC_USERNAME = "jdbc.username";
    public static final String JDBC_PASSWORD = "jdbc.password";
    public static final String JDBC_CONNECTION_INIT_SQLS = "jdbc.connectionInitSqls";

    // the Mail
    private static final String MAIL_SERVER = "scm.mail.server";
    /**
     * MAIL_ADMIN and the other private mail keys are read only through the mail getters further
     * down; getMailAdmin substitutes "support" when its key is absent.
     */
    private static final String MAIL_ADMIN = "scm.mail.admin";
    private static final String MAIL_PWD = "scm.mail.pwd";
    private static final String MAIL_TEMPLATE = "scm.mail.template";

    // Timer Options
    public static final String TIMER_ACTIVE_DIRECTORY = "scm.timer.activedirectory";
    public static final String TIMER_IIS_CACHE = "scm.timer.iiscache";
    public static final String TIMER_PACKAGE_BUILDER = "scm.timer.packagebuilder";
    public static final String TIMER_AGENT_STATUS = "scm.timer.agentstatus";
    public static final String TIME_LOG_COLLECTION = "scm.timer.logcollection";
    public static final String TIME_SECURITY_MINING = "scm.timer.securitymining";
    public static final String TIME_SECURITY_MINING_DELAY = "scm.timer.securitymining.delay";
    public static final String TIME_APP_COLLECTION = "scm.timer.appcollection";
    public static final String TIME_LU_DELTA = "scm.timer.lu_delta";
    public static final String TIMER_OBJECT_SWEEP = "scm.timer.objectsweep";
    public static final String TIMER_DELAY_OBJECT_SWEEP = "scm.timer.objectsweep.delay";
    public static final String TIMER_LICENSE = "scm.timer.license";
    public static final String SCM_UPGRADE_CHECK_SERVICE_INTERVAL = "scm.upgrade.checkserviceinterval";
    public static final String TIMER_GROUP_LAN_SENSOR = "scm.timer.group.lan.sensor.minutes";
    public static final String GROUP_LAN_SENSOR_THRESHOLD = "scm.group.lan.sensor.cleanup.threshold.days";
    public static final String GUPLIST_UPDATE_FREQUENCY = "scm.guplistupdatefrequency.seconds";
    public static final String GUPLIST_MAX_BACKOFF_TIME = "scm.guplistmaxbackofftime.seconds";

    // obsolete time
    public static final String OBSOLETE_IDEL_TIME = "scm.obsolete.idletime";
    public static final String OBJECT_IDEL_TIME = "scm.object.idletime";
    public static final String REPORT_SUBNET_MASK = "scm.report.subnetmask";
    public static final String REPORT_IS_STORED_PROCEDURE_VALID = "scm.report.isstoredprocedurevalid";

    // Logging ...
    public static final String BATCH_MODE_ONLY = "scm.log.batchmode";
    public static final String BATCH_SIZE = "scm.log.batchsize";
    public static final String LOG_LEVEL = "scm.log.loglevel";
    /**
     * getLogLevel passes this text to Level.parse when LOG_LEVEL is absent, so it must be a level
     * name that java.util.logging accepts.
     */
    public static final String DEFAULT_LOG_LEVEL = "INFO";
    public static final String LOG_SIZE = "scm.log.logsize";
    public static final String LOG_COUNT = "scm.log.logcount";

    public static final String REPLICATION_TABLEMERGER_ENABLED = "scm.replication.tablemerger.enabled";
    public static final String REPLICATION_TABLEMERGERBATCH_ENABLED = "scm.replication.tablemergerbatch.enabled";
    public static final String REPLICATION_TABLEMERGERBATCH_BATCHSIZE = "scm.replication.tablemergerbatch.batchsize";
    public static final String LOG_COUNT_REPLICATION = "scm.log.logcount.replication";
    public static final String LOG_TROUBLESHOOT = "scm.log.troubleshoot";
    public static final String LOG_EXCLUDEBADFILESFROMBACKUP = "scm.log.excludebadfilesfrombackup";
    public static final String SR_TROUBLESHOOT = "scm.sr.troubleshoot";
    public static final String THREATCAT_TROUBLESHOOT = "scm.threatcat.troubleshoot";
    public static final String PERFORMANCE_TROUBLESHOOT = "scm.perf.troubleshoot";

    // Logging the email.
    public static final String MAIL_TROUBLESHOOT = "scm.mail.troubleshoot";
    // LiveUpdate
    // SAV
    public static final String LIVE_UPDATE_CLIENT_MONIKER_MICRODEFS = "scm.liveupdate.clientmoniker_microdefs";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_IPSSIGS = "scm.liveupdate.clientmoniker_ipssigs";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_MICRODEFS_W64 = "scm.liveupdate.clientmoniker_microdefs_w64";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_IPSSIGS_W64 = "scm.liveupdate.clientmoniker_ipssigs_w64";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_SYMANTEC_WHITELIST =
            "scm.liveupdate.clientmoniker_symantec_whitelist";

    // BASH
    public static final String LIVE_UPDATE_CLIENT_MONIKER_BASH_CONTENT = "scm.liveupdate.clientmoniker_bash_content";
    // SNAC
    public static final String LIVE_UPDATE_CLIENT_MONIKER_CAL_W32 = "scm.liveupdate.clientmoniker_cal_w32";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_CAL_W64 = "scm.liveupdate.clientmoniker_cal_w64";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_SYKNAPPS_WL_W32 =
            "scm.liveupdate.clientmoniker_syknapps_wl_w32";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_SYKNAPPS_WL_W64 =
            "scm.liveupdate.clientmoniker_syknapps_wl_w64";
    // NGP SAV 12.1
    public static final String LIVE_UPDATE_CLIENT_MONIKER_MICRODEFS_W32_12_1 =
            "scm.liveupdate.clientmoniker_microdefs_w32_12_1";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_MICRODEFS_W64_12_1 =
            "scm.liveupdate.clientmoniker_microdefs_w64_12_1";
    public static final String LIVE_UPDATE_CLIENT_MONIKER_IPSSIGS_W32_12_1 =
            "scm.liveupdate.clientmoniker_ipssigs_w32_12_1";

    // Live Update disabled or enabled
    public static final String LIVE_UPDATE_DISABLED = "scm.server.liveupdate.disabled";
    // Whitelist Live Update enable or disabled.
    public static final String WHITELIST_LIVE_UPDATE_ENABLED = "scm.server.whitelistliveupdate.enabled";

    public static final String LIVE_UPDATE_CLIENT_PATH = "scm.liveupdateclient.path";

    // Thread Number of Network Scan Tool
    public static final String NETWORK_SCAN_TOOL_THREAD_NUMBER = "scm.nst.thread";
    public static final String CLIENT_REMOTE_THREAD_NUMBER = "scm.clientremote.thread";

    // Folder size of LU content cleanup.
    public static final String LU_CONTENT_CLEANUP_THRESHOLD = "scm.lucontentcleanup.threshold";

    public static final String SERVER_EXE_DIR = "scm.exe.dir";

    // Aggregate serviceretry threshold
    public static final String AGGREGATE_RETRY_THRESHOLD = "scm.aggregateretry.threshold";

    // Server Health Check threshold
    public static final String SERVER_HEALTHCHECK_THRESHOLD = "scm.server.healthcheck.threshold";
    // Maximum File Listing.
    public static final String MAX_FILE_LISTING_ = "scm.server.maxfilelisting";

    public static final String PROBE_GROUP_DIR_THRESHOLD = "scm.server.probegroupdir.threshold";

    public static final String EXTERNAL_LOG_RETRY_COUNT = "scm.externallog.retrycount";

    public static final String EXTERNAL_LOG_RETRY_INTERVAL = "scm.externallog.retryinterval";

    public static final String DISK_SPACE_SMALL = "scm.server.disksize.small";
    public static final String DISK_SPACE_MEDIUM = "scm.server.disksize.medium";
    public static final String DISK_SPACE_LARGE = "scm.server.disksize.large";
    public static final String DISK_SPACE_ENTERPRISE = "scm.server.disksize.enterprise";

    public static final String MEMORY_SIZE_SMALL = "scm.server.memory.small";
    public static final String MEMORY_SIZE_MEDIUM = "scm.server.memory.medium";
    public static final String MEMORY_SIZE_LARGE = "scm.server.memory.large";
    public static final String MEMORY_SIZE_ENTERPRISE = "scm.server.memory.enterprise";

    // threshold for client audit deletion. Keep the number of client revisions.
    public static final String REV_NUM_SMALL = "scm.site.revnumber.small";
    public static final String REV_NUM_MEDIUM = "scm.site.revnumber.medium";
    public static final String REV_NUM_LARGE = "scm.site.revnumber.large";
    public static final String REV_NUM_ENTERPRISE = "scm.site.revnumber.enterprise";

    // threshold for client audit deletion. Keep the number of settings backups.
    public static final String BACKUP_NUM_SMALL = "scm.site.backupnumber.small";
    public static final String BACKUP_NUM_LARGE = "scm.site.backupnumber.large";

    public static final String DELTA_CPU_USAGE = "scm.delta.cpu.usage";
    public static final String DELTA_SLEEP_FACTOR = "scm.delta.sleep.factor";
    /**
     * DEFAULT_CPU_USAGE and DEFAULT_SLEEP_FACTOR serve twice in the delta getters: as the string
     * default for an absent key and as the fallback when the value cannot be parsed.
     */
    public static final double DEFAULT_CPU_USAGE = 0.5;
    public static final double DEFAULT_SLEEP_FACTOR = 1.1;
    public static final String LOG_AGENTINFO_IPMACGATEWAY = "scm.syslog.agentinfo";
    public static final String RADIUS_PORT_CHECK_DISABLED = "scm.install.radiusportcheck.disabled";

    /**
     * load reads this key with default "1" and sets isRadiusPortCheckDiasbled only when the
     * trimmed value is exactly "0".
     */
    public static final String RADIUS_PORT_ENABLED = "scm.radius.port.enabled";

    /**
     * syncInstallHasSNALicnese keeps this key either set to "1" or removed from the store; it
     * never writes "0".
     */
    public static final String SCM_INSTALL_HAS_SNAC_LICENSE = "scm.install.has.SNAC.license";

    public static final String REPLICATION_CONFLICTSEARCHALL = "scm.replication.conflictsearchall";
    public static final String REPLICATION_CONFLICT_CACHE_IDS = "scm.replication.conflictcacheids";
    public static final String REPLICATION_CLEANCLIENTS_RESETHARDWAREKEY =
            "scm.replication.cleanclients.resethardwarekey";

    public static final String COMPANY_SIZE = "scm.companysize";
    public static final String SCM_TIMER_PACKAGE_CLEANUP_PERIOD = "scm.timer.packagecleanup";
    public static final String SCM_TIMER_PACKAGE_CLEANUP_DELAY = "scm.packagecleanup.delay";
    public static final String CLIENT_PACKAGE_RETRY_TIMEOUT = "scm.packagetask.clientpackageretrytimeout";
    public static final String DOWNLOAD_FILE_READ_TIMEOUT = "scm.downloadfile.readtimeout";
    public static final String AGENT_UPDATE_BATCH_SIZE = "scm.client.updateBatch";
    public static final String AGENT_UPDATE_NUMBER = "scm.client.updatenum";
    public static final String AGENT_CHECKIN_SPARETIME = "scm.timer.lastcheckin.spare";
    public static final String TIME_LAST_CHECKIN = "scm.timer.lastcheckin";

    public static final String OBJECT_UPDATE_REFERENCE_CHECK = "scm.server.objectupdate.reference.check";

    public static final String SCHEMA_VERSION_PRE_UPGRADE = "scm.schema.version.pre-upgrade";
    public static final String SERVER_VERSION_PRE_UPGRADE = "scm.server.version.pre-upgrade";

    public static final String LDAP_PAGE_SIZE = "scm.ldap.pagesize";

    public static final String AGENTINFO_THREAD_COUNT = "scm.agentinfo.threadcount";

    public static final String AGENTINFO_QUEUE_DEPTH = "scm.agentinfo.queuedepth";

    public static final String AGENTINFO_UPDATE_MAC = "scm.agentinfo.updateMac";

    /**
     * isAgentMacInfoUpdatable compares the trimmed AGENTINFO_UPDATE_MAC value with this string
     * exactly, so "true" or "yes" do not count.
     */
    private static final String AGENTINFO_MAC_UPDATABLE = "1";

    // BCPUtil
    public static final String BCP_TEMP_FILE_SIZE_MIN = "scm.bcp.min.file.size";
    public static final String BCP_BATCH_SIZE = "scm.bcp.batch.size";

    public static final String CACHED_USN_LIFETIME = "scm.usn.cachedlifetime";

    // Log Config
    public static final String LOG_CONFIG_UPDATE_PRCENTAGE = "scm.log.config.updatepercentage";

    // The number of files to process in each batch
    public static final String LOG_CONFIG_UPDATE_MAX_COUNT = "scm.log.config.updatemaxcount";

    public static final String LOG_PROCESS_INSERT_TEMP_THRESHOLD = "scm.log.processing.inserttemp.threshold";

    public static final String LOG_PROCESS_INSERT_TEMP_FILELIMIT = "scm.log.processing.inserttemp.filelimit";

    public static final String LOG_PROCESS_INSERT_TEMP_ENABLED = "scm.log.processing.inserttemp.enabled";

    public static final String AGENTLOG_PROCESSING_DISABLE_INDEX = "scm.agentlog.processing.disable.index";

    public static final String AGENTLOG_PROCESSING_DISABLE_INDEX_WATCH_SIZE =
            "scm.agentlog.processing.disable.index.watch.size";

    public static final String NOTIFICATIONTASK_AGENTSECURITYLOG_INDEXLIFECOUNT =
            "scm.securityalertnotifytask.agentsecuritylog.indexLifeCount";
    public static final String NOTIFICATION_INTERVAL = "scm.securityalertnotifytask.notification.interval";
    public static final String NOTIFICATION_PRIORITY_EVENT_INTERVAL =
            "scm.securityalertnotifytask.notification.priorityevent.interval";

    public static final String AGENTREGISTRATION_THROTTLE_LOW = "scm.agentregistration.throttle.low";
    public static final String AGENTREGISTRATION_THROTTLE_HIGH = "scm.agentregistration.throttle.high";
    public static final String AGENTREGISTRATION_THROTTLE_LEAK = "scm.agentregistration.throttle.leak";
    public static final String AGENTREGISTRATION_THROTTLE_CHECKFREEMEMORY =
            "scm.agentregistration.throttle.checkfreememory";
    // HARDWAREUPDATE level
    public static final String HARDWAREUPDATE_THROTTLE_LOW = "scm.hardwareupdate.throttle.low";
    public static final String HARDWAREUPDATE_THROTTLE_HIGH = "scm.hardwareupdate.throttle.high";
    public static final String HARDWAREUPDATE_THROTTLE_LEAK = "scm.hardwareupdate.throttle.leak";
    public static final String HARDWAREUPDATE_THROTTLE_CHECKFREEMEMORY =
            "scm.hardwareupdate.throttle.checkfreememory";
    // license
    public static final String LICENSE_THROTTLE_LOW = "scm.license.throttle.low";
    public static final String LICENSE_THROTTLE_HIGH = "scm.license.throttle.high";
    public static final String LICENSE_THROTTLE_LEAK = "scm.license.throttle.leak";
    public static final String LICENSE_THROTTLE_CHECKFREEMEMORY = "scm.license.throttle.checkfreememory";

    public static final String PROXY_SETTING_DEBUG = "scm.proxy.debug";

    public static final String DELAY_LIVEUPDATE = "scm.liveupdate.delay";

    public static final String POLICY_RECOMPILE = "scm.profile.recompile";

    public static final String EMAIL_PACKAGE_PURGE_INTERVAL = "scm.email.package.lifetime.days";
    /**
     * getEmailPackagePurgeInterval returns this number as the string "45" when its key is absent.
     */
    public static final int DEFAULT_EMAIL_PACKAGE_LIFESPAN = 45;// days

    // The properties for IIS redirector.
    public static final String DEFAULT_WEBSITE = "scm.iis.isdefaultsite";
    public static final String IIS_SSL = "scm.iis.issslon";
    public static final String PROXY_MODE = "scm.iis.proxymode";

    public static final String IISPROXY_HTTP_PORT = "scm.iisproxy.http.port";
    public static final String IISPROXY_HTTPS_PORT = "scm.iisproxy.https.port";

    public static final String SERVER_BACKUP_FOLDER = "scm.server.backup";

    public static final String EMBEDDED_SLEEP_LONG = "scm.embedded.sleep.long";
    public static final String EMBEDDED_SLEEP_FILE = "scm.embedded.sleep.file";
    /**
     * getEmbeddedSleepTime returns 100 both for an empty key name and for a configured value of
     * zero or less.
     */
    public static final int DEFAULT_EMBEDDED_SLEEP = 100;

    public static final String PERCETAGE_OF_TOTAL_MEMORY = "scm.servre.configmanager.memory.high";
    public static final String PERCETAGE_OF_MEMORY_TO_REMOVE = "scm.servre.configmanager.memory.remove";

    public static final String SCM_USN_CONCEDE = "scm.usn.concede";

    // Server Reset the client online status
    public static final String SCM_AGENT_ONLINESTATUS_RESET = "scm.agent.onlineStatus.reset";
    /**
     * Because the default is "1", isResetOnlineStatusEnabled returns true when the key is absent
     * from the file.
     */
    public static final String SCM_AGENT_ONLINESTATUS_RESET_DEFAULT = "1";
    // Log for the Server System tree.
    public static final String SCM_CONSOLE_SERVERSYSTEMLOGREFRESHFREQ = "scm.console.serversystemlogrefreshfreq";

    public static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";

    public static final String SCM_CACHE_THRESHOLD = "scm.cache.thereshold";

    public static final String POLICY_PUBLISH_THREAD_NUMBER = "scm.policy.publisher.threadnum";
    /**
     * getPolicyPublisherThreadNumber returns 6 when its key is absent, non-numeric, zero or
     * negative.
     */
    public static final int DEFAULT_POLICY_PUBLISH_THREAD_NUMBER = 6;
    /**
     * getCacheThreashold returns 50000 both when the key is absent and when the configured value
     * is below 500.
     */
    public static final int DEFAULT_CACHE_THRESHOLD = 50000;

    public static final String SCM_ENFORCER_STATE_THRESHOLD = "scm.enforcer.state.threshold";

    public static final String SCM_KEEPREQPLICATIONALIVE = "scm.replication.keepalive";

    public static final String SCM_CLIENT_LIVEUPDATE_PLAINTEXTPASSWORD_DISABLED =
            "scm.client.liveupdate.plaintextpassword.disabled";
    public static final String SCM_CLIENT_LIVEUPDATE_CLIENT_ENCRYPTOPTION = "scm.client.liveupdate.encryptoption";
    public static final String SCM_SECURITY_ALERT_NOTIFY_DELTA = "scm.server.task.securityalertnotifytask.delta";
    public static final String SCM_SECURITY_ALERT_NOTIFY_DELTAFORMINIMUM =
            "scm.securityalertnotifytask.analyzetimerange.deltaforminimum";

    public static final String SCM_INCLUDE_LEGACY_NETSCANPASSWORD_SUPPORT = "scm.include.legacy.netscanpassword";
    public static final String SCM_SERVER_COMPILE_LUPOLICY_DISABLED = "scm.server.compile.lupolicy.disabled";

    public static final String SCM_SERVER_LOG_RETRIEVE_COUNT = "scm.server.log.retrieve.count";

    /**
     * With this default an absent key makes getIncludeLegacyNetscanPasswod return true.
     */
    public static final String DEFAULT_SCM_INCLUDE_LEGACY_NETSCANPASSWORD_SUPPORT = "true";

    public static final String SECURITY_DATA_TASK_DISABLED = "scm.server.securitydatatask.disabled";
    public static final String SCM_AGENTSWEEPINGTASK_CHECKREPLICATIONSTATUS =
            "scm.agentsweepingtask.checkreplicationstatus";
    public static final String SCM_AGENTSWEEPINGTASK_RUN_ALLOWKILL = "scm.agentsweepingtask.run.allowkill";
    public static final String SCM_AGENTSWEEPINGTASK_MAX_RUN_MINUTES = "scm.agentsweepingtask.max.run.minutes";
    public static final String SCM_AGENTSWEEPINGTASK_LOCK_WAIT_MINUTES = "scm.agentsweepingtask.lock.wait.minutes";

    public static final String SCM_AGENTSWEEPINGTASK_SWEEPLEGACYCLIENTS_DAYS =
            "scm.agentsweepingtask.sweeplegacyclients.days";

    public static final String JTDS_TMP_FILE_CLEANUP_DAY = "scm.jtds.tmp.file.cleanup.day";

    // The days to keep the audit log data
    public static final String SCM_AUDIT_LOG_RETENTION_DAYS = "scm.audit.log.retention.in.days";
    // If the audit log is true if false the audit log shall be disabled.
    public static final String SCM_AUDIT_LOG_ENABLED = "scm.audit.log.enabled";

    // If the throttle is enabled for the web services
    public static final String SCM_WEB_SERVICE_THROTTLE_ENABLED = "scm.web.service.throttle.enabled";

    public static final String SCM_WEB_SERVICE_THROTTLE = "scm.web.service.throttle";
    public static final String SCM_WEB_SERVICE_REST_THROTTLE_ENABLED = "scm.web.service.rest.throttle.enabled";
    public static final String SCM_WEB_SERVICE_REST_THROTTLE_THRESHOLD = "scm.web.service.rest.throttle.threshold";
    public static final String SCM_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = "scm.web.service.rest.throttle.window.mins";

    /**
     * The single in-memory store behind every getter and setter. load replaces it with a new,
     * empty Properties before reading the file, so keys changed with set and not yet saved are
     * lost on a reload.
     */
    private static Properties prop;

    /**
     * Cached by load with default 15000; later set calls on MAX_FILE_LISTING_ do not change it
     * until load runs again.
     */
    private static int maxFileListing;

    /**
     * Canonical path of the catalina.home system property, set by load; every folder getter and
     * getConfigFileName build on it, and save refuses to write while it is null or empty.
     */
    private static String serverHome;

    /**
     * serverPort, webserverPort, webServicesPort and consoleReportingHTTPSPort are trimmed strings
     * cached by load with their defaults filled in; they are not checked to be numbers.
     */
    private static String serverPort;

    private static String webserverPort;

    private static String webServicesPort;

    private static String consoleReportingHTTPSPort;

    /**
     * Never read from the config file; it stays null until setSiteId is called.
     */
    private static String siteId;

    /**
     * Starts at 1500, the same default load passes to getInt, so the value is the same before and
     * after a load when the key is absent.
     */
    private static int dbBatchSize = 1500;

    /**
     * load sets this for "true", "yes" (any case) and exactly "1"; unlike the replication flags it
     * does not accept "y".
     */
    private static boolean isForceCaseChange = false;

    private static boolean isRadiusPortCheckDiasbled = false;

    /**
     * isReplicationConflictSearchAll, isReplicationConflictCacheIds, isObjectUpdateReferenceCheck
     * and isReplicationCleanClientsResetHardwareKey start with the same values load uses as
     * defaults for their keys.
     */
    private static boolean isReplicationConflictSearchAll = false;

    private static boolean isReplicationConflictCacheIds = true;

    private static boolean isObjectUpdateReferenceCheck = true;

    private static boolean isReplicationCleanClientsResetHardwareKey = false;

    /**
     * Copied from ProductProperties.getProductType during load, not read from this class's store.
     */
    private static String productType;

    /**
     * Never loaded from the file; only setDbVersion assigns it, so it is null until then.
     */
    private static String dbVersion;

    /**
     * Cached by load with "N/A" when the key is absent; a later set on SCHEMA_VERSION_PRE_UPGRADE
     * shows only after the next load.
     */
    private static String schemaVersionPreUpgrade;

    /**
     * Cached by load with default "0", so after a successful load it is never null; the getter
     * still maps null to "0" for callers that run earlier.
     */
    private static String reportIsStoredProcedureValid;

    /**
     * telemetryDataLog and telemetryDataLogInterval are cached by load through getInt, so
     * non-numeric values become 0.
     */
    private static int telemetryDataLog;

    private static int telemetryDataLogInterval;

    public static final String SCM_SECURITYMINI_DELTA_SECOND = "scm.timer.securitymining.delta.second";

    public static final String LICENSE_PRODUCT_TYPE = "scm.license.producttype";
    public static final String LICENSE_IPL_SERVER_URL = "scm.license.iplserverurl";

    public static final String SCM_SERVERCERT_CONTENTS = "scm.servercertificate.contents";
    public static final String SCM_SERVERCERT_CONTENTS_LENGTH = "scm.servercertificate.length";

    public static final String SCM_REMOTE_CONSOLE_FLAG = "scm.remote.console";

    public static final String SCM_VALIDATE_SCRIPT_CONTENTS = "scm.validate.scriptcontents";

    /**
     * The three validation getters use the ON value (1) as their default, so validation is on when
     * the key is absent or not a whole number, and only a configured 0 (OFF) turns it off.
     */
    public static final int SCM_VALIDATE_SCRIPT_CONTENTS_ON = 1;

    public static final int SCM_VALIDATE_SCRIPT_CONTENTS_OFF = 0;

    public static final String SCM_VALIDATE_HTML_CONTENTS = "scm.validate.htmlcontents";

    public static final int SCM_VALIDATE_HTML_CONTENTS_ON = 1;

    public static final int SCM_VALIDATE_HTML_CONTENTS_OFF = 0;

    public static final String SCM_VALIDATE_XXE_CONTENTS = "scm.validate.xxecontents";

    public static final int SCM_VALIDATE_XXE_CONTENTS_ON = 1;

    public static final int SCM_VALIDATE_XXE_CONTENTS_OFF = 0;

    /**
     * With this default, getReportingURL builds an https address when USE_HTTPS is absent or not a
     * whole number.
     */
    public static final int DEFAULT_USE_HTTPS = 1;

    public static final String SCM_COMMAND_RESULT_MAX_FILE_SIZE = "scm.command.max.file.size";

    /**
     * 50 * 1024 * 1024 = 52428800 bytes, returned by getCommandResultMaxFileSize when its key is
     * absent or not a whole number.
     */
    public static final int DEFAULT_SCM_COMMAND_RESULT_MAX_FILE_SIZE = 50 * 1024 * 1024;

    // Size of a command result DB varchar column
    public static final int VARCHAR_COLUMN_MAX_SIZE = 2000 * 1024 * 1024;

    public static final String SCM_COMMAND_EOC_ALLOWED_FILE_SIZE = "scm.command.eoc.allowed.file.size";

    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static final int DEFAULT_SCM_COMMAND_EOC_ALLOWED_FILE_SIZE = 10 * 1024 * 1024;

    public static final String SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = "scm.command.powereraser.maxclients";

    public static final int DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = 10;

    public static final String SCM_NOTIFICATION_SAVEHISTORY = "scm.notification.savehistory";

    public static final String SCM_SCC_HASH = "scm.lusesmcontentcatalog.hash";

    public static final String SCM_LUCONFIG_TIMESTAMP = "scm.luconfig.timestamp";

    public static final String SCM_LDCA_TIMESTAMP = "scm.ludownloadedcontentarray.timestamp";

    public static final String EMAIL_CONTENT_TYPE = "scm.email.content.type";

    public static final String REBUILD_INDEX_MAX_RETRY = "scm.rebuildindex.retrycount";

    public static final String SCM_REPLICATION_RETRY_INTERVAL_SECONDS = "scm.server.replication.retryintervalseconds";

    public static final int DEFAULT_SCM_REPLICATION_RETRY_INTERVAL_SECONDS = 30;

    public static final String SCM_MAX_DEADLOCK_FAILED_COUNT = "scm.server.deadlockfailedcount";

    public static final int DEFAULT_SCM_MAX_DEADLOCK_FAILED_COUNT = 7;

    public static final String SCM_DB_DEADLOCK_PRIORITY = "scm.db.deadlockpriority";

    public static final int DEFAULT_SCM_DB_DEADLOCK_PRIORITY = 6;


    public static final String SCM_SRV_HEALTH_RAM_THRESHOLD = "scm.serverhealth.ramthreshold";
    public static final String SCM_SRV_HEALTH_RAM_ITERATIONS = "scm.serverhealth.ramiterations";
    public static final String SCM_SRV_DISK_THRESHOLD = "scm.serverhealth.srvdiskthreshold";
    public static final String SCM_DATA_DISK_THRESHOLD = "scm.serverhealth.datadiskthreshold";

    /**
     * Private key read only by getInternalSessionTimeoutInSeconds, which applies no range check to
     * the configured value.
     */
    private static final String INTERNAL_SESSION_TIMEOUT = "scm.internal.session.timeout";

    // Default Session timeout is 20 minutes
    private static final int DEFAULT_INTERNAL_SESSION_TIMEOUT = 1200;

    /**
     * Private key read only by getInternalReplicationSessionTimeoutInSeconds, with default 3600
     * and no range check.
     */
    private static final String INTERNAL_REPLICATION_SESSION_TIMEOUT = "scm.internal.replication.session.timeout";

    // Default Session timeout is 60 minutes
    private static final int DEFAULT_INTERNAL_REPLICATION_SESSION_TIMEOUT = 3600;

    /**
     * getAuditLogRetentionDays clamps to this range: 0 becomes 1 and 4000 becomes 1825 (five years
     * of 365 days).
     */
    private static final int MIN_AUDIT_LOG_RETENTION_DAYS = 1;
    private static final int MAX_AUDIT_LOG_RETENTION_DAYS = 1825;

    /**
     * Package-private bounds for getWebServiceThrottle; MAX_WEB_SERVICE_THROTTLE is also the upper
     * bound of getWebServiceRestThrottleThreshold.
     */
    static final int MIN_WEB_SERVICE_THROTTLE = 1;
    static final int MAX_WEB_SERVICE_THROTTLE = 5000;

    /**
     * getWebServiceRestThrottleWindowMins clamps to 1..60, so 0 becomes 1 and 90 becomes 60.
     */
    static final int MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 1;
    static final int MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 60;

    static {
        try {
            // Runs once, when the class is initialized, so the first access to any member triggers
            // the file read.
            load();
        } catch (Exception e) {
            // For a missing required key the message names it, for example "Missing property:
            // scm.db.datasource.".
            System.out.println(e.getMessage());
            System.out.println("Server is not configured correctly, please run Server Configuration Assistant!");
            // Exiting with -1 stops the whole JVM, so nothing can go on running without
            // configuration.
            System.exit(-1);
        }
    }

    /**
     * May be called again after startup to reread the file; the cached fields are then recomputed
     * and any unsaved in-memory changes are dropped.
     */
    public static void load() throws Exception {
        try {
            // The store is replaced before anything is checked, so a load that fails part-way
            // leaves an empty or partly filled store behind.
            prop = new Properties();

            serverHome = System.getProperty(SERVER_HOME);

            // Fails before any file access, because getConfigFileName would otherwise build its
            // path on a null or empty home.
            if (serverHome == null || serverHome.length() == 0) {
                throw new Exception("Missing system property: " + SERVER_HOME + ".");
            }

            // The canonical form resolves "." and ".." segments, so all paths derived from the
            // home directory share one absolute spelling.
            serverHome = IOUtilities.getCanonicalPath(serverHome);

            // File.length returns 0 for a file that does not exist, so a missing file passes this
            // size check and fails later at FileInputStream. A 2048001-byte file is rejected here,
            // a 2048000-byte file is accepted.
            long fileSize = new File(getConfigFileName()).length();
            if (fileSize > 2048000) {
                throw new Exception("The configuration file \'" + getConfigFileName() + "\' appears to be tampered with.");
            }

            // Properties.load(InputStream) reads the bytes as ISO 8859-1 key=value lines, so other
            // characters must be written as backslash-u escapes in the file.
            InputStream is = new BufferedInputStream(new FileInputStream(getConfigFileName()));
            prop.load(is);
            is.close();

            // The ports are read here after the file is loaded and cached; a value such as "abc"
            // is kept as it stands because nothing parses it.
            serverPort = get(SERVER_PORT, Integer.toString(DEFAULT_SERVER_PORT));
            webserverPort = get(WEBSERVER_HTTP_PORT, Integer.toString(DEFAULT_WEBSERVER_HTTP_PORT));
            webServicesPort = get(WEBSERVICES_PORT, Integer.toString(DEFAULT_WEBSERVICES_PORT));
            consoleReportingHTTPSPort =
                    get(CONSOLE_REPORTING_HTTPS_PORT, Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT));

            // The required keys are checked in this order, and the first empty one aborts the load
            // with its name in the message.
            if (getDbDataSource() == null || getDbDataSource().length() == 0) {
                throw new Exception("Missing property: " + SCM_DB_DATASOURCE + ".");
            }

            if (getDataRoot() == null || getDataRoot().length() == 0) {
                throw new Exception("Missing property: " + SCM_DATA_ROOT + ".");
            }

            if (getServerId() == null || getServerId().length() == 0) {
                throw new Exception("Missing property: " + SERVER_ID + ".");
            }
            // Add the parameter fail check
            if (getLUClientPath() == null || getLUClientPath().length() == 0) {
                throw new Exception("Missing property: " + LIVE_UPDATE_CLIENT_PATH + ".");
            }

            // this flag is used to disable universal db case change
            // due to two cases
            // 1. db vendor returns lower case (oracle)
            // 2. cmd code already handles case itself

            // by default, false.


            String s = get(SCM_DB_CHANGE_CASE, "0");
            // Example: "1" or "Yes" sets the flag, while "y" or an absent key (default "0") leaves
            // it false.
            isForceCaseChange = s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");

            // this is the property of whether do radius port check.
            s = get(RADIUS_PORT_ENABLED, "1");
            // Only an exact "0" marks the check disabled; an absent key defaults to "1" and any
            // other text, such as "false", leaves it enabled.
            isRadiusPortCheckDiasbled = s.equals("0");

            s = get(ScmProperties.REPLICATION_CONFLICTSEARCHALL, "0");
            // These replication flags accept "true", "yes", "y" (any case) and exactly "1"; any
            // other text gives false.
            isReplicationConflictSearchAll =
                    s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");

            s = get(ScmProperties.REPLICATION_CONFLICT_CACHE_IDS, "1");
            isReplicationConflictCacheIds =
                    s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");

            s = get(ScmProperties.OBJECT_UPDATE_REFERENCE_CHECK, "1");
            isObjectUpdateReferenceCheck =
                    s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");

            s = get(ScmProperties.OBJECT_UPDATE_REFERENCE_CHECK, "1");
            isObjectUpdateReferenceCheck =
                    s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");

            s = get(ScmProperties.REPLICATION_CLEANCLIENTS_RESETHARDWAREKEY, "0");
            isReplicationCleanClientsResetHardwareKey =
                    s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");

            // Depends on ProductProperties, so that class is initialized from inside this load.
            productType = ProductProperties.getProductType();

            // getInt reads the store just filled above; a missing or non-numeric value gives 1500.
            dbBatchSize = getInt(SCM_DB_BATCH_SIZE, 1500);

            // An absent or non-numeric value gives 15000.
            maxFileListing = getInt(MAX_FILE_LISTING_, 15000);

            // schema version pre-upgrade
            schemaVersionPreUpgrade = get(SCHEMA_VERSION_PRE_UPGRADE, "N/A");

            // Cached as the raw trimmed text with default "0".
            reportIsStoredProcedureValid = get(REPORT_IS_STORED_PROCEDURE_VALID, "0");

            // Both telemetry values are read through getInt, so each falls back to 0 when its
            // value is not a whole number.
            telemetryDataLog = getInt(TELEMETRY_DATA, DEFAULT_TELEMETRY_DATA);
            telemetryDataLogInterval =
                    getInt(TELEMETRY_DATA_INTERVAL, DEFAULT_TELEMETRY_DATA_INTERVAL);

        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException is a subclass of IOException, so this catch has to stay before
            // the IOException one. The original exception is not chained, so callers see only this
            // message.
            throw new Exception("Scm property file does not exist.");
        } catch (IOException ioe) {
            // Read errors other than a missing file end here; exceptions thrown above for a
            // missing key or an oversized file are not IOExceptions and pass through unchanged.
            throw new Exception("Failed to load Scm properties from property file.");
        }
    }

    /** Salt length (bytes) of the PBKDF2 password hashes, scm.salt.length.inbytes. */
    public static int getSaltLengthForPKDBF2Hash() {
        // A missing or non-numeric value falls back to the Utility default through getInt.
        return getInt("scm.salt.length.inbytes", com.ralrora.scm.util.Utility.DEFAULT_PKDBF2_SALTLENGHTH_INBYTES);
    }

    /** Iteration count of the PBKDF2 password hashes, scm.hash.workfactor. */
    public static int getWorkFactorForPKDBF2Hash() {
        // A missing or non-numeric value falls back to the Utility default through getInt.
        return getInt("scm.hash.workfactor", com.ralrora.scm.util.Utility.DEFAULT_PKDBF2_WORKFACTOR);
    }

    /**
     * This method reads the property specified and returns int value. If any errors are encountered in reading the
     * property or due to invalid format, the value should be defaulted to defaultVal.
     *
     * @param String the property to be read, int the default value
     * @return int the property value.
     */
    public static int getInt(String prop, int defaultVal) {
        // The parameter named prop shadows the static store field, but get still reads the store
        // because it uses the field. Examples: absent gives defaultVal; "42" gives 42; "abc",
        // "12.5", "" or "3000000000" throw NumberFormatException and also give defaultVal.
        int value = defaultVal;

        try {
            // Passing defaultVal as a string default means an absent key parses back to the same
            // number instead of throwing.
            value = Integer.parseInt(get(prop, String.valueOf(defaultVal)));
        } catch (NumberFormatException n) {
            // nothing to be done.
        }

        return value;
    }

    public static int getCacheThreashold() {
        // Values below 500 are replaced by the default rather than raised to 500: 300 gives 50000,
        // while 500 gives 500.
        int value = getInt(SCM_CACHE_THRESHOLD, DEFAULT_CACHE_THRESHOLD);
        if (value < 500) {
            value = DEFAULT_CACHE_THRESHOLD;
        }
        return value;
    }

    /**
     * This method return and validates the value for the retention period for the audit log
     */
    public static int getAuditLogRetentionDays() {
        // Example: a configured -5 gives 1, 400 gives 400, 9999 gives 1825, and "abc" gives 365
        // through getInt.
        int value = getInt(SCM_AUDIT_LOG_RETENTION_DAYS, DEFAULT_AUDIT_LOG_RETENTION_DAYS);
        if (value < MIN_AUDIT_LOG_RETENTION_DAYS) {
            value = MIN_AUDIT_LOG_RETENTION_DAYS;
        } else if (value > MAX_AUDIT_LOG_RETENTION_DAYS) {
            value = MAX_AUDIT_LOG_RETENTION_DAYS;
        }
        return value;
    }

    /**
     * This method return and validates the value for the web service throttle
     */
    public static int getWebServiceThrottle() {
        // Example: 0 gives 1, 250 gives 250, 8000 gives 5000.
        int value = getInt(SCM_WEB_SERVICE_THROTTLE, DEFAULT_WEB_SERVICE_THROTTLE);
        if (value < MIN_WEB_SERVICE_THROTTLE) {
            value = MIN_WEB_SERVICE_THROTTLE;
        } else if (value > MAX_WEB_SERVICE_THROTTLE) {
            value = MAX_WEB_SERVICE_THROTTLE;
        }
        return value;
    }

    /**
     * This method return if the audit log is enabled or disabled
     */
    public static boolean getAuditLogEnabled() {
        // An absent key gives true; a present value counts as true only for 1, yes, y or true, so
        // "on" or "0" turns it off.
        return getBoolean(SCM_AUDIT_LOG_ENABLED, DEFAULT_AUDIT_LOG_ENABLED);
    }

    /**
     * @return if the web service throttle is enabled
     */
    public static boolean getWebServiceThrottleEnabled() {
        // Unlike getBoolean, only the word "false" (any case) disables the throttle: an absent key
        // (null), "0" or "no" all leave it enabled.
        String s = get(SCM_WEB_SERVICE_THROTTLE_ENABLED);
        boolean value = false;
        if ("false".equalsIgnoreCase(s)) {
            value = false;
        } else {
            value = true;
        }
        return value;
    }

    public static boolean getWebServiceRestThrottleEnabled() {
        // Same rule as getWebServiceThrottleEnabled: only "false" in any case disables, and an
        // absent key means enabled.
        String s = ScmProperties.get(SCM_WEB_SERVICE_REST_THROTTLE_ENABLED);
        boolean value = false;
        if ("false".equalsIgnoreCase(s)) {
            value = false;
        } else {
            value = true;
        }
        return value;
    }

    public static int getWebServiceRestThrottleThreshold() {
            // The lower bound is the literal 1 and the upper bound reuses
            // MAX_WEB_SERVICE_THROTTLE, so 0 gives 1 and 6000 gives 5000.
            int value = ScmProperties.getInt(SCM_WEB_SERVICE_REST_THROTTLE_THRESHOLD, DEFAULT_WEB_SERVICE_REST_THROTTLE_THRESHOLD);
            if (value < 1) {
                value = 1;
            } else if (value > MAX_WEB_SERVICE_THROTTLE) {
                value = MAX_WEB_SERVICE_THROTTLE;
            }
            return value;
    }

    public static int getWebServiceRestThrottleWindowMins() {
            // Example: 0 gives 1, 15 gives 15, 120 gives 60.
            int value = ScmProperties.getInt(SCM_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS, DEFAULT_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS);
            if (value < MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS) {
                value = MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS;
            } else if (value > MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS) {
                value = MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS;
            }
            return value;
    }

    /**
     * This method reads the property specified and returns double value. If any errors are encountered in reading the
     * property or due to invalid format, the value should be defaulted to defaultVal.
     *
     * @param String the property to be read, double the default value
     * @return double the property value.
     */
    public static double getDouble(String prop, double defaultVal) {
        // Double.parseDouble also accepts forms such as "1e3" (1000.0), "NaN" and "Infinity", and
        // those are returned as parsed; only text it rejects falls back to defaultVal.
        double value = defaultVal;

        try {
            value = Double.parseDouble(get(prop, String.valueOf(defaultVal)));
        } catch (NumberFormatException n) {
            // nothing to be done.
        }

        return value;
    }

    /**
     * This method reads the property specified and returns true for "yes" or "1" or "y" or "true" boolean value.
     * Otherwise, the method returns false.
     *
     * @param String the property to be read, boolean the default value
     * @return boolean the property value.
     */
    public static boolean getBoolean(String prop, boolean defaultVal) {
        // The boolean default becomes "true" or "false", which the check below maps back, so an
        // absent key yields defaultVal.
        String strValue = get(prop, String.valueOf(defaultVal));

        boolean boolValue = false;

        if (strValue != null) {
            // Matching is case-insensitive, so "YES", "Y" and "True" all give true; every other
            // text, including "on", gives false.
            if (strValue.equalsIgnoreCase("1") || strValue.equalsIgnoreCase("yes") || strValue.equalsIgnoreCase("y")
                    || strValue.equalsIgnoreCase("true")) {
                boolValue = true;
            }
        }


        return boolValue;
    }

    public static long getLong(String prop, long defaultVal) {
        // Same pattern as getInt but parsed with Long.parseLong, so values up to
        // 9223372036854775807 are kept; non-numeric text gives defaultVal.
        long value = defaultVal;

        try {
            value = Long.parseLong(get(prop, String.valueOf(defaultVal)));
        } catch (NumberFormatException n) {
            // nothing to be done.
        }

        return value;
    }

    public static void save() throws Exception {
        // The home check guards getConfigFileName, which would otherwise build a path starting
        // with "null".
        if (null == serverHome || serverHome.length() == 0) {
            throw new Exception("Missing system property: " + SERVER_HOME + ".");
        }

        // Opening a FileOutputStream truncates the existing file before store writes anything.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(getConfigFileName()));
        try {
            // Properties.store writes a date comment line followed by every key in the store,
            // escaped; comments and blank lines of the original file are not written back.
            prop.store(os, null);
            os.flush();
        } finally {
            // The stream is closed in finally so the file handle is released even when store
            // throws.
            os.close();
        }
    }

    public static void syncScmProperties() throws Exception {
        // Only the license flag is synced; the file is rewritten only when that sync returns true.
        boolean isChanged = false;
        // update the license flag
        isChanged = syncInstallHasSNALicnese();
        if (isChanged) {
            save();
        }
    }

    private static boolean syncInstallHasSNALicnese() {
        try {
            // The old value is read before any change so it can be compared below.
            String oldValue = ScmProperties.get(ScmProperties.SCM_INSTALL_HAS_SNAC_LICENSE, "0");
            String newValue = "0";
            // The license manager check comes first: when its product type equals this literal,
            // the flag is 0 even if ProductProperties reports support.
            if ("SEPSB".equalsIgnoreCase(LicenseManager.getInstance()
                    .getProductType())) {
                newValue = "0";
            } else if (ProductProperties.isSupportSNACProduct()) {
                newValue = "1";
            } else {
                newValue = "0";
            }

            // A computed "0" always removes the key and returns true, whether or not it was
            // present, so syncScmProperties then saves the file.
            if ("0".equals(newValue)) {
                prop.remove(ScmProperties.SCM_INSTALL_HAS_SNAC_LICENSE);
                return true;
            }

            // Only a computed "1" is compared with the old value; an unchanged "1" returns false
            // and no save follows.
            if (newValue.equals(oldValue)) {
                return false;
            }
            prop.setProperty(ScmProperties.SCM_INSTALL_HAS_SNAC_LICENSE, newValue);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // ----------------------------------------------------------------------
    // Accessor methods
    // ----------------------------------------------------------------------
    public static String getConfigFileName() {
        // Example on a system using "/" as separator: home "/srv/server" gives
        // "/srv/server/etc/conf.properties". Before load sets serverHome the path starts with
        // "null".
        return serverHome + File.separator + "etc" + File.separator + "conf.properties";
    }

    public static String getLicenseProductType() {
        // Returns null when the key is absent from the store.
        return get(LICENSE_PRODUCT_TYPE);
    }

    public static void setLicenseProductType(String productType) {
        // Properties.setProperty throws NullPointerException for a null value; the change stays in
        // memory until save.
        prop.setProperty(LICENSE_PRODUCT_TYPE, productType);
    }

    public static String getLicenseIPLServerUrl() {
        return get(LICENSE_IPL_SERVER_URL);
    }

    public static String getServerHome() {
        return serverHome;
    }

    public static String getServerPort() {
        // Returns the value cached at load, so set(SERVER_PORT, ...) is not seen here until the
        // next load.
        return serverPort;
    }

    public static String getWebServerPort() {
        return webserverPort;
    }

    public static String getConsoleReportingHTTPSPort() {
        return consoleReportingHTTPSPort;
    }

    public static String getWebServicesPort() {
        return webServicesPort;
    }

    public static String getServerName() {
        // Read from the store on each call; null when absent.
        return get(SERVER_NAME);
    }

    public static String getSiteId() {
        // Null until setSiteId has been called, since load never sets it.
        return siteId;
    }

    public static String getServerId() {
        // load already refused an empty value, but this reads the store live, so a later set can
        // change what it returns.
        return get(SERVER_ID);
    }

    public static String getServerType() {
        return get(SERVER_TYPE);
    }

    public static String getServerVersion() {
        return get(SERVER_VERSION);
    }

    public static String getDbDataSource() {
        return get(SCM_DB_DATASOURCE);
    }

    public static String getDataRoot() {
        return get(SCM_DATA_ROOT);
    }

    public static String getExternalLoggingFolder() {
        // Example: data root "/data" gives "/data/dump". load requires the data root, so after a
        // successful load the StringBuffer never receives null.
        return new StringBuffer(getDataRoot()).append(File.separator).append("dump").toString();
    }

    public static String getAgentFolder() {
        // Builds dataRoot/outbox/agent with the platform separator.
        return new StringBuffer(getDataRoot())
                .append(File.separator).append("outbox").append(File.separator).append("agent")
                .toString();
    }

    public static String getTomcatBinFolder() {
        // Builds serverHome/bin from the canonical home.
        return new StringBuffer(getServerHome()).append(File.separator).append("bin").toString();
    }

    public static String getInstallFolder() {
        // Resolves to the parent directory of the canonical server home as an absolute path.
        return new File(getServerHome()).getParentFile().getAbsolutePath();
    }


    public static String getMailServer() {
        return get(MAIL_SERVER);
    }

    public static String getMailAdmin() {
        // An absent key gives "support"; a key present with an empty value gives "" because only
        // null is replaced.
        String mainAdmin = get(MAIL_ADMIN);
        if (mainAdmin == null) {
            mainAdmin = "support";
        }
        return mainAdmin;
    }

    public static int getUseHttps() {
        // A missing or non-numeric value gives 1.
        return getInt(USE_HTTPS, DEFAULT_USE_HTTPS);
    }

    public static String getReportingURL() {
        // The host name comes from ServerUtil, not from this store.
        String hostName = ServerUtil.getHostName(); // Compose the URL based on the host name

        if (getUseHttps() == 1) {
            // The port is read live from the store rather than from the consoleReportingHTTPSPort
            // cached at load, though both default to 8445.
            return "https://" + hostName + ":" + get(CONSOLE_REPORTING_HTTPS_PORT, Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT)) + "/Reporting";
        }else {

            return "http://" + hostName + ":" + get(WEBSERVER_HTTP_PORT, "80") + "/Reporting";
        }
    }

    // Logging...
    public static int getLogLevel() {
        // Passing null makes the overload fall back to Level.INFO.
        return getLogLevel(null);
    }

    public static int getLogLevel(Level defaultLevel) {
        if (null == defaultLevel) {
            defaultLevel = Level.INFO;
        }

        // The default's int value is kept as the result unless parsing below succeeds.
        int logLevel = defaultLevel.intValue();
        String logLevelName = get(LOG_LEVEL, ScmProperties.DEFAULT_LOG_LEVEL);
        try {
            // Uppercasing lets "fine" parse as FINE (500). Level.parse also accepts numeric text
            // such as "800"; an unknown name like "verbose" throws and leaves the default, INFO
            // (800).
            logLevel = Level.parse(logLevelName.toUpperCase()).intValue();
        } catch (IllegalArgumentException iae) {
            System.out.println("ScmProperties->getLogLevel:  Failed to read Loglevel. Use the default "
                    + defaultLevel.getName() + " level instead...");
        }

        return logLevel;
    }

    public static int getLogSize() {
        // Zero or negative sizes are replaced: 0 gives 10000000, as does an absent or non-numeric
        // value.
        int logsize = getInt(ScmProperties.LOG_SIZE, 10000000);
        return ((logsize > 0) ? logsize : 10000000);
    }

    public static int getLogCount() {
        // Zero or negative counts are replaced: 0 gives 2.
        int logfile_count = getInt(ScmProperties.LOG_COUNT, 2);
        return ((logfile_count > 0) ? logfile_count : 2);
    }

    public static int getBatchSize() {
        // Zero or negative sizes are replaced: -1 gives 100.
        int batchsize = getInt(ScmProperties.BATCH_SIZE, 100);
        return ((batchsize > 0) ? batchsize : 100);
    }

    public static boolean getBatchModeOnly() {
        // Accepts "true", "yes" (any case) and exactly "1"; unlike getBoolean, "y" gives false.
        String s = get(BATCH_MODE_ONLY, "0");
        return (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes"));
    }

    public static boolean getProfileRecompile() {
        // Same accepted set as getBatchModeOnly, so "y" gives false.
        String s = get(POLICY_RECOMPILE, "0");
        return (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes"));
    }

    public static void setProfileRecompile(boolean needRecompile) {
        // The value is written only when the key already exists; with the key absent the call does
        // nothing and getProfileRecompile keeps returning false. The written "true" or "false" is
        // accepted by that getter.
        if (prop.containsKey(POLICY_RECOMPILE)) {
            prop.setProperty(POLICY_RECOMPILE, String.valueOf(needRecompile));
        }
    }

    public static String getMailPwd() {
        return get(MAIL_PWD);
    }

    public static String getMailTemplate() {
        return get(MAIL_TEMPLATE);
    }


    /**
     * URL of the EAS LiveUpdate content source the clients use when the site takes its content
     * from EAS ("scm.eas.server.url"; the key is a guess, no other file names it). Empty if unset.
     */
    public static String getEasServerURL() {
        return get("scm.eas.server.url", "");
    }

    /**
     * Whether package deltas may still be built with the MDefBuilder method (2) that old clients
     * ask for ("scm.delta.mdefbuilder.enabled"; the key is a guess). Off unless set.
     */
    public static boolean isMDefBuilderEnabled() {
        return getBoolean("scm.delta.mdefbuilder.enabled", false);
    }

    public static String getLuContentOutDir() {
        // The result contains a literal ".." segment and is not canonicalized, for example
        // "/srv/server/../Inetpub/content".
        return getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "content";
    }

    public static String getInetpubDirectory() {
        // Same uncanonicalized form: serverHome/../Inetpub.
        return getServerHome() + File.separator + ".." + File.separator + "Inetpub";
    }

    public static String getReportingTempDirectory() {
        // Built on getInetpubDirectory, giving serverHome/../Inetpub/Reporting/Temp.
        return getInetpubDirectory() + File.separator + "Reporting" + File.separator + "Temp";
    }

    public static String get(String key) {
        // Properties.load drops leading whitespace of a value but keeps trailing whitespace, so
        // the trim is what turns "8443 " into "8443". An absent key gives null.
        String value = prop.getProperty(key);
        return value == null ? null : value.trim();
    }

    public static void set(String key, String value) {
        // Stores the value untrimmed; get trims it on the way out. The change lives only in memory
        // until save.
        prop.setProperty(key, value);
    }

    public static String get(String key, String defaultValue) {
        // The default is trimmed too; a null default yields null for an absent key.
        String value = prop.getProperty(key, defaultValue);
        return value == null ? null : value.trim();
    }

    public static void setSiteId(String value) {
        siteId = value;
    }

    public static String getLUClientPath() {
        return get(LIVE_UPDATE_CLIENT_PATH);
    }

    // Thread Number of Network Scan Tool;
    public static String getNSTThreadNumber() {
        // Returned as raw text; the caller must parse it, and null means absent.
        return get(NETWORK_SCAN_TOOL_THREAD_NUMBER);
    }

    // Thread Number of Client Remote;
    public static String getClientRemoteThreadNumber() {
        return get(CLIENT_REMOTE_THREAD_NUMBER);
    }

    // LU folder size of LU content cleanup.
    public static String getLuContentCleanupThreshold() {
        return get(LU_CONTENT_CLEANUP_THRESHOLD);
    }

    public static void setServerExeDir() {
        // Reads the system property directly instead of the canonical serverHome, so the path may
        // differ in form from getTomcatBinFolder; if the property is unset the result starts with
        // "null".
        String dir = System.getProperty(SERVER_HOME) + File.separator + "bin";
        // Written to memory only; it reaches the file only if save runs afterwards.
        prop.setProperty(SERVER_EXE_DIR, dir);
    }

    public static String getWebServerHome() {
        StringBuilder builder = new StringBuilder();
        // Builds serverHome/../apache without canonicalizing.
        builder.append(getServerHome()).append(File.separator).append("..").append(File.separator).append("apache");
        return builder.toString();
    }

    public static String getServerExeDir() {
        // Null until setServerExeDir runs or the file itself carries the key.
        return get(SERVER_EXE_DIR);
    }
    public static String getProductType() {
        // The value copied from ProductProperties at the last load.
        return productType;
    }

    public static int getClientPackageNumberOfVersions() {
        // Any value below 2 is raised to 2: a configured 1 gives 2, while absent or non-numeric
        // gives 3.
        int numberOfVersions = getInt(ScmProperties.SCM_CLIENT_PACKAGE_NUMBER_OF_VERSIONS, 3);
        return (numberOfVersions < 2 ? 2 : numberOfVersions);
    }

    public static boolean needToRemoveLegacy() {
        boolean ret = false;
        // Accepts 1, yes, y and true in any case, the same set getBoolean uses; an absent key
        // defaults to "false".
        String prpStr = get(ScmProperties.SCM_CLIENT_PACKAGE_REMOVE_THE_LEGACY, String.valueOf(false));
        if (prpStr.equalsIgnoreCase("1") || prpStr.equalsIgnoreCase("yes") || prpStr.equalsIgnoreCase("y")
                || prpStr.equalsIgnoreCase("true")) {
            ret = true;
        }
        return ret;
    }

    public static int getQueryTimeoutLong() {
        // Zero or negative timeouts are replaced: 0 gives 600, as does non-numeric text.
        int queryTimeOutLog = getInt(ScmProperties.SCM_DB_QUERY_LONG_TIMEOUT, 600);
        return ((queryTimeOutLog > 0) ? queryTimeOutLog : 600);
    }

    public static int getPolicyPublisherThreadNumber() {
        // Parsing happens inside try, so for "abc" the assignment never runs and 6 remains; "0" is
        // parsed and then reset to 6; "8" gives 8.
        int ret = DEFAULT_POLICY_PUBLISH_THREAD_NUMBER;
        try {
            String propvalue = get(POLICY_PUBLISH_THREAD_NUMBER);
            if (propvalue != null) {
                ret = Integer.parseInt(propvalue);
                if (ret <= 0) {
                    ret = DEFAULT_POLICY_PUBLISH_THREAD_NUMBER;
                }
            }
        } catch (NumberFormatException ex) {
            // ignore
        }

        return ret;
    }

    public static int getQueryTimeoutShort() {
        // Zero or negative timeouts are replaced by 30.
        int queryTimeoutShort = getInt(ScmProperties.SCM_DB_QUERY_SHORT_TIMEOUT, 30);

        return ((queryTimeoutShort > 0) ? queryTimeoutShort : 30);
    }

    public static boolean getDBChangeCase() {
        // Returns the flag computed at the last load; set calls on SCM_DB_CHANGE_CASE are not seen
        // here until load runs again.
        return isForceCaseChange;
    }

    public static boolean getRadiusPortCheckDiasbled() {
        // Cached at load from RADIUS_PORT_ENABLED; true only when that key was exactly "0".
        return isRadiusPortCheckDiasbled;
    }

    public static boolean getReplicationConflictSearchAll() {
        return isReplicationConflictSearchAll;
    }

    public static boolean getReplicationConflictCacheIds() {
        return isReplicationConflictCacheIds;
    }

    public static boolean getReplicationCleanClientsResetHardwareKey() {
        return isReplicationCleanClientsResetHardwareKey;
    }

    public static boolean getObjectUpdateReferenceCheck() {
        // Cached at load with default true.
        return isObjectUpdateReferenceCheck;
    }

    public static int getDbBatchSize() {
        // Cached at load; 1500 when the key was absent or not a whole number.
        return dbBatchSize;
    }

    public static int getServerHttpPort() {
        // Ports from 0 to 65535 are returned as configured, so 0 is accepted; 70000 or -1 gives
        // 9090.
        int serverHttpPort = getInt(SERVER_HTTP_PORT, DEFAULT_HTTP_PORT);
        return ((serverHttpPort >= 0) && (serverHttpPort <= 65535)) ? serverHttpPort : DEFAULT_HTTP_PORT;
    }

    public static int getMaxFileListing() {
        return maxFileListing;
    }

    /**
     * @return double the CPU usage cap in the delta mode
     */
    public static double getDeltaCpuUsage() {
        double cpuUsage;
        try {
            // Any parseable value, including negatives or values above 1, is returned without
            // range checks; unparseable text gives 0.5.
            cpuUsage = Double.parseDouble(get(ScmProperties.DELTA_CPU_USAGE,
                    String.valueOf(ScmProperties.DEFAULT_CPU_USAGE)));

        } catch (NumberFormatException ex) {
            cpuUsage = ScmProperties.DEFAULT_CPU_USAGE;
        }

        return cpuUsage;
    }

    /**
     * @return double the sleep factor in the delta mode
     */
    public static double getDeltaSleepFactor() {
        double factor;
        try {
            // Any parseable value is returned without range checks; unparseable text gives 1.1.
            factor = Double.parseDouble(get(ScmProperties.DELTA_SLEEP_FACTOR,
                    String.valueOf(ScmProperties.DEFAULT_SLEEP_FACTOR)));

        } catch (NumberFormatException ex) {
            factor = ScmProperties.DEFAULT_SLEEP_FACTOR;
        }

        return factor;
    }

    public static String getAggregateRetryThreshold() {
        return get(AGGREGATE_RETRY_THRESHOLD);
    }

    /**
     * @return need mac and gateway information of agent and log it to the syslogs.
     */
    public static String getLogAgentinfoIpMacGateway() {
        // The result is always normalized to "ON" or "OFF": "on" gives "ON", while "yes", an
        // absent key or any other text gives "OFF".
        String needIpMacGateway = get(LOG_AGENTINFO_IPMACGATEWAY);
        if (needIpMacGateway == null) {
            needIpMacGateway = "OFF";
        } else if ("ON".equalsIgnoreCase(needIpMacGateway)) {
            needIpMacGateway = "ON";
        } else {
            needIpMacGateway = "OFF";
        }

        return needIpMacGateway;
    }

    public static String getDbVersion() {
        return dbVersion;
    }

    public static void setDbVersion(String dbVersion) {
        // Only this setter assigns the field; nothing reads it from the file.
        ScmProperties.dbVersion = dbVersion;
    }

    /**
     * @return the company size, or 0 if it is not set
     */

    public static int getCompanySize() {
        // the read API always reads from in-memory so it should be fast
        String size = get(COMPANY_SIZE);
        // An absent key gives 0.
        if (size == null) {
            return 0;
        }
        // Unlike getInt, non-numeric text is not caught here, so the NumberFormatException reaches
        // the caller.
        return Integer.parseInt(size);
    }

    public static long getClientPackageRetryTimeout() {
        // Seconds are converted to milliseconds in long arithmetic: the default "300" gives
        // 300000. Non-numeric text throws NumberFormatException.
        return Long.parseLong(get(ScmProperties.CLIENT_PACKAGE_RETRY_TIMEOUT, "300")) * 1000;
    }

    /**
     * @return read timeout in milliseconds for downloading a file
     */
    public static int getDownloadFileReadTimeout() {
        // Seconds to milliseconds in int arithmetic: the default 600 gives 600000; non-numeric
        // text falls back to 600 through getInt.
        return getInt(DOWNLOAD_FILE_READ_TIMEOUT, 600) * 1000;
    }

    // for parameter AGENT_UPDATE_BATCH_SIZE
    public static int getAgentUpdateBatchSize() {
        // Values of 1 or less are rejected, so a configured 1 also gives 200.
        int ret = getInt(AGENT_UPDATE_BATCH_SIZE, 200);

        // use default value, if it is invalid
        if (ret <= 1) {
            ret = 200;
        }
        return ret;
    }

    /**
     * to guarantee that the clients get the same data when cache the agent data
     *
     * @return spare time to consider as the last check interval
     */

    public static long getAgentUpdateSpareTime() {
        // The int is widened to long on return; 0 or 1 gives 120.
        int ret = getInt(AGENT_CHECKIN_SPARETIME, 120);

        // use the default value if it is invalid
        return ((ret > 1) ? ret : 120);
    }

    // for parameter AGENT_UPDATE_NUMBER
    public static int getAgentUpdateNumber() {
        // No range check: 0 or a negative value is returned as configured.
        return getInt(AGENT_UPDATE_NUMBER, 2000);
    }

    /**
     * @return check service interval in seconds for service change for client updates
     */
    public static int getUpgradeCheckServiceInterval() {
        return getInt(ScmProperties.SCM_UPGRADE_CHECK_SERVICE_INTERVAL, 1000);
    }

    // for parameter TIME_LAST_CHECKIN
    public static long getAgentLastCheckinSpan() {
        // Long.parseLong is not guarded, so non-numeric text throws; 0 or 1 gives 120.
        long span = Long.parseLong(get(TIME_LAST_CHECKIN, "120"));
        // use default value, if it is invalid
        return ((span > 1) ? span : 120);
    }

    public static String getSchemaVersionPreUpgrade() {
        // Value cached at load, "N/A" when the key was absent.
        return schemaVersionPreUpgrade;
    }

    public static String getLiveUpdateDelay() {
        return ScmProperties.get(ScmProperties.DELAY_LIVEUPDATE);
    }

    public static void setLiveUpdateDelay(String value) {
        // A null value removes the key, because Properties cannot hold null values.
        if (value != null) {
            prop.setProperty(ScmProperties.DELAY_LIVEUPDATE, value);
        } else {
            prop.remove(ScmProperties.DELAY_LIVEUPDATE);
        }
    }

    /**
     * To get the purge interval value of email packages.
     */
    public static String getEmailPackagePurgeInterval() {
        // Returned as text, "45" when absent; the caller parses it.
        return get(ScmProperties.EMAIL_PACKAGE_PURGE_INTERVAL, Integer.toString(DEFAULT_EMAIL_PACKAGE_LIFESPAN));
    }

    public static String getServerVersionPreUpgrade() {
        // Read live from the store, unlike the schema version cached by load.
        return get(SERVER_VERSION_PRE_UPGRADE);
    }

    public static void setServerVersionPreUpgrade(String serverVersionPreUpgrade) {
        prop.setProperty(ScmProperties.SERVER_VERSION_PRE_UPGRADE, serverVersionPreUpgrade);
    }

    /**
     * @return The backup folder name
     */
    public static String getServerBackupFolder() {
        // An absent key gives "" rather than null.
        return get(ScmProperties.SERVER_BACKUP_FOLDER, "");
    }

    /**
     * @param backupFolder The backup folder name.
     */
    public static void setServerBackupFolder(String backupFolder) {
        prop.setProperty(ScmProperties.SERVER_BACKUP_FOLDER, backupFolder);
    }

    /**
     * @param key ScmProperties key, it should be in this class.
     * @return the sleep time, default 100.
     */
    public static int getEmbeddedSleepTime(String key) {
        int ret = DEFAULT_EMBEDDED_SLEEP;
        // The default stays in place when StringUtilities.isEmpty reports the key name empty, so
        // no lookup is made.
        if (!StringUtilities.isEmpty(key)) {
            ret = getInt(key, DEFAULT_EMBEDDED_SLEEP);
        }
        // Zero or negative sleep times become 100.
        return (ret > 0 ? ret : DEFAULT_EMBEDDED_SLEEP);
    }

    public static String getReportIsStoredProcedureValid() {
        // Maps a null field, the state before load has assigned it, to "0".
        return reportIsStoredProcedureValid == null ? "0" : reportIsStoredProcedureValid;
    }

    public static int getValidateScriptContents() {
        // Any whole number is returned as configured, so 2 comes back as 2; only non-numeric text
        // falls back to 1.
        return getInt(SCM_VALIDATE_SCRIPT_CONTENTS, SCM_VALIDATE_SCRIPT_CONTENTS_ON);
    }

    public static int getValidateHtmlContents() {
        return getInt(SCM_VALIDATE_HTML_CONTENTS, SCM_VALIDATE_HTML_CONTENTS_ON);
    }

    public static int getValidateXXEContents() {
        return getInt(SCM_VALIDATE_XXE_CONTENTS, SCM_VALIDATE_XXE_CONTENTS_ON);
    }

    public static String getWebConsolePort() {
        // Returned as text with "9090" for an absent key; unlike getServerHttpPort there is no
        // 0..65535 check.
        return get(SERVER_HTTP_PORT, String.valueOf(DEFAULT_HTTP_PORT));
    }

    public static String getWebServicePortNoDefault() {
        // Returns "" when absent, so callers can tell an unset key from a configured port, unlike
        // the cached getWebServicesPort, which defaults to 8444.
        return get(WEBSERVICES_PORT, "");
    }

    public static String getConsoleReportingPortNoDefault() {
        // Returns "" when absent, unlike the cached getConsoleReportingHTTPSPort, which defaults
        // to 8445.
        return get(CONSOLE_REPORTING_HTTPS_PORT, "");
    }

    static void setScriptValidation(String val) {
        // Package-private setter; the new value is read by getValidateScriptContents at once and
        // reaches the file only through save.
        prop.setProperty(SCM_VALIDATE_SCRIPT_CONTENTS, val);
    }

    static void setHtmlValidation(String val) {
        prop.setProperty(SCM_VALIDATE_HTML_CONTENTS, val);
    }

    static void setXXEValidation(String val) {
        prop.setProperty(SCM_VALIDATE_XXE_CONTENTS, val);
    }

    public static int getCommandResultMaxFileSize() {
        // No range check beyond getInt's parsing.
        return getInt(SCM_COMMAND_RESULT_MAX_FILE_SIZE, DEFAULT_SCM_COMMAND_RESULT_MAX_FILE_SIZE);
    }

    public static int getEvidenceOfCompromiseAllowedFileSize() {
        return getInt(ScmProperties.SCM_COMMAND_EOC_ALLOWED_FILE_SIZE, ScmProperties.DEFAULT_SCM_COMMAND_EOC_ALLOWED_FILE_SIZE);
    }

    public static int getPowerEraserMaxClients() {
        // Returns 10 when absent or non-numeric; no range check.
        return getInt(ScmProperties.SCM_COMMAND_POWER_ERASER_MAX_CLIENTS, ScmProperties.DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS);
    }

    /**
     * @return whether the reputation (web pulse) feature is on; on unless the property says no.
     */
    public static boolean isStarPulseFeatureEnabled() {
        return getBoolean("scm.webpulse.feature.enabled", true);
    }

    /**
     * @return whether the upgrade truncates the database transaction log; on by default (a guess:
     * nothing names the default).
     */
    public static boolean isTruncateTxnLogEnabledOnUpgrade() {
        return getBoolean("scm.upgrade.truncate.txnlog.enabled", true);
    }

    /**
     * @return whether object references are remedied after replication; on by default.
     */
    public static boolean isReplicationRemediationEnabled() {
        return getBoolean("scm.replication.remediation.enabled", true);
    }

    /**
     * Whether the smart-card certificate validation also checks revocation (off unless set).
     */
    public static boolean isSmartCardRevocationEnabled() {
        return getBoolean("scm.smartcard.revocation.enabled", false);
    }

    /**
     * Whether that revocation check covers only the administrator's own certificate, not the CAs
     * above it.
     */
    public static boolean checkSmartCardClientCertOnlyForRevocation() {
        return getBoolean("scm.smartcard.revocation.clientcertonly", true);
    }

    /**
     * Default of scm.revision.locale.enabled (revision dates in the console's locale format); off.
     */
    public final static boolean SCM_DEFAULT_REVISION_DATE_FORMAT_FLAG = false;

    /**
     * Age in days after which the delta tool deletes the merged delta files it made (7 unless set).
     */
    public static int getDeltaMergeFilesDeletionDays() {
        return getInt("scm.delta.merge.files.deletion.days", 7);
    }

    /**
     * Largest smart-card certificate, in bytes, that an administrator may import (10 MB unless set).
     */
    public static int getSmartCardCertificateMaximumAllowedSizeInBytes() {
        // Unlike most keys in this class, this one has no "scm." prefix.
        return getInt("smartcard.cert.maxsize.bytes", 10 * 1024 * 1024);
    }

    public static boolean isIpsOobFeatureEnabled() {
        // Default true: an absent key enables the feature, while any present value outside 1, yes,
        // y and true disables it.
        return getBoolean("scm.ips.oob.feature.enabled", true);
    }

    public static boolean isUninstallThirdPartyAVEnabled() {
        // Default true: an absent key enables it, while a present "0" disables it.
        return getBoolean("scm.uninstall.thirdparty.security.software.enabled", true);
    }

    /**
     * Single sign-on addresses handed to the console; empty when not set.
     */
    public static String getSaepNslSsoBaseUrl() {
        // This getter reads "scm.saep.login.url", while getSaepLoginUrl below reads the separate
        // "saep.nsl.singlesignon.login.url" key.
        return get("scm.saep.login.url", "");
    }

    public static String getSaepLoginUrl() {
        return get("saep.nsl.singlesignon.login.url", "");
    }

    public static String getSAEPNSLSingleSignOnServerUrl() {
        return get("saep.nsl.singlesignon.server.url", "");
    }

    public static String getSaepAuthUrl() {
        return get("saep.nsl.singlesignon.auth.url", "");
    }

    /**
     * @return if turn off live update globally.
     */
    public static boolean isLiveUpdateDisabled() {
        boolean disabled = false;
        String sDisabled = get(LIVE_UPDATE_DISABLED, "0");
        // The raw trimmed value is logged through ServerLogger on every call, before it is
        // interpreted.
        ServerLogger.debugThreadInfo("con.properties->scm.server.liveupdate.disabled=" + sDisabled);
        // Accepts 1, y, yes and true in any case; an absent key defaults to "0" and gives false.
        if (sDisabled.equalsIgnoreCase("1") || sDisabled.equalsIgnoreCase("Y") || sDisabled.equalsIgnoreCase("yes")
                || sDisabled.equalsIgnoreCase("true")) {
            disabled = true;
        }

        return disabled;

    }

    public static int getKeepReplicationAlive() {
        // No range check; an absent or non-numeric value gives 0.
        return getInt(SCM_KEEPREQPLICATIONALIVE, 0);
    }

    public static boolean isPlainTextPasswordDisabled() {
        boolean disabled = false;
        String sDisabled = get(SCM_CLIENT_LIVEUPDATE_PLAINTEXTPASSWORD_DISABLED, "0");
        ServerLogger.debugThreadInfo("con.properties->scm.client.liveupdate.plaintextpassword.disabled=" + sDisabled);
        // Same accepted set as isLiveUpdateDisabled, with "1" compared exactly.
        if (sDisabled.equals("1")
                || sDisabled.equalsIgnoreCase("true")
                || sDisabled.equalsIgnoreCase("y")
                || sDisabled.equalsIgnoreCase("yes")) {
            disabled = true;
        }

        return disabled;
    }

    public static int getClientEncryptOption() {
        String result = get(SCM_CLIENT_LIVEUPDATE_CLIENT_ENCRYPTOPTION, "1");
        ServerLogger.debugThreadInfo("con.properties->scm.client.liveupdate.encryptoption=" + result);
        // Only "0" selects LUCentralServer.NONE; "1", an absent key and any other text such as "2"
        // all give CLIENT_SIDE.
        if (result.equals("1")) {
            return LUCentralServer.CLIENT_SIDE;
        } else if (result.equals("0")) {
            return LUCentralServer.NONE;
        } else {
            return LUCentralServer.CLIENT_SIDE;
        }
    }

    /**
     * @return the path for the email data files.
     */
    public static String getEmailFolder() {
        // Builds dataRoot/email with the platform separator.
        return new StringBuffer(getDataRoot()).append(File.separator).append("email").toString();
    }

    public static boolean isAgentMacInfoUpdatable() {
        String value = get(AGENTINFO_UPDATE_MAC);
        // The constant is the receiver of equals, so a null value from an absent key gives false
        // instead of throwing.
        return ScmProperties.AGENTINFO_MAC_UPDATABLE.equals(value);
    }

    /**
     * @return true if compiling the LiveUpdate policy is disabled.
     */

    public static boolean isCompileLuPolicyDisabled() {
        boolean disabled = false;
        String sFlag = ScmProperties.get(ScmProperties.SCM_SERVER_COMPILE_LUPOLICY_DISABLED, "0");
        ServerLogger.debugThreadInfo("con.properties->scm.server.compile.lupolicy.disabled=" + sFlag);
        // Accepts 1, y, yes and true in any case; an absent key defaults to "0" and gives false.
        if (sFlag.equalsIgnoreCase("1") || sFlag.equalsIgnoreCase("Y") || sFlag.equalsIgnoreCase("yes")
                || sFlag.equalsIgnoreCase("true")) {
            disabled = true;
        }

        return disabled;
    }

    /**
     * @return the share (0-100 %) of application files the ApplicationCollector reads.
     */
    public static int getApplicationCollectorSamplingRate() {
        // getInt does not clamp, so a configured 150 or -1 is returned unchanged.
        return getInt("scm.server.applicationcollector.samplingrate", 100);
    }

    public static boolean isServerDebugDataCollectorEnabled() {
        // Off unless the key holds 1, yes, y or true.
        return getBoolean("scm.server.debugdatacollector.enabled", false);
    }

    /**
     * @return the folder the debug data collector watches; null gives "debug" under the server home.
     */
    public static String getServerDebugDataCollectorDirectory() {
        return get("scm.server.debugdatacollector.dir");
    }

    /**
     * @return if enable white LiveUpdate.
     */
    public static boolean isWhitelistLiveUpdateEnabled() {
        boolean enabled = false;
        // Accepts 1, y, yes and true in any case; an absent key defaults to "0" and gives false.
        String sEnabled = get(WHITELIST_LIVE_UPDATE_ENABLED, "0");
        ServerLogger.debugThreadInfo("con.properties->scm.server.whitelistliveupdate.enabled=" + sEnabled);
        if (sEnabled.equalsIgnoreCase("1") || sEnabled.equalsIgnoreCase("Y") || sEnabled.equalsIgnoreCase("yes")
                || sEnabled.equalsIgnoreCase("true")) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * To get the warning threshold for available server hard disk space
     */
    public static int getDiskSpaceWarning() {
        // Zero or negative values become 1024, as do absent or non-numeric ones.
        int value = getInt("scm.server.diskspace.warning", 1024);
        return value > 0 ? value : 1024;
    }

    /**
     * To get the severe threshold for available server hard disk space
     */
    public static int getDiskSpaceSevere() {
        // Zero or negative values become 512, as do absent or non-numeric ones.
        int value = getInt("scm.server.diskspace.severe", 512);
        return value > 0 ? value : 512;
    }

    public static boolean isResetOnlineStatusEnabled() {
        boolean enabled = false;
        String sEnabled = get(SCM_AGENT_ONLINESTATUS_RESET,
                ScmProperties.SCM_AGENT_ONLINESTATUS_RESET_DEFAULT);
        ServerLogger.debugThreadInfo(
                "con.properties->scm.agent.onlineStatus.reset=" + sEnabled);
        // Accepts exactly "1" or true, y, yes in any case; the default "1" makes an absent key
        // enable the reset.
        if (sEnabled.equals("1") || sEnabled.equalsIgnoreCase("true") || sEnabled.equalsIgnoreCase("y")
                || sEnabled.equalsIgnoreCase("yes")) {
            enabled = true;
        }

        return enabled;
    }


    /**
     * @return true if security data task has been disabled.
     */
    public static boolean isSecurityDataTaskDisabled() {
        boolean disabled = false;
        String sDisabled = get(ScmProperties.SECURITY_DATA_TASK_DISABLED, "0");
        // The raw value is logged on each call, as in the other flag getters.
        ServerLogger.debugThreadInfo("con.properties->scm.server.securitydatatask.disabled=" + sDisabled);
        if (sDisabled.equalsIgnoreCase("1") || sDisabled.equalsIgnoreCase("Y") || sDisabled.equalsIgnoreCase("yes")
                || sDisabled.equalsIgnoreCase("true")) {
            disabled = true;
        }

        return disabled;

    }

    public static int getSecurityMiningDeltaSecond(int defaultValue) {
        // Zero is accepted and only negative values fall back: -1 gives defaultValue, 0 gives 0.
        int value = getInt(SCM_SECURITYMINI_DELTA_SECOND, defaultValue);
        return value >= 0 ? value : defaultValue;
    }

    /**
     * @return the threshold of days to sweep legacy clients
     */
    public static int getDaysOfSweepingLegacyClients() {
        int defaultValue = 30;
        int value = getInt(ScmProperties.SCM_AGENTSWEEPINGTASK_SWEEPLEGACYCLIENTS_DAYS,
                defaultValue);
        // Zero or negative values become 30.
        return value > 0 ? value : defaultValue;
    }

    /**
     * @return A boolean value that indicates NetScan password support for legacy clients.
     */
    public static boolean getIncludeLegacyNetscanPasswod() {
        String includeLegacyNetScanPassword = ScmProperties.get(
                ScmProperties.SCM_INCLUDE_LEGACY_NETSCANPASSWORD_SUPPORT,
                ScmProperties.DEFAULT_SCM_INCLUDE_LEGACY_NETSCANPASSWORD_SUPPORT);
        boolean retVal = true;
        // Only "true" or "false" in any case are parsed; every other text, such as "0" or "no",
        // keeps true.
        if (includeLegacyNetScanPassword != null && (includeLegacyNetScanPassword.equalsIgnoreCase("true")
                || includeLegacyNetScanPassword.equalsIgnoreCase("false"))) {
            // Boolean.valueOf ignores case, so "FALSE" gives false.
            retVal = Boolean.valueOf(includeLegacyNetScanPassword);
        }
        return retVal;
    }

    /**
     * @return the telemetry data log setting
     */
    public static int getTelemetryDataLog() {
        // Cached at load; 0 when the key was absent or not a whole number.
        return telemetryDataLog;
    }

    /**
     * @return the frequency for telemetry data log
     */

    public static int getTelemetryDataLogInterval() {
        return telemetryDataLogInterval;
    }

    /**
     * @return the retry interval seconds for replication processor to retry
     */
    public static int getScmReplicationRetryIntervalSeconds() {
        // No range check; 30 when absent or non-numeric.
        return getInt(SCM_REPLICATION_RETRY_INTERVAL_SECONDS, DEFAULT_SCM_REPLICATION_RETRY_INTERVAL_SECONDS);
    }

    /**
     * @return maximum deadlock failed count to retry replication processor
     */
    public static int getMaxDeadlockFailedCount() {
        // No range check; 7 when absent or non-numeric.
        return getInt(SCM_MAX_DEADLOCK_FAILED_COUNT, DEFAULT_SCM_MAX_DEADLOCK_FAILED_COUNT);
    }

    public static String getWLUVersion() {
        // Reads the store directly rather than through get, so the value is not trimmed; null when
        // absent.
        return prop.getProperty("scm.liveupdate.wlu.version");
    }

    public static int getDeadlockPriority() {
        // No range check; 6 when absent or non-numeric.
        return getInt(SCM_DB_DEADLOCK_PRIORITY, DEFAULT_SCM_DB_DEADLOCK_PRIORITY);
    }

    /**
     * @return the RAM threshold for the server health check
     */
    public static int getRAMThreshold() {
        // Zero or negative values become 50.
        int ramThreshold =  getInt(SCM_SRV_HEALTH_RAM_THRESHOLD, 50);
        return  ramThreshold > 0 ? ramThreshold : 50;
    }


    /**
     * @return number of iterations for the RAM check of the server health check
     */

    public static int getRAMIterations() {
        // Zero or negative counts become 3.
        int ramIterations =  getInt(SCM_SRV_HEALTH_RAM_ITERATIONS, 3);
        return ramIterations > 0 ? ramIterations : 3;
    }

    /**
     * @return number of available MB required to be free on system drive
     */

    public static int getSrvDiskThreshold() {
        // Zero or negative values become 500.
        int srvDiskThreshold =  getInt(SCM_SRV_DISK_THRESHOLD, 500);
        return srvDiskThreshold > 0 ? srvDiskThreshold : 500;
    }

    /**
     * @return number of available MB required to be free on Data drive
     */

    public static int getDataDiskThreshold() {
        // Zero or negative values become 500.
        int dataDiskThreshold =  getInt(SCM_DATA_DISK_THRESHOLD, 500);
        return dataDiskThreshold > 0 ? dataDiskThreshold : 500;
    }

    public static boolean isSupportSNAC11() {
        // Reads the same key as the SCM_HI_SNAC11 constant declared below, off unless set to 1,
        // yes, y or true.
        return getBoolean("scm.hi.snac11", false);
    }

    /**
     * @return timeout for server session
     */
    public static int getInternalSessionTimeoutInSeconds() {
        // No range check; 1200 when absent or non-numeric.
        return getInt(INTERNAL_SESSION_TIMEOUT, DEFAULT_INTERNAL_SESSION_TIMEOUT);
    }

    /**
     * @return timeout for start session for replication
     */
    public static int getInternalReplicationSessionTimeoutInSeconds() {
        // No range check; 3600 when absent or non-numeric.
        return getInt(INTERNAL_REPLICATION_SESSION_TIMEOUT, DEFAULT_INTERNAL_REPLICATION_SESSION_TIMEOUT);
    }

    /**
     * @return size of web console logs
     */
    public static int getConsoleLogSize() {

        // SCM_CONSOLE_LOG_SIZE is declared further down, which works because it is a compile-time
        // constant; zero or negative sizes become 500000000.
        int logSize = getInt(ScmProperties.SCM_CONSOLE_LOG_SIZE, 500000000);
        return logSize > 0 ? logSize : 500000000;
    }

    /**
     * Same key text that getWLUVersion passes to the store directly.
     */
    public static final String SCM_LIVEUPDATE_WLU_VERSION = "scm.liveupdate.wlu.version";

    public static final String SCM_HI_SNAC11 = "scm.hi.snac11";

    public static final String SCM_CONSOLE_LOG_SIZE = "scm.console.log.logsize";

    public static final String COMMAND_BINARYRESULTS_RETRY = "scm.command.binaryresults.retry";

    public static final String COMMAND_BINARYRESULTS_RETRY_INTERVAL = "scm.command.binaryresults.retry.interval";

    public static final String SCM_SERVER_MIGRATED = "scm.server.migrated";

    // parameters for checking hard disk space
    public static final String SCM_DISK_SPACE_IGNORE0 = "scm.disk.space.ignore0";

    public static final String SCM_DB_AUTHENTICATION_AD_DOMAIN_STATE = "scm.db.auth.AD.domain.state";

    /**
     * getDbAuthenticationADDomainState returns this 0 when the key is absent or not a whole
     * number.
     */
    private static final int DEFAULT_SCM_DB_AUTHENTICATION_AD_DOMAIN_STATE = 0;

    public static int getDbAuthenticationADDomainState() {
        // No range check on the configured state.
        return getInt(ScmProperties.SCM_DB_AUTHENTICATION_AD_DOMAIN_STATE,
                ScmProperties.DEFAULT_SCM_DB_AUTHENTICATION_AD_DOMAIN_STATE);
    }

    public static void setDbAuthenticationADDomainState(int dbAuthenticationADDomainState) {
        // The int is stored as its decimal text, which getDbAuthenticationADDomainState parses
        // back; it reaches the file only through save.
        prop.setProperty(ScmProperties.SCM_DB_AUTHENTICATION_AD_DOMAIN_STATE,
                String.valueOf(dbAuthenticationADDomainState));
    }

}
