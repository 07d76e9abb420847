/*
 * Builds one arbitration rule group for a location and adds it to the arbitration zone of the
 * shared GlobalGroups output. compile() adds three rules in a fixed order with priorities 0, 1 and
 * 2 and actions SERVER, BOTH and CLIENT. The SERVER rule's feature list is "0x40000" plus the
 * policy's server-control features, minus six values that removeApplyModeSettings deletes. The
 * BOTH rule carries priority ranges sized from the enforce and baseline firewall rule lists of the
 * location's applied firewall policy. The constructor's quarantine flag picks whether the normal
 * or the quarantine applied policy is used.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.ArSecurityRuleSetting;
import com.ralrora.scm.common.configobject.agent.ArbitrationRule;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroup;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.util.ArrayList;
import java.util.List;

public class ArbitrationRuleObject {
    /**
     * Output container shared with other compilers; the arbitration zone created on it is reused
     * by later compiles.
     */
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    
    private ArbitrationPolicy _arbitrationPolicy;
    private SemLocationConfig _semLocationConfig;
    private SemClientGroup _clientGroup;
    private String _locName;
    /**
     * Fixed in the constructor and used three ways: as the applied-policy name to look up, as the
     * policy type passed to getFirewallRules, and to decide the "_Quarantine" suffix.
     */
    private String _policyType;
    
    public ArbitrationRuleObject(
            ArbitrationPolicy arbitrationPolicy, SemLocationConfig semLocationConfig, SemClientGroup clientGroup,
            String locName, GlobalGroups outGlobalGroups, GUID domainId, boolean isQuarantine) {
        _outGlobalGroups = outGlobalGroups;
        _domainId = domainId;
        _arbitrationPolicy = arbitrationPolicy;
        _semLocationConfig = semLocationConfig;
        _clientGroup = clientGroup;
        _locName = locName;
        if (isQuarantine) {
            _policyType = "QuarantineFWPolicyApplied";
        }
        else {
            _policyType = "FirewallPolicyApplied";
        }
    }
    
    public String compile() throws ServerException {
        ArbitrationRuleGroup outArbitrationGroup = new ArbitrationRuleGroup();
        
        // For example, locName "Office" and config id X give "Arbitration_Group_For_Office@X". The
        // quarantine variant adds "_Quarantine", so both groups of one location get distinct
        // names.
        String name = "Arbitration_Group_For_" + _locName + "@" + _semLocationConfig.getId();
        if (_policyType.equals("QuarantineFWPolicyApplied")) {
            name = name + "_Quarantine";
        }
        outArbitrationGroup.setName(name);
        
        // Post-incremented once per rule, so the rules get priorities 0, 1 and 2 in the order they
        // are added.
        int priority = 0;
        String feature = null;
        
        //Add arbitration rule for server
        if (_arbitrationPolicy != null) {
            // feature stays null when there is no arbitration policy; removeApplyModeSettings also
            // returns null for a null or blank list.
            feature = removeApplyModeSettings(_arbitrationPolicy.getOptServerControlFeatureList());
        }
        String clientAllow = "0x40000";
        // Appended only when non-blank, so a non-empty feature string F gives "0x40000," followed
        // by F, and otherwise just "0x40000".
        if (feature != null && feature.trim().length() > 0) {
            clientAllow = clientAllow + "," + feature;
        }
        ArbitrationRule outArbitrationRule = new ArbitrationRule();
        outArbitrationRule.setFeature(clientAllow);
        outArbitrationRule.setPriority((long) priority++);
        outArbitrationRule.setAction(ArbitrationRule.SERVER);
                 
        outArbitrationGroup.addArbitrationRule(outArbitrationRule);
        // A fresh rule is needed because the previous instance is now held by the group.
        outArbitrationRule = new ArbitrationRule();
        
        //Add arbitration rule for sm
        outArbitrationRule.setFeature("0x10000");
        outArbitrationRule.setPriority((long) priority++);
        outArbitrationRule.setAction(ArbitrationRule.BOTH);
        
        ArSecurityRuleSetting outArSecurityRuleSetting = new ArSecurityRuleSetting();
        
        //Add ar setting for fw security settings
        AppliedPolicyArray policyArray = _semLocationConfig.getOptAppliedPolicyArray();

        // If there is no applied-policy array, no matching reference or no rule system, the
        // security setting stays empty but is still attached to the BOTH rule.
        if(policyArray != null ){
            ObjReference osPolicyRef = policyArray.getObjReferenceByTypeAndName("FwFirewallPolicy", _policyType);
            if(osPolicyRef != null){   
                ConfigManager manager = ConfigManager.getConfigManager();
            
                FwFirewallPolicy fwPolicy = manager.getFwFirewallPolicyObject(new GUID(osPolicyRef.getTargetId()), _domainId);           
                FirewallRuleSystem fwRuleSystem = fwPolicy.getOptFirewallRuleSystem();

                if(fwRuleSystem != null){                                        
                    List<ArrayList<FirewallRule>> firewallList = Spa50CompilerHandler.getFirewallRules(fwRuleSystem, _clientGroup, _locName, _domainId, _policyType);
                    // Index 0 of the returned list is read as the enforce list and index 1 as the
                    // baseline list, so at least two entries are required.
                    int enforceSize = firewallList.get(0).size();
                    int baselineSize = firewallList.get(1).size();
                    if (enforceSize > 0) {
                        // The ranges are 1-based and follow each other. With 3 enforce and 2
                        // baseline rules, X is "1-3" and Y is "4-5". With 0 enforce and 2 baseline
                        // rules, X is unset and Y is "1-2".
                        outArSecurityRuleSetting.setOptPriorityX("1-" + enforceSize);
                    }
                    if (baselineSize > 0) {
                        outArSecurityRuleSetting.setOptPriorityY(enforceSize + 1 + "-" + (enforceSize + baselineSize));
                    }
                }
            }
        }
        outArbitrationRule.setOptArSecurityRuleSetting(outArSecurityRuleSetting);
        outArbitrationGroup.addArbitrationRule(outArbitrationRule);
        outArbitrationRule = new ArbitrationRule();
        
        //Add arbitration rule for client
        outArbitrationRule.setFeature("0x0");
        outArbitrationRule.setPriority((long) priority++);
        outArbitrationRule.setAction(ArbitrationRule.CLIENT);
                         
        outArbitrationGroup.addArbitrationRule(outArbitrationRule);
                
        // Each compile call adds a further group to the shared zone.
        ArbitrationRuleGroupZone outArbitrationZone = getArbitrationGroupZone();
        outArbitrationZone.addArbitrationRuleGroup(outArbitrationGroup);
        
        return outArbitrationGroup.getName();
    }
    
    /**
     * Creates the zone lazily and stores it on GlobalGroups, so later calls return the same
     * instance.
     */
    private ArbitrationRuleGroupZone getArbitrationGroupZone() {
        ArbitrationRuleGroupZone outArbitrationGrpZone = _outGlobalGroups.getOptArbitrationRuleGroupZone();
        if (outArbitrationGrpZone == null) {
            outArbitrationGrpZone = new ArbitrationRuleGroupZone();
            _outGlobalGroups.setOptArbitrationRuleGroupZone(outArbitrationGrpZone);
        }
        return outArbitrationGrpZone;
    }
    
    /**
     * Parses the list as a hexadecimal integer set, deletes six fixed values and writes the set
     * back in hexadecimal. It returns null for null or blank input and wraps a BadFormatException
     * in a ServerException.
     */
    private String removeApplyModeSettings(String settings) throws ServerException {
        String modifiedSettings = null;
        if (settings != null && settings.trim().length() != 0) {
            try {
                IntegerSet integerSet = new IntegerSet(settings, 16);
                integerSet.delete(new IntegerRange(0x60001));
                integerSet.delete(new IntegerRange(0x60002));
                integerSet.delete(new IntegerRange(0x60003));
                integerSet.delete(new IntegerRange(0x60005));
                integerSet.delete(new IntegerRange(0x60000));
                integerSet.delete(new IntegerRange(0x60004));
                modifiedSettings = integerSet.toString(16);
            } catch (BadFormatException ex) {
                throw new ServerException(ex);
            }
        }
        return modifiedSettings;
    }
}
