package com.ralrora.scm.install.util;

import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.util.StringUtilities;

/**
 * Utility class for checking support of database version. It contains constants corresponding to
 * each supported version and methods checking the database version. The purpose of this class is
 * to centralize information and logic about supported database versions
 *
 */
public class DBSupportUtils {

    public static final int VERSION_SQL_SERVER_2014 = 12;

    public static final int VERSION_SQL_SERVER_2012 = 11;

    public static final int VERSION_SQL_SERVER_2008 = 10;

    public static final int VERSION_SQL_SERVER_2005 = 9;

    public static final int VERSION_SQL_SERVER_2000 = 8;

    private static final int SQL_SERVER_2005_SP4_BUILDNUM = 5000;

    /**
     * For SQL Server 2005 the minimum build is the SP4 build number.
     */
    private static final int SQL_SERVER_2005_MIN_SUPPORT = SQL_SERVER_2005_SP4_BUILDNUM;

    private static final int SQL_SERVER_2008_R2_SP3_MINORVERSION_3 = 6000;

    private static final int SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION =
        VERSION_SQL_SERVER_2008;

    /**
     * In parsed versions the "minor" part is the third dotted field (the build), not the second.
     */
    private static final int SQL_SERVER_MIN_SUPPORTED_MINOR_VERSION_3 =
        SQL_SERVER_2008_R2_SP3_MINORVERSION_3;

    private DBSupportUtils() {
    }

    /**
     * @return the path for SQLServer database tools location.
     */
    public static String getSqlServerToolsPath() {
        return DbUtil.getSqlServerToolsPath();
    }

    /**
     *
     * @return the <code>true</code> if the database version is SQL Server 2012,
     *         <code>false</code> otherwise.
     */
    public static boolean isSqlServer2012(String versionString) {
        return isSqlServer2012(parseVersionString(versionString));
    }

    /**
     *
     * @return the <code>true</code> if the database version is SQL Server 2008,
     *         <code>false</code> otherwise.
     */
    public static boolean isSqlServer2008(String versionString) {
        return isSqlServer2008(parseVersionString(versionString));
    }

    /**
     *
     * @return the <code>false</code> if the database version is SQL Server 2008 with a build
     *         number below the minimum supported one, <code>true</code> otherwise.
     */
    public static boolean isMinimumSupportedVersion(String versionString) {
        // Only major version 10 is checked against the build threshold: 10.x builds below 6000
        // fail, and every other major version passes here, older ones included.
        Version version = parseVersionString(versionString);
        if (isSqlServerMinSupportedMajorVersion(version)
            && version.getMinorVersion() < SQL_SERVER_MIN_SUPPORTED_MINOR_VERSION_3) {
            return false;
        }
        return true;
    }

    /**
     *
     * @return the <code>true</code> if the database version is older than SQL Server 2008,
     *         <code>false</code> otherwise.
     */
    public static boolean isSqlServerVersionOutOfDate(String versionString) {
        // Compares the major version only; for example "9.00.5000" gives 9 < 10 and counts as out
        // of date.
        return parseVersionString(versionString).getMajorVersion() < SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION;
    }

    public static int getSqlServerUnsupportedErrorCode() {
        return 536936448;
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

    private static boolean isSqlServerMinSupportedMajorVersion(Version version) {
        return version.getMajorVersion() == SQL_SERVER_MIN_SUPPORTED_MAJOR_VERSION;
    }

    /**
     * Keeps the first and third dotted numbers: "10.50.6000.34" becomes major 10 with minor 6000.
     * A null string throws NullPointerException before the empty check, and fewer than three
     * fields throw ArrayIndexOutOfBoundsException.
     */
    private static Version parseVersionString(String version) {
        String modifiedDbProductVersion = version.toLowerCase();

        if (StringUtilities.isEmpty(modifiedDbProductVersion)) {
            throw new IllegalArgumentException(
                "The database version was not found! Please check the jdbc driver.");
        }

        // In the long product banner the real version follows " - "; it is cut down to three
        // fields so it can go through the same split below.
        if (isMSJdbcDriverUsed(modifiedDbProductVersion)) {
            //Ex: Microsoft SQL Server 11.00.2100 - 11.0.2100.60 for 64-bit (X64) ('Evaluation
            // Developer...
            String[] stageStr1 = modifiedDbProductVersion.split(" - ", -1);

            //Ex: 11.0.2100.60 for 64 bit (X64)
            String[] stageStr2 = stageStr1[1].trim().split(" ", -1);

            //Ex: 11.0.2100.60
            String[] stageStr3 = stageStr2[0].split("\\.", -1);

            modifiedDbProductVersion = stageStr3[0] + "." + stageStr3[1] + "." + stageStr3[2];
        }

        String[] versionArray = modifiedDbProductVersion.split("\\.", -1);

        return new Version(Integer.parseInt(versionArray[0]), Integer
            .parseInt(versionArray[2]));
    }

    private static boolean isMSJdbcDriverUsed(String productVersion) {
        return productVersion.startsWith("microsoft sql server");
    }

    /**
     * Class representing the version of the database. It contains methods returning the major and
     * minor versions.
     */
    private static class Version {
        private int majorVersion;

        private int minorVersion;

        public Version(int majorVersion, int minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        public int getMajorVersion() {
            return this.majorVersion;
        }

        public int getMinorVersion() {
            return this.minorVersion;
        }
    }
}
