/*
 * Integer codes for events reported about client computers. They run 1 to 15, then 20, then 22 to
 * 28, so values 16 to 19 and 21 are unused in this interface.
 */
package com.ralrora.scm.common.action;

public interface ServerClientEventConstants {
    public static final int CLIENT_REGISTER_SUCCESS = 1;
    public static final int CLIENT_REGISTER_FAILED = 2;
    public static final int CLIENT_ONLINE = 3;
    public static final int CLIENT_OFFLINE = 4;
    public static final int CLIENT_DOWNLOAD_PROFFILE = 5;
    public static final int CLIENT_DOWNLOAD_IDS = 6;
    public static final int CLIENT_DOWNLOAD_SYLINK = 7;
    public static final int CLIENT_DOWNLOAD_UPGRADE = 8;
    public static final int CLIENT_POST_LOG_SUCCESS = 9;
    public static final int CLIENT_POST_LOG_FAILED = 10;
    public static final int CLIENT_APP_LEARNED = 11;
    public static final int CLIENT_POST_INFO_SUCCESS = 12;
    public static final int CLIENT_POST_INFO_FAILED = 13;
    public static final int CLIENT_IDENTITY_CHANGED = 14;
    public static final int CLIENT_DOWNLOAD_COMMANDS = 15;
    /**
     * The numbering jumps here, skipping 16 to 19 and later 21.
     */
    public static final int CLIENT_DOWNLOAD_CONTENT_PACKAGE = 20;
    public static final int CLIENT_DOWNLOAD_FINGERPRINTS = 22;
	public static final int CLIENT_DOWNLOAD_GLOBALINDEXFILE = 23;
	public static final int CLIENT_DOWNLOAD_GUPLIST = 24;
	
    public static final int CLIENT_RENAMED  =25;
    public static final int CLIENT_ADDED    =26; 
    public static final int CLIENT_DOWNLOAD_ATPINFOFILE = 27;
    public static final int CLIENT_DOWNLOAD_TDAD_DATA_FILE = 28;
}
