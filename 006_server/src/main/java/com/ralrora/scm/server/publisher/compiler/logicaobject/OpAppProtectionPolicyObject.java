/*
 * Turns one application protection policy into an agent OS protection setting group, adds it to
 * the shared output GlobalGroups, then compiles the policy's enabled rule blocks and links the
 * group names they return into it. compile drives the whole path: createOsPolicy builds the group,
 * getOsProtectionZone finds or creates the zone that holds it, and getAllRuleBlock gathers block
 * compilers from inline blocks and from referenced templates. The built group is kept in
 * _outOsPolicy, so getOutOSPolicy returns null until compile has run.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.AppTrojanProtection;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupLink;
import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OpAppProtectionPolicyObject {
    
    /**
     * Source policy read by every step; its app protection setting must be non-null, as
     * createOsPolicy dereferences it unchecked.
     */
    private OpAppProtectionPolicy _osPolicy;
    /**
     * Shared output container, handed on to every block compiler so all of them write into the
     * same groups.
     */
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    /**
     * Set only by compile.
     */
    private OSProtectionSettingGroup _outOsPolicy;
    
    public OpAppProtectionPolicyObject( OpAppProtectionPolicy policy, GlobalGroups groups,  GUID domainId){ 
        _osPolicy = policy;
        _outGlobalGroups = groups;
        _domainId = domainId;
    }
    
    /**
     * Returns the generated group name, e.g. a policy named "Web" with id 42 yields
     * "OP_Policy_Web@42".
     */
    public String compile() throws ServerException{
//create os protection policy group
        _outOsPolicy = createOsPolicy();
        
        // The group joins the zone before any block is compiled, so it is already in the output if
        // a block compile throws.
        getOsProtectionZone().addOSProtectionSettingGroup(_outOsPolicy);
        
        // Links are appended in list order, which puts enforced blocks ahead of baseline blocks.
        OpAppProtectionBlockObject[] blocks = getAllRuleBlock();
        for( int i=0;i<blocks.length; i++){
            String name = blocks[i].compile();
            // A null or blank name adds no link for that block, so the group can end up with fewer
            // links than blocks.
            if( name != null && name.trim().length() > 0 ){
                ProcessPermissionsGroupLink link = new ProcessPermissionsGroupLink();
                link.setContent(name);
                _outOsPolicy.addProcessPermissionsGroupLink(link);
            }
        }
        
        return _outOsPolicy.getName();
        
    }
    
    /**
     * Builds one block compiler per enabled entity, enforced array first and baseline array
     * second; with no rule system the result is an empty array.
     */
    private OpAppProtectionBlockObject[] getAllRuleBlock() throws ServerException{
        
        // Template lookups are scoped to the domain this compiler was created for.
        ConfigManager mng = ConfigManager.getConfigManager();
        
        List list = new ArrayList();
        AppProtectionRuleSystem ruleSystem = this._osPolicy.getOptAppProtectionRuleSystem();
        if( ruleSystem != null ){
            EnforcedAppProtectionBlockArray enforcedBlockArray = ruleSystem.getOptEnforcedAppProtectionBlockArray();
            // An enable flag of null counts as enabled, since only an explicit FALSE skips the
            // array; entities below follow the same rule.
            if( enforcedBlockArray != null && !Boolean.FALSE.equals( enforcedBlockArray.getOptEnable()) ){
                Vector vector = enforcedBlockArray.getOpAppProtBlockEntity();
                for( Iterator it = vector.iterator(); it.hasNext(); ){
                    OpAppProtBlockEntity entity = (OpAppProtBlockEntity)it.next();
                    if( Boolean.FALSE.equals( entity.getOptEnable() ) )
                        continue;
                    // An inline block takes precedence over a template reference; an entity with
                    // neither is dropped silently.
                    OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                    if( block != null )
                        list.add( new OpAppProtectionBlockObject( block, entity.getOptMode(), _outGlobalGroups));
                    else{
                        ObjReference temp = entity.getOptObjReference();
                        if( temp != null ){
                            // The referenced template's block is compiled with the entity's own
                            // mode, not a mode stored in the template.
                            OpAppProtTemplate tmp = mng.getOpAppProtTemplateObject( new GUID(temp.getTargetId()), this._domainId);
                            list.add( new OpAppProtectionBlockObject( tmp.getOpAppProtectionBlock(), entity.getOptMode(), _outGlobalGroups));
                        }
                    }                   
                }
                
            }
            
            // Same handling as the enforced array above, applied to the baseline blocks.
            BaselineAppProtectionBlockArray baselineBlockArray = ruleSystem.getOptBaselineAppProtectionBlockArray();
            if( baselineBlockArray != null && !Boolean.FALSE.equals( baselineBlockArray.getOptEnable()) ){
                Vector vector = baselineBlockArray.getOpAppProtBlockEntity();
                for( Iterator it = vector.iterator(); it.hasNext(); ){
                    OpAppProtBlockEntity entity = (OpAppProtBlockEntity)it.next();
                    if( Boolean.FALSE.equals( entity.getOptEnable() ) )
                        continue;
                    OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                    if( block != null )
                        list.add( new OpAppProtectionBlockObject( block, entity.getOptMode(), _outGlobalGroups));
                    else{
                        ObjReference temp = entity.getOptObjReference();
                        if( temp != null ){
                            OpAppProtTemplate tmp = mng.getOpAppProtTemplateObject( new GUID(temp.getTargetId()), this._domainId);
                            list.add( new OpAppProtectionBlockObject( tmp.getOpAppProtectionBlock(), entity.getOptMode(), _outGlobalGroups));
                        }
                    }                    
                }
                
            }
        }
        
        return (OpAppProtectionBlockObject[])list.toArray( new OpAppProtectionBlockObject[0] );
        
    }
    
    private OSProtectionSettingGroup createOsPolicy(){
        OSProtectionSettingGroup osProtectionSettingGroup = new OSProtectionSettingGroup();
        // Name combines policy name and id, so policies sharing a name still get distinct group
        // names.
        osProtectionSettingGroup.setName( "OP_Policy_" +_osPolicy.getName()+"@" + _osPolicy.getId() );
        osProtectionSettingGroup.setOptDescription(  _osPolicy.getOptDescription() );
        // Trojan settings are copied only when the policy defines them; otherwise the group
        // carries none.
        OpTrojanProtection otp = _osPolicy.getAppProtectionSetting().getOptOpTrojanProtection();
        if( otp != null ){
            AppTrojanProtection ap = new AppTrojanProtection();
            // An unset optional flag falls back to the schema default; the notification flag below
            // uses the same fallback.
            Boolean b = otp.getOptEnable();
            if( b == null )
                b = otp.getDefEnable();
            ap.setOptEnable( b );
            OpTrojanProtectionNotification not = otp.getOptOpTrojanProtectionNotification();
            if( not != null ){
                b = not.getOptEnable();
                if( b == null )
                    b = not.getDefEnable();
                ap.setOptNotification(b);
                // Notification flag and text are set only when a notification element exists.
                ap.setOptNotificationText(not.getOptAdditionalText());
            }
            osProtectionSettingGroup.setOptAppTrojanProtection( ap );                
        }
        
        return osProtectionSettingGroup;
    }
    
    private OSProtectionSettingGroupZone getOsProtectionZone(){
        // Creates and stores the zone on first use so later policies compiled into the same
        // GlobalGroups share it.
        OSProtectionSettingGroupZone zone =  this._outGlobalGroups.getOptOSProtectionSettingGroupZone();
        if( zone == null ){
            zone = new OSProtectionSettingGroupZone();
            this._outGlobalGroups.setOptOSProtectionSettingGroupZone( zone );
        }
        return zone;
    }
    
    public OSProtectionSettingGroup getOutOSPolicy(){
    	return this._outOsPolicy;
    }
}
