/*
 * Declares integer codes for server system events, grouped into blocks of 256 values. Each
 * *_EVENT_BASE constant marks the start of a block, such as 0x0100 for server and 0x0300 for
 * replication. Each event code has the same high byte as its category's base, and its low byte
 * counts up from 0x01, so no event code here equals a base. Interface fields are implicitly
 * public, static and final, so callers read them by qualified name or by implementing the
 * interface. The end values in the interface Javadoc equal the next block's start, so they are
 * exclusive bounds.
 */
package com.ralrora.scm.common.action;

/**
 * This interface defines the server system event type codes.
 *
 * ReserveRanges (start - end):
 *  256 -  512: Server
 *  512 -  768: Enforce
 *  768 - 1024: Replication
 * 1024 - 1280: Backup
 * 1280 - 1536: System Error
 * 1536 - 1792: Policy
 * 1792 - 2048: Live Update
 *
 */
public interface ServerSystemEventConstants {

    /**
     * Server related records use 0x0100 - 0x01FF (256 - 511)
     */
    public final static int SERVER_EVENT_BASE = 0x0100;

    /**
     * Base of the Enforce block, 0x0200 = 2 * 256 = 512. Under the 256-value block layout, its
     * codes would span 0x0200 - 0x02FF, which matches the Javadoc's 512 - 768 with an exclusive
     * end.
     */
    public final static int ENFORCE_EVENT_BASE = 0x0200;

    /**
     * Replication related event types use 0x0300 - 0x03FF
     */
    public final static int REPLICATION_EVENT_BASE = 0x0300;

    /**
     * Backup related event types use 0x0400 - 0x04FF (1024 - 1279)
     */
    public final static int BACKUP_EVENT_BASE = 0x0400;

    /**
     * System Error related event types use 0x0500 - 0x05ff (1280 - 1535)
     */
    public final static int SYSTEM_ERR_EVENT_BASE = 0x0500;

    /**
     * Policy Editor related event types use 0x0600 - 0x06FF (1536 - 1791)
     */
    public final static int POLICY_EVENT_BASE = 0x0600;

    /**
     * Live Update Editor related event types use 0x0700 - 0x07FF (1792 - 2047)
     */
    public final static int LIVEUPDATE_EVENT_BASE = 0x0700;

    /**
     * Audit Network Unmanaged Servers and Devices Editor related event types use 0x0800 - 0x08FF (2048 - 2303)
     */
    public final static int NETWORK_AUDIT_EVENT_BASE = 0x0800;

    /**
     * Rapid Response Content event types use 0x0900 - 0x09ff (2304 - 2559)
     */
    public final static int RAPID_RESPONSE_CONTENT_EVENT_BASE = 0x0900;

    /**
     * CertificateEvents use 0x1000 - 0x10FF (4096 - 4351)
     */
    public final static int CERTIFICATE_EVENT_BASE = 0x1000;

    /**
     * JNDI Test use 0x1100 - 0x11FF (4352 - 4607)
     */
    public final static int JNDI_EVENT_BASE = 0x1100;

    /**
     * Send Email event types use 0x1200 - 0x12FF (4608 - 4863)
     */
    public final static int SEND_EMAIL_EVENT_BASE = 0x1200;

    /**
     * License event types use 0x1300 - 0x13FF (4864 - 5119)
     */
    public final static int LICENSE_EVENT_BASE = 0x1300;

    /**
     * Trunc Txn. Log event types use 0x1400 - 0x14FF (5120 - 5375)
     */
    public final static int TRUNCTXNLOG_EVENT_BASE = 0x1400;

    /**
     * Rebuild Indexes event types use 0x1500 - 0x15FF (5376 - 5631)
     */
    public final static int REBUILDINDEXES_EVENT_BASE = 0x1500;

    /**
     * Content Delta event types use 0x1600 - 0x16FF (5632 - 5887)
     */
    public final static int CONTENTDELTA_EVENT_BASE = 0x1600;

    /**
     * Azure event types use 0x1700 - 0x17FF (5888 - 6143)
     */
    public final static int AZURE_EVENT_BASE = 0x1700;

    /**
     * File Replication event types use 0x1800 - 0x18FF (6144 - 6399)
     */
    public final static int FILE_REPLICATION_EVENT_BASE = 0x1800;

    /**
     * TDAD event types use 0x1900 - 0x19FF (6400 - 6655)
     */
    public final static int TDAD_EVENT_BASE = 0x1900;

    /**
     * Following constants represent all server types
     */
    public final static int SERVER_STARTUP_SUCCESS = 0x0101;

    /**
     * 0x0102 is the base 0x0100 plus 2. Server codes go up one at a time from 0x0101, and a new
     * one must stay at or below 0x01FF so that its value does not fall in the Enforce range.
     */
    public final static int SERVER_STARTUP_FAILED = 0x0102;

    public final static int SERVER_SHUTDOWN = 0x0103;

    public final static int SERVER_CREATED = 0x0104;

    public final static int SITE_CREATED = 0x0105;

    public final static int PACKAGE_PUBLISHED = 0x0106;

    public final static int SITE_LICENSE_EXCEED = 0x0107;

    public final static int OU_IMPORT_STARTED = 0x0108;

    public final static int OU_IMPORT_SUCCEEDED = 0x0109;

    /**
     * Numbering is hexadecimal, so 0x010A (266) directly follows 0x0109 (265).
     */
    public final static int OU_IMPORT_FAILED = 0x010A;

    public final static int AGENT_SWEEPING_STARTED = 0x010B;

    public final static int AGENT_SWEEPING_SUMMARY = 0x010C;

    public final static int AGENT_SWEEPING_SUCCEEDED = 0x010D;

    public final static int AGENT_SWEEPING_FAILED = 0x010E;

    public final static int DB_LOG_SWEPT = 0x010F;

    /**
     * 0x0110 = 272 is still a server code: the high byte 0x01 decides the block, and the low byte
     * 0x10 is the sixteenth code in it.
     */
    public final static int SERVER_UPGRADE = 0x0110;

    public final static int SCHEDULED_REPORTING_FAILED = 0x0111;

    public final static int THREAT_CAT_TASK_SUMMARY = 0x0112;

    public final static int SERVER_PROCESS_STATE_LOCKED = 0x0113;

    public final static int SERVER_ALLOW_DENY_LIST_UPDATE = 0x0114;

    public final static int CLEAN_UP_PACKAGE = 0x0115;

    public final static int CLEAN_UP_PACKAGE_SUCCEEDED = 0x0116;

    public final static int CLEAN_UP_PACKAGE_FAILED = 0x0117;

    public final static int PACKAGE_BROKEN = 0x0118;

    public final static int SERVER_RESOURCE_IS_LOCKED = 0x0119;

    public final static int AGENT_LOG_TASK_FILE_IO = 0x011A;

    /**
     * From here the declarations use "static final" instead of "final static"; in an interface
     * both orders declare the same implicit public static final field.
     */
    public static final int PACKAGE_TASK_FILE_IO = 0x011B;

    /**
     * 0x11C has no leading zero but equals 0x011C, which is 256 + 28 = 284, so it follows 0x011B
     * directly in the server sequence.
     */
    public static final int SECURITY_DATA_FILE_IO = 0x11C;

    public static final int SERVER_STARTUP_FAIL_SCHEMA_MISMATCH = 0x11D;

    public static final int SERVER_SECURITY_VALIDATION_FAILED = 0x11E;

    public static final int AWS_METERING_SUCCESS = 0x11F;

    public static final int SERVER_DB_VALIDATION_FAILED = 0x120;

    public static final int SERVER_ENROLL_SUCCESS = 0x121;

    public static final int SERVER_ENROLL_FAIL = 0x122;

    public static final int SERVER_UNENROLL_SUCCESS = 0x123;

    /**
     * 0x124 (292) is the highest server code declared, which leaves 0x125 through 0x1FF free
     * within the block.
     */
    public static final int SERVER_UNENROLL_FAIL = 0x124;

    /**
     * Following constants represent all replication types
     */
    public final static int REPLICATION_START = 0x0301;

    /**
     * Replication codes share the high byte 0x03 of REPLICATION_EVENT_BASE; for example, 0x0302 =
     * 768 + 2 = 770.
     */
    public final static int REPLICATION_LOGIN_FAILED = 0x0302;

    public final static int REPLICATION_DATA_FETCH_FAILED = 0x0303;

    public final static int REPLICATION_SUCCESS = 0x0304;

    public final static int REPLICATION_FAILED = 0x0305;

    public final static int REPLICATION_MERGE_FAILED = 0x0306;

    public final static int REPLICATION_SERVER_REACH_FAILED = 0x0307;

    public final static int REPLICATION_RESOLVING_NAME_CHANGE = 0x0308;

    public final static int REPLICATION_GROUP_FULLPATH_TOO_LONG_FAILED = 0x0309;

    public final static int REPLICATION_RETRIEVE_CHANGEDDATA_FOR_REMOTE_STARTED = 0x030A;

    public final static int REPLICATION_RETRIEVE_CHANGEDDATA_FOR_REMOTE_SUCCESS = 0x030B;

    public final static int REPLICATION_RETRIEVE_CHANGEDDATA_FOR_REMOTE_FAILED = 0x030C;

    public final static int REPLICATION_KILLED_BY_DB = 0x030D;

    public final static int REPLICATION_CHANGE_RECEIVED = 0x030E;

    public final static int REPLICATION_DB_VERSION_NO_MATCH = 0x030F;

    public final static int REPLICATION_NEEDTO_SYNC_SERVERTIME = 0x0310;

    /**
     * 0x0311 = 768 + 17 = 785, because the low byte 0x11 is seventeen.
     */
    public final static int REPLICATION_CANCEL = 0x0311;

    public final static int REPLICATION_CANCEL_FAILED = 0x0312;

    public final static int REPLICATION_REMOTE_SERVER_NOT_EE = 0x0313;

    public final static int REPLICATION_SKIP = 0x0314;

    /**
     * 0x0315 (789) is the last replication code declared, well below the block's 0x03FF limit.
     */
    public final static int REPLICATION_PARTNER_SCHEMA_MISMATCH = 0x0315;

    /**
     * Following constants represent all backup types
     */
    public final static int BACKUP_CONNECTION_FAILED = 0x0401;

    /**
     * Backup codes start at 0x0401 = 1025. Numeric order here is not the order of a backup's
     * steps: STARTED is 0x0406, which comes after SUCCESS at 0x0405.
     */
    public final static int BACKUP_DATA_FETCH_FAILED = 0x0402;

    public final static int BACKUP_FILE_WRITE_FAILED = 0x0403;

    public final static int BACKUP_UNKNOWN_FAILED = 0x0404;

    public final static int BACKUP_SUCCESS = 0x0405;

    public final static int BACKUP_STARTED = 0x0406;

    public final static int BACKUP_SCHEMA_MISMATCH_FAILED = 0x0407;

    /**
     * 0x0408 (1032) is the highest backup code declared.
     */
    public final static int BACKUP_SERVER_UPDATED = 0x0408;

    /**
     * Following constants are for System Error types
     */
    public final static int UNKNOW_EXCEPTION = 0x0501;

    public final static int CONNECT_MAILSERVER_FAILED = 0x0502;

    public final static int RADIUS_PORT_INUSE = 0x0503;

    public final static int RADIUS_LISTEN_FAILED = 0x0504;

    public final static int RADIUS_CREATE_SOCKET_FAILED = 0x0505;

    public final static int SERVER_ERROR = 0x0506;

    /**
     * SERVER_WARNING jumps from 0x0506 to 0x0509, so system error codes are not contiguous. A
     * code's low byte is therefore not a count of the constants declared above it.
     */
    public final static int SERVER_WARNING = 0x0509;

    /**
     * Following constants are for Policy related types
     */
    public final static int POLICY_IDS_ADD = 0x0601;

    /**
     * Policy codes use the high byte 0x06; for example, 0x0602 = 1536 + 2 = 1538.
     */
    public final static int POLICY_IDS_DELETE = 0x0602;

    public final static int POLICY_IDS_EDIT = 0x0603;

    public final static int POLICY_IDS_NO_CHANGE = 0x0604;

    public final static int POLICY_CONTENT_NO_BINARY_FILE = 0x0605;

    /**
     * Following constants are for Live Update related types
     */
    public final static int LIVEUPDATE_STARTED = 0x0701;

    /**
     * Live Update codes use the high byte 0x07; for example, 0x0702 = 1792 + 2 = 1794.
     */
    public final static int LIVEUPDATE_SUCCESSED = 0x0702;

    public final static int LIVEUPDATE_FAILED = 0x0703;

    public final static int LIVEUPDATE_RUN_NOW_SUCCESSED = 0x0704;

    public final static int LIVEUPDATE_RUN_NOW_FAILED = 0x0705;

    public final static int LIVEUPDATE_RETRY_STARTED = 0x0706;

    public final static int LIVEUPDATE_RETRY_SUCCESSED = 0x0707;

    public final static int LIVEUPDATE_RETRY_FAILED = 0x0708;

    /**
     * 0x070A follows 0x0708 in declaration order, so 0x0709 has no constant in this interface.
     */
    public final static int LIVEUPDATE_MANUAL_TASK_STARTED = 0x070A;

    public final static int LIVEUPDATE_RETRY_OVER_MAX_WINDOW = 0x070B;

    public final static int LIVEUPDATE_RETRY_FAILED_TRY_AGAIN = 0x070C;

    public final static int LIVEUPDATE_RETRY_PASS_SCHEDULED_TIME = 0x070D;

    public final static int LIVEUPDATE_LUALL_LAUNCHED = 0x070E;

    public final static int LIVEUPDATE_LUALL_EXITED_ABNORMALLY = 0x070F;

    public final static int LIVEUPDATE_LUALL_FINISHED = 0x0710;

    public final static int LIVEUPDATE_LAUNCH_LUALL_FAILED = 0x0711;

    public final static int LIVEUPDATE_UPLOADING_CONTENT = 0x0712;

    public final static int LIVEUPDATE_FILE_PATH_NOT_EXIST = 0x0713;

    public final static int LIVEUPDATE_CONTENT_CATEGORY_INSERTED = 0x0714;

    public final static int LIVEUPDATE_CONTENT_CATEGORY_UPDATED = 0x0715;

    public final static int LIVEUPDATE_PACKAGE_DOWNLOADED = 0x0716;

    public final static int LIVEUPDATE_PACKAGE_FAILED = 0x0717;

    public final static int LIVEUPDATE_NORMAL_CONTENT_DOWNLOADED = 0x0718;

    public final static int LIVEUPDATE_WRONG_URL_PARAM = 0x0719;

    public final static int LIVEUPDATE_DOWNLOAD_FAILED = 0x071A;

    public final static int LIVE_UPDATE_CONTENT_CLEANUP = 0x071B;

    public final static int LIVEUPDATE_HI_TEMPLATE_UPDATED = 0x071C;

    public final static int LIVEUPDATE_TIMEOUT = 0x071D;

    public final static int LIVEUPDATE_SET_NEXT_START_TIME_AND_SERVER = 0x071E;

    public final static int LIVEUPDATE_SET_NEXT_START_SERVER = 0x071F;

    public final static int LIVEUPDATE_CONTENT_FAILED = 0x0720;

    public final static int LIVEUPDATE_CONTENT_UP_TO_DATE = 0x0721;

    public final static int LIVEUPDATE_RERUN = 0x0722;

    public final static int LIVEUPDATE_CONTENT_UNAVAILABLE = 0x0723;

    public final static int LIVEUPDATE_MANUAL_TASK_CANCELLED = 0x0724;

    public static final int LIVEUPDATE_LAUNCH_LUALL_WAIT = 0x0725;

    /**
     * 0x0727 follows 0x0725, with 0x0726 skipped; values in a block are unique but not gap-free.
     */
    public static final int LIVEUPDATE_DURING_INSTALL_STARTED = 0x0727;

    public static final int LIVEUPDATE_DURING_INSTALL_CANCELLED = 0x0728;

    public static final int LIVEUPDATE_DURING_INSTALL_FAILED = 0x0729;

    public static final int LIVEUPDATE_DURING_INSTALL_SUCCEEDED = 0x072A;

    public static final int LIVEUPDATE_DURING_UPGRADE_STARTED = 0x072B;

    public static final int LIVEUPDATE_DURING_UPGRADE_CANCELLED = 0x072C;

    public static final int LIVEUPDATE_DURING_UPGRADE_FAILED = 0x072D;

    public static final int LIVEUPDATE_DURING_UPGRADE_SUCCEEDED = 0x072E;

    /**
     * 0x072F = 1792 + 47 = 1839 is the highest Live Update code, still inside the block's 0x07FF
     * limit.
     */
    public static final int LIVEUPDATE_EMPTY_CONTENT = 0x072F;

    /**
     * Following constants are for Audit Network Devices related event types
     */
    public final static int SEARCH_UNAGENTED_HOSTS_STARTED = 0x0801;

    /**
     * Audit network codes sit in the 0x08 block, 2048 - 2303. The STARTED, FINISHED_NORMALLY and
     * FINISHED_ABNORMALLY codes take consecutive values for each of the two activities, such as
     * 0x0801 - 0x0803.
     */
    public final static int SEARCH_UNAGENTED_HOSTS_FINISHED_NORMALLY = 0x0802;

    public final static int SEARCH_UNAGENTED_HOSTS_FINISHED_ABNORMALLY = 0x0803;

    public final static int CLIENT_REMOTE_STARTED = 0x0804;

    public final static int CLIENT_REMOTE_FINISHED_NORMALLY = 0x0805;

    public final static int CLIENT_REMOTE_FINISHED_ABNORMALLY = 0x0806;

    public final static int RETRIEVE_DETECTED_LAN_DEVICED_ABNORMALLY = 0x0807;

    /**
     * Following constants are for Rapid Response Content related event types
     */
    public final static int RAPID_RESPONSE_CONTENT_INSTALL_SUCCESSED = 0x0901;

    /**
     * Rapid Response Content codes use the high byte 0x09; for example, 0x0902 = 2304 + 2 = 2306.
     */
    public final static int RAPID_RESPONSE_CONTENT_INSTALL_FAILED = 0x0902;

    public final static int RAPID_RESPONSE_CONTENT_INSTALL_SKIPPED = 0x0903;

    /**
     * 4096 - 4351 is reserved for Eventlog - Cetificates
     */
    public final static int CERTIFICATE_MATCHED = 0x1001;

    /**
     * After the 0x09 block the next base is 0x1000, so values 0x0A00 - 0x0FFF (2560 - 4095) belong
     * to none of the blocks declared here. This code is 0x1002 = 4096 + 2 = 4098.
     */
    public final static int CERTIFICATE_NOTMATCHED = 0x1002;

    /**
     * 4352 - 4607, JNDI Test Used Events Between
     */
    public final static int JNDI_IGNORED_SOME_DATA_EVENT = 0x1101;

    /**
     * 4608 - 4863, Send Email Events
     */
    public final static int SEND_EMAIL_FAILED = 0x1201;

    /**
     * Email codes sit in the 0x12 block; this one is 0x1202 = 4608 + 2 = 4610.
     */
    public final static int SEND_EMAIL_DIRECTLY_TO_MAIL_SERVER_FAILED = 0x1202;

    /**
     * 4864 - 5119, License Events
     */
    public final static int LICENSE_CHAIN_ADDED = 0x1301;

    /**
     * License codes use the high byte 0x13; for example, 0x1302 = 4864 + 2 = 4866.
     */
    public final static int LICENSE_CHAIN_RENEWED = 0x1302;

    public final static int LICENSE_CHAIN_DELETED = 0x1303;

    public final static int LICENSE_TRAILWARE_IMPORTED = 0x1304;

    public final static int LICENSE_UPGRADE_LICENSE_IMPORTED = 0x1305;

    public final static int LICENSE_EXPIRED = 0x1306;

    public final static int LICENSE_OVERDEPLOYMENT = 0x1307;

    public final static int LICENSE_TRIALWARE_REMOVED = 0x1308;

    /**
     * 0x1309 (4873) through 0x130D (4877) continue the license sequence without gaps.
     */
    public static final int LICENSE_STARTWITH_SEPSB_TRIAL = 0x1309;

    public static final int LICENSE_STARTWITH_SEPSB_PAID = 0x130A;

    public static final int LICENSE_STARTWITH_SEPE_TRIAL = 0x130B;

    public static final int LICENSE_STARTWITH_SEPE_UPGRADE = 0x130C;

    public static final int LICENSE_STARTWITH_SEPE_PAID = 0x130D;

    /**
     * 0x130E = 4864 + 14 = 4878 is the last license code declared.
     */
    public static final int LICENSE_UPGRADE_REMOVED = 0x130E;

    /**
     * TRUNC_TXNLOG
     */
    public static final int TRUNC_TXNLOG_STARTED = 0x1401;

    /**
     * TRUNC_TXNLOG codes belong to TRUNCTXNLOG_EVENT_BASE (0x1400) even though the names are
     * spelled differently; 0x1402 = 5120 + 2 = 5122.
     */
    public static final int TRUNC_TXNLOG_SUCCESS = 0x1402;

    public static final int TRUNC_TXNLOG_FAILED = 0x1403;

    /**
     * REBUILD_INDEXES
     */
    public static final int REBUILD_INDEXES_STARTED = 0x1501;

    /**
     * STARTED, SUCCESS and FAILED take 0x1501 - 0x1503 (5377 - 5379), the same three-code layout
     * used by the transaction-log and file replication blocks.
     */
    public static final int REBUILD_INDEXES_SUCCESS = 0x1502;

    public static final int REBUILD_INDEXES_FAILED = 0x1503;

    /**
     * CONTENT_DELTA
     */
    public static final int CONTENTDELTA_TOO_LARGE = 0x1601;

    /**
     * Content delta codes belong to CONTENTDELTA_EVENT_BASE (0x1600); 0x1602 = 5632 + 2 = 5634.
     */
    public static final int CONTENTDELTA_MERGE_FAILED = 0x1602;

    public static final int CONTENTDELTA_MERGE_GREATERTHANFULL = 0x1603;

    /**
     * AZURE_SENT_FAILED
     */
    public static final int AZURE_SENT_FAILED = 0x1701;

    /**
     * FILE_REPLICATION_EVENT
     */
    public static final int FILE_REPLICATION_STARTED = 0x1801;

    /**
     * File replication repeats the started, success and failed triple at 0x1801 - 0x1803 (6145 -
     * 6147); the next block, TDAD, begins at 0x1900.
     */
    public static final int FILE_REPLICATION_SUCCESS = 0x1802;

    public static final int FILE_REPLICATION_FAILED = 0x1803;

    /**
     * TDAD Event
     */
    public static final int TDAD_POLICY_PUBLISHED = 0x1901;
}
