/*
 * Builds one three-rule arbitration group for a location and registers it in the arbitration zone
 * of the shared GlobalGroups. compile adds the rules at priorities 0, 1 and 2, then returns the
 * group name. The rules are a SERVER rule for 0x40000 plus the policy's optional features, a BOTH
 * rule for 0x10000, and a CLIENT rule for 0x0. The BOTH rule carries priority ranges taken from
 * the location's applied firewall policy. The quarantine flag picks which applied firewall policy
 * is read and adds a suffix to the name.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.ArSecurityRuleSetting;
import com.ralrora.scm.common.configobject.agent.ArbitrationRule;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroup;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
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

import java.util.List;

public class ArbitrationRuleObject
{
	/**
	 * Shared output; compile writes to it only through getArbitrationGroupZone.
	 */
	private GlobalGroups _outGlobalGroups;	
	private GUID _domainId;
	private ArbitrationPolicy _arbitrationPolicy;
	private SemLocationConfig _semLocationConfig;
	private SemClientGroup _clientGroup;
	private String _locName;
	/**
	 * This single value is the name looked up in the applied-policy array, the value passed to
	 * getFirewallRules, and the test for the '_Quarantine' suffix.
	 */
	private String _policyType;

	public  ArbitrationRuleObject(ArbitrationPolicy arbitrationPolicy, 
								   SemLocationConfig semLocConfig, 
								   SemClientGroup clientGroup, 
								   String locName,								   
								   GlobalGroups outGlobalGroups,
								   GUID domainId,
								   boolean isQuar)
	{
		_outGlobalGroups = outGlobalGroups;
		_domainId = domainId;
		_arbitrationPolicy = arbitrationPolicy;
		_semLocationConfig = semLocConfig;
		_clientGroup = clientGroup;
		_locName = locName;
		
	    if(isQuar)
	    {
	    	_policyType = "QuarantineFWPolicyApplied";
	    }
	    else
	    {
	    	_policyType = "FirewallPolicyApplied";
	    }		
	}

    public String compile() throws ServerException
    {
        ArbitrationRuleGroup arbitrationRuleGroup = new ArbitrationRuleGroup();
        
        // The location id keeps names apart per location; in quarantine mode '_Quarantine' is
        // appended.
        String arbitrationRuleGroupName = "Arbitration_Group_For_" +_locName + "@" + _semLocationConfig.getId();
        if(_policyType.equals("QuarantineFWPolicyApplied"))
        {
        	arbitrationRuleGroupName += "_Quarantine";
        }
        
        arbitrationRuleGroup.setName(arbitrationRuleGroupName);
        
        int priority = 0; // starting from 0
        
        //Add first server rule
		String serverFeature;
		
		//cut off features mask of APPLY_MODE
		String optionalFeatures = null;
		if(_arbitrationPolicy != null)
		{
			// A null policy leaves optionalFeatures null, so the server rule gets only 0x40000.
			optionalFeatures = removeApplyModeSettings(_arbitrationPolicy.getOptServerControlFeatureList());
		}

		serverFeature = "0x40000";
		// Features are comma-joined: '0x40000,' followed by the hex list from
		// removeApplyModeSettings.
		if (optionalFeatures != null && optionalFeatures.trim().length() > 0)
		{
			serverFeature += "," + optionalFeatures;
		}

		ArbitrationRule arbitrationRule = new ArbitrationRule();
		arbitrationRule.setFeature(serverFeature);
		arbitrationRule.setPriority(new Long(priority++));
		arbitrationRule.setAction(ArbitrationRule.SERVER);

		arbitrationRuleGroup.addArbitrationRule(arbitrationRule);
        
        //Add second both rule with arbitration feature
        arbitrationRule = new ArbitrationRule();
        arbitrationRule.setFeature("0x10000");
        arbitrationRule.setPriority(new Long(priority++));
        // This rule is created now but added only after its security setting is filled below.
        arbitrationRule.setAction(ArbitrationRule.BOTH);

		//firewall rules ids whose priorities are affected by its security rule cases
		//format of this string is: xxx-yyy or nothing.
        ArSecurityRuleSetting arSecurityRuleSetting = new ArSecurityRuleSetting();
        
		//Construct above strings
        AppliedPolicyArray semPolArray = _semLocationConfig.getOptAppliedPolicyArray();
        // Without an applied array, a matching firewall reference or a rule system, the setting is
        // still attached, with no ranges.
        if(semPolArray != null)
        {
        	ObjReference firewallPolRef = semPolArray.getObjReferenceByTypeAndName("FwFirewallPolicy", _policyType);
        	if(firewallPolRef != null)
        	{
				// Loads the referenced firewall policy within this domain.
				FirewallRuleSystem firewallRuleSystem = ConfigManager.getConfigManager()
						.getFwFirewallPolicyObject(new GUID(firewallPolRef.getTargetId()), _domainId)
						.getOptFirewallRuleSystem();
				if(firewallRuleSystem != null)
				{		
					//firewall rules ids for server feature, only the sizes of these groups are needed
					List[] rulesGroup = Spa50CompilerHandler.getFirewallRules(firewallRuleSystem, 
							_clientGroup, _locName, 
							_domainId, _policyType);
					// Ranges are 1-based and consecutive: 3 rules in the first group and 2 in the
					// second give X '1-3' and Y '4-5'. A group with no rules sets no range.
					int arrySizeX = rulesGroup[0].size();
					int arrySizeY = rulesGroup[1].size();
					if(arrySizeX > 0)
					{
						arSecurityRuleSetting.setOptPriorityX( 1 + "-" + arrySizeX);
					}
					
					if(arrySizeY > 0)
					{
						// arrySizeX + 1 is evaluated before the string join, so X = 3 gives '4',
						// not '31'.
						arSecurityRuleSetting.setOptPriorityY(arrySizeX + 1 + "-" + (arrySizeX + arrySizeY));
					}
				}
        	}
        }
        
        arbitrationRule.setOptArSecurityRuleSetting(arSecurityRuleSetting);
        arbitrationRuleGroup.addArbitrationRule(arbitrationRule);

        //Add third rule with client action
        arbitrationRule = new ArbitrationRule();
        arbitrationRule.setFeature("0x0");
        arbitrationRule.setPriority(new Long(priority++));
        arbitrationRule.setAction(ArbitrationRule.CLIENT);

        arbitrationRuleGroup.addArbitrationRule(arbitrationRule);
         
        getArbitrationGroupZone().addArbitrationRuleGroup(arbitrationRuleGroup);
        return arbitrationRuleGroup.getName();
    }

     /**
      * Creates the zone on first use and stores it in the GlobalGroups, so every group compiled
      * into the same GlobalGroups shares one zone.
      */
     private ArbitrationRuleGroupZone getArbitrationGroupZone()
     {
        ArbitrationRuleGroupZone groupZone = _outGlobalGroups.getOptArbitrationRuleGroupZone();
        if(groupZone == null)
        {
        	groupZone = new ArbitrationRuleGroupZone();
            _outGlobalGroups.setOptArbitrationRuleGroupZone(groupZone);
        }

        return groupZone;
    }
     
 	/**
 	 * Parses a hex feature list, removes the six ids 393216 through 393221 and writes the rest
 	 * back in hex. Null or blank input returns null. A parse failure is rethrown as
 	 * ServerException and aborts compile.
 	 */
 	private String removeApplyModeSettings(String optionalFeatures) throws ServerException
	{	
		String optionalFeaturesTemp = null;
		if(optionalFeatures != null && optionalFeatures.trim().length() != 0)
		{		
			try 
	        {	        	
	        	IntegerSet optionalFeaturesSet = new IntegerSet(optionalFeatures, 16);
	        	// apply mode feature ids
	        	optionalFeaturesSet.delete(new IntegerRange(393217));
	        	optionalFeaturesSet.delete(new IntegerRange(393218));
	        	optionalFeaturesSet.delete(new IntegerRange(393219));
	        	optionalFeaturesSet.delete(new IntegerRange(393221));
	        	optionalFeaturesSet.delete(new IntegerRange(393216));
	       		optionalFeaturesSet.delete(new IntegerRange(393220));

				optionalFeaturesTemp = optionalFeaturesSet.toString(16);	    			
	        } 
	        catch (BadFormatException e) 
	        {
	      		throw new ServerException(e);	
	  		}	
		}
	  	
  		return optionalFeaturesTemp;				
	}
}
