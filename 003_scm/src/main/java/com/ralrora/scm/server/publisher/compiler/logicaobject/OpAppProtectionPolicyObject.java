/*
 * Compiles one OpAppProtectionPolicy into an OSProtectionSettingGroup. It adds the group to the OS
 * protection zone of the shared GlobalGroups, then links the group to the process permission group
 * named by each compiled rule block. compile first records the policy's timestamp and id, then
 * builds the group from the policy's own settings. It then gathers enabled blocks from the
 * enforced array and then from the baseline array, loading referenced templates through
 * ConfigManager. Each loaded template also passes through updateCurrentT, so latestTime ends as
 * the newest timestamp of the policy and its templates, and myIdList collects their ids. Until
 * compile runs, getOutOSPolicy returns null, getLastestT returns -1 and getMyIdList returns an
 * empty set.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AppTrojanProtection;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupLink;
import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.BaselineAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtection;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtectionNotification;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpAppProtectionPolicyObject implements CompilerInt{
    private OpAppProtectionPolicy _osPolicy;
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    private OSProtectionSettingGroup _outOsPolicy;
    /**
     * Starts at -1 so the first timestamp from Util.getLastestT that is greater replaces it; after
     * that it can only rise.
     */
    private long latestTime =-1;
    /**
     * A set, so a template referenced by several entries adds its id only once.
     */
    private Set<String> myIdList = new HashSet<String>();
    
    public OpAppProtectionPolicyObject(OpAppProtectionPolicy policy,
                                       GlobalGroups outGlobalGroups, GUID domainId) {
        _osPolicy = policy;
        _outGlobalGroups = outGlobalGroups;
        _domainId = domainId;
    }
    
    /**
     * Returns the name of the generated group, built by createOsPolicy from the policy's name and
     * id.
     */
    public String compile() throws ServerException{
        //1.init param
        updateCurrentT(_osPolicy);
        
        //2.create OSProtectionSettingGroup
        _outOsPolicy = createOsPolicy();
        OSProtectionSettingGroupZone outOsPolicyZone =
            getOsProtectionZone();
        // The group goes into the zone before its links exist; the links are added to this same
        // object in the loop below.
        outOsPolicyZone.addOSProtectionSettingGroup(_outOsPolicy);
        
        //3.parse BlockArray
        OpAppProtectionBlockObject[] opAppCompoundRuleList =
            getAllRuleBlock();
        // Blocks come enforced first, then baseline, so the links are appended in that order.
        for (int i = 0; i < opAppCompoundRuleList.length; i++) {
            String blockName = opAppCompoundRuleList[i].compile();
            // A block whose compile gives null or only whitespace adds no link.
            if (blockName != null && blockName.trim().length() > 0) {
                ProcessPermissionsGroupLink processLink = new ProcessPermissionsGroupLink();
                processLink.setContent(blockName);
                _outOsPolicy.addProcessPermissionsGroupLink(processLink);
            }
        }

        return _outOsPolicy.getName(); 
    }
    
    private OpAppProtectionBlockObject[] getAllRuleBlock() throws ServerException{
        ConfigManager configManager = ConfigManager.getConfigManager();
        List<OpAppProtectionBlockObject> allBlock = new ArrayList<OpAppProtectionBlockObject>();   
        
        AppProtectionRuleSystem ruleSystem = _osPolicy.getOptAppProtectionRuleSystem();
        // Without a rule system there are no blocks, so the group is emitted with no process
        // links.
        if(ruleSystem==null)return new OpAppProtectionBlockObject[0];
        
        //1.EnforcedAppProtectionBlockArray
        EnforcedAppProtectionBlockArray enforcedBlockArray = ruleSystem.getOptEnforcedAppProtectionBlockArray();
        // Boolean.FALSE.equals treats a null enable flag as enabled; only an explicit false skips
        // the array, and the same rule applies to each entity.
        if(enforcedBlockArray!=null&&!Boolean.FALSE.equals(enforcedBlockArray.getOptEnable())){
            for(OpAppProtBlockEntity entity: enforcedBlockArray.getOpAppProtBlockEntity()){
                if(Boolean.FALSE.equals(entity.getOptEnable())){
                    continue;
                }
                // An inline block wins over a reference; an entity with neither is skipped.
                OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                if( block!= null){
                    OpAppProtectionBlockObject blockObj = new OpAppProtectionBlockObject(block,entity.getOptMode(),_outGlobalGroups);
                    allBlock.add(blockObj);
                }else{
                    ObjReference objRef = entity.getOptObjReference();
                    if(objRef != null){
                        // The template is looked up by the reference's target id within this
                        // policy's domain.
                        OpAppProtTemplate ospTemplate = configManager.getOpAppProtTemplateObject(new GUID(objRef.getTargetId()),_domainId);
                        OpAppProtectionBlockObject blockObj = new OpAppProtectionBlockObject(ospTemplate.getOpAppProtectionBlock(),entity.getOptMode(),_outGlobalGroups);
                        allBlock.add(blockObj);
                        // Folds the template's timestamp and id into this compiler's results, so
                        // the output reflects changes to the template as well as to the policy.
                        updateCurrentT(ospTemplate);
                    }
                }       
            }
        }
        
        //2. Baseline AppProtectionBlockArray
        BaselineAppProtectionBlockArray baselineBlockArray = ruleSystem.getOptBaselineAppProtectionBlockArray();
        // Handled exactly as the enforced array: null enable counts as enabled, inline blocks
        // before references.
        if(baselineBlockArray!=null&&!Boolean.FALSE.equals(baselineBlockArray.getOptEnable())){
            for(OpAppProtBlockEntity entity: baselineBlockArray.getOpAppProtBlockEntity()){
                if(Boolean.FALSE.equals(entity.getOptEnable())){
                    continue;
                }
                OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                if( block!= null){
                    OpAppProtectionBlockObject blockObj = new OpAppProtectionBlockObject(block,entity.getOptMode(),_outGlobalGroups);
                    allBlock.add(blockObj);
                }else{
                    ObjReference objRef = entity.getOptObjReference();
                    if(objRef != null){
                        OpAppProtTemplate ospTemplate = configManager.getOpAppProtTemplateObject(new GUID(objRef.getTargetId()),_domainId);
                        OpAppProtectionBlockObject blockObj = new OpAppProtectionBlockObject(ospTemplate.getOpAppProtectionBlock(),entity.getOptMode(),_outGlobalGroups);
                        allBlock.add(blockObj);
                        updateCurrentT(ospTemplate);
                    }
                }       
            }
        }
        
        
        return allBlock.toArray(new OpAppProtectionBlockObject[0]);
    }
    
    private OSProtectionSettingGroup createOsPolicy() {
        OSProtectionSettingGroup outOSPolicy = new OSProtectionSettingGroup();
        // For a policy named "Web" with id "abc" the name is "OP_Policy_Web@abc".
        outOSPolicy.setName("OP_Policy_" +
                            _osPolicy.getName() + "@" +_osPolicy.getId());
        outOSPolicy.setOptDescription(_osPolicy.getOptDescription());

        // OS protection is switched on for every generated group, whatever the policy holds.
        outOSPolicy.setOptEnableOSProtection(Boolean.TRUE);
        AppProtectionSetting protectionSetting = _osPolicy.getAppProtectionSetting();
        // The setting is dereferenced directly, so the policy must carry an AppProtectionSetting;
        // the trojan part is optional.
        OpTrojanProtection trojanProtection = protectionSetting.getOptOpTrojanProtection();
        if(trojanProtection!=null){
            AppTrojanProtection outAppTrojan = new AppTrojanProtection();
            Boolean enable = trojanProtection.getOptEnable();
            // An explicit value wins; a null falls back to the schema default.
            if(enable==null){
                enable = trojanProtection.getDefEnable();
            }
            outAppTrojan.setOptEnable(enable);
            
            OpTrojanProtectionNotification trojanNotify = trojanProtection.getOptOpTrojanProtectionNotification();
            if(trojanNotify!=null){
                Boolean enableNotify = trojanNotify.getOptEnable();
                if(enableNotify==null){
                    enableNotify = trojanNotify.getDefEnable();
                }
                outAppTrojan.setOptNotification(enableNotify);
                String text = trojanNotify.getOptAdditionalText();
                // The additional text is copied as it is and may be null.
                outAppTrojan.setOptNotificationText(text);
            }
            
            outOSPolicy.setOptAppTrojanProtection(outAppTrojan);
        }
        return outOSPolicy;
    }
    
    private OSProtectionSettingGroupZone getOsProtectionZone(){
        // The zone lives on the shared GlobalGroups and is created on first use, so later
        // compilers writing to the same GlobalGroups add their groups to it.
        OSProtectionSettingGroupZone outOsProtectionZone = _outGlobalGroups.getOptOSProtectionSettingGroupZone();
        if(outOsProtectionZone==null){
            outOsProtectionZone = new OSProtectionSettingGroupZone();
            _outGlobalGroups.setOptOSProtectionSettingGroupZone(
                outOsProtectionZone);
        }
        return outOsProtectionZone;
    }

    public OSProtectionSettingGroup getOutOSPolicy() {
        return _outOsPolicy;
    }

    @Override
    public long getLastestT(){
        return latestTime;
    }
    
    @Override
    public Set<String> getMyIdList(){
        return myIdList;
    }

    public void updateCurrentT(TopLevelObject configObj){
        long curT = Util.getLastestT(configObj);
        // Keeps the maximum, so an older template cannot lower latestTime.
        if(latestTime<curT){
            latestTime = curT;
        }
        // The id is recorded even when the timestamp is not newer.
        myIdList.add(configObj.getId());
    }  
}
