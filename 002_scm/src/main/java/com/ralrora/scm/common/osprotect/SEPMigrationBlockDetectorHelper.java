/*
 * Shared static helpers for the matchers in this package, with no state of their own. One compares
 * a file-name match entity with a target name, after trimming both and ignoring case. The other
 * flattens a policy's enforced and baseline protection block entities into one list of blocks. For
 * entities that only hold a reference, it fetches the block from a template through the supplied
 * retriever.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.BaselineAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;

public class SEPMigrationBlockDetectorHelper {
    /**
     * Returns false when the entity is null or either string is empty according to
     * StringUtilities.isEmpty. Otherwise " WGX.SYS" equals "wgx.sys". Wildcards such as "*" are
     * compared as literal characters, not expanded.
     */
    protected static boolean isFileNameEquals(OpFileNameMatchEntity opFileNameMatchEntity, String targetFileName) {
        boolean equals = false;
        
        if ((opFileNameMatchEntity != null) && !StringUtilities.isEmpty(opFileNameMatchEntity.getKeyString()) && !StringUtilities.isEmpty(targetFileName)) {
            equals = opFileNameMatchEntity.getKeyString().trim().equalsIgnoreCase(targetFileName.trim());
        }
        
        return equals;
    }
    
    /**
     * Never returns null. When the policy or its rule system is missing, the result is an empty
     * list. Enforced entities come first, then baseline entities, each in array order.
     */
    protected static ArrayList<OpAppProtectionBlock> getAllADCRuleset(OpAppProtectionPolicy adcPolicy, IOpAppProtTemplateRetriever opAppProtTemplateRetriever, GUID domainGUID) {
        ArrayList<OpAppProtectionBlock> allRulesetList = new ArrayList<OpAppProtectionBlock>();
        
        if ((adcPolicy != null) && (adcPolicy.getOptAppProtectionRuleSystem() != null)) {
            ArrayList<OpAppProtBlockEntity> allEntityList = new ArrayList<OpAppProtBlockEntity>();
            
            EnforcedAppProtectionBlockArray enforcedAppProtectionBlockArray = adcPolicy.getOptAppProtectionRuleSystem().getOptEnforcedAppProtectionBlockArray();
            
            if (enforcedAppProtectionBlockArray != null) {
                allEntityList.addAll(enforcedAppProtectionBlockArray.getOpAppProtBlockEntity());
            }
            
            BaselineAppProtectionBlockArray baselineAppProtectionBlockArray = adcPolicy.getOptAppProtectionRuleSystem().getOptBaselineAppProtectionBlockArray();
            
            if (baselineAppProtectionBlockArray != null) {
                allEntityList.addAll(baselineAppProtectionBlockArray.getOpAppProtBlockEntity());
            }
            
            // Each entity contributes its inline block if it has one; otherwise it contributes the
            // block of its referenced template. An entity with neither adds nothing.
            for (OpAppProtBlockEntity entity : allEntityList) {
                OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                
                if (block != null) {
                    allRulesetList.add(block);
                }
                else {
                    ObjReference objRef = entity.getOptObjReference();
                    
                    if (objRef != null) {
                        // The catch applies to each entity separately. A bad target ID or a failed
                        // retrieval only prints a warning and drops that one block, and the loop
                        // carries on with the rest.
                        try {
                            OpAppProtTemplate ospTemplate = opAppProtTemplateRetriever.retrieve(new GUID(objRef.getTargetId()), domainGUID);
                            
                            // A template that is found but has no block contributes nothing.
                            if ((ospTemplate != null) && (ospTemplate.getOpAppProtectionBlock() != null)) {
                                allRulesetList.add(ospTemplate.getOpAppProtectionBlock());
                            }
                        }
                        catch(Exception e) {
                            System.out.println("Warning:  get a error when  retrieven OpAppProtTemplate: " + e.getMessage()); 
                        }
                    }
                }
            }
        }
        
        return allRulesetList;
    }
}
