/*
 * Catalogs the condition and statement functions of the policy editor as integer codes, and wraps
 * each code in a FunctionType instance that supplies its canonical name, its localized
 * description, its default parameter bytes and its editor panel. Fixed arrays hold the full and
 * Mac condition lists, each sorted once during class initialization by priority group, item
 * priority and description. Other fixed arrays hold the full and Mac statement lists in a fixed
 * order. The array getters hand out copied arrays that hold the same instances, so each instance's
 * lazily built parameter schema and last panel are shared by every caller. Static maps filled in
 * the last static block turn a function name back into a condition or statement code and tell
 * whether a name belongs to a statement.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.hi.customized.CheckServicePackPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.CheckTimestampPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.FileDownloadPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.LogPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.OSExistPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.OSLanguagePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.PopupPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.RunPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.RunScriptPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.SetTimerPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.SleepPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileAgePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileChecksumPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileDatePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileExistPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileSizePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FileVersionPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckAswInstallationPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckAswRunningPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckAvInfectedPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckAvInstallationPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckAvRunningPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckFwInstallationPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning.CheckFwRunningPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice.CheckPatchInstallationPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice.CheckProcessPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkpatchprocessservice.CheckServerRunningPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkregistry.CheckRegistryValuePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkregistry.IncrementRegistryValuePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkregistry.RegistryKeyExistsPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkregistry.RegistryValueExistsPanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkregistry.SetRegistryValuePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckAswUpToDatePanel;
import com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckAvUpToDatePanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is mutable: getParameter caches a schema in it and getPanel stores a panel in it,
 * and the static arrays and index getters hand the same instances to every caller.
 */
public class FunctionType implements Comparable<FunctionType> {

    //condition functions
    public final static int COND_CHECK_OS = 0;
    /**
     * Codes 0 to 27 in this block, plus COND_CHECK_AV_INFECTED = 37 further down, are the 29
     * condition codes, and CONDITION_FUNC_TYPE and ConditionTypeMap each hold one entry per code.
     */
    public final static int COND_CHECK_PROCESS = 1;
    public final static int COND_CHECK_SERVICE = 2;
    public final static int COND_POPUP = 3;
    public final static int COND_CHECK_OS_LANGUAGE = 4;
    public final static int COND_CHECK_SERVICE_PACK = 5;
    public final static int COND_FILE_EXIST = 6;
    public final static int COND_FILE_CHECKSUM_EQUAL_TO = 7;
    public final static int COND_FILE_SIZE_COMPARE = 8;
    public final static int COND_FILE_DATE_COMPARE = 9;
    public final static int COND_FILE_AGE = 10;
    public final static int COND_FILE_VERSION = 11;
    public final static int COND_FILE_DOWNLOAD = 12;
    public final static int COND_REGISTRY_KEY_EXIST = 13;
    public final static int COND_REGISTRY_VALUE_EXIST = 14;
    public final static int COND_REGISTRY_VALUE = 15;
    public final static int COND_REGISTRY_SET_VALUE = 16;
    public final static int COND_REGISTRY_INCREMENT_VALUE = 17;
    public final static int COND_CHECK_AV_INSTALLATION= 18;
    public final static int COND_CHECK_AV_RUNNING= 19;
    public final static int COND_CHECK_AV_UPTODATE= 20;
    public final static int COND_CHECK_PATCH= 21;
    public final static int COND_SAVED_TIME_PERIOD_COMPARE = 22;
    public final static int COND_CHECK_ASW_INSTALLATION= 23;
    public final static int COND_CHECK_ASW_RUNNING= 24;
    public final static int COND_CHECK_ASW_UPTODATE= 25;
    public final static int COND_CHECK_FW_INSTALLATION= 26;
    public final static int COND_CHECK_FW_RUNNING= 27;

    //statement funcitons
    public final static int FUNC_LOG = 28;
    /**
     * Codes 28 to 36 are the nine statement codes. Four of them (Popup, FileDownload,
     * RegistrySetValue, RegistryIncrementValue) share a canonical name with a condition code, so a
     * name alone picks a code only once it is looked up in either ConditionTypeMap or
     * FunctionTypeMap.
     */
    public final static int FUNC_SLEEP = 29;
    public final static int FUNC_POPUP = 30;
    public final static int FUNC_RUN = 31;
    public final static int FUNC_RUN_SCRIPT = 32;
    public final static int FUNC_FILE_DOWNLOAD = 33;
    public final static int FUNC_REGISTRY_SET_VALUE = 34;
    public final static int FUNC_REGISTRY_INCREMENT_VALUE = 35;
    public final static int FUNC_SAVE_TIME = 36;
    /**
     * A condition code even though it follows the statement codes: it is listed in
     * CONDITION_FUNC_TYPE and ConditionTypeMap but not in EXE_FUNC_TYPE, so
     * isStatement("CheckAvInfected") is false.
     */
    public final static int COND_CHECK_AV_INFECTED= 37;

    /** Sort priorities for the categories of conditions */
    public static final int ANTIVIRUS_PRIORITY = 1;
    /**
     * compareTo puts a lower number first, so antivirus conditions (1) head the sorted condition
     * lists and utility conditions (7) come last.
     */
    public static final int ANTISPYWARE_PRIORITY = 2;
    public static final int FIREWALL_PRIORITY = 3;
    public static final int PATCH_PRIORITY = 4;
    public static final int FILE_PRIORITY = 5;
    public static final int REGISTRY_PRIORITY = 6;
    public static final int UTILITY_PRIORITY = 7;


    //shared file check types whose panels are reset together
    private static FunctionType CHECK_FILE_EXIST = new FunctionType(COND_FILE_EXIST, FILE_PRIORITY);
    /**
     * These six file-check instances are declared ahead of the condition arrays because static
     * initializers run in textual order, and the same objects are placed in both
     * CONDITION_FUNC_TYPE and CONDITION_FUNC_TYPE_MAC. As a result, one cached panel or parameter
     * serves both lists, and resetConditionFuncPanel clears exactly these six.
     */
    private static FunctionType CHECK_FILE_CHECKSUM = new FunctionType(COND_FILE_CHECKSUM_EQUAL_TO, FILE_PRIORITY);
    private static FunctionType CHECK_FILE_SIZE = new FunctionType(COND_FILE_SIZE_COMPARE, FILE_PRIORITY);
    private static FunctionType CHECK_FILE_DATE = new FunctionType(COND_FILE_DATE_COMPARE, FILE_PRIORITY);
    private static FunctionType CHECK_FILE_AGE = new FunctionType(COND_FILE_AGE, FILE_PRIORITY);
    /**
     * Only CONDITION_FUNC_TYPE holds this one; the Mac list has no file-version check.
     */
    private static FunctionType CHECK_FILE_VERSION = new FunctionType(COND_FILE_VERSION, FILE_PRIORITY);

    //condition functions
    private final static FunctionType[] CONDITION_FUNC_TYPE = {
            // type, sort priority, item priority
            new FunctionType(COND_CHECK_OS,UTILITY_PRIORITY),
            new FunctionType(COND_CHECK_PROCESS,UTILITY_PRIORITY),
            new FunctionType(COND_CHECK_SERVICE,UTILITY_PRIORITY),
            new FunctionType(COND_POPUP,UTILITY_PRIORITY),
            new FunctionType(COND_CHECK_OS_LANGUAGE,UTILITY_PRIORITY),
            new FunctionType(COND_CHECK_SERVICE_PACK,UTILITY_PRIORITY-3),
            CHECK_FILE_EXIST,
            CHECK_FILE_CHECKSUM,
            CHECK_FILE_SIZE,
            CHECK_FILE_DATE,
            CHECK_FILE_AGE,
            CHECK_FILE_VERSION,
            new FunctionType(COND_FILE_DOWNLOAD,FILE_PRIORITY),
            new FunctionType(COND_REGISTRY_KEY_EXIST,REGISTRY_PRIORITY,1),
            new FunctionType(COND_REGISTRY_VALUE_EXIST,REGISTRY_PRIORITY,2),
            new FunctionType(COND_REGISTRY_VALUE,REGISTRY_PRIORITY,3),
            new FunctionType(COND_REGISTRY_SET_VALUE,REGISTRY_PRIORITY,4),
            new FunctionType(COND_REGISTRY_INCREMENT_VALUE,REGISTRY_PRIORITY,5),
            new FunctionType(COND_CHECK_AV_INSTALLATION,ANTIVIRUS_PRIORITY),
            new FunctionType(COND_CHECK_AV_RUNNING,ANTIVIRUS_PRIORITY),
            new FunctionType(COND_CHECK_AV_INFECTED,ANTIVIRUS_PRIORITY),
            new FunctionType(COND_CHECK_AV_UPTODATE,ANTIVIRUS_PRIORITY),
            new FunctionType(COND_CHECK_PATCH,PATCH_PRIORITY),
            new FunctionType(COND_SAVED_TIME_PERIOD_COMPARE,UTILITY_PRIORITY),
            new FunctionType(COND_CHECK_ASW_INSTALLATION,ANTISPYWARE_PRIORITY),
            new FunctionType(COND_CHECK_ASW_RUNNING,ANTISPYWARE_PRIORITY),
            new FunctionType(COND_CHECK_ASW_UPTODATE,ANTISPYWARE_PRIORITY),
            new FunctionType(COND_CHECK_FW_INSTALLATION,FIREWALL_PRIORITY),
            new FunctionType(COND_CHECK_FW_RUNNING,FIREWALL_PRIORITY)
    };

    static {
        // The sort uses compareTo, which reaches MessageResources through getTypeDesc, so the
        // order inside a priority group follows the descriptions loaded while the class
        // initializes. COND_CHECK_SERVICE_PACK was built with 7 - 3 = 4, equal to PATCH_PRIORITY,
        // so it sorts into the patch group next to COND_CHECK_PATCH and not among the utilities.
        Arrays.sort(CONDITION_FUNC_TYPE);
    }

    /**
     * clone copies only the array, so a caller may reorder or replace entries without touching
     * CONDITION_FUNC_TYPE, but the elements are the same shared instances with their cached
     * parameter and panel.
     */
    public static FunctionType[] getConditionFuncType() {
        return CONDITION_FUNC_TYPE.clone();
    }

    /** Condition functions available on Mac. */
    private final static FunctionType[] CONDITION_FUNC_TYPE_MAC = {
        new FunctionType(COND_CHECK_OS,UTILITY_PRIORITY),
        new FunctionType(COND_CHECK_PROCESS,UTILITY_PRIORITY),
        new FunctionType(COND_CHECK_SERVICE,UTILITY_PRIORITY),
        CHECK_FILE_EXIST,
        CHECK_FILE_CHECKSUM,
        CHECK_FILE_SIZE,
        CHECK_FILE_DATE,
        CHECK_FILE_AGE,
        new FunctionType(COND_FILE_DOWNLOAD,FILE_PRIORITY),
        new FunctionType(COND_CHECK_AV_INSTALLATION,ANTIVIRUS_PRIORITY),
        new FunctionType(COND_CHECK_AV_RUNNING,ANTIVIRUS_PRIORITY),
        new FunctionType(COND_CHECK_AV_UPTODATE,ANTIVIRUS_PRIORITY),
        new FunctionType(COND_SAVED_TIME_PERIOD_COMPARE,UTILITY_PRIORITY),
        new FunctionType(COND_CHECK_FW_INSTALLATION,FIREWALL_PRIORITY),
        new FunctionType(COND_CHECK_FW_RUNNING,FIREWALL_PRIORITY)
    };
    /**
     * Returns a copy of the 15 Mac conditions, already sorted by the second static block further
     * down, which runs before any static method can be called.
     */
    public static FunctionType[] getConditionFuncTypeMac() {
        return CONDITION_FUNC_TYPE_MAC.clone();
    }

    //exe statement type
    private final static FunctionType[] EXE_FUNC_TYPE = {
        new FunctionType(FUNC_FILE_DOWNLOAD),
        new FunctionType(FUNC_REGISTRY_SET_VALUE),
        new FunctionType(FUNC_REGISTRY_INCREMENT_VALUE),
        new FunctionType(FUNC_LOG),
        new FunctionType(FUNC_RUN),
        new FunctionType(FUNC_RUN_SCRIPT),
        new FunctionType(FUNC_SAVE_TIME),
        new FunctionType(FUNC_POPUP),
        new FunctionType(FUNC_SLEEP)
    };
    /**
     * The nine statements are kept in declaration order and never sorted, because
     * getExeFuncTypeByIndex relies on these positions.
     */
    public static FunctionType[] getExeFuncType() {
        return EXE_FUNC_TYPE.clone();
    }

    /**
     * The bounds check accepts 0 to length - 1 and returns the shared element itself, not a copy.
     * With nine entries, i = 0 gives FUNC_FILE_DOWNLOAD, i = 8 gives FUNC_SLEEP, and i = 9 or -1
     * gives null.
     */
    public static FunctionType getExeFuncTypeByIndex(int i) {
        int exe_func_type_count = EXE_FUNC_TYPE.length;
        if(i >= 0 && i <= exe_func_type_count -1) {
            return EXE_FUNC_TYPE[i];
        } else {
            return null;
        }
    }

    /**
     * Six statements with no registry or log entries, so positions differ from EXE_FUNC_TYPE:
     * index 1 is FUNC_RUN here but FUNC_REGISTRY_SET_VALUE there, and an index must be used with
     * the list it came from.
     */
    private final static FunctionType[] MAC_EXE_FUNC_TYPE = {
        new FunctionType(FUNC_FILE_DOWNLOAD),
        new FunctionType(FUNC_RUN),
        new FunctionType(FUNC_RUN_SCRIPT),
        new FunctionType(FUNC_SAVE_TIME),
        new FunctionType(FUNC_POPUP),
        new FunctionType(FUNC_SLEEP)
    };
    public static FunctionType[] getMacExeFuncType() {
        return MAC_EXE_FUNC_TYPE.clone();
    }
    /**
     * Valid indexes are 0 to 5 (for example, 5 gives FUNC_SLEEP), and anything outside that range
     * returns null rather than throwing.
     */
    public static FunctionType getMacExeFuncTypeByIndex(int i) {
        int mac_exe_func_type_count = MAC_EXE_FUNC_TYPE.length;
        if (i >= 0  && i <= mac_exe_func_type_count - 1) {
            return MAC_EXE_FUNC_TYPE[i];
        } else {
            return null;
        }
    }

    /**
     * One of the codes above, and every switch in this class dispatches on it; a code none of them
     * lists yields null names, descriptions and schemas.
     */
    private int type;
    /**
     * Built once by the first getParameter call for this instance and never cleared in this class,
     * so later calls reuse it.
     */
    private ConfigObject parameter;
    //Sorting priorities of the condition
    private int sortPriority;
    /**
     * Secondary sort key after sortPriority. It stays 0 unless the three-argument constructor is
     * used, which only the registry conditions do, with 1 to 5.
     */
    private int functionItemPriority;
    /**
     * The most recent panel made by getPanel; resetPanel sets it back to null.
     */
    private HiParamPanelInt showPanel;

    /**
     * Hashmap used for isStatement method.
     */
    private static Map<String,String> exeFuncMap = new HashMap<String,String>();

    /**
     * Leaves both priorities at 0, which suits the statement lists because they are never sorted.
     */
    public FunctionType(int type) {
        this.type = type;
    }

    /**
     * functionItemPriority stays 0, so ties in sortPriority are settled by the description in
     * compareTo.
     */
    public FunctionType(int type,int sortPriority) {
        this.type = type;
        this.sortPriority = sortPriority;
    }

    /**
     * The item priority fixes the order inside a priority group ahead of the description, so the
     * five registry conditions keep the order 1 to 5 whatever their localized text.
     */
    public FunctionType(int type, int sortPriority, int functionItemPriority) {
        this.type=type;
        this.sortPriority = sortPriority;
        this.functionItemPriority = functionItemPriority;
    }

    public int getSortPriority() {
        return sortPriority;
    }

    /**
     * Canonical name of the function type.
     * This function name can differ from the description.
     */
    public String getFuncName() {
        // The names returned here are the keys of ConditionTypeMap, FunctionTypeMap and
        // exeFuncMap. Condition and statement codes that share a behaviour return the same string,
        // for example COND_POPUP and FUNC_POPUP both give "Popup".
        switch (type) {
            case COND_CHECK_OS:    return "CheckOS";
            case COND_CHECK_PROCESS:    return "CheckProcess";
            case COND_CHECK_SERVICE:
                return "CheckService";
            case COND_POPUP:            return "Popup";
            case COND_CHECK_OS_LANGUAGE:    return "CheckOSLanguage";
            case COND_CHECK_SERVICE_PACK: return "CheckServicePack";
            case COND_FILE_EXIST:        return "FileExist";
            case COND_FILE_CHECKSUM_EQUAL_TO:
                return "FileChecksumEqualTo";
            case COND_FILE_SIZE_COMPARE:    return "FileSizeCompare";
            case COND_FILE_DATE_COMPARE:    return "FileDateCompare";
            case COND_FILE_AGE:        return "FileAge";
            case COND_FILE_VERSION:        return "FileVersion";
            case COND_FILE_DOWNLOAD:    return "FileDownload";
            case COND_REGISTRY_KEY_EXIST: return "RegistryKeyExist";
            case COND_REGISTRY_VALUE_EXIST:
                return "RegistryValueExist";
            case COND_REGISTRY_VALUE: return "RegistryValue";
            case COND_REGISTRY_SET_VALUE: return "RegistrySetValue";
            case COND_REGISTRY_INCREMENT_VALUE: return "RegistryIncrementValue";
            case COND_CHECK_AV_INSTALLATION: return "CheckAvInstallation";
            case COND_CHECK_AV_RUNNING: return "CheckAvRunning";
            case COND_CHECK_AV_INFECTED: return "CheckAvInfected";
            case COND_CHECK_AV_UPTODATE: return "CheckAvUpToDate";
            case COND_CHECK_PATCH: return "CheckPatch";
            case COND_SAVED_TIME_PERIOD_COMPARE:
                return "SavedTimePeriodCompare";
            case COND_CHECK_ASW_INSTALLATION: return "CheckAswInstallation";
            case COND_CHECK_ASW_RUNNING: return  "CheckAswRunning";
            case COND_CHECK_ASW_UPTODATE: return  "CheckAswUpToDate";
            case COND_CHECK_FW_INSTALLATION: return "CheckFwInstallation";
            case COND_CHECK_FW_RUNNING: return  "CheckFwRunning";
            case FUNC_LOG:                return "Log";
            case FUNC_SLEEP:            return "Sleep";
            case FUNC_POPUP:            return "Popup";
            case FUNC_RUN:                return "Run";
            case FUNC_RUN_SCRIPT:        return "RunScript";
            case FUNC_FILE_DOWNLOAD:    return "FileDownload";
            case FUNC_REGISTRY_SET_VALUE: return "RegistrySetValue";
            case FUNC_REGISTRY_INCREMENT_VALUE: return "RegistryIncrementValue";
            case FUNC_SAVE_TIME:         return "SaveTime";
        }
        // Reached for any code not listed, for example INVALIDE_TYPE (-11), which makes
        // equals(FunctionType) throw NullPointerException when it calls equals on this result.
        return null;
    }

    /**
     * Localized description of the type, for the user to identify it.
     *
     */
    public String getTypeDesc() {
        // Each code reads its own key from the same resource bundle. Unlike getFuncName, the
        // condition and statement variants of a shared name use different keys (for example
        // COND_FILE_DOWNLOAD and FUNC_FILE_DOWNLOAD), so they can carry different text.
        switch (type) {
            case COND_CHECK_AV_INSTALLATION:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescAVInstalled");
            case COND_CHECK_AV_INFECTED:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescAVInfected");
            case COND_CHECK_AV_RUNNING:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescAVRunning");
            case COND_CHECK_AV_UPTODATE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescAVUpToDate");
            case COND_CHECK_ASW_INSTALLATION:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescASInstalled");
            case COND_CHECK_ASW_RUNNING:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescASRunning");
            case COND_CHECK_ASW_UPTODATE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescASUpToDate");
            case COND_CHECK_FW_INSTALLATION:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFWInstalled");
            case COND_CHECK_FW_RUNNING:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFWRunning");
            case COND_CHECK_PATCH:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescPatchInstalled");
            case COND_CHECK_OS:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescCheckOS");
            case COND_CHECK_OS_LANGUAGE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescCheckOSLang");
            case COND_CHECK_PROCESS:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescCheckProcess");
            case COND_CHECK_SERVICE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescCheckService");
            case COND_CHECK_SERVICE_PACK:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescCheckPatch");
            case COND_FILE_AGE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileAge");
            case COND_FILE_CHECKSUM_EQUAL_TO:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFingerprint");
            case COND_FILE_DATE_COMPARE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileDate");
            case COND_FILE_DOWNLOAD:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileDownloadComplete");
            case COND_FILE_EXIST:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileExists");
            case COND_FILE_SIZE_COMPARE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileSize");
            case COND_FILE_VERSION:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileVersion");
            case COND_POPUP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescPopup");
            case COND_REGISTRY_KEY_EXIST:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescRegKeyExists");
            case COND_REGISTRY_VALUE_EXIST:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescRegValExists");
            case COND_REGISTRY_INCREMENT_VALUE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescRegIncDWORD");
            case COND_REGISTRY_SET_VALUE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescSetRegValue");
            case COND_REGISTRY_VALUE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescRegValEquals");
            case COND_SAVED_TIME_PERIOD_COMPARE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilCheckTimestamp");
            case FUNC_LOG:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilLogMsg");
            case FUNC_SLEEP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilWait");
            case FUNC_POPUP:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilShowMsgDlg");
            case FUNC_RUN:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilRunProg");
            case FUNC_RUN_SCRIPT:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilRunScript");
            case FUNC_FILE_DOWNLOAD:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescFileDownload");
            case FUNC_REGISTRY_SET_VALUE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescRegSetVal");
            case FUNC_REGISTRY_INCREMENT_VALUE:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescIncRegDWORD");
            case FUNC_SAVE_TIME:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "FunctionType.DescUtilSetTimestamp");
        }
        // Null for unlisted codes; compareTo and toString pass this result on, so such a code must
        // not be sorted.
        return null;
    }

    /**
     * Builds the schema object for this code only on the first call per instance and then
     * serializes a fresh copy of it each time. Because instances are shared through the static
     * arrays, that first build serves every later caller of the same instance.
     */
    public byte[] getParameter() throws ConsoleException, IOException, ValidationException {
        // This guard is why a second call skips the switch and only serializes the cached object
        // again.
        if (parameter == null) {
            switch (type) {
                // The OS check gets its object from getHiParamIsOS, while every other case uses
                // getSchemaObject.
                case COND_CHECK_OS:
                    parameter = new HiParam_IsOSObject().getHiParamIsOS();
                    break;
                case COND_CHECK_PROCESS:
                    parameter = new HiParam_CheckProcessObject().getSchemaObject();
                    break;
                case COND_CHECK_SERVICE:
                    parameter = new HiParam_CheckServiceObject().getSchemaObject();
                    break;
                // Paired condition and statement codes fall through to one schema class, as in the
                // FileDownload, RegistryIncrementValue and RegistrySetValue cases below.
                case FUNC_POPUP:
                case COND_POPUP:
                    parameter=new HiParam_PopupObject().getSchemaObject();
                    break;
                case COND_CHECK_OS_LANGUAGE:
                    parameter = new HiParam_CheckOSLanguage().getSchemaObject();
                    break;
                case COND_CHECK_SERVICE_PACK:
                    parameter = new HiParam_CheckServicePackObject().getSchemaObject();
                    break;
                case COND_FILE_EXIST:
                    parameter = new HiParam_FileExistObject().getSchemaObject();
                    break;
                case COND_FILE_CHECKSUM_EQUAL_TO:
                    parameter = new HiParam_FileChecksumEqualToObject().getSchemaObject();
                    break;
                case COND_FILE_SIZE_COMPARE:
                    parameter = new HiParam_FileSizeCompareObject().getSchemaObject();
                    break;
                case COND_FILE_DATE_COMPARE:
                    parameter = new HiParam_FileDateCompareObject().getSchemaObject();
                    break;
                case COND_FILE_AGE:
                    parameter = new HiParam_FileAgeObject().getSchemaObject();
                    break;
                case COND_FILE_VERSION:
                    parameter = new HiParam_FileVersionObject().getSchemaObject();
                    break;
                case FUNC_FILE_DOWNLOAD:
                case COND_FILE_DOWNLOAD:
                    parameter = new HiParam_FileDownloadObject().getSchemaObject();
                    break;
                case COND_REGISTRY_VALUE_EXIST:
                    parameter = new HiParam_RegistryValueExistObject().getSchemaObject();
                    break;
                case COND_REGISTRY_KEY_EXIST:
                    parameter = new HiParam_RegistryKeyExistObject().getSchemaObject();
                    break;
                case COND_REGISTRY_INCREMENT_VALUE:
                case FUNC_REGISTRY_INCREMENT_VALUE:
                    parameter = new HiParam_RegistryIncrementValueObject().getSchemaObject();
                    break;
                case FUNC_REGISTRY_SET_VALUE:
                case COND_REGISTRY_SET_VALUE:
                    parameter = new HiParam_RegistrySetValueObject().getSchemaObject();
                    break;
                case COND_REGISTRY_VALUE:
                    parameter = new HiParam_RegistryValueObject().getSchemaObject();
                    break;
                case COND_CHECK_AV_INSTALLATION:
                    parameter = new HiParam_CheckAvInstallationObject().getSchemaObject();
                     break;
                case COND_CHECK_AV_RUNNING:
                    parameter = new HiParam_CheckAvRunningObject().getSchemaObject();
                    break;
                case COND_CHECK_AV_INFECTED:
                    parameter = new HiParam_CheckAvInfectedObject().getSchemaObject();
                    break;
                case COND_CHECK_AV_UPTODATE:
                    parameter = new HiParam_CheckAvUpToDateObject().getSchemaObject();
                    break;
                case COND_CHECK_PATCH:
                    parameter = new HiParam_CheckPatchObject().getSchemaObject();
                    break;
                case COND_CHECK_ASW_INSTALLATION:
                    parameter = new HiParam_CheckAswInstallationObject().getSchemaObject();
                     break;
                case COND_CHECK_ASW_RUNNING:
                    parameter = new HiParam_CheckAswRunningObject().getSchemaObject();
                    break;
                case COND_CHECK_ASW_UPTODATE:
                    parameter = new HiParam_CheckAswUpToDateObject().getSchemaObject();
                    break;
                case COND_CHECK_FW_INSTALLATION:
                    parameter = new HiParam_CheckFwInstallationObject().getSchemaObject();
                     break;
                case COND_CHECK_FW_RUNNING:
                    parameter = new HiParam_CheckFwRunningObject().getSchemaObject();
                    break;
                case COND_SAVED_TIME_PERIOD_COMPARE:
                    parameter = new HiParam_SavedTimePeriodObject().getSchemaObject();
                    break;
                case FUNC_LOG:
                    parameter = new HiParam_LogObject().getSchemaObject();
                    break;
                case FUNC_SLEEP:
                    parameter=new HiParam_SleepObject().getSchemaObject();
                    break;
                case FUNC_RUN:
                    parameter=new HiParam_RunObject().getSchemaObject();
                    break;
                case FUNC_RUN_SCRIPT:
                    parameter=new HiParam_RunScriptObject().getSchemaObject();
                    break;
                case FUNC_SAVE_TIME:
                    parameter=new HiParam_SaveTimeObject().getSchemaObject();
                    break;
            }
        }
        // serialize an initialized copy so the cached parameter stays untouched
        ConfigObject copy = PolicyHandler.getCopyOfObj(parameter);
        copy.init();
        return copy.getBytes();
    }

    /**
     * Unlike getParameter, this builds a new panel for every listed code on every call, replaces
     * showPanel with it, and returns it. policySpecialization reaches only the constructors that
     * take it and is ignored by the rest. For a code the switch does not list, the previous
     * showPanel (null after resetPanel or on first use) is returned unchanged.
     */
    public HiParamPanelInt getPanel(String policySpecialization) {

        switch (type) {
            case COND_CHECK_OS:
                showPanel = new OSExistPanel(policySpecialization);
                break;
            case COND_CHECK_OS_LANGUAGE:
                showPanel = new OSLanguagePanel();
                break;
            case COND_CHECK_PROCESS:
                showPanel = new CheckProcessPanel(policySpecialization);
                break;
            case COND_FILE_AGE:
                showPanel = new FileAgePanel(policySpecialization);
                break;
            case COND_FILE_CHECKSUM_EQUAL_TO:
                showPanel = new FileChecksumPanel(policySpecialization);
                break;
            case COND_CHECK_SERVICE_PACK:
                showPanel = new CheckServicePackPanel();
                break;
            case COND_FILE_EXIST:
                showPanel = new FileExistPanel(policySpecialization);
                break;
            case COND_FILE_SIZE_COMPARE:
                showPanel = new FileSizePanel(policySpecialization);
                break;
            case COND_FILE_DATE_COMPARE:
                showPanel = new FileDatePanel(policySpecialization);
                break;
            case COND_FILE_VERSION:
                showPanel = new FileVersionPanel(policySpecialization);
                break;
            case COND_FILE_DOWNLOAD:
            // The condition and statement forms of FileDownload share one panel class, as the
            // popup and registry pairs below also do.
            case FUNC_FILE_DOWNLOAD:
                showPanel = new FileDownloadPanel(policySpecialization);
                break;
            case COND_REGISTRY_KEY_EXIST:
                showPanel = new RegistryKeyExistsPanel();
                break;
            case COND_REGISTRY_VALUE_EXIST:
                showPanel = new RegistryValueExistsPanel();
                break;
            case COND_REGISTRY_VALUE:
                showPanel = new CheckRegistryValuePanel();
                break;
            case COND_REGISTRY_SET_VALUE:
            case FUNC_REGISTRY_SET_VALUE:
                showPanel = new SetRegistryValuePanel();
                break;
            case COND_REGISTRY_INCREMENT_VALUE:
            case FUNC_REGISTRY_INCREMENT_VALUE:
                showPanel = new IncrementRegistryValuePanel();
                break;
            case COND_CHECK_PATCH:
                showPanel = new CheckPatchInstallationPanel();
                break;
            case COND_POPUP:
            case FUNC_POPUP:
                showPanel=new PopupPanel();
                break;
            case COND_CHECK_SERVICE:
                showPanel = new CheckServerRunningPanel();
                break;
            case COND_CHECK_AV_INSTALLATION:
                showPanel = new CheckAvInstallationPanel();
                break;
            case COND_CHECK_AV_RUNNING:
                showPanel = new CheckAvRunningPanel();
                break;
            case COND_CHECK_AV_UPTODATE:
                showPanel = new CheckAvUpToDatePanel(policySpecialization);
                break;
            case COND_CHECK_AV_INFECTED:
                showPanel = new CheckAvInfectedPanel();
                break;
            case COND_CHECK_ASW_INSTALLATION:
                showPanel = new CheckAswInstallationPanel(policySpecialization);
                break;
            case COND_CHECK_ASW_RUNNING:
                showPanel = new CheckAswRunningPanel(policySpecialization);
                break;
            case COND_CHECK_ASW_UPTODATE:
                showPanel = new CheckAswUpToDatePanel(policySpecialization);
                break;
            case COND_CHECK_FW_INSTALLATION:
                showPanel = new CheckFwInstallationPanel();
                break;
            case COND_CHECK_FW_RUNNING:
                showPanel = new CheckFwRunningPanel();
                break;
            case COND_SAVED_TIME_PERIOD_COMPARE:
                showPanel = new CheckTimestampPanel();
                break;
            case FUNC_LOG:
                showPanel = new LogPanel();
                break;
            case FUNC_RUN:
                showPanel = new RunPanel(policySpecialization);
                break;
            case FUNC_RUN_SCRIPT:
                showPanel = new RunScriptPanel(policySpecialization);
                break;
            case FUNC_SAVE_TIME:
                showPanel=new SetTimerPanel();
                break;
            case FUNC_SLEEP:
                showPanel=new SleepPanel();
            break;

        }
        // The stored field is returned, so the caller gets the panel just created, or the old one
        // when no case matched.
        return showPanel;
    }

    /**
     * Only drops the stored panel reference; the cached parameter is kept, and the next getPanel
     * call builds a new panel anyway.
     */
    public void resetPanel(){
        showPanel=null;
    }

    /**
     * Orders by sort priority, then by item priority, then by type description.
     * Sort priority: Antivirus, antispyware, Firewall, Patch, File, Registry and Utility.
     */
    public int compareTo(FunctionType obj) {
        // Three keys in order, where the first difference decides. For COND_REGISTRY_KEY_EXIST (6,
        // 1) against COND_REGISTRY_VALUE (6, 3), the sort priorities tie and 1 < 3 gives -1. For
        // COND_CHECK_AV_RUNNING (1, 0) against COND_FILE_EXIST (5, 0), 1 < 5 gives -1 at once.
        FunctionType t = obj;
        if(sortPriority < t.sortPriority) {
            return -1;
        } else if(sortPriority > t.sortPriority) {
            return 1;
        } else if(functionItemPriority < t.functionItemPriority) {
            return -1;
        } else if(functionItemPriority > t.functionItemPriority) {
            return 1;
        }
        // Reached only on a tie in both priorities, such as the four antivirus conditions at (1,
        // 0); their relative order then depends on the loaded language.
        final String objTypeDesc = t.getTypeDesc();
        final String thisTypeDesc = this.getTypeDesc();
        // Returns 0 only when both descriptions match ignoring case. A null description on either
        // side throws NullPointerException, so every sorted code needs a getTypeDesc case.
        return thisTypeDesc.compareToIgnoreCase(objTypeDesc);
    }

    /**
     * Overload, not an override: it compares canonical names, so COND_POPUP equals FUNC_POPUP
     * here. It is chosen only when the argument's static type is FunctionType, while collections
     * and Object-typed calls use equals(Object).
     */
    public boolean equals(FunctionType t) {
        return getFuncName().equals(t.getFuncName());
    }

    /**
     * Falls back to identity, which keeps it consistent with the identity hashCode below, so
     * hash-based collections treat two instances with the same code as different.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Identity hash, which matches equals(Object); the name-based overload above is not reflected
     * here.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Anything that shows an instance through toString displays the localized description, and
     * gets null for an unlisted code.
     */
    public String toString() {
        return getTypeDesc();
    }


    /**
     * Plain negation, so any name absent from exeFuncMap counts as a condition, including
     * misspelled names and null. "Popup" and "FileDownload" return false here even though
     * conditions with those names exist, because their statement twins are in the map.
     */
    public static boolean isCondition(String funcName) {
        return !isStatement(funcName);
    }

    /**
     * Only key presence matters, since the stored values are empty strings. HashMap.get(null)
     * returns null, so a null name is reported as not a statement.
     */
    public static boolean isStatement(String funcName) {
        return exeFuncMap.get(funcName) != null;
    }

    /**
     * Resets the panels of the shared file check types.
     */
    public static void resetConditionFuncPanel(){
        // Only these six shared file-check instances are cleared; every other instance in the
        // condition arrays keeps whatever panel getPanel last stored in it.
        CHECK_FILE_EXIST.resetPanel();
        CHECK_FILE_CHECKSUM.resetPanel();
        CHECK_FILE_SIZE.resetPanel();
        CHECK_FILE_DATE.resetPanel();
        CHECK_FILE_AGE.resetPanel();
        CHECK_FILE_VERSION.resetPanel();
    }

    public int getType(){
        return type;
    }

    /**
     * The 29 condition names mapped to their codes, filled by the static block at the end of the
     * class; lookups are case-sensitive.
     */
    private final static Map<String,Integer> ConditionTypeMap = new HashMap<String,Integer>();

    /**
     * The nine statement names mapped to their codes. Shared names resolve differently here than
     * in ConditionTypeMap, for example "Popup" gives 30 here and 3 there.
     */
    private final static Map<String,Integer> FunctionTypeMap = new HashMap<String,Integer>();
    /**
     * Function type is invalid when the given name matches no known function.
     */
    public final static int INVALIDE_TYPE = -11;

    /**
     * Get the function types by function name. The initialization of hash map is at the class initialization,
     * When use add or remove function types to/from FunctionType.CONDITION_FUNC_TYPE,
     * please also add or remove corresponding function name to/from the map.
     * @param name - Function name.
     * @return function type.
     */
    public static int getFunctionTypeByName(String name) {
        // A name that StringUtilities.isEmpty rejects, or one missing from FunctionTypeMap, gives
        // -11. For example, "Log" gives 28, "CheckOS" gives -11 because it is only a condition
        // name, and "log" gives -11 because the keys are case-sensitive.
        if(!StringUtilities.isEmpty(name)) {
            Integer type = FunctionTypeMap.get(name);
            if(type != null) {
                return type.intValue();
            } else {
                 // Callers must test for INVALIDE_TYPE, because -11 is not a valid code for
                 // getFuncName, getParameter or getPanel.
                 return INVALIDE_TYPE;
            }
        } else {
            return INVALIDE_TYPE;
        }
    }

    /**
     * Get the condition types by function name. The initialization of hash map is at the class initialization,
     * When use add or remove function types to/from FunctionType.CONDITION_FUNC_TYPE,
     * please also add or remove corresponding function name to/from the map.
     * @param name - Function name.
     * @return function type.
     */
    public static int getConditionTypeByName(String name) {
        // Same lookup against ConditionTypeMap: "Popup" gives 3, "CheckAvInfected" gives 37, and a
        // statement-only name such as "Sleep" gives -11.
        if(!StringUtilities.isEmpty(name)) {
            Integer type = ConditionTypeMap.get(name);
            if(type != null) {
                return type.intValue();
            } else {
                 return INVALIDE_TYPE;
            }
        } else {
            return INVALIDE_TYPE;
        }
    }

    /**
     * Fills exeFuncMap from the canonical names of EXE_FUNC_TYPE, which are nine distinct keys.
     * The Mac statement list is a subset of those names, so it needs no entries of its own.
     */
    static private void init() {
        for(int i = 0; i <EXE_FUNC_TYPE.length; i++) {
            exeFuncMap.put(EXE_FUNC_TYPE[i].getFuncName(), "");
        }
    }

    static {
       // This block runs after every static field above, including exeFuncMap and both type maps,
       // because static fields and blocks initialize in textual order. It must stay below them, or
       // the maps would still be null while being filled. The Mac conditions are sorted here,
       // while the full list is sorted by the earlier block.
       Arrays.sort(CONDITION_FUNC_TYPE_MAC);
       init();
       // These entries repeat getFuncName for each condition code by hand, so a code added to
       // CONDITION_FUNC_TYPE without an entry here makes getConditionTypeByName return -11 for its
       // own name.
       ConditionTypeMap.put("CheckOS", COND_CHECK_OS);
       ConditionTypeMap.put("CheckProcess", COND_CHECK_PROCESS);
       ConditionTypeMap.put("CheckService", COND_CHECK_SERVICE);
       ConditionTypeMap.put("Popup", COND_POPUP);
       ConditionTypeMap.put("CheckOSLanguage", COND_CHECK_OS_LANGUAGE);
       ConditionTypeMap.put("CheckServicePack", COND_CHECK_SERVICE_PACK);
       ConditionTypeMap.put("FileExist", COND_FILE_EXIST);
       ConditionTypeMap.put("FileChecksumEqualTo", COND_FILE_CHECKSUM_EQUAL_TO);
       ConditionTypeMap.put("FileSizeCompare", COND_FILE_SIZE_COMPARE);
       ConditionTypeMap.put("FileDateCompare", COND_FILE_DATE_COMPARE);
       ConditionTypeMap.put("FileAge", COND_FILE_AGE);
       ConditionTypeMap.put("FileVersion",COND_FILE_VERSION);
       ConditionTypeMap.put("FileDownload",COND_FILE_DOWNLOAD);
       ConditionTypeMap.put("RegistryKeyExist",COND_REGISTRY_KEY_EXIST);
       ConditionTypeMap.put("RegistryValueExist",COND_REGISTRY_VALUE_EXIST);
       ConditionTypeMap.put("RegistryValue", COND_REGISTRY_VALUE);
       ConditionTypeMap.put("RegistrySetValue",COND_REGISTRY_SET_VALUE);
       ConditionTypeMap.put("RegistryIncrementValue",COND_REGISTRY_INCREMENT_VALUE);
       ConditionTypeMap.put("CheckAvInstallation",COND_CHECK_AV_INSTALLATION);
       ConditionTypeMap.put("CheckAvRunning",COND_CHECK_AV_RUNNING);
       // Maps to 37, outside the 0 to 27 range of the other conditions.
       ConditionTypeMap.put("CheckAvInfected",COND_CHECK_AV_INFECTED);
       ConditionTypeMap.put("CheckAvUpToDate",COND_CHECK_AV_UPTODATE);
       ConditionTypeMap.put("CheckPatch",COND_CHECK_PATCH);
       ConditionTypeMap.put("SavedTimePeriodCompare", COND_SAVED_TIME_PERIOD_COMPARE);
       ConditionTypeMap.put("CheckAswInstallation",COND_CHECK_ASW_INSTALLATION);
       ConditionTypeMap.put("CheckAswRunning",COND_CHECK_ASW_RUNNING);
       ConditionTypeMap.put("CheckAswUpToDate",COND_CHECK_ASW_UPTODATE);
       ConditionTypeMap.put("CheckFwInstallation",COND_CHECK_FW_INSTALLATION);
       ConditionTypeMap.put("CheckFwRunning",COND_CHECK_FW_RUNNING);

       // Statement names only; isStatement relies on exeFuncMap and not on this map, so the two
       // must list the same nine names to agree.
       FunctionTypeMap.put("Log",FUNC_LOG);
       FunctionTypeMap.put("Sleep",FUNC_SLEEP);
       FunctionTypeMap.put("Popup",FUNC_POPUP);
       FunctionTypeMap.put("Run",FUNC_RUN);
       FunctionTypeMap.put("RunScript",FUNC_RUN_SCRIPT);
       // The same key "FileDownload" maps to 12 in ConditionTypeMap, so the caller chooses the
       // meaning by choosing which lookup method to call.
       FunctionTypeMap.put("FileDownload",FUNC_FILE_DOWNLOAD);
       FunctionTypeMap.put("RegistrySetValue",FUNC_REGISTRY_SET_VALUE);
       FunctionTypeMap.put("RegistryIncrementValue",FUNC_REGISTRY_INCREMENT_VALUE);
       FunctionTypeMap.put("SaveTime",FUNC_SAVE_TIME);
    }
}
