/*
 * Wraps one switch enforcement policy so the console can read and replace its name and its ordered
 * rule list. Rules are shown as EnforcerSwitchRuleObject wrappers, and on write-back each wrapper
 * flushes its pending edits into its rule. updateVlanGUID rewrites VLAN GUID references in
 * assign-VLAN rules through a map from old to new GUIDs.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRuleSystem;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EnforcerSwitchPolicyObject extends AbstractUIObject
{
	private SeSwitchEnforcementPolicy policy ;

	public EnforcerSwitchPolicyObject( SeSwitchEnforcementPolicy policy )
	{
		this.policy = policy ;
	}

	/**
	 * A new policy gets a generated GUID as its id and the switch group name as its name. It also
	 * gets an empty rule system, so the rule methods can read the rule count without a null check.
	 */
	public static EnforcerSwitchPolicyObject newInstance( String switchGroupName )
	{
		SeSwitchEnforcementPolicy newPolicy = new SeSwitchEnforcementPolicy() ;
		newPolicy.setId( new GUIDGenerator().getGUIDString() ) ;
		newPolicy.setName( switchGroupName ) ;
		newPolicy.setSwitchEnforcementRuleSystem(new SwitchEnforcementRuleSystem()) ;
		return new EnforcerSwitchPolicyObject( newPolicy ) ;
	}

	public String getId()
	{
		return policy.getId() ;
	}

	/**
	 * A null name is reported as "", so callers can compare and display the name without null
	 * checks.
	 */
	public String getName()
	{
		String name = policy.getName() ;
		return ( name == null ) ? "" : name ;
	}

	public Collection<EnforcerSwitchRuleObject> getSwitchRulesObj()
	{
		ArrayList<EnforcerSwitchRuleObject> rulesObj =
			new ArrayList<EnforcerSwitchRuleObject>() ;
		SwitchEnforcementRuleSystem rules = policy.getSwitchEnforcementRuleSystem() ;
		for ( int i=0; i<rules.getSwitchEnforcementRuleCount(); i++ )
		{
			rulesObj.add( new EnforcerSwitchRuleObject(
						  	rules.getSwitchEnforcementRule( i ) ) ) ;
		}
		return rulesObj ;
	}

	/**
	 * The name must be non-null. It is written only when it differs from getName(), so setting ""
	 * on a policy with no name leaves the name unset.
	 */
	public void setName( String name )
	{
		if ( !name.equals( getName() ) )
		{
			policy.setName( name ) ;
		}
	}

	/**
	 * Replaces the rules in the order the collection iterates them. An empty collection leaves the
	 * policy with no rules.
	 */
	public void setSwitchRulesObj( Collection<EnforcerSwitchRuleObject> rules )
	{
		// remove all and re-add
		SwitchEnforcementRuleSystem ruleSystem = policy.getSwitchEnforcementRuleSystem() ;
		Vector<SwitchEnforcementRule> oldRules = ruleSystem.getSwitchEnforcementRule() ;
		int i = oldRules.size() ;
		// Removes from the last index down to 0, so a removal never shifts an index that is still
		// to be visited.
		while ( --i >= 0 )
		{
			ruleSystem.removeSwitchEnforcementRule( oldRules.get( i ) ) ;
		}

		// add new
		Iterator<EnforcerSwitchRuleObject> itr = rules.iterator() ;
		while ( itr.hasNext() )
		{
			// getSwitchRule copies each wrapper's edited values into its rule before the rule is
			// added.
			ruleSystem.addSwitchEnforcementRule(
			 	itr.next().getSwitchRule() ) ;
		}
	}

	public void updateVlanGUID( Map<String, String> idMap )
	{
		SwitchEnforcementRuleSystem ruleSystem = policy.getSwitchEnforcementRuleSystem() ;
		for ( int i = 0; i < ruleSystem.getSwitchEnforcementRuleCount(); i++)
		{
			SwitchEnforcementRule rule = ruleSystem.getSwitchEnforcementRule( i ) ;
			// Compares int values rather than Integer references. Any rule whose action is not
			// ASSIGN_VLAN keeps its VLAN GUID unchanged.
			if ( rule.getAction().intValue() != SwitchEnforcementRule.ASSIGN_VLAN.intValue() )
			{
				continue ;
			}

			// A GUID missing from the map is left as it is. For example, with the map {"x" → "y"},
			// a rule holding "x" becomes "y" and a rule holding "z" stays "z".
			String newId = idMap.get( rule.getOptVlanGuid() ) ;
			if ( newId != null )
			{
				rule.setOptVlanGuid( newId ) ;
			}
		}
	}

	protected SeSwitchEnforcementPolicy getSwitchPolicy()
	{
		return policy ;
	}
}
