/*
 * Maps hi-scheme type names to integer type codes and back, and builds new schema objects from a
 * type name. The constructor fills a single HashMap from name to code. getObjectTypeByName reads
 * that map forward, and getObjectTypeName scans it in reverse. getObjectByName turns a name into a
 * code through the map, then turns the code into a fresh instance through a switch. The switch
 * labels are the decimal forms of the hex codes in the map, so the two lists must be kept in step:
 * a mapped name without a matching case yields null, and a case without a map entry can never be
 * reached.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ObjectManager for all the AbstractSchema objects defined in hi scheme<br>
 *
 */

public class HiObjectManager implements ObjectManager {

    /**
     * Name-to-code table, filled once in the constructor and only read by the other methods. The
     * codes run consecutively from 0x010001 to 0x010039 and each is used once, which keeps the
     * reverse lookup in getObjectTypeName unambiguous.
     */
    private HashMap<String, Integer> objectMap = new HashMap<String, Integer>();

    /**
     * Registers each hi type name with its code. A code here must equal what the matching class
     * returns from getObjectType. For example, 0x010039 is 65593, the value
     * HiParam_CheckAvInfected reports, and 0x01002F is 65583, the value
     * HiParm_CheckAswInstallation reports.
     */
    public HiObjectManager() {
        objectMap.put("ObjReference", Integer.valueOf(0x010001));
        objectMap.put("HiParm_CheckOS", Integer.valueOf(0x010002));
        objectMap.put("HiParm_CheckProcess", Integer.valueOf(0x010003));
        objectMap.put("HiParm_CheckService", Integer.valueOf(0x010004));
        objectMap.put("HiParm_Log", Integer.valueOf(0x010005));
        objectMap.put("HiParm_Sleep", Integer.valueOf(0x010006));
        objectMap.put("HiParm_Popup", Integer.valueOf(0x010007));
        objectMap.put("HiParm_Run", Integer.valueOf(0x010008));
        objectMap.put("EmbeddedTempFileArray", Integer.valueOf(0x010009));
        objectMap.put("HiParm_RunScript", Integer.valueOf(0x01000A));
        objectMap.put("EmbeddedTempScriptFile", Integer.valueOf(0x01000B));
        objectMap.put("HiParm_CheckServicePack", Integer.valueOf(0x01000C));
        objectMap.put("HiParm_FileExist", Integer.valueOf(0x01000D));
        objectMap.put("HiParm_FileChecksumEqualTo", Integer.valueOf(0x01000E));
        objectMap.put("HiParm_FileSizeCompare", Integer.valueOf(0x01000F));
        objectMap.put("HiParm_FileDateCompare", Integer.valueOf(0x010010));
        objectMap.put("HiParm_FileAge", Integer.valueOf(0x010011));
        objectMap.put("HiParm_FileVersion", Integer.valueOf(0x010012));
        objectMap.put("HiParm_FileDownload", Integer.valueOf(0x010013));
        objectMap.put("HiParm_RegistryKeyExist", Integer.valueOf(0x010014));
        objectMap.put("HiParm_RegistryValueExist", Integer.valueOf(0x010015));
        objectMap.put("HiParm_RegistryValue", Integer.valueOf(0x010016));
        objectMap.put("HiParm_RegistrySetValue", Integer.valueOf(0x010017));
        objectMap.put("HiParm_RegistryIncrementValue", Integer.valueOf(0x010018));
        objectMap.put("HiParm_CheckAvInstallation", Integer.valueOf(0x010019));
        objectMap.put("HiParm_CheckAvRunning", Integer.valueOf(0x01001A));
        objectMap.put("HiParm_CheckAvUpToDate", Integer.valueOf(0x01001B));
        objectMap.put("AvSignatureAgeCriteria", Integer.valueOf(0x01001C));
        objectMap.put("AvSignatureDateCriteria", Integer.valueOf(0x01001D));
        objectMap.put("HiParm_EnforceAv", Integer.valueOf(0x01001E));
        objectMap.put("EnforceAvInstallation", Integer.valueOf(0x01001F));
        objectMap.put("EnforceAvRunning", Integer.valueOf(0x010020));
        objectMap.put("EnforceAvSignature", Integer.valueOf(0x010021));
        objectMap.put("HiParm_EnforceServicePack", Integer.valueOf(0x010022));
        objectMap.put("EnforceServicePackInstallation", Integer.valueOf(0x010023));
        objectMap.put("HiParm_EnforcePatch", Integer.valueOf(0x010024));
        objectMap.put("EnforcePatchInstallation", Integer.valueOf(0x010025));
        objectMap.put("HiParm_CheckPatch", Integer.valueOf(0x010026));
        objectMap.put("HiParm_SaveTime", Integer.valueOf(0x010027));
        objectMap.put("HiParm_SavedTimePeriodCompare", Integer.valueOf(0x010028));
        objectMap.put("HiParm_CheckOSLanguage", Integer.valueOf(0x010029));
        objectMap.put("HiParm_CheckFwInstallation", Integer.valueOf(0x01002A));
        objectMap.put("HiParm_CheckFwRunning", Integer.valueOf(0x01002B));
        objectMap.put("HiParm_EnforceFw", Integer.valueOf(0x01002C));
        objectMap.put("EnforceFwInstallation", Integer.valueOf(0x01002D));
        objectMap.put("EnforceFwRunning", Integer.valueOf(0x01002E));

        //asw
        objectMap.put("HiParm_CheckAswInstallation", Integer.valueOf(0x01002F));
        objectMap.put("HiParm_CheckAswRunning", Integer.valueOf(0x010030));
        objectMap.put("HiParm_CheckAswUpToDate", Integer.valueOf(0x010031));
        objectMap.put("AswSignatureAgeCriteria", Integer.valueOf(0x010032));
        objectMap.put("AswSignatureDateCriteria", Integer.valueOf(0x010033));
        objectMap.put("HiParm_EnforceAsw", Integer.valueOf(0x010034));
        objectMap.put("EnforceAswInstallation", Integer.valueOf(0x010035));
        objectMap.put("EnforceAswRunning", Integer.valueOf(0x010036));
        objectMap.put("EnforceAswSignature", Integer.valueOf(0x010037));

        //AV events
        objectMap.put("EnforceAvInfected", Integer.valueOf(0x010038));
        // The key is spelled HiParam, the same string that class returns from getObjectTypeName
        // and uses as its element name, so a lookup with that spelling finds it.
        objectMap.put("HiParam_CheckAvInfected", Integer.valueOf(0x010039));

    }


    /**
     * Returns the registered code, or 0 when the name is unknown. HashMap accepts a null key, so
     * null also yields 0 here. Since 0 is never a registered code, callers can treat it as "not
     * found", and getObjectByName relies on it reaching the default case.
     */
    public int getObjectTypeByName(String objectTypeName) {
        Integer i = objectMap.get(objectTypeName);
        if(i == null)  return 0;
        return i.intValue();
    }

    /**
     * Reverse lookup by a linear scan over all 57 entries. HashMap iteration order is unspecified,
     * but because every code appears once, the first match is the only match. Returns null for an
     * unregistered code such as 0 or 0x01003A.
     */
    public String getObjectTypeName(int objType)
    {
        Iterator<Map.Entry<String, Integer>> i = objectMap.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry<String, Integer> entry = i.next();
            if (entry.getValue().intValue() == objType)
                return entry.getKey();
        }
        return null;
    }

    /**
     * Creates a new schema object for the name and passes init straight to its constructor; in the
     * shown classes that flag decides whether init() runs. Null and unknown names both return null
     * rather than throwing. Resolution goes name, then code, then case:
     * "HiParm_CheckAswInstallation" maps to 0x01002F, which is 65583, and that selects the
     * HiParm_CheckAswInstallation constructor.
     */
    public AbstractSchema getObjectByName(String objectTypeName,
            boolean init) {
        // Checked explicitly, although the map lookup alone would also give 0 for null and fall to
        // the default.
        if(objectTypeName == null) return null;
        int objectType = getObjectTypeByName(objectTypeName);
        // Case labels are decimal. 65537 is 0x010001, and each label after it is one higher, in
        // the same order as the constructor's entries.
        switch(objectType){
            case 65537:
                return new ObjReference(init);
            case 65538:
                return new HiParm_CheckOS(init);
            case 65539:
                return new HiParm_CheckProcess(init);
            case 65540:
                return new HiParm_CheckService(init);
            case 65541:
                return new HiParm_Log(init);
            case 65542:
                return new HiParm_Sleep(init);
            case 65543:
                return new HiParm_Popup(init);
            case 65544:
                return new HiParm_Run(init);
            case 65545:
                return new EmbeddedTempFileArray(init);
            case 65546:
                return new HiParm_RunScript(init);
            case 65547:
                return new EmbeddedTempScriptFile(init);
            case 65548:
                return new HiParm_CheckServicePack(init);
            case 65549:
                return new HiParm_FileExist(init);
            case 65550:
                return new HiParm_FileChecksumEqualTo(init);
            case 65551:
                return new HiParm_FileSizeCompare(init);
            case 65552:
                return new HiParm_FileDateCompare(init);
            case 65553:
                return new HiParm_FileAge(init);
            case 65554:
                return new HiParm_FileVersion(init);
            case 65555:
                return new HiParm_FileDownload(init);
            case 65556:
                return new HiParm_RegistryKeyExist(init);
            case 65557:
                return new HiParm_RegistryValueExist(init);
            case 65558:
                return new HiParm_RegistryValue(init);
            case 65559:
                return new HiParm_RegistrySetValue(init);
            case 65560:
                return new HiParm_RegistryIncrementValue(init);
            case 65561:
                return new HiParm_CheckAvInstallation(init);
            case 65562:
                return new HiParm_CheckAvRunning(init);
            case 65563:
                return new HiParm_CheckAvUpToDate(init);
            case 65564:
                return new AvSignatureAgeCriteria(init);
            case 65565:
                return new AvSignatureDateCriteria(init);
            case 65566:
                return new HiParm_EnforceAv(init);
            case 65567:
                return new EnforceAvInstallation(init);
            case 65568:
                return new EnforceAvRunning(init);
            case 65569:
                return new EnforceAvSignature(init);
            case 65570:
                return new HiParm_EnforceServicePack(init);
            case 65571:
                return new EnforceServicePackInstallation(init);
            case 65572:
                return new HiParm_EnforcePatch(init);
            case 65573:
                return new EnforcePatchInstallation(init);
            case 65574:
                return new HiParm_CheckPatch(init);
            case 65575:
                return new HiParm_SaveTime(init);
            case 65576:
                return new HiParm_SavedTimePeriodCompare(init);
            case 65577:
                return new HiParm_CheckOSLanguage(init);
            case 65578:
                return new HiParm_CheckFwInstallation(init);
            case 65579:
                return new HiParm_CheckFwRunning(init);
            case 65580:
                return new HiParm_EnforceFw(init);
            case 65581:
                return new EnforceFwInstallation(init);
            case 65582:
                return new EnforceFwRunning(init);
            //asw
            case 65583:
                return new HiParm_CheckAswInstallation(init);
            case 65584:
                return new HiParm_CheckAswRunning(init);
            case 65585:
                return new HiParm_CheckAswUpToDate(init);
            case 65586:
                return new AswSignatureAgeCriteria(init);
            case 65587:
                return new AswSignatureDateCriteria(init);
            case 65588:
                return new HiParm_EnforceAsw(init);
            case 65589:
                return new EnforceAswInstallation(init);
            case 65590:
                return new EnforceAswRunning(init);
            case 65591:
                return new EnforceAswSignature(init);
            case 65592:
                return new EnforceAvInfected(init);
            case 65593:
                return new HiParam_CheckAvInfected(init);
            // Reached for code 0, meaning an unknown name, and for any registered code that has no
            // case above.
            default:
                return null;
        }

    }

}
