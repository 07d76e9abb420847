/*
 * Maps command names and options to numeric codes: submodule ids 1 to 21, target codes 101 and
 * 102, source types 201 and 202, restart methods 301 to 303, and scan types 401 to 403. Three
 * static maps are filled once when the class loads and are read only through the static getters.
 * Each getter returns null for a key that was never mapped. When adding a command, add both the
 * constant and its map entry, or lookups by name will return null.
 */
package com.ralrora.scm.server.statping.beans.command;

import com.ralrora.scm.common.configobject.schema.RebootOptions;

import java.util.HashMap;
import java.util.Map;

public class CommandInfoConstants
{
    public static final int SUBMODULEID_Update_Now = 1;
    public static final int SUBMODULEID_ScanNow_Full = 2;
    public static final int SUBMODULEID_ScanNow_Quick = 3;
    public static final int SUBMODULEID_ScanNow_Custom = 4;
    public static final int SUBMODULEID_Update_ScanNow_Full = 5;
    public static final int SUBMODULEID_Update_ScanNow_Quick = 6;
    public static final int SUBMODULEID_Update_ScanNow_Custom = 7;
    public static final int SUBMODULEID_CancelScan = 8;
    public static final int SUBMODULEID_Reboot = 9;
    public static final int SUBMODULEID_ApOn = 10;
    public static final int SUBMODULEID_ApOff = 11;
    public static final int SUBMODULEID_FwOn = 12;
    public static final int SUBMODULEID_FwOff = 13;
    public static final int SUBMODULEID_DeleteQuarantine = 14;
    public static final int SUBMODULEID_DaOn = 15;
    public static final int SUBMODULEID_DaOff = 16;
    public static final int SUBMODULEID_ScanNow_PowerEraser = 17;
    public static final int SUBMODULEID_ScanNow_PowerEraserRootkit = 18;
    public static final int SUBMODULEID_ScanNow_PowerEraserRemediation = 19;
    public static final int SUBMODULEID_ScanNow_PowerEraserUndo = 20;
    public static final int SUBMODULEID_Collect_FileFingerprintList = 21;

    /**
     * Keys are the constant names without the SUBMODULEID_ prefix; for example, "ScanNow_Quick"
     * maps to 3. Lookups are case-sensitive, so "scannow_quick" finds nothing.
     */
    private static final Map<String, Integer> map = new HashMap<>();
    static
    {
        map.put("Update_Now", SUBMODULEID_Update_Now);
        map.put("ScanNow_Full", SUBMODULEID_ScanNow_Full);
        map.put("ScanNow_Quick", SUBMODULEID_ScanNow_Quick);
        map.put("ScanNow_Custom", SUBMODULEID_ScanNow_Custom);
        map.put("Update_ScanNow_Full", SUBMODULEID_Update_ScanNow_Full);
        map.put("Update_ScanNow_Quick", SUBMODULEID_Update_ScanNow_Quick);
        map.put("Update_ScanNow_Custom", SUBMODULEID_Update_ScanNow_Custom);
        map.put("CancelScan", SUBMODULEID_CancelScan);
        map.put("Reboot", SUBMODULEID_Reboot);
        map.put("ApOn", SUBMODULEID_ApOn);
        map.put("ApOff", SUBMODULEID_ApOff);
        map.put("FwOn", SUBMODULEID_FwOn);
        map.put("FwOff", SUBMODULEID_FwOff);
        map.put("DeleteQuarantine", SUBMODULEID_DeleteQuarantine);
        map.put("DaOn", SUBMODULEID_DaOn);
        map.put("DaOff", SUBMODULEID_DaOff);
        map.put("ScanNow_PowerEraser", SUBMODULEID_ScanNow_PowerEraser);
        map.put("ScanNow_PowerEraserRootkit", SUBMODULEID_ScanNow_PowerEraserRootkit);
        map.put("ScanNow_PowerEraserRemediation", SUBMODULEID_ScanNow_PowerEraserRemediation);
        map.put("ScanNow_PowerEraserUndo", SUBMODULEID_ScanNow_PowerEraserUndo);
        map.put("Collect_FileFingerprintList", SUBMODULEID_Collect_FileFingerprintList);
    }

    /**
     * Each group of codes sits in its own hundred, so target, source, restart and scan values
     * never overlap one another or the submodule ids.
     */
    public static final int TARGET_CLIENT = 101;
    public static final int TARGET_GROUP = 102;

    public static final int SOURCE_TYPE_CONSOLE = 201;
    public static final int SOURCE_TYPE_PHP = 202;

    public static final int RESTART_METHOD_FORCED = 301;
    public static final int RESTART_METHOD_DELAYED = 302;
    public static final int RESTART_METHOD_CUSTOM = 303;

    public static final int SCAN_TYPE_ACTIVE_SCAN = 401;
    public static final int SCAN_TYPE_FULL_SCAN = 402;
    public static final int SCAN_TYPE_CUSTOM_SCAN = 403;

    /**
     * Translates a RebootOptions choice into a restart method: SERVER gives forced (301), CLIENT
     * gives delayed (302) and CUSTOM gives custom (303).
     */
    private static Map<Integer, Integer> restartMethodMap;
    static
    {
        restartMethodMap = new HashMap<>();
        restartMethodMap.put(RebootOptions.SERVER, RESTART_METHOD_FORCED);
        restartMethodMap.put(RebootOptions.CLIENT, RESTART_METHOD_DELAYED);
        restartMethodMap.put(RebootOptions.CUSTOM, RESTART_METHOD_CUSTOM);
    }

    /**
     * Only the six plain and Update_ scan commands are keys, and each Update_ variant shares its
     * plain scan's type. For example, "Update_ScanNow_Quick" gives 401, the same as
     * "ScanNow_Quick". Commands such as the PowerEraser scans, CancelScan or Reboot have no entry.
     */
    private static Map<String, Integer> scanTypeMap;
    static
    {
        scanTypeMap = new HashMap<>();
        scanTypeMap.put("ScanNow_Full", SCAN_TYPE_FULL_SCAN);
        scanTypeMap.put("Update_ScanNow_Full", SCAN_TYPE_FULL_SCAN);
        scanTypeMap.put("ScanNow_Quick", SCAN_TYPE_ACTIVE_SCAN);
        scanTypeMap.put("Update_ScanNow_Quick", SCAN_TYPE_ACTIVE_SCAN);
        scanTypeMap.put("ScanNow_Custom", SCAN_TYPE_CUSTOM_SCAN);
        scanTypeMap.put("Update_ScanNow_Custom", SCAN_TYPE_CUSTOM_SCAN);
    }

    /**
     * Returns null rather than throwing for an unknown or null name. Callers must check for null
     * before unboxing the result to int, or they get a NullPointerException.
     */
    public static Integer getSubModuleId(String commandName)
    {
        return map.get(commandName);
    }

    /**
     * The int is boxed for the lookup. Any option other than the three RebootOptions keys returns
     * null.
     */
    public static Integer getRestartMehtod(int option)
    {
        return restartMethodMap.get(option);
    }

    /**
     * A null result means the command carries no scan type. This includes valid commands such as
     * Update_Now.
     */
    public static Integer getScanTypeByCmdName(String cmdName)
    {
        return scanTypeMap.get(cmdName);
    }
}
