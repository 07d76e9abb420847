package com.ralrora.scm.util;

import java.io.File;

/**
 * Fixed values shared by the console and the server: folder prefix keys of exceptions, the
 * platforms and file types of install packages, LiveUpdate content categories, input validation
 * filters and the limits of the password settings.
 */
public class ConstantValue {

    /**
     * Sub type given for cloud policies that have none; only PolicyOverride policies have a sub
     * type (WhiteList or BlackList).
     */
    public static final String CLOUD_POLICY_NO_SUB_TYPE = null;

    /**
     * Where uploaded packages are unpacked, relative to the server home.
     */
    public static final String TEMP_PACKAGE_RELATIVE_PATH = File.separator + "tmp" + File.separator + "package";

    /**
     * Flag file in the server home: a LiveUpdate runs during a fresh install or upgrade.
     */
    public static final String LU_DURING_FRESH_INSTALL_UPGRADE = "LuDuringFreshInstallUpgrade.flag";

    /**
     * Flag file in the server's LiveUpdate folder: the first LiveUpdate has not run yet.
     */
    public static final String FIRST_TIME_LU_FILE = "FirstTimeLu.flag";

    public static final String MAC_ADMIN_DEFINED_SCAN_TARGET_TYPE = "MacAdminDefinedScan";

    /*
     * Limits of the administrator password settings.
     */
    public static final int MIN_CHARACTERS_FLOOR = 1;
    public static final int MAX_CHARACTERS_CEILING = 256;
    public static final int HISTORY_COUNT_FLOOR = 1;
    public static final int HISTORY_COUNT_CEILING = 100;
    public static final int HISTORY_SPAN_FLOOR = 1;
    public static final int HISTORY_SPAN_CEILING = 365;

    /*
     * Input validation: the value is lower-cased before it is searched, so every entry is lower
     * case.
     */
    public static final String[] INPUT_VALIDATION_SCRIPT_FILTER_PARAMS = { "<script", "</script", "javascript:",
            "vbscript:", "expression(" };

    /**
     * The space in "<a " keeps tags that merely start with "a", such as "<abbr", from matching.
     */
    public static final String[] INPUT_VALIDATION_HTML_FILTER_PARAMS = { "<html", "<body", "<iframe", "<frame",
            "<img", "<a ", "<form", "<input", "<object", "<embed", "<applet", "<style", "<link", "<meta" };

    /**
     * Reached only through getInputValidationXXEFilterParams, which returns a copy.
     */
    private static final String[] INPUT_VALIDATION_XXE_FILTER_PARAMS = { "<!doctype", "<!entity" };

    /**
     * Empty, so getInputValidationSkipTags returns an empty array.
     */
    private static final String[] INPUT_VALIDATION_SKIP_TAGS = {};

    /*
     * Folder prefix keys. A path starts with %KEY%; the first key of each list, "[None]" as the
     * policy compiler knows it, stands for "no prefix".
     */
    private static final String[] DIR_KEYS = { "[None]", "[COMMON_APPDATA]", "[COMMON_DESKTOPDIRECTORY]",
            "[COMMON_DOCUMENTS]", "[COMMON_PROGRAMS]", "[COMMON_STARTUP]", "[PROGRAM_FILES]",
            "[PROGRAM_FILES_COMMON]", "[SYSTEM]", "[SYSTEM_DRIVE]", "[USER_PROFILE]", "[WINDOWS]" };

    /**
     * Index 0 of every prefix key list is "[None]", so index 0 means no prefix on every platform.
     */
    private static final String[] MAC_DIR_KEYS = { "[None]", "[HOME]", "[APPLICATIONS]", "[LIBRARY]" };

    /**
     * Entry i belongs with LINUX_PROFILE_DIRS[i]; both arrays must keep the same length and order.
     */
    public static final String[] DIR_KEYS_LINUX = { "[None]", "[ROOT]", "[HOME]", "[BIN]", "[ETC]", "[USR]",
            "[OPT]" };

    /**
     * The directory each Linux prefix key stands for; a path after the prefix is appended without
     * its leading slash, so "[None]" stands for the root as well.
     */
    private static final String[] LINUX_PROFILE_DIRS = { "/", "/", "/home/", "/bin/", "/etc/", "/usr/", "/opt/" };

    /*
     * Platforms: index 0 is "all platforms", then Windows, Mac and Linux.
     */
    private static final String[] PLATFORMS_SUPPORTED = { "All", "Win", "Mac", "Linux", "Linux_ARM64" };

    /**
     * The platform types that have an install package of their own.
     */
    private static final String[] PLATFORMS_FOR_INSTALL_PACKAGES = { "WIN32BIT", "WIN64BIT", "Mac", "LINUXRPM",
            "LINUXDPKG" };

    /**
     * Package files: the package description, a zipped package, a package zip that is named .dat.
     */
    private static final String[] SUPPORTED_PACKAGE_FILE_TYPES = { ".info", ".zip", ".dat" };

    /**
     * The policy type privileges of a limited admin, less Host Integrity (0x28) which is checked
     * apart because it depends on the licence.
     */
    private static final String[] ALL_POLICIES_TYPES_WITHOUT_SNAC = { "0x22", "0x23", "0x24", "0x25", "0x26",
            "0x27", "0x29", "0x30", "0x31", "0x32" };

    /*
     * LiveUpdate content categories that a client package of a feature-set version can hold.
     */
    public static final String[] CONTENT_121 = { "AV_DEFS", "IPS", "CIDS", "IRON", "AC", "HI", "NTR" };

    /**
     * Each content list is the one before with categories appended: CONTENT_121RU2 adds STIC,
     * CONTENT_140RU1 adds ADVML and PCH, and CONTENT_142RU1 adds EDR and TDAD.
     */
    public static final String[] CONTENT_121RU2 = { "AV_DEFS", "IPS", "CIDS", "IRON", "AC", "HI", "NTR", "STIC" };

    private static final String[] CONTENT_140RU1 = { "AV_DEFS", "IPS", "CIDS", "IRON", "AC", "HI", "NTR", "STIC",
            "ADVML", "PCH" };

    private static final String[] CONTENT_142RU1 = { "AV_DEFS", "IPS", "CIDS", "IRON", "AC", "HI", "NTR", "STIC",
            "ADVML", "PCH", "EDR", "TDAD" };

    /**
     * Lower-case names of the content files a package zip may hold.
     */
    public static final String[] ALL_CONTENT_ARRAY = { "av_defs.zip", "ips.zip", "cids.zip", "iron.zip",
            "ac.zip", "hi.zip", "ntr.zip", "stic.zip", "advml.zip", "pch.zip", "edr.zip", "tdad.zip" };

    /**
     * Time zones offered by the log filters, from GMT+12:00 down to GMT-12:00 an hour apart; the
     * index i stands for an offset of 12 * 60 - 60 * i minutes.
     */
    private static final String[] TIMEZONE = new String[25];

    static {
        // For example, i 0 gives GMT+12:00, i 3 gives GMT+09:00 (540 minutes), and i 24 gives
        // GMT-12:00.
        for (int i = 0; i < TIMEZONE.length; i++) {
            int hours = 12 - i;
            // Zero hours take the plus sign, giving GMT+00:00. %02d on the absolute value keeps
            // two digits, so -5 hours gives GMT-05:00.
            TIMEZONE[i] = String.format("GMT%s%02d:00", hours < 0 ? "-" : "+", Math.abs(hours));
        }
    }

    /*
     * Longest paths when packages are exported: Windows paths are limited to 260 characters, and
     * the Mac package tree is deeper.
     */
    private static final int MAX_PACKAGE_EXPORT_PATH = 260;
    /**
     * The whole-path limit minus the selected-folder limit leaves 110 characters below the
     * selected folder on Windows (260 - 150) and 60 on Mac (160 - 100).
     */
    private static final int MAX_MAC_PACKAGE_EXPORT_PATH = 160;
    private static final int MAX_SELECTED_DIR_PATH_FOR_EXPORT = 150;
    private static final int MAX_MAC_SELECTED_DIR_PATH_FOR_EXPORT = 100;

    /**
     * The array getters return copies, so callers cannot change the shared arrays.
     */
    public static String[] getDirKeys() {
        return DIR_KEYS.clone();
    }

    /**
     * The ByIndex getters throw ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public static String getDirKeysByIndex(int index) {
        return DIR_KEYS[index];
    }

    public static String[] getMacDirKeys() {
        return MAC_DIR_KEYS.clone();
    }

    public static String getMacDirKeysByIndex(int index) {
        return MAC_DIR_KEYS[index];
    }

    public static String[] getLinuxDirKeys() {
        return DIR_KEYS_LINUX.clone();
    }

    /**
     * The directory a Linux prefix key stands for, or the key itself when it is no Linux key.
     */
    public static String getLinuxProfileDirKeys(String key) {
        // Matching ignores case, so "[home]" gives "/home/". A null key matches nothing and is
        // returned as null.
        for (int i = 0; i < DIR_KEYS_LINUX.length; i++) {
            if (DIR_KEYS_LINUX[i].equalsIgnoreCase(key)) {
                // "[None]" and "[ROOT]" both give "/".
                return LINUX_PROFILE_DIRS[i];
            }
        }
        return key;
    }

    public static String[] getPlatformsSupported() {
        return PLATFORMS_SUPPORTED.clone();
    }

    public static String getPlatformsSupportedByIndex(int index) {
        return PLATFORMS_SUPPORTED[index];
    }

    public static String[] getPlatformsForInstallPackages() {
        return PLATFORMS_FOR_INSTALL_PACKAGES.clone();
    }

    public static String getPlatformsForInstallPackagesByIndex(int index) {
        return PLATFORMS_FOR_INSTALL_PACKAGES[index];
    }

    public static String[] getSupportedpackagefiletypes() {
        return SUPPORTED_PACKAGE_FILE_TYPES.clone();
    }

    public static String getSupportedpackagefiletypesByIndex(int index) {
        return SUPPORTED_PACKAGE_FILE_TYPES[index];
    }

    /**
     * Linux packages come as rpm or deb (dpkg); "Linux" is the platform's name.
     */
    public static boolean isLinuxPlatform(String platform) {
        // "LINUXRPM" and "LINUXDPKG" must match exactly, while "Linux" matches in any case.
        // LINUXSTUB and LINUXSTUB_ARM64 are not counted as Linux here.
        return "LINUXRPM".equals(platform) || "LINUXDPKG".equals(platform) || "Linux".equalsIgnoreCase(platform);
    }

    public static boolean isLinuxStubPlatform(String platform) {
        return "LINUXSTUB".equals(platform);
    }

    public static boolean isLinuxStubArm64Platform(String platform) {
        return "LINUXSTUB_ARM64".equals(platform);
    }

    /**
     * The product's own Mac client packages come as zip files; other (customized) Mac packages
     * are exported like Windows ones.
     */
    public static boolean isMacPackageOfZipFormatType(int type) {
        return type == 105 || type == 151;
    }

    /**
     * The sub folder of a Mac 10.15 or later package export, named after the package version.
     */
    public static String getMacExportPath(String version) {
        return "macOS_" + version;
    }

    public static int getMaxPackageExportPath(boolean isMacPackage) {
        // This is the limit on the whole exported path; the caller states whether the package is a
        // Mac one.
        return isMacPackage ? MAX_MAC_PACKAGE_EXPORT_PATH : MAX_PACKAGE_EXPORT_PATH;
    }

    public static int getMaxSelectedDirPathForExport(boolean isMacPackage) {
        return isMacPackage ? MAX_MAC_SELECTED_DIR_PATH_FOR_EXPORT : MAX_SELECTED_DIR_PATH_FOR_EXPORT;
    }

    public static String[] getAllPoliciesTypesWithoutSnac() {
        return ALL_POLICIES_TYPES_WITHOUT_SNAC.clone();
    }

    public static String[] getContent121() {
        return CONTENT_121.clone();
    }

    public static String[] getContent140ru1() {
        return CONTENT_140RU1.clone();
    }

    public static String[] getContent142ru1() {
        return CONTENT_142RU1.clone();
    }

    public static String[] getAllContentArray() {
        return ALL_CONTENT_ARRAY.clone();
    }

    public static String[] getTimezone() {
        return TIMEZONE.clone();
    }

    public static String getTimezoneByIndex(int index) {
        // Valid indexes are 0 to 24.
        return TIMEZONE[index];
    }

    public static String[] getInputValidationXXEFilterParams() {
        return INPUT_VALIDATION_XXE_FILTER_PARAMS.clone();
    }

    public static String[] getInputValidationSkipTags() {
        return INPUT_VALIDATION_SKIP_TAGS.clone();
    }
}
