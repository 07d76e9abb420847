/*
 * Same decision as the file matcher, applied to registry keys. A registry-access rule counts as
 * blocking only if it has a BLOCK or TERMINATE action on read or write, and at least one key from
 * a fixed list is in its target match but not in its no-match set. Key comparison uses
 * equalsIgnoreCase directly against a trimmed rule key, and wildcards are compared as text.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryMatchEntity;
import com.ralrora.scm.common.configobject.schema.TargetRegistryMatch;
import com.ralrora.scm.common.configobject.schema.TargetRegistryNoMatch;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;

public class SEPMigrationRegMatcher {    
    /**
     * A parent key and its "\\*\\*" form are separate entries. A rule naming one does not match
     * the other, and a rule naming some other subkey matches neither.
     */
    static final String SEP_MIGRATION_REQUIRED_REGISTRY_ARRAY[] = {
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec AntiVirus",
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec AntiVirus\\*\\*",
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection",
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\ccEvtMgr\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\ccSetMgr\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\EraserUtilRebootDrv\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SmcService\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SNAC\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SnacNp\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SPBBCDrv\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SRTSP\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SRTSPL\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SRTSPX\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Symantec AntiVirus\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SymEvent\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SYMREDRV\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SYMTDI\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SysPlant\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Teefer2\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\WPS\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\WpsHelper\\*\\*",
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\WGX\\*\\*"
    };
        
    /**
     * Example: the match set holds two listed keys A and B, and the no-match set holds B. Then A
     * remains and the method returns true. If the no-match set held both, the list would empty and
     * the method would return false.
     */
    protected static boolean blockMatch(OpRegistryAccess opRegistryAccess) {
        ArrayList<String> matchedMigrationItemList = new ArrayList<String>();
        
        String fileName = null;
        
        // Null checks come first, so containBlockAction only receives a non-null access. A rule
        // that only logs or allows access returns false at once.
        if ((opRegistryAccess != null) && (opRegistryAccess.getOpTargetRegistry() != null) && containBlockAction(opRegistryAccess)) {
            TargetRegistryMatch regMatch = opRegistryAccess.getOpTargetRegistry().getOptTargetRegistryMatch();
            
            if (regMatch != null) {
                for (OpRegistryMatchEntity entity : regMatch.getOpRegistryMatchEntity()) {
                    fileName = matchMigrationItem(entity);
                    if (fileName != null)
                        matchedMigrationItemList.add(fileName);
                }
            }
              
            // The no-match set is only looked up when something matched.
            if (matchedMigrationItemList.size() > 0) {
                TargetRegistryNoMatch regNoMatch = opRegistryAccess.getOpTargetRegistry().getOptTargetRegistryNoMatch();
                
                if (regNoMatch != null) {
                    for (OpRegistryMatchEntity entity : regNoMatch.getOpRegistryMatchEntity()) {                           
                        fileName = matchMigrationItem(entity);
                        if (fileName != null) {
                            // Only the first equal entry is removed. Duplicate keys in the match
                            // set need as many exclusions to cancel out.
                            matchedMigrationItemList.remove(fileName);
                        }
                    }
                }
            }
        }
        
        return (matchedMigrationItemList.size() > 0);
    }
    
    /**
     * Read is checked before write, and either one with BLOCK or TERMINATE returns true. A null
     * action compares unequal. Each set read or write part needs a non-null OpAction.
     */
    protected static boolean containBlockAction(OpRegistryAccess opRegistryAccess) {
        if (opRegistryAccess.getOptOpRegistryRead() != null) {
            Integer action = opRegistryAccess.getOptOpRegistryRead().getOpAction().getAction();  
            if (OpAction.BLOCK.equals(action) || OpAction.TERMINATE.equals(action))
                return true;
        }   
        
        if (opRegistryAccess.getOptOpRegistryWrite() != null) {
            Integer action = opRegistryAccess.getOptOpRegistryWrite().getOpAction().getAction();        
            if (OpAction.BLOCK.equals(action) || OpAction.TERMINATE.equals(action))
                return true;
        }
        
        return false;
    }
    
    /**
     * Returns the list's own string, so blockMatch adds and removes identical values. A null or
     * empty key gives null. Only the rule's key is trimmed, and the entity must not be null.
     */
    protected static String matchMigrationItem(OpRegistryMatchEntity opRegistryMatchEntity) {
        String reg = opRegistryMatchEntity.getRegKey();
        
        if (!StringUtilities.isEmpty(reg)) {
            for (int i=0; i<SEP_MIGRATION_REQUIRED_REGISTRY_ARRAY.length; i++) {
                // The first equal entry is returned, and the loop stops there.
                if (SEP_MIGRATION_REQUIRED_REGISTRY_ARRAY[i].equalsIgnoreCase(reg.trim())) {
                    return SEP_MIGRATION_REQUIRED_REGISTRY_ARRAY[i];
                }
            }
        }
        
        // Null means the key is not in the list.
        return null;
    }
}
