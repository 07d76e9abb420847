package com.ralrora.scm.util;

/**
 * Constants in an interface are implicitly public, static and final, so a class that implements
 * ErrorCode can use these names without qualifying them. Each value is a compile-time constant,
 * and Java copies it into every class that reads it, so changing a number here does not reach
 * already-compiled callers until they are rebuilt too. In every code shown the low 16 bits are
 * zero and only the upper bits tell codes apart. Values from 0x80000000 upward do not fit a
 * positive int and become negative: 0x80010000 is -2147418112. A test such as code > OK is
 * therefore false for the console, keystore, ICW and other high-range codes, and true for every
 * nonzero code below 0x80000000. Compare codes with == or a switch, and use Integer.toHexString to
 * print a value the way it is written here. Entries are grouped by topic, not sorted by value, so
 * a new number must be checked against the whole file. Two names sharing one number could not be
 * told apart by any caller, and OK is the only zero.
 */
public interface ErrorCode {

	/** Indicates operation succeed. */
	public static final int OK  = 0x00000000;

	/** Indicates operation fail.
	 * 0x10010000 */
	public static final int UNEXPECTED_SERVER_ERROR = 0x10010000; 

	/** Fail to connect to unknownHost or connect fail 
	 * (check with ping command) Indicate no network connection.
	 * 0x10020000 */
	public static final int UNKNOWN_HOST_COMMUNICATION_FAIL = 0x10020000; 

	/** Fail to login due to invalid session.
	 * 0x11010000 */
	public static final int INVALID_SESSION = 0x11010000;

	/** Action type could not be null or empty.
	 * 0x12010000 */
	public static final int NULL_ACTION_TYPE = 0x12010000; 

	/** Action type is invalid.
	 * 0x12020000 */
	public static final int INVALID_ACTION_TYPE = 0x12020000;

	/** Object guid could not be null or empty.
	 * 0x12030000 */
	public static final int NULL_OBJECT_GUID = 0x12030000;

	/** Object guid is invalid.
	 * 0x12040000 */
	public static final int INVALID_OBJECT_GUID = 0x12040000;

	/** Transaction guid could not be null or empty.
	 * 0x12050000 */
	public static final int NULL_TRANSACTION_GUID = 0x12050000;

	/** Transaction guid is invalid.
	 * 0x12060000 */
	public static final int INVALID_TRANSACTION_GUID = 0x12060000;

	/** Domain guid could not be null or empty.
	 * 0x12070000 */
	public static final int NULL_DOMAIN_GUID = 0x12070000;

	/** Domain guid is invalid.
	 * 0x12080000 */
	public static final int INVALID_DOMAIN_GUID = 0x12080000;

	/** Remote Object Type could not be null or empty.
	 * 0x12090000 */
	public static final int NULL_OBJECT_TYPE = 0x12090000;

	/** Remote Object Type is invalid.
	 * 0x120a0000 */
	public static final int INVALID_OBJECT_TYPE = 0x120a0000;

	/** Remote Object Content could not be null or empty.
	 * 0x120b0000 */
	public static final int NULL_CONTENT = 0x120b0000;

	/** Remote Object Content is invalid.
	 * 0x120c0000 */
	public static final int INVALID_CONTENT = 0x120c0000;

	/** Remote Object Check Sum could not be null or empty.
	 * 0x120d0000 */
	public static final int NULL_CHECKSUM = 0x120d0000;

	/** Need to exported client content manually for setting client profile.
	 * 0x120e0000 */
	public static final int INVALID_UPDATE_POLICY = 0x120e0000;

	/** Sql query could not be null or empty.
	 * 0x120f0000 */
	public static final int NULL_SQL_QUERY = 0x120f0000;
	
	/** USN could not be null or empty.
	 * 0x12100000 */
	public static final int NULL_USN = 0x12100000;

	/** USN is invalid.
	 * 0x12110000 */
	public static final int INVALID_USN = 0x12110000;

	/** Invalid Request data
	 * 0x12120000 */
	public static final int INVALID_REQUEST = 0x12120000;

	/** Only administrator can do this operation
	 * 0x12130000 */
	public static final int PRIVILEGE_RESTRICTED = 0x12130000;

	/** Remote Action Type could not be null or empty.
	 * 0x12140000 */
	public static final int NULL_ACTION = 0x12140000;

	/** Remote Action Type is invalid.
	 * 0x12150000 */
	public static final int INVALID_ACTION = 0x12150000;

	/** Query sql type is wrong.
	 * 0x12160000 */
	public static final int INVALID_SQL_TYPE = 0x12160000;

	/** Parameter and parameter value does not match.
	 * 0x12170000 */
	public static final int INVALID_SQL_PARAMETER = 0x12170000;

	/** Invalid Group Path
	 * 0x121A0000 */
	public static final int INVALID_GROUP_PATH = 0x121A0000;
	
	/** Reach Pakcage content limit.
	 * 0x121B0000 */
	public static final int LICENSE_LIMIT_REACHED = 0x121B0000;

	/** Cannot create NON-Custom Domain Folder.
	 * 0x121C0000 */
	public static final int CANNOT_CREATE_DOMAIN_FOLDER =  0x121C0000;
	
	/** Cannot create Package Folder under Package Root.
	 * 0x121D0000 */
	public static final int CANNOT_CREATE_PACKAGE_FOLDER =  0x121D0000;
	
	/** Create Folder is failed because of group full path too long
	 * 0x121E0000 */
	public static final int GROUP_FULL_PATH_TOO_LONG =  0x121E0000;

	/** Invalid DB Version(The update version must be same as server database version otherwise client cannot update database)
	 * 0x121F0000 */
	public static final int INVALID_DB_VERSION = 0x121F0000;
	
	/** Invalid DB Version for login(The update version must be same as server database version otherwise client cannot update database)
	 * 0x12200000 */
	public static final int INVALID_DB_VERSION_FOR_LOGIN = 0x12200000;
	
	/** Console and Server Schema Mismatch
	 * 0x12300000 */
	public static final int CONSOLE_SERVER_SCHEMA_MISMATCH = 0x12300000;

	/** Server License Information not available
	 * 0x12400000 */
	public static final int SERVER_LICENSE_INFO_NOT_AVAILABLE = 0x12400000;

	/** Remote Server Login Information not available
	 * 0x12500000 */
	public static final int REMOTE_SERVER_LOGIN_INFO_NOT_AVAILABLE = 0x12500000;

	/** Remote Server License Information not available
	 * 0x12600000 */
	public static final int REMOTE_SERVER_LICENSE_INFO_NOT_AVAILABLE = 0x12600000;

	/** Remote Server Schema Mismatch
	 * 0x12700000 */
	public static final int REMOTE_SERVER_SCHEMA_MISMATCH = 0x12700000;

	/** Remote Server is not Enterprise Edition
	 * 0x12800000 */
	public static final int REMOTE_SERVER_NOT_EE = 0x12800000;

	/** System Time Mistach
	 * 0x12810000*/
	public static final int REMOTE_SERVER_SYSTEM_TIME_MISMATCH = 0x12810000;

	/** SEPM Release Version Mistach
	 * 0x12820000*/
	public static final int REMOTE_SERVER_RELEASE_VERSION_MISMATCH = 0x12820000;

	/** Certificate Authentication Code (use SEPM Certificate, when add new SEPM, Certificate Authentication Code required)
	 * 0x12900000 */
	public static final int CERTIFICATE_AYTHENTICATION_FAILED = 0x12900000;

	/** Certificate authentication failed on SEPM.
	 * 0x12910000 */
	public static final int CERTIFICATE_AUTHENTICATION_FAILED_SEPM = 0x12910000;

	/** Downloading LiveUpdate Category
	 * 0x12210000 */
	public static final int DOWNLOADING_LU_CONTENTS = 0x12210000; // Downloading LiveUpdate Category

	/** Fail to prepare replica data.
	 * 0x12220000 */
	public static final int FAIL_TO_PREPARE_DATA = 0x12220000;

	/** Invalid FQDN.
	 * 0x12230000 */
	public static final int INVALID_FQDN = 0x12230000; // Invalid FQDN.

	/** Add group under ROOT filter group is not allowed.
	 * 0x13010000 */
	public static final int CANNOT_ADD_ROOT = 0x13010000; // Add group under ROOT filter group is not allowed.

	/** Delete ROOT filter grouup is not allowed.
	 * 0x13020000 */
	public static final int CANNOT_DELETE_ROOT = 0x13020000; //Delete ROOT filter grouup is not allowed.

	/** Fail to auth agent reg because of domain name is null.
	 * 0x13160000 */
	public static final int NULL_AGENT_REG_DOMAIN_NAME = 0x13160000;

	/** Fail to auth agent reg because of domain id is null. 
	 * 0x13170000 */
	public static final int NULL_AGENT_REG_DOMAIN_ID        = 0x13170000;

	/** Fail to auth agent reg because of computer name is null.
	 * 0x13180000 */
	public static final int NULL_AGENT_REG_COMPUTER_NAME    = 0x13180000; 
	
	/** Fail to auth agent reg because of user name is null.
	 * 0x13190000 */
	public static final int NULL_AGENT_REG_USER_NAME        = 0x13190000; 
	
	/** Login Failed.
	 * 0x14010000  
	 * */
	public static final int LOGIN_FAILED = 0x14010000; // Login Failed.

	/** Client having insuffient authority(Client with write permission) for login sever fail in real-time when some other client has already created subscription with write permission.
	 * 0x14020000 */
	public static final int ADMIN_ACCESS_DENY =  0x14020000; // Client with insuffient authority for login sever fail in real-time when some other client has already created subscription.
	
	/** Connected agent limit has been reached for a particular server.
	 * 0x14030000 */
	public static final int REPLICATION_ACCESS_DENY =  0x14030000;

	/** the object is corrupted coz it's being deleted.
	 * 0x15010000*/
	public static final int TRANSACTION_DOES_NOT_EXIST = 0x15010000;

	/** rolling back the transaction failed.
	 * 0x15020000 */
	public static final int TRANSACTION_ROLLBACK_FAILED = 0x15020000;

	/** cannot submit transaction coz it's already submitted	
	 * 0x15030000 */
	public static final int TRANSACTION_COMMIT_FAILED = 0x15030000;

	/** the transaction cannot be started,due to we do not accept new tranaction coz shutdown/server down blabla...
	 * 0x15040000 */
	public static final int TRANSACTION_START_FAILED = 0x15040000;

	/** Cannot find specified object in DataStore.
	 * 0x16010000 */
	public static final int OBJECT_NOT_FOUND = 0x16010000;

	/** Specified object not able to retrieve CheckSum from server.
	 * 0x16020000 */
	public static final int OBJECT_CONTENT_CORRUPTED = 0x16020000;

	/** Object is concurrently updated.
	 * 0x16030000 */
	public static final int OBJECT_CONCURRENTLY_UPDATED = 0x16030000;

	/** The object is busy in process state.
	 * 0x16040000 */
	public static final int OBJECT_PROCESSSTATE_BUSY = 0x16040000;

	/** Integration reset operation failed.
	 * 0x16050000
	 */
	public static final int OBJECT_INTEGRATION_FAILED = 0x16050000;

	/** Not connected to Data Store.
	 * 0x17010000 */
	public static final int NOT_CONNECTED_TO_DATASTORE = 0x17010000;

	/** Query failed because exception occurred while processing request.
	 * 0x17020000 */
	public static final int DATASTORE_ERROR = 0x17020000; 
	
	/** Fail to connect to database.
	 * 0x17030000 */
	public static final int CONNECT_TO_DATABASE_FAIL = 0x17030000;
	
	/** Execute sql query fail.
	 * 0x17040000 */
	public static final int SQL_QUERY_FAIL = 0x17040000;
	
	/** SQL Express Migration was canceled by user
	 * 0x17050000 */
	public static final int DATABASE_SQLEXPRESS_MIGRATION_CANCELED_BY_USER = 0x17050000;
	
	/** SQL Express Migration Installation Error : Password strength check error
	 * 0x17060000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_PASSWORD_STRENGTH_ERROR = 0x17060000;
	
	/** SQL Express Migration Installation Error : Reboot Needed Error before Installation
	 * 0x17070000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_REBOOT_NEEDED_ERROR = 0x17070000;
	
	/** SQL Express Migration Installation Error : MSI Error during SQL Express Installation
	 * 0x17080000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_MSI_ERROR = 0x17080000;
	
	/** SQL Express Migration Installation Error : Disk sapce check error
	 * 0x17090000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_DISK_SPACT_ERROR = 0x17090000;
	
	/** SQL Express Migration Installation Error : unknown reason
	 * 0x170a0000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_UNKNOWN_ERROR = 0x170a0000;
	
	/** SQL Express Migration Installation Error : Reboot Needed Error after Installation
	 * 0x170b0000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_REBOOT_AFTER_INSTALL_ERROR = 0x170b0000;
	
	/** SQL Express Migration Installation Error : Failed to install .Net Framework
	 * 0x170c0000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_FAILED_NET_FRAMEWORK_ERROR = 0x170c0000;
	
	/** SQL Express Migration Installation Error : failed to enable tcp protocol
	 * 0x170d0000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_TCP_ENABLE_ERROR = 0x170d0000;
	
	/** SQL Express Migration Installation Error : failed to Windows Update
	 * 0x170e0000 */
	public static final int DATABASE_SQLEXPRESS_INSTALL_WINDOWS_UPDATE_ERROR = 0x170e0000;
	
	/** SQL express get in severe mode (disk space is almost full) 
	 * 0x17210000 */
	public static final int DATABASE_SQLEXPRESS_SPACE_SEVERE = 0x17210000;
	
	/** SQL express get in full stop mode (disk space full) 
	 * 0x17220000 */
	public static final int DATABASE_SQLEXPRESS_SPACE_FULL = 0x17220000;
	
	/** SQL express failed to enter a different mode (unknown reason) 
	 * 0x17230000 */
	public static final int DATABASE_SQLEXPRESS_UNKNOWN_ERROR = 0x17230000;
	
	/** SQL express certificate install and update error (unknown reason) 
	 * 0x17240000 */
	public static final int DATABASE_SQLEXPRESS_CERTIFICATE_UPDATE_ERROR = 0x17240000;
	
	/** Filestream enabling user account which login info does not match the account provided 
	 * 0x17310000 */
	public static final int DATABASE_FILESTREAM_USER_ERROR = 0x17310000;
	
	/** Filestream errors other than user account issue 
	 * 0x17320000 */
	public static final int DATABASE_FILESTREAM_ERROR = 0x17320000;

	/** Invalid Server Secure Key to avoid site/farm issue
	 * 0x18010000 */
	public static final int SITE_FARM_NOT_MATCH  = 0x18010000;

	/** Scheme Version Mismaths	
	 * 0x18020000*/
	public static final int INVALID_RESTORE_FILE = 0x18020000;

	/** Fail to resolve name conflict.
	 * 0x18030000 */
	public static final int REPLICATION_NAME_CONFLICT_RESOLVE_FAILED   = 0x18030000;

	/** Console send alert email to SNMP email account fail
	 * 0x19010000 */
	public static final int SEND_EMAIL_FAILED  = 0x19010000;

	/** Console send alert email directly to Mail Server fail
	 * 0x19020000 */
	public static final int SEND_EMAIL_DIRECTLY_TO_MAIL_SERVER_FAILED  = 0x19020000;
	
	
	/** Unsupported Microsoft server version
	 * 0x20010000  */
	public static final int UNSUPPORTED_SQL_SERVER_VERSION = 0x20010000; 

	/** Database Task is running now , please wait for the task done...
	 * 0x20020000  */
	public static final int DB_TASK_IS_RUNNING = 0x20020000; 

	/* Console client */
	/** Unexpected server error happen,please check SCM installation.
	 * 0x80010000 */
	public static final int UNEXPECTED_CONSOLE_ERROR = 0x80010000;

	/** Connect to server failed:Error-ICWEXITCODE_OTHER_FAIL
	 * 0x80020000 */
	public static final int CONNECT_SERVER_FAIL = 0x80020000;

	// Manage response messages mapping to error code to localize it

	/** Can not create site, site/farm does not match!
	 * 0x81010000 */
	public static final int MANAGER_RESP_MSG_1 = 0x81010000; // Can not create site, site/farm does not match!

	/** Site name already exists.
	 * 0x81020000 */
	public static final int MANAGER_RESP_MSG_2 = 0x81020000; // Site name already exists.

	/** Site name contains invalid character.
	 * 0x81030000 */
	public static final int MANAGER_RESP_MSG_3 = 0x81030000; // Site name contains invalid character.
	
	
	

	/** Install site/farm failed, Please check install log for more information.
	 * 0x81040000 */
	public static final int MANAGER_RESP_MSG_4 = 0x81040000; // Install site/farm failed, Please check install log for more information.
	
	/** Site restored successfully.
	 * 0x81050000 */
	public static final int MANAGER_RESP_MSG_5 = 0x81050000; // Site restored successfully.

	// Manager Admin Response messages mapping to errorcode to localize it

	/** Administrator domain, account or password is empty.
	 * 0x81060000 */
	public static final int MANAGER_ADM_LOG_1 =  0x81060000; // Administrator domain, account or password is empty.

	// Query Response messages mapping to error code to localize it

	/** No server is connected, do you want to connect?
	 * 0x81070000 */
	public static final int SQL_QUERY_SUBMIT_1 = 0x81070000; // No server is connected, do you want to connect?

	
	/**
	 * The reset password operation of domain admins failed.
	 * 
	 * 0x81080000
	 */
	public static final int RESET_PWD_FAILED = 0x81080000;
	
	/**
	 * You have not specified administrator account. 
	 * You cannot log on until you add at least one administrator account.
	 * 
	 * 0x82010000
	 */
	public static final int ADMINISTRATOR_EMPTY = 0x82010000;
	
	/**
	 * While restoring latest feature definition to filter, jndi ignored same stuff twice.
	 * 
	 * 0x82020000
	 */
	public static final int JNDI_IGNORED_SOME_DATA = 0x82020000;
	
	/**
	 * Sending commands to rest agents failed!
	 * 
	 * 0x82030000
	 */
	public static final int SEND_LOGS_TO_SEPM_COMMAND_FAILED = 0x82030000;
	
	// AuthStore messages

	/** The specified domain/username  pair(s) already register as admins in server! 
	 * 0x83010000 */
	public static final int ADMIN_EXISTS = 0x83010000; // The specified domain/username  pair(s) already exists! 

	/** Group/Folder cannot be deleted, please first remove all content present in it and re-try again.
	 * 0x83020000 */
	public static final int GLOBAL_GROUP_DELETE =  0x83020000; // Group/Folder cannot be deleted, please first remove all content present in it and re-try again.

	/** Delete operation cannot be performed , as there is associated content and groups with it.
	 * 0x83030000 */
	public static final int GROUP_NOT_EMPTY = 0x83030000; // delete operation cannot be performed , as there is associated content and groups with it. 
	
	
	/** These domains are already having same Connection information! 
	 * 0x83040000 */
	public static final int DOMAIN_EXISTS = 0x83040000;

	/** Unable to get domain user information. 
	 * 0x83050000 */
	public static final int DOMAIN_USER_QUERY_FAIL = 0x83050000;

	/** Unable to get all domain user information for command line mode. Please use console GUI. 
	 * 0x83060000 */
	public static final int DOMAIN_USER_QUERY_FILTERED = 0x83060000;

	/** License error.
	 * 0x83070000 */
	public static final int LICENSE_ERROR = 0x83070000;

	// Store password
	   /** Cant not find your keystore, please select correct key store!
	 * 0x84010000 */
	public static final int INVALID_STORE_PASSWORD_1 = 0x84010000; // Cant not find your keystore, please select correct key store!
	   
	/** Unable to authenticate. The password may have been entered incorrectly or the entry may exist already.
	 * 0x84020000 */
	public static final int INVALID_STORE_PASSWORD_2 = 0x84020000;// Unable to load keystore. The password may have been entered incorrectly.
	// or the entry may exist already.
	
	/** Unable to load key from store. The password may have been entered incorrectly or the entry may exist already.
	 * 0x84030000 */
	public static final int INVALID_STORE_PASSWORD_3 = 0x84030000; // Unable to load key from store. The password may have been entered incorrectly or the entry may exist already.


	/** Unable to create keystore, the entry may exist already. Or may be you don't have permission.
	 * 0x84040000 */
	public static final int INVALID_STORE_PASSWORD_4 = 0x84040000; // Unable to create keystore, the entry may exist already. Or may be you don't have permission.

	/** Unable to authenticate. The password may have been entered incorrectly or the entry may exist already.
	 * 0x84050000 */
	public static final int INVALID_STORE_PASSWORD_5 = 0x84050000;// Unable to authenticate. The password may have been entered incorrectly
	// or the entry may exist already.

	
	/** Invalid licence.
	 * 0x84060000 */
	public static final int INVALID_STORE_PASSWORD_6 = 0x84060000;// Invalid licence.


	/** Keystore does not contain any log trusted certificates.
	 * 0x84070000 */
	public static final int NO_ENTRY_IN_STORE_1 = 0x84070000; // Keystore does not contain any log trusted certificates.

	/** Verification failed, Another entry with same key already present in list!
	 * 0x84080000 */
	public static final int NO_ENTRY_IN_STORE_2 = 0x84080000; // Verification failed, Another entry with same key already present in list!
	
	
	/** Failed to write certificate to exportfile.cer.
	 * 0x84090000 */
	public static final int WRITE_CERT_FAILED =  0x84090000;//Failed to write certificate to exportfile.cer.

	 
	/** Either Keystore does not contain any log trusted certificates or please selec right keystore file.
	 * 0x840A0000  */
	public static final int INVALID_KEYSTORE = 0x840A0000; // Either Keystore does not contain any log trusted certificates or please selec right keystore file.

	
	/** Can't not find your keystore, Please provide correct key store!
	 * 0x840B0000  */
	public static final int INVALID_PKEY_FORMAT= 0x840B0000;// Can't not find your keystore, Please provide correct key store!
	


	/** Failed to generate certificate, there is some problem in certificate generation.
	 * 0x840C0000 */
    public static final int INVALID_CERT_FORMAT_1 = 0x840C0000; // Failed to generate certificate, there is some problem in certificate generation.

	/**
	 *  Failed to add certificate, key and keystore password are same.
	 *  0x840D0000 
	 */
	   public static final int INVALID_CERT_FORMAT_2 = 0x840D0000; // Failed to add certificate, key and keystore password are same.
	   
	
	/** Failed to generate certificate.Selected keystore does not match with selected keystore
	 * 0x840E0000 */
	public static final int INVALID_STORE_FORMAT = 0x840E0000;

	
	/** Keystore Password Does Not Match
	 * 0x840F0000	 */
	public static final int INVALID_KEY_PASSWORD = 0x840F0000;
	
	/** Warning! Unable to add the new administrator as the valid length of the domain name is between 1 and 15 characters. 
	 * 0x85010000  */
	public static final int INVALID_ADMIN_NAME_LENGTH = 0x85010000;// Warning! Unable to add the new administrator as the valid length of the domain name is between 1 and 15 characters.

	
	
	/** Warning! Unable to add the new administrator as the valid length of the password is between 1 and 39 characters.
	 * 0x85020000 */
	public static final int INVALID_ADMIN_NAME_CONSTRAINT = 0x85020000;// Warning! Unable to add the new administrator as the valid length of the password is between 1 and 39 characters.

	
	/** Warning! Unable to add the new administrator as the domain name can contain dots as well as spaces, but not only dots or spaces
	 * 0x85030000 */
	public static final int INVALID_ADMIN_NAME_ALL_DOTSORSPACES = 0x85030000;// Warning! Unable to add the new administrator as the domain name can contain dots as well as spaces, but not only dots or spaces
	
	/** Warning! Unable to change the password as the new and old passwords are the same. 
	 * 0x85040000 */
	public static final int INVALID_ADMIN_PASSWORD_NEW_OLD_SAME = 0x85040000;
	
	/** MoveGroup Kind error-source is AD Node.
	 * 0x86010000 */
	public static final int MOVEGROUP_ERROR_SRC_ADNODE = 0x86010000;
	
	/** MoveGroup Kind error-source is Fixed.
	 * 0x86020000 */
	public static final int MOVEGROUP_ERROR_SRC_FIXED = 0x86020000;
	
	/** MoveGroup Kind error-target is Not Native
	 * 0x86030000 */
	public static final int MOVEGROUP_ERROR_TARGET_NOTNATIVE = 0x86030000;
	
	
	/** Move Group Kind error-target is temporary.
	 * 0x86040000 */
	public static final int MOVEGROUP_ERROR_TARGET_TEMP = 0x86040000;
	
	/** Move Group Kind error, target folder is same as source folder.
	 * 0x86050000 */
	public static final int MOVEGROUP_ERROR_TARGET_SAMEAS_SRC = 0x86050000;
	
	/** Group name which you are trying to create already exists in the site.
	 * 0x87010000 */
	public static final int OU_EXISTS = 0x87010000;
	
	// Manager Login
	/** HostName Empty.
	 * 0x88010000 */
	public static final int HOST_NAME_EMPTY = 0x88010000;// HostName Empty.
	
	/** Connect to Directory Failed:<check the spelling of host name/port number>.
	 * 0x88020000 */
	public static final int CONNECT_DIRECTORY_FAIL =0x88020000;// Connect to Directory Failed:<check the spelling of host name/port number>.

	
	
	/** Unable to read server list from Physical File. 
	 * 0x89010000 */
	public static final int FAILED_TO_READ_PHYSCIALFILE =  0x89010000; 
	
	
	// LiveUpdate Installation Error Messages
	
	/** LiveUpdate installation failed.
	 * 0x90010000  */
	public static final int INST_MAINFRAME_1 =  0x90010000; //LiveUpdate installation failed.
	
	/** LiveUpdate installation already running.
	 * 0x90020000  */
	public static final int INST_MAINFRAME_2 =  0x90020000; //LiveUpdate installation already running.
	
	
	// Pagination wizard error messages
	
	/** No matching groups.
	 * 0xA0010000  */
	public static final int TEMP_GROUP_NOT_FOUND = 0xA0010000;
	
	/** Replication partner not found.
	 * 0xA1010000  */
	public static final int REPLICATION_PARTNER_NOT_FOUND = 0xA1010000;
	
	/** Not enough Disk space
	 * 0xA2110000  */
	public static final int NOT_ENOUGH_DISK_SPACE = 0xA2110000;
	/**
	 * 0xA1020000
	 */
	public static final int DUPLICATE_NAME = 0xA1020000;
	/**
	 * 0xA1030000
	 */
	public static final int DUPLICATE_NAME_CHECK_FAILED = 0xA1030000;

	/**
	 * 0xA2010000
	 */
	public static final int SITE_NOT_FOUND = 0xA2010000;
	
	/**
	 * 0xA2020000
	 */
	public static final int LOCAL_SITE_DELETED_FROM_SYSTEM = 0xA2020000;

	/**import adsi filter Id error. 0xB0010000
	 */
	public static final int IMPORT_ADSI_INVALID_GROUP_ID = 0xB0010000; 
	/**import adsi domain Id error. 0xB0020000
	 */
	public static final int IMPORT_ADSI_INVALID_DOMAIN_ID = 0xB0020000; 

	// DownloadFile errors.
	/** download file failed- InValidUrl 
	 */
	public static final int INVALID_DOWNLOAD_FILE_URL = 0xc0010000;
	
	// SMP errors
	/** Socket read timed out*/
	public static final int SOCKET_READ_TIMEOUT = 0xD0010000;
	
	// SMP Error
	/* the legacy agent version doesn't support the MergeDelta operation */
	public static final int INVALID_LEGACY_AGENT = 0xE0010000;
	
	// File Operation Error
	/* Error caused by general IO operation */
	public static final int FILE_NOT_FOUND = 0xE0110000;
	/* Error caused by writing/reading from stream or file */
	public static final int IO_EXCEPTION = 0xE0120000;

	// Xml operation error
	/* Error caused by xml parsing */
	public static final int SAX_EXCEPTION = 0xE0130000;
	/**
	 * This shares the 0xE013/0xE014 XML pair with SAX_EXCEPTION, which lets a caller tell a parse
	 * failure from a validation failure. Like every 0xE0 code it is negative as an int: 0xE0140000
	 * is -535560192.
	 */
	public static final int VALIDATION_EXCEPTION = 0xE0140000;
	
	// General Operation error
	public static final int UNEXPECTED_PARAMETER_VALUE = 0xE0150000;
	/**
	 * This has its own value, separate from UNEXPECTED_PARAMETER_VALUE just above. Callers that
	 * compare against one of the two will not match the other, so both must be checked wherever
	 * either can be returned.
	 */
	public static final int INVALID_PARAMETER = 0xE0160000;
	
	// Content error
	public static final int MISSING_NAMED_VERSION = 0xE0170000;
	/**
	 * The content codes run upward from 0xE0170000 in steps of 0x00010000. This one is the second
	 * in that run.
	 */
	public static final int MISSING_PACKAGE_LU_INFO = 0xE0180000;
	/**
	 * This is the next step after MISSING_PACKAGE_LU_INFO, at 0xE019.
	 */
	public static final int MISSING_LU_CATALOG_FILE = 0xE0190000;
	/**
	 * After 0xE019 the hex digits continue with A and B, so this is 0xE01A, not 0xE020. The 0xE02
	 * prefix is already taken by the directory server codes below.
	 */
	public static final int MISSING_LU_CONTENT_POLICY = 0xE01A0000;
	/**
	 * This is the last missing-content code at 0xE01B. The next free step, 0xE01C, is taken by
	 * IGNORE_CONTENT_CHECK.
	 */
	public static final int MISSING_NEWEST_VERSION_CONTENT = 0xE01B0000;
	
	/**
	 * This falls inside the same 0xE01x run as the missing-content codes, but it is a separate
	 * value. A check that compares against the missing-content codes one by one will not match it.
	 */
	public static final int IGNORE_CONTENT_CHECK = 0xE01C0000;
	
	// Ldap Error
	public static final int FAILED_TO_CONNECT_TO_DIRECTORY_SERVER = 0xE0210000;
	/**
	 * The directory codes run from 0xE021 to 0xE024. This one is distinct from
	 * CONNECT_DIRECTORY_FAIL at 0x88020000 and from the connect failure one line up, so each must
	 * be compared on its own.
	 */
	public static final int FAILED_TO_LOOKUP_DIRECTORY_SERVER = 0xE0220000;
	/**
	 * This is 0xE023, between the lookup failure and the authentication failure. Keeping it
	 * separate lets a caller tell a failed connection to a new replication server from a failed
	 * connection to the directory server.
	 */
	public static final int FAILED_TO_CONNECT_TO_NEW_REPLICATION_SERVER = 0xE0230000;
	/**
	 * This is the last code in the 0xE02x directory run. A new directory code would take
	 * 0xE0250000 only if no other entry in the file already uses it.
	 */
	public static final int FAILED_TO_AUTHENTICATE_DIRECTORY_SERVER = 0xE0240000;
	
	// Software Package Error
	public static final int OLD_LU_CONTENT = 0xE0310000;
	/**
	 * The 0xE03 prefix is shared between the software package codes (0xE031 to 0xE033) and the
	 * delta codes (0xE034 to 0xE036). A new code in either group must use a value neither group
	 * has taken.
	 */
	public static final int CONTENT_ALREADY_PRESENT = 0xE0320000;
	/**
	 * This is 0xE033, one step above CONTENT_ALREADY_PRESENT, and it is a separate value from it.
	 * Code that handles one of the two will not match the other.
	 */
	public static final int CONTENTARRAY_ALREADY_PRESENT = 0xE0330000;
	
	//SMP Delta 
	public static final int INC_DELTA_CREATION_ERROR = 0xE0340000;
	/**
	 * The delta creation codes follow INC_DELTA_CREATION_ERROR at 0xE0340000 in single steps. This
	 * one is 0xE035.
	 */
	public static final int MERGE_DELTA_CREATION_ERROR = 0xE0350000;
	/**
	 * This is 0xE036, which closes the 0xE03x range. The software package codes above occupy the
	 * lower part of that same range.
	 */
	public static final int FULL_CREATION_ERROR = 0xE0360000;
	
	/* Unknown host exception - treat as a special case (no more retries) error code */
	public static final int UNKNOWN_HOST_NAME = 0xE0050000;
	/**
	 * This pairs with UNKNOWN_HOST_NAME one step below it, at 0xE005 against 0xE006. Because the
	 * values differ, a caller can keep the unknown-host case apart from other connection errors.
	 * Both also differ from UNKNOWN_HOST_COMMUNICATION_FAIL at 0x10020000.
	 */
	public static final int HOST_CONNECTION_ERROR = 0xE0060000;
	
	

	// Agent Interface Error
	/*no replication package cache */
	public static final int NO_CLIENT_PACKAGE_REPLICATION_CACHE = 0xf0000000;
	/*no such content */
	public static final int NO_CLIENT_PACKAGE_CONTENT = 0xf00e0000;
	/*no such content needed */
	public static final int NO_CLIENT_PACKAGE_CONTENT_NEEDED = 0xf00f0000;


	// All the ICW download verification error code mapping translate to client to localize it

		
	/**ICW failed to get server list from mini site server.
	 * 0xf0010000  */
	public static final int ICW_SERVER_LIST_FAIL =0xf0010000; //ICW failed to get server list from mini site server.

	
	/**ICW failed to get software package dir.
	 * 0xf0020000  */
	public static final int ICW_SOFTWARE_PACKAGE_FAIL =0xf0020000; //ICW failed to get software package dir.
	
	
	
	/** ICW failed to get bin dir.
	 * 0xf0030000  */
	public static final int ICW_BINARY_FAIL =0xf0030000; //ICW failed to get bin dir.

	
	/**ICW failed to unzip files.
	 * 0xf0040000  */
	public static final int ICW_UNZIP_FAIL =0xf0040000; //ICW failed to unzip files.

	
	/** ICW failed to get sp profile.
	 * 0xf0050000  */
	public static final int ICW_PROFILE_FAIL =0xf0050000; //ICW failed to get sp profile.
	
	
	/** ICW failed to get package list file.
	 * 0xf0060000  */
	public static final int ICW_PACK_LIST_FAIL =0xf0060000; //ICW failed to get package list file.

	/** ICW failed to get config.xml file.
	 * 0xf0070000  */
	public static final int ICW_CONFIG_XML_FAIL =0xf0070000; //ICW failed to get config.xml file.

	/** ICW setaid failed.
	 * 0xf0080000 */
	public static final int ICW_SETAID_FAIL =0xf0080000; //ICW setaid failed.

	/** ICW failed to get single exe/zip/package/profile name.
	 * 0xf0090000  */
	public static final int ICW_SINGLE_EXE_FAIL =0xf0090000; //ICW failed to get single exe/zip/package/profile name.

	/** ICW cannot validate export due to database error.
	 * 0xf00a0000  */
	public static final int ICW_DATABASE_ERR =0xf00a0000; //ICW cannot validate export due to database error.

	/**ICW failed to get package zip file.
	 * 0xf0130000  */
	public static final int ICW_PACKAGE_ZIP_FAIL =0xf0130000; //ICW failed to get package zip file.

	/**ICW failed to download because of one or more files missing error.
	 * 0xf00b0000  */
	public static final int ICW_MISSING_PACKAGE_ERR =  0xf00b0000; //ICW failed to download because of one or more files missing error.

	/**ICW failed due to no disk space.
	 * 0xf00c0000  */
	public static final int ICW_NO_DISK_SPACE = 0xf00c0000;  //ICW failed due to no disk space.
	
	/** ICW failed to copy hi latest content to independent folder  .
	 * 0xf00d0000  */
	public static final int ICW_COPY_LATEST_HI_CONTENT_LIB_FAIL =0xf00d0000; 
	
	/** ICW failed to download license file.
	 * 0xf0110000  */
	public static final int ICW_LICENSE_FILE_FAIL =0xf0110000; 
	
	/**ICW failed because downloaded agent files will exceeds maximum path limit.
	 * 0xf0120000  */
	public static final int ICW_MAX_PATH_LIMIT_EXCEEDED = 0xf0120000; 


	
	// Network Address Translation Error
	/**invalid params for sysnet scan 	 */
	public static final int NAT_INVALID_PARAMS =  0xf1000000;
	
	/**cancel scan operation	 */
	public static final int NAT_CANCEL_SCAN = 0xf2000000;

	/**scan operation timed out at thread level 	 */
	public static final int NAT_THREAD_TIMEOUT = 0xf3000000;
	/**error initializing scan module 	 */
	public static final int NAT_MISSING_DLLS =  0xf4000000;
	
	/**error generating audit parameters at Nat main operations	 */
	public static final int NAT_ERROR_AUDITPARAMS = 0xf7000000;

	
	/**unknown error occured while Nat scan starts	 */
	public static final int NAT_NST_UNKNOWNERROR = 0xf5000000;

	
	/**scan operation timed out at process level 	 */
	public static final int NAT_SCAN_THREAD_TIMEOUT =  0xf6000000;

	/**known host file not found during verifying host key 	 */
	public static final int NST_KNOWN_HOST_BAD_FILE = 0xf6010000;
	
	/**kns file contains wrong key while verifying host key 	 */
	public static final int NST_KNOWN_HOST_HOSTKEY_MISMATCH = 0xf6020000;
	
	/**kns file does not contain an entry of the host while verifying host key 	 */
	public static final int NST_KNOWN_HOST_HOSTKEY_NOTFOUND = 0xf6030000;
 
	/**know generic host key lookup error 	 */
	public static final int NST_KNOWN_HOST_HOSTKEY_GENERICFAILURE =    0xf6040000;
	
	
	
	// Authorization Error Code
	/**Command scheduled partially. 
	 * 0xF8000000
	 *  */
	public static final int COMMAND_PARTIALLY_UPDATED = 0xF8000000;
	
	/**
	 * This shares the 0xF8 top byte with COMMAND_PARTIALLY_UPDATED and differs from it only in the
	 * next hex digit, 0xF810 against 0xF800. A range check on the top byte alone would treat the
	 * two as the same.
	 */
	public static final int COMMAND_EXISTS_FOR_ALL_HWKEY = 0xF8100000; 
	/**
	 * The Bonjour codes below reuse the 0xF9 top byte as 0xF910 and 0xF920. A test on the top byte
	 * alone would group them with this value.
	 */
	public static final int ERROR_BROWSING = 0xf9000000;
	
	// Bonjour
	public static final int ERROR_BONJOUR_INSTALLED = 0xf9100000;
	/**
	 * This is 0xF9200000, one step of 0x00100000 above ERROR_BONJOUR_INSTALLED. Like every code
	 * from 0x80000000 upward it is negative as an int.
	 */
	public static final int ERROR_BONJOUR_RUNNING = 0xf9200000;
	 
	/**Authentication required. 
	 * 0xfa000000
	 *  */
	public static final int REQUEST_AUTHORIZATION_FAILED = 0xFa000000;
	
	/**Error processing your request 
	 * 0xfb000000
	 *  */
	public static final int REQUEST_AUTHORIZATION_PROCESS_FAILED= 0xFb000000;
	
	/**certificate accept time out */
	public static final int CERTIFICATE_ACCEPT_TIMEOUT  = 0xfc000000;
	
	/**Error exporting package to SAEP for Mac offline installation 
	 * */
	public static final int ERROR_EXPORTING_SAEP_PACKAGE = 0xFd000000;
	
	/**Cannot get the list of agent installation package
	 * */
	public static final int ERROR_CONNECTING_VIP_SOAP_SERVICE = 0xFe000000;
}
