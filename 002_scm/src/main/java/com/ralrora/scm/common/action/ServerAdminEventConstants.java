/*
 * Integer codes for server admin events, written in hexadecimal. The digit above the low three
 * digits groups them: 0x1 covers admin accounts and domains, 0x2 groups, users and computers, 0x3
 * packages, 0x4 partners, sites and servers, and 0x5 web service events. Within a group, codes
 * mostly count up from 0x?001, so a new code should take the next free value in its group.
 */
package com.ralrora.scm.common.action;

/**
 * This file keeps the project constants of admin event.
 */
public interface ServerAdminEventConstants {
    
	public static final int ADMIN_LOGIN_SUCCESS = 0x1001;
	public static final int ADMIN_LOGIN_FAILED = 0x1002;
	public static final int ADMIN_LOGOUT = 0x1003;
	public static final int ADMIN_ACCOUNT_LOCKED = 0x1004;
	public static final int ADMIN_ACCOUNT_UNLOCKED = 0x1005;
	public static final int ADMIN_ACCOUNT_DISABLED = 0x1006;
	public static final int ADMIN_ACCOUNT_ENABLED = 0x1007;
	public static final int ADMIN_ACCOUNT_CREATED = 0x1008;
	public static final int ADMIN_ACCOUNT_DELETED = 0x1009;
	public static final int ADMIN_ACCOUNT_RENAMED = 0x100A;
	public static final int ADMIN_PASSWORD_CHANGED = 0x100B;
	public static final int ADMIN_PROPERTIES_CHANGED = 0x100C;
	public static final int DOMAIN_CREATED = 0x100D;
	public static final int DOMAIN_DELETED = 0x100E;
	public static final int DOMAIN_PROPERTIES_CHANGED = 0x100F;
    /**
     * After 0x100F the numbering jumps to 0x1020, leaving 0x1010 to 0x101F unused. The trailing
     * comments give decimal equivalents, such as 0x1020 = 4128.
     */
    public static final int DOMAIN_DISABLED = 0x1020;//4128
    public static final int DOMAIN_ENABLED = 0x1021;	// 4129
    public static final int DOMAIN_RENAMED = 0x1022;	// 4130

    /**
     * Password reset and activation continue the admin and domain group at 0x1023 and 0x1024,
     * after the three domain codes above.
     */
    public static final int ADMIN_PASSWORD_RESET = 0x1023; // 4131
    public static final int ADMIN_PASSWORD_ACTIVATED = 0x1024; // 4132
	public static final int DOMAIN_IMPORTED = 0x1025;
	public static final int DOMAIN_EXPORTED = 0x1026;
	

	public static final int GROUP_CREATED = 0x2001;
	public static final int GROUP_DELETED = 0x2002;
	public static final int GROUP_RENAMED = 0x2003;
	public static final int GROUP_MOVED = 0x2004;
	public static final int GROUP_PROPERTIES_CHANGED = 0x2005;
	public static final int USER_CREATED = 0x2006;
	public static final int USER_DELETED = 0x2007;
	public static final int USER_MOVED = 0x2008;
	public static final int USER_COPIED = 0x2009;
	public static final int USER_POLICY_MODE_SWITCHED = 0x200A;
	public static final int USER_PROPERTIES_CHANGED = 0x200B;
	public static final int COMPUTER_CREATED = 0x200C;
	public static final int COMPUTER_DELETED = 0x200D;
	public static final int COMPUTER_MOVED = 0x200E;
	public static final int COMPUTER_COPIED = 0x200F;
	public static final int COMPUTER_POLICY_MODE_SWITCHED = 0x2010;
	public static final int COMPUTER_PROPERTIES_CHANGED = 0x2011;
    public static final int OU_IMPORTED = 0x2012;	// 8210
    public static final int DOMAIN_USER_IMPORTED = 0x2013;	// 8211
    public static final int LDAP_USER_IMPORTED = 0x2014;	// 8212
	
	public static final int ENABLE_UNMANAGED_DETECTOR = 0x2015;	// 8213
	public static final int DISABLE_UNMANAGED_DETECTOR = 0x2016; // 8214

	/**
	 * This code sits at the top of the 0x2 group, apart from the sequential codes that stop at
	 * 0x2016.
	 */
	public static final int USER_OR_COMPUTER_CREATED = 0x2FFF;

	/**
	 * Package events count up from 0x3001 to 0x300C with no gaps.
	 */
	public static final int PACKAGE_CREATED = 0x3001;
	public static final int PACKAGE_DELETED = 0x3002;
	public static final int PACKAGE_EXPORTED = 0x3003;
	public static final int PACKAGE_MOVED_TO_RECYCLEBIN = 0x3004;
	public static final int PACKAGE_MOVED_TO_CURRENT = 0x3005;
	public static final int PACKAGE_ADDED_TO_OTHER_DOMAINS = 0x3006;
	public static final int PACKAGE_PROPERTIES_CHANGED = 0x3007;
	public static final int PACKAGE_DEPLOYMENT_CREATED = 0x3008;
	public static final int PACKAGE_DEPLOYMENT_DELETED = 0x3009;
	public static final int PACKAGE_DEPLOYMENT_PROPERTIES_CHANGED = 0x300A;
	public static final int PACKAGE_UPDATED = 0x300B;
	public static final int SERVER_UPGRADE_PACKAGE_DOWNLOADED = 0x300C;
	

	public static final int PARTNER_REGISTERED = 0x4001;
	public static final int PARTNER_DELETED = 0x4002;
	public static final int REMOTE_SITE_DELETED = 0x4003;
	public static final int SITE_PROPERTIES_CHANGED = 0x4004;
	public static final int SERVER_PROPERTIES_CHANGED = 0x4005;
	public static final int DATABASE_PROPERTIES_CHANGED = 0x4006;
	public static final int PARTNER_PROPERTIES_CHAGED = 0x4007;
	public static final int SITE_LICENSE_CHANGED = 0x4008;
	public static final int ENFORCER_LICENSE_CHANGED = 0x4009;
	/**
	 * After 0x4009 the numbering continues at 0x4010, so 0x400A to 0x400F are unused.
	 */
	public static final int REPLICATE_NOW = 0x4010;
	public static final int BACKUP_NOW = 0x4011;
	public static final int EXTERNAL_LOGGING_CHANGED = 0x4012;
	public static final int BACKUP_SETTINGS_CHANGED = 0x4013;
	public static final int SERVER_DELETED = 0x4014;
	public static final int SERVER_CERTIFICATE_CHANGED = 0x4015;
	public static final int ENFORCER_GROUP_PROPERTIES_CHANGED = 0x4016;
	public static final int CANCEL_REPLICATE = 0x4017;	
	public static final int SERVER_FULL_CONTENT_DISTRIBUTION_DISABLED = 0x4018;
	public static final int SERVER_FULL_CONTENT_DISTRIBUTION_ENABLED = 0x4019;
	

	/**
	 * Web service events start the 0x5 group; 0x5001 is 20481 in decimal.
	 */
	public static final int WEBSERVICE_REGISTRATION=0x5001;
	public static final int WEBSERVICE_WORKFLOW=0x5002;
	
	
}
