/*
 * Classifies SQL Server product version strings for the installer's support checks. Each public
 * check passes the string through parseVersionString, which reduces it to a major number and the
 * third dot-separated field. It then compares these with the VERSION_SQL_SERVER_* constants or
 * with the 2005 build threshold. Strings from the Microsoft JDBC driver, which begin with the
 * product name, are first cut down to their numeric part.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.StringUtilities;

/************************************************************************************
* File		:	DBSupportUtils.java 
* Package	:	com.ralrora.scm.install.util 
* Description	:
* 
* Class to deal with the version support for DB.
************************************************************************************/

public class DBSupportUtils {

	public static final int VERSION_SQL_SERVER_2012 = 11;
	public static final int VERSION_SQL_SERVER_2008 = 10;
	public static final int VERSION_SQL_SERVER_2005 = 9;
	public static final int VERSION_SQL_SERVER_2000 = 8;
	private static final int SQL_SERVER_2005_SP4_BUILDNUM = 5000;
    /**
     * Lowest third version field that isSqlServer2005SupportedMinVersion accepts for a major-9
     * server.
     */
    private static final int SQL_SERVER_2005_MIN_SUPPORT= SQL_SERVER_2005_SP4_BUILDNUM;
	private static final String SQL_SERVER_2014_FOLDER_NAME = "Client SDK\\ODBC\\110";
    private static final String SQL_SERVER_2012_FOLDER_NAME = "110";
	private static final String SQL_SERVER_2008_FOLDER_NAME = "100";
	private static final String SQL_SERVER_2005_FOLDER_NAME = "90";
	
	/**
	 * Maps each named release to a folder-name string; the 2014 entry holds a relative path with
	 * backslash separators rather than a single number.
	 */
	public static enum SqlServerFolderName{
		sql2014(SQL_SERVER_2014_FOLDER_NAME), 
		sql2012(SQL_SERVER_2012_FOLDER_NAME), 
		sql2008(SQL_SERVER_2008_FOLDER_NAME), 
		sql2005(SQL_SERVER_2005_FOLDER_NAME);
		
		private String version;
		private SqlServerFolderName(String ver){
			version = ver;
		}
		public String getValue(){
			return version;
		}
	}
	
	private DBSupportUtils() {
		// to avoid instantiating from outside.
	}

	public static boolean isSqlServer2012(String versionString) {
	    
	    return isSqlServer2012(parseVersionString(versionString));
	}
	
	public static boolean isSqlServer2008(String versionString) {
        
        return isSqlServer2008(parseVersionString(versionString));
    }
	
	public static boolean isSqlServer2005SupportedMinVersion(String versionString) {
	    
	    Version version = parseVersionString(versionString);
	    // Only major 9 is held to the build floor. For example, "9.00.4035.00" gives 4035 < 5000
	    // and returns false, while any other major, older or newer, returns true.
	    if (isSqlServer2005(version) && version.getMinorVersion() < SQL_SERVER_2005_SP4_BUILDNUM) {
	        return false;
	    }
	    
	    return true;
	}

	/**
	 * Any version less than 2005 should be treated as older than 2005(current version)
	 * @param versionString the database product version
	 * @return true if the version is older than SQL Server 2005
	 */
	public static boolean isSqlServerVersionOutOfDate(String versionString)
	{
		// Compares the major number only: "8.00.2039" gives 8 < 9 and returns true.
		return parseVersionString(versionString).getMajorVersion() < VERSION_SQL_SERVER_2005;
	}
	
	public static int getSqlServerUnsupportedErrorCode() {
	    return ErrorCode.UNSUPPORTED_SQL_SERVER_VERSION;
    }

    private static boolean isSqlServer2012(Version version) {
        return version.getMajorVersion() == VERSION_SQL_SERVER_2012;
    }
    
    private static boolean isSqlServer2008(Version version) {
        return version.getMajorVersion() == VERSION_SQL_SERVER_2008;
    }

    private static boolean isSqlServer2005(Version version) {
        return version.getMajorVersion() == VERSION_SQL_SERVER_2005;
    }

	private static Version parseVersionString(String version) {
	    
	    // Lower-casing lets the prefix test in isMSJdbcDriverUsed match whatever casing the driver
	    // uses; an empty string is rejected with IllegalArgumentException.
	    String modifiedDbProductVersion = version.toLowerCase();
	    if (StringUtilities.isEmpty(modifiedDbProductVersion)) {
	        throw new IllegalArgumentException("The database version was not found! Please check the jdbc driver.");
	    }
        
        //for JDBC driver from Microsoft
        if (isMSJdbcDriverUsed(modifiedDbProductVersion)) {
            // Example: "Microsoft SQL Server 2008 R2 - 10.50.1600.1 (X64)" is split on " - ". The
            // second piece, trimmed and cut at the first space, gives "10.50.1600.1", and its
            // first three fields rebuild "10.50.1600". Input without " - " or with fewer than
            // three fields throws ArrayIndexOutOfBoundsException.
            String[] stageStr1 = modifiedDbProductVersion.split(" - ", -1);
            String [] stageStr2 =  stageStr1[1].trim().split(" ", -1);
            String [] stageStr3 = stageStr2[0].split("\\.", -1);
            modifiedDbProductVersion = stageStr3[0]+"."+stageStr3[1]+"."+stageStr3[2];
        }
        
        String[] versionArray = modifiedDbProductVersion.split("\\.", -1);

        // Field 1 is skipped: field 0 becomes the major number and field 2 the minor, so
        // "10.50.1600" yields major 10 and minor 1600. Non-numeric fields throw
        // NumberFormatException.
        return new Version(Integer.parseInt(versionArray[0]), Integer.parseInt(versionArray[2]));
    }

    private static boolean isMSJdbcDriverUsed(String productVersion) {
        return productVersion.startsWith("microsoft sql server");
    }

    /**
     * Immutable pair of the parsed numbers; minorVersion holds the third dot-separated field, not
     * the second.
     */
    private static class Version {
        private int majorVersion;
        private int minorVersion;
        
        public Version(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }
        
        public int getMajorVersion() {
            return majorVersion;
        }
        
        public int getMinorVersion() {
            return minorVersion;
        }
    }
}
