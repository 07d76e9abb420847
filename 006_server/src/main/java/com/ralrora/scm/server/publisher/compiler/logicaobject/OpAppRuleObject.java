/*
 * Turns one application rule into an agent ProcessPermissions entry: name, description, a process
 * image pattern link, an inherit flag and a link to a compiled permission list. The pattern and
 * permission list are compiled by PattenMatchGroupObject and OpPermissionListObject, both handed
 * the shared output GlobalGroups, and only the names they return are stored here as links.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupLink;
import com.ralrora.scm.common.configobject.agent.PermissionGroupLink;
import com.ralrora.scm.common.configobject.agent.ProcessImageName;
import com.ralrora.scm.common.configobject.agent.ProcessPermissions;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;

import java.util.Vector;

public class OpAppRuleObject {
    private OpAppRule _rule;
    private GlobalGroups _outGlobalGroups;
    
    public OpAppRuleObject( OpAppRule  rule, GlobalGroups outGlobalsGroups ){
        _rule = rule;
        _outGlobalGroups = outGlobalsGroups;
    }
    
    /**
     * The two default full-trust arguments are not used here but passed unchanged to the
     * permission list compiler; the rule's process must be non-null, as it is dereferenced
     * unchecked.
     */
    public ProcessPermissions compile(Integer defOSSettingDtFullTrustPerm, boolean defAllowFullTrustControl ){       
        
        ProcessPermissions processPermissions = new ProcessPermissions();
        processPermissions.setName( _rule.getName() );
        processPermissions.setOptDescription( _rule.getOptDescription() );
        OpProcess process = _rule.getOpProcess();
        processPermissions.setProcessImageName( this.createProcessImage(process) );
        Boolean optApplyToChildProcess = process.getOptApplyToChildProcess();
        // A null apply-to-child flag falls back to the process's schema default before becoming
        // the inherit setting.
        if( optApplyToChildProcess == null )
            optApplyToChildProcess = process.getDefApplyToChildProcess();
        processPermissions.setOptInherit( optApplyToChildProcess );
        //process permission
        OpPermissionList permissionList = _rule.getOpPermissionList();
        // The list name is built from rule name and id, e.g. rule "Editor" with id 7 gives
        // "Permission_List_For_Editor@7".
        String name = new OpPermissionListObject(permissionList, _outGlobalGroups, defOSSettingDtFullTrustPerm, defAllowFullTrustControl).compile("Permission_List_For_" +_rule.getName()+"@" + _rule.getId() );
        
        // A null or blank list name leaves the entry with no permission group link.
        if( name != null && name.trim().length() > 0 ){
            PermissionGroupLink link = new PermissionGroupLink();
            link.setContent( name );
            processPermissions.setPermissionGroupLink( link );
        }
        
        return processPermissions;
    }
    
    /**
     * Match and no-match element lists are each optional; an absent one is passed on as null.
     */
    private ProcessImageName createProcessImage(OpProcess opProcess){
        
        ProcessImageName processImageName = new ProcessImageName();
        ProcessImageMatch match = opProcess.getOptProcessImageMatch();
        Vector matchVector = null;
        if( match != null )
            matchVector = match.getOpProcessMatchEntity();
        ProcessImageNoMatch noMatch = opProcess.getOptProcessImageNoMatch();
        Vector noMatchVector = null;
        if( noMatch != null )
            noMatchVector = noMatch.getOpProcessMatchEntity();
        
        // Keyed by rule id only, so two rules with the same id produce the same pattern group
        // name.
        String innerName = "Match_For_Process@"+_rule.getId();
        String name = new PattenMatchGroupObject(innerName, matchVector, noMatchVector, _outGlobalGroups).compile();
        // Unlike the permission link, this link is set from whatever name is returned, with no
        // blank check.
        PatternMatchGroupLink link = new PatternMatchGroupLink();
        link.setContent(name);
        processImageName.setPatternMatchGroupLink( link );
      
        
        return processImageName;
        
    }
}
