/*
 * Decides whether a file-access rule blocks any path in a fixed list. First the rule must have a
 * BLOCK or TERMINATE action on read or write. Then every entity of its target match that equals a
 * listed path is collected, and entities in its no-match set take their paths back out. The rule
 * counts as blocking only if something is left. matchMigrationItem maps each entity to the list
 * entry it equals, so adding and removing both work on the same canonical strings.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;

import java.util.ArrayList;

public class SEPMigrationFileMatcher {    
    /**
     * Entries are compared literally through isFileNameEquals, ignoring case and surrounding
     * spaces. A rule must spell the "%windir%" or registry-prefixed "*" form exactly to match; an
     * expanded path does not count.
     */
    static final String SEP_MIGRATION_REQUIRED_FILE_ARRAY[] = {
        "#HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection\\SMC\\smc_install_path#*",
        "#HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection\\SMC\\smc_install_path#*\\*",
        "%windir%\\system32\\drivers\\COH_Mon.sys",
        "%windir%\\system32\\drivers\\srtsp.sys",
        "%windir%\\system32\\drivers\\srtspl.sys",
        "%windir%\\system32\\drivers\\srtspx.sys",
        "%windir%\\system32\\drivers\\symdns.sys",
        "%windir%\\system32\\drivers\\SYMEVENT.SYS",
        "%windir%\\system32\\drivers\\symfw.sys",
        "%windir%\\system32\\drivers\\symids.sys",
        "%windir%\\system32\\drivers\\symndis.sys",
        "%windir%\\system32\\drivers\\symndisv.sys",
        "%windir%\\system32\\drivers\\symredrv.sys",
        "%windir%\\system32\\drivers\\symtdi.sys",
        "%windir%\\system32\\drivers\\SysPlant.sys",
        "%windir%\\system32\\drivers\\teefer2.sys",
        "%windir%\\system32\\drivers\\WGX.SYS",
        "%windir%\\system32\\drivers\\WPSDRVnt.sys",
        "%windir%\\system32\\drivers\\WpsHelper.sys",
        "%windir%\\system32\\s32evnt1.dll",
        "%windir%\\system32\\symneti.dll",
        "%windir%\\system32\\symredir.dll",
        "%windir%\\system32\\sysfer.dll",
        "%windir%\\system32\\symvpn.dll"        
    };
    
    /**
     * Example: the match set names srtsp.sys and symfw.sys, and the no-match set names srtsp.sys.
     * Then symfw.sys remains and the method returns true. If the no-match set also named
     * symfw.sys, it would return false.
     */
    protected static boolean blockMatch(OpFileAccess opFileAccess) {
        ArrayList<String> matchedMigrationFileList = new ArrayList<String>();
         
        String fileName = null;
        
        // The null checks come before containBlockAction in this short-circuit chain, so that
        // method only ever sees a non-null access. A rule with no blocking action returns false
        // without looking at any paths.
        if ((opFileAccess != null) && (opFileAccess.getOpTargetFile() != null) && containBlockAction(opFileAccess)) {
            if (opFileAccess.getOpTargetFile().getOptTargetFileMatch() != null) {
                for (OpFileMatchEntity entity : opFileAccess.getOpTargetFile().getOptTargetFileMatch().getOpFileMatchEntity()) {
                    fileName = matchMigrationItem(entity);
                    if (fileName != null)
                        matchedMigrationFileList.add(fileName);
                }
            }
            
            // The exclusions are only read when at least one path matched.
            if (matchedMigrationFileList.size() > 0 && opFileAccess.getOpTargetFile().getOptTargetFileNoMatch() != null) {
                for (OpFileMatchEntity entity : opFileAccess.getOpTargetFile().getOptTargetFileNoMatch().getOpFileMatchEntity()) {                           
                    fileName = matchMigrationItem(entity);
                    if (fileName != null) {
                        // remove(Object) drops only the first equal string. If a path appears
                        // twice in the match set but once in the no-match set, one copy stays and
                        // the result is true.
                        matchedMigrationFileList.remove(fileName);
                    }
                }
            }
        }
        
        return (matchedMigrationFileList.size() > 0);
    }
    
    /**
     * Read is checked before write, and either one with BLOCK or TERMINATE is enough. equals on an
     * Integer is false for a null action. An OpAction must be present whenever read or write is
     * set.
     */
    protected static boolean containBlockAction(OpFileAccess opFileAccess) {
        if (opFileAccess.getOptOpFileRead() != null) {
            Integer action = opFileAccess.getOptOpFileRead().getOpAction().getAction();  
            if (OpAction.BLOCK.equals(action) || OpAction.TERMINATE.equals(action))
                return true;
        }   
        
        if (opFileAccess.getOptOpFileWrite() != null) {
            Integer action = opFileAccess.getOptOpFileWrite().getOpAction().getAction();        
            if (OpAction.BLOCK.equals(action) || OpAction.TERMINATE.equals(action))
                return true;
        }
        
        return false;
    }
    
    /**
     * Returns the list's own string, not the entity's text, or null when the entity has no
     * file-name part or nothing equals it. The entity itself must not be null.
     */
    protected static String matchMigrationItem(OpFileMatchEntity opFileMatchEntity) {
        String fileName = null;
        
        OpFileNameMatchEntity fileEntity = opFileMatchEntity.getOptOpFileNameMatchEntity();
        
        if (fileEntity != null) {
            for (int i=0; i<SEP_MIGRATION_REQUIRED_FILE_ARRAY.length; i++) {
                if (SEPMigrationBlockDetectorHelper.isFileNameEquals(fileEntity, SEP_MIGRATION_REQUIRED_FILE_ARRAY[i])) {
                    fileName = SEP_MIGRATION_REQUIRED_FILE_ARRAY[i];
                    // The first equal entry wins.
                    break;
                }
            }
        }
        
        return fileName;
    }
}
