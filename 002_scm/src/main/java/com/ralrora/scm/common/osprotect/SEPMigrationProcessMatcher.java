/*
 * Keeps a process rule's image exclusion set covering a fixed list of image paths.
 * containAllSEPMirgraionExclusions reports whether every entry is already present.
 * addExclusionForSEPMigration adds each missing entry to the rule in place, creating the exclusion
 * container if the rule has none. Both rely on containNoMatchProcessByName, which does a trimmed,
 * case-insensitive name comparison.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;
import com.ralrora.scm.util.Utility;

import java.util.Vector;

public class SEPMigrationProcessMatcher {
    /**
     * These are literal match strings. The wildcard and registry-prefixed forms must appear word
     * for word in a rule's exclusion to count as present.
     */
    static final String SEP_PROCESS_MIGRATION_EXCLUSIONS[] = {
        "%windir%\\system32\\msiexec.exe",
        "%windir%\\syswow64\\msiexec.exe",
        "#HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection\\Migration\\TargetPath#*\\*.exe",
        "#HKEY_LOCAL_MACHINE\\SOFTWARE\\Symantec\\Symantec Endpoint Protection\\Migration\\TargetPath#*\\*\\*.exe"
    };
    
    /**
     * Returns true only when each entry is found; the first missing one returns false. The rule
     * and its OpProcess must not be null.
     */
    protected static boolean containAllSEPMirgraionExclusions(OpAppRule rule) {
        for (int i=0; i<SEP_PROCESS_MIGRATION_EXCLUSIONS.length; i++) {
            if (!containNoMatchProcessByName(rule.getOpProcess(), SEP_PROCESS_MIGRATION_EXCLUSIONS[i]))
                return false;
        }
        
        return true;
    }
    
    /**
     * Entries already present are skipped, so a second call on the same rule adds nothing and
     * returns false. Returns true if at least one entry was appended.
     */
    protected static boolean addExclusionForSEPMigration(OpAppRule rule) {
        boolean added = false;
        
        for (int i=0; i<SEP_PROCESS_MIGRATION_EXCLUSIONS.length; i++) {
            if (!containNoMatchProcessByName(rule.getOpProcess(), SEP_PROCESS_MIGRATION_EXCLUSIONS[i])) {
                ProcessImageNoMatch exclusion = rule.getOpProcess().getOptProcessImageNoMatch();
                
                // The container is created at most once per call. Later missing entries find it
                // through the getter and are appended to the same container.
                if (exclusion == null) {
                    exclusion = new ProcessImageNoMatch();
                    // Each new ID is computed by hashing its parent's ID followed by the path:
                    // rule, then exclusion, then match entity, then file-name entity.
                    exclusion.setI(Utility.calculateHash(rule.getI() + SEP_PROCESS_MIGRATION_EXCLUSIONS[i]));
                    
                    rule.getOpProcess().setOptProcessImageNoMatch(exclusion);
                }
        
                OpProcessMatchEntity opProcessMatchEntity = new OpProcessMatchEntity();
                opProcessMatchEntity.setOptEnable(Boolean.TRUE);
                opProcessMatchEntity.setI(Utility.calculateHash(exclusion.getI() + SEP_PROCESS_MIGRATION_EXCLUSIONS[i]));
                exclusion.addOpProcessMatchEntity(opProcessMatchEntity);
                
                OpFileNameMatchEntity opFileNameMatchEntity = new OpFileNameMatchEntity();
                opFileNameMatchEntity.setOptEnable(Boolean.TRUE);
                // Each added exclusion is enabled, uses the NORMAL method, and stores the path as
                // its key string.
                opFileNameMatchEntity.setOptMethod(OpFileNameMatchEntity.NORMAL);
                opFileNameMatchEntity.setKeyString(SEP_PROCESS_MIGRATION_EXCLUSIONS[i]);
                opFileNameMatchEntity.setI(Utility.calculateHash(opProcessMatchEntity.getI() + SEP_PROCESS_MIGRATION_EXCLUSIONS[i]));
                opProcessMatchEntity.setOptOpFileNameMatchEntity(opFileNameMatchEntity);
                
                added = true;
            }
        }
        
        return added;
    }
    
    /**
     * Returns false when the process has no exclusion. An entity with no file-name part never
     * matches, because isFileNameEquals returns false for null. The process must not be null.
     */
    protected static boolean containNoMatchProcessByName(OpProcess opProcess, String processName) {
        ProcessImageNoMatch exclusion = opProcess.getOptProcessImageNoMatch();
        
        if (exclusion != null) {            
            Vector<OpProcessMatchEntity> noMatchEntiry = exclusion.getOpProcessMatchEntity();
            
            for (OpProcessMatchEntity entity : noMatchEntiry) {
                if (SEPMigrationBlockDetectorHelper.isFileNameEquals(entity.getOptOpFileNameMatchEntity(), processName))
                    return true;
            }
        }
        
        return false;
    }
}
