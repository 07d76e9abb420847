/*
 * Holds string constants and nothing else: function names, a key-value separator, requirement
 * identifiers, their display texts and proxy link names. Every field is a public static final
 * String set from a literal, so each is a compile-time constant that the compiler copies into the
 * classes that use it, and those classes keep the old text until they are rebuilt.
 */
package com.ralrora.scm.util;

public final class HIConstantValue {
   
    /**
     * Function names kept as exact mixed-case strings; code comparing against them with equals
     * must match the case as written.
     */
    public static final String FUNC_NAME_CHECK_OS = "CheckOS";
    public static final String FUNC_NAME_CHECK_PROCESS = "CheckProcess";
    public static final String FUNC_NAME_CHECK_SERVICE = "CheckService";
    public static final String FUNC_NAME_POPUP = "Popup";
    public static final String FUNC_NAME_CHECK_OS_LANGUAGE = "CheckOSLanguage";
    public static final String FUNC_NAME_CHECK_SERVICE_PACK = "CheckServicePack";
    public static final String FUNC_NAME_FILE_EXIST = "FileExist";
    public static final String FUNC_NAME_FILE_CHECKSUM_EQUAL_TO = "FileChecksumEqualTo";
    public static final String FUNC_NAME_FILE_SIZE_COMPARE = "FileSizeCompare";
    public static final String FUNC_NAME_FILE_DATE_COMPARE = "FileDateCompare";
    public static final String FUNC_NAME_FILE_AGE = "FileAge";
    public static final String FUNC_NAME_FILE_VERSION = "FileVersion";
    public static final String FUNC_NAME_FILE_DOWNLOAD = "FileDownload";
    public static final String FUNC_NAME_REGISTRY_KEY_EXIST = "RegistryKeyExist";
    public static final String FUNC_NAME_REGISTRY_VALUE_EXIST = "RegistryValueExist";
    public static final String FUNC_NAME_REGISTRY_VALUE = "RegistryValue";
    public static final String FUNC_NAME_REGISTRY_SET_VALUE = "RegistrySetValue";
    public static final String FUNC_NAME_REGISTRY_INCREMENT_VALUE = "RegistryIncrementValue";
    public static final String FUNC_NAME_CHECK_AV_INSTALLATION = "CheckAvInstallation";
    public static final String FUNC_NAME_CHECK_AV_RUNNING = "CheckAvRunning";
    public static final String FUNC_NAME_CHECK_AV_UPTODATE = "CheckAvUpToDate";
    public static final String FUNC_NAME_CHECK_PATCH = "CheckPatch";
    public static final String FUNC_NAME_SAVED_TIME_PERIOD_COMPARE = "SavedTimePeriodCompare";
    public static final String FUNC_NAME_CHECK_ASW_INSTALLATION = "CheckAswInstallation";
    public static final String FUNC_NAME_CHECK_ASW_RUNNING = "CheckAswRunning";
    public static final String FUNC_NAME_CHECK_ASW_UPTODATE = "CheckAswUpToDate";
    public static final String FUNC_NAME_CHECK_FW_INSTALLATION = "CheckFwInstallation";
    public static final String FUNC_NAME_CHECK_FW_RUNNING = "CheckFwRunning";
    public static final String FUNC_NAME_LOG = "Log";
    public static final String FUNC_NAME_SLEEP = "Sleep";
    public static final String FUNC_NAME_RUN = "Run";
    public static final String FUNC_NAME_RUN_SCRIPT = "RunScript";
    public static final String FUNC_NAME_SAVE_TIME = "SaveTime";
    public static final String FUNC_NAME_ENFORCE_AV = "EnforceAv";
    public static final String FUNC_NAME_ENFORCE_SERVICE_PACK = "EnforceServicePack";
    public static final String FUNC_NAME_ENFORCE_PATCH = "EnforcePatch";
    public static final String FUNC_NAME_ENFORCE_ASW = "EnforceAsw";
    public static final String FUNC_NAME_ENFORCE_FW = "EnforceFw";

    /**
     * A twenty-character run of paired punctuation used as one separator; used as a regular
     * expression, such as in String.split, the $ and * characters would act as operators rather
     * than literal text.
     */
    public static final String REG_KEY_VALUE_SPLIT = "@@##``$$&&!!~~**%%##"; 
    
    //Macro HI requirement names
    public static final String REQ_IP_FIREWALL = "FirewallRunning";
    /**
     * Short requirement identifiers; the REQ_NAME_ texts and FUNC_SSEP_ link names below use the
     * same five suffixes in the same order.
     */
    public static final String REQ_SAV_AP = "SAV-APEnabled";
    public static final String REQ_SAV_INSTALLED = "SAVInstalled";
    public static final String REQ_MAC_UPTODATE = "MacUpdate";
    public static final String REQ_NORTON_CONFIDENTIAL = "NortonConfidential";
    
    /**
     * Readable sentences for the five requirements above, one per identifier with the matching
     * suffix.
     */
    public static final String REQ_NAME_IP_FIREWALL = "IPFirewall Running";
    public static final String REQ_NAME_SAV_AP = "Symantec anti-virus production Auto-Protect is enabled";
    public static final String REQ_NAME_SAV_INSTALLED = "Symantec anti-virus production is installed";
    public static final String REQ_NAME_MAC_UPTODATE = "Mac OS update is up to date";
    public static final String REQ_NAME_NORTON_CONFIDENTIAL = "Norton Confidential is installed";
    
    //Enforcer Proxy HREF names
    public static final String FUNC_SSEP_IP_FIREWALL = "IpfwStart"; 
    /**
     * The last entry in this group starts with a lower-case letter, unlike the others, so
     * case-sensitive lookups must use it exactly as written.
     */
    public static final String FUNC_SSEP_SAV_AP = "NortonEnable"; 
    public static final String FUNC_SSEP_SAV_INSTALLED = "SavInstall";
    public static final String FUNC_SSEP_MAC_UPTODATE = "SystemUpdate"; 
    public static final String FUNC_SSEP_NORTON_CONFIDENTIAL = "confidentialUpdate"; 
    
    /**
     * One more function name in the FUNC_NAME_ style, declared apart from that group at the top;
     * its value is also mixed case.
     */
    public static final String FUNC_NAME_CHECK_AV_INFECTED = "CheckAvInfected";
    
}
