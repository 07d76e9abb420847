/*
 * Builds the English description table for risk action codes. The constructor runs once per
 * instance and, for each supported code, resolves a message-bundle entry and stores it in the
 * riskActionMap field inherited from LogRiskActionDescription. All text is fetched while the
 * object is being built, so callers only read the finished map. The base class must create the map
 * before this constructor body runs: Java runs the superclass constructor and its field
 * initializers first, and a null map would make the first put throw a NullPointerException.
 * Sibling classes extend the same base but fill its other maps.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

/**
 * Fills the inherited riskActionMap, keyed by boxed Integer action code, with text read from the
 * "com.ralrora.scm.common.log.log" bundle. Only the codes put here are mapped; any other code, such
 * as 8 or 24 through 97, has no entry.
 */
public class LogRiskActionDescription_en_US extends LogRiskActionDescription {
    
    /**
     * Each put pairs one code with the bundle entry whose key is "LogRiskActionDescription_en_US."
     * plus a suffix. The bundle name "com.ralrora.scm.common.log.log" is written out in every
     * call, so moving the text to another bundle means editing every statement. Under the Map.put
     * contract, a second put for a code already present replaces the earlier text, so a repeated
     * code keeps only its last description.
     */
    public LogRiskActionDescription_en_US() {
        // Code -1 is the only negative key and is stored like any other code, so a caller holding
        // -1 gets this text rather than a missing entry.
        riskActionMap.put(
            new Integer(-1), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.actioninvalid"));
        // Keys are boxed with new Integer, but Integer.equals and hashCode depend only on the int
        // value. A lookup with an autoboxed int of the same value therefore finds this entry even
        // though it uses a different object.
        riskActionMap.put(    
            new Integer(1), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.quarantined"));
        riskActionMap.put(
            new Integer(2),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.renamed"));
        riskActionMap.put(
            new Integer(3),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.deleted"));
        riskActionMap.put(
            new Integer(4),  
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.leftalone"));
        riskActionMap.put(
            new Integer(5),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.cleaned"));
        riskActionMap.put(
            new Integer(6), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.macrosdeleted"));
        riskActionMap.put(
            new Integer(7),      
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.saved"));
        // Numbering resumes at 9 and then runs without a break through 23.
        riskActionMap.put(
            new Integer(9),  
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.movedback"));
        riskActionMap.put(
            new Integer(10),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.renamedback"));
        riskActionMap.put(
            new Integer(11),      
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.undone"));
        riskActionMap.put(
            new Integer(12),        
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.bad"));
        riskActionMap.put(
            new Integer(13),     
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.backup"));
        riskActionMap.put(
            new Integer(14),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.pendingrepair"));
        riskActionMap.put(
            new Integer(15),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.partiallyrepaired"));
        riskActionMap.put(
            new Integer(16),   
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.pendingrestart"));
        riskActionMap.put(
            new Integer(17),   
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.excluded"));
        riskActionMap.put(
            new Integer(18), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.restartprocessing"));
        riskActionMap.put(
            new Integer(19),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.cleanedbydeletion"));
        riskActionMap.put(
            new Integer(20), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.accessdenied"));
        riskActionMap.put(
            new Integer(21),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.processterminated"));
        riskActionMap.put(
            new Integer(22),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.norepairavailable"));
        riskActionMap.put(
            new Integer(23),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.allactionsfailed"));
        // Codes 98 to 101 are consecutive, while 102 through 109 have no entry.
        riskActionMap.put(
            new Integer(98),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.suspicious"));
        riskActionMap.put(
            new Integer(99),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.detailspending"));
        riskActionMap.put(
            new Integer(100),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.idsblock"));
        riskActionMap.put(
            new Integer(101),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.firewallviolation"));
        // Codes 110, 111 and 1000 each read their own key, with the number as the suffix
        // (notapplicable110, notapplicable111, notapplicable1000), so the bundle can give them
        // different text even though the key stems match.
        riskActionMap.put(
            new Integer(110),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.notapplicable110"));
        riskActionMap.put(
            new Integer(111),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.notapplicable111"));
        // Key 1000 is put before 200 and 500. Because the keys differ, the order of these puts
        // does not change which text each code maps to.
        riskActionMap.put(
            new Integer(1000), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.notapplicable1000"));
        riskActionMap.put(
            new Integer(200),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.attachmentstripped"));
        // Code 500 reads the "unknown" entry but is an ordinary key. A code with no entry, such as
        // 400, is not redirected here; it simply has no mapping.
        riskActionMap.put(
            new Integer(500),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskActionDescription_en_US.unknown"));
    }
 
}
