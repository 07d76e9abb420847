/*
 * Provides helpers for the firewall rules of a firewall policy. The two getters read the enforced
 * or baseline rule array from the policy's schema object, and get_rule searches one of those
 * arrays by rule name. create_blank_rule builds a named rule, binds it to an interface group
 * called "All Adapters" when one exists, and inserts it into one of the two arrays.
 * add_executable_to_rule attaches executables to a rule's application trigger, and
 * get_applicationobject looks them up there. The class holds no state of its own, so every change
 * lands on the objects passed in.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class FwRule {
	

	
	/**
	 * Returns null for any policy that is not a FirewallPolicyObject; otherwise it walks from the
	 * schema object to its rule system and returns that system's enforced array.
	 */
	public EnforcedFirewallRuleArray get_enforced_rules(PolicyObjectBase policyobject)
	{
		if (!(policyobject instanceof FirewallPolicyObject))//this method will only works for firewall policies
			return null;
		

		FwFirewallPolicy schemaobj=(FwFirewallPolicy) policyobject.getSchemaObj();
		FirewallRuleSystem ruleSystem=schemaobj.getOptFirewallRuleSystem();
		return ruleSystem.getOptEnforcedFirewallRuleArray();
	}
	
	/**
	 * Mirrors get_enforced_rules, but returns the baseline array of the same rule system.
	 */
	public BaselineFirewallRuleArray get_baselines_rules(PolicyObjectBase policyobject)
	{
		if (!(policyobject instanceof FirewallPolicyObject))//this method will only works for firewall policies
			return null;
		

		FwFirewallPolicy schemaobj=(FwFirewallPolicy) policyobject.getSchemaObj();
		FirewallRuleSystem ruleSystem=schemaobj.getOptFirewallRuleSystem();
		return ruleSystem.getOptBaselineFirewallRuleArray();
	}
	
	/**
	 * Accepts either array type; for any other ConfigObject, vect stays null and the result is
	 * null. It returns a new FirewallRuleObject wrapping the first rule whose name matches exactly
	 * and case-sensitively, so with two rules named "Web" only the earlier one in array order is
	 * found.
	 */
	public FirewallRuleObject get_rule(ConfigObject rules,String rule_name)
	{
		FirewallRule firewallRule=null;
        Vector<FirewallRule> vect=null;
        
		//are we looking in enforced rules or baseline
		if (rules instanceof BaselineFirewallRuleArray)
			vect=((BaselineFirewallRuleArray)rules).getFirewallRule();
		// Not an else: the two instanceof checks are independent, and a given object takes at most
		// one branch.
		if (rules instanceof EnforcedFirewallRuleArray)
			vect=((EnforcedFirewallRuleArray)rules).getFirewallRule();
		
        if(vect!=null){
            Enumeration<FirewallRule> _enum = vect.elements();
            while(_enum.hasMoreElements()){
                firewallRule=_enum.nextElement();
                
                if (firewallRule.getName().equals(rule_name))
                	return new FirewallRuleObject(firewallRule);
            }
        }
        return null;
	}
	
	/**
	 * Calls update() after renaming, so the change is pushed through the rule object.
	 */
	public void set_rule_name(FirewallRuleObject rule,String name)
	{
		rule.setName(name);
		rule.update();
	}
	
	/**
	 * Unlike set_rule_name, this does not call update() after the change.
	 */
	public void set_rule_enable(FirewallRuleObject rule,boolean enable)
	{
		rule.setEnabled(enable);
	}
	
	/**
	 * Returns null for non-firewall policies. Otherwise the new rule is inserted at position in
	 * the enforced array when enforced_mode is true, or in the baseline array when it is false.
	 */
	public FirewallRuleObject create_blank_rule(PolicyObjectBase policyobject,String rulename,int position,boolean enforced_mode){
		
		if (!(policyobject instanceof FirewallPolicyObject))//this method will only works for firewall policies
			return null;
		

		FwFirewallPolicy schemaobj=(FwFirewallPolicy) policyobject.getSchemaObj();
		FirewallRuleSystem ruleSystem=schemaobj.getOptFirewallRuleSystem();

       //Creating an empty firewall rule
		FirewallRuleObject ruleobj=new FirewallRuleObject();
		// The name is set on both the wrapper and its underlying schema rule, so the two stay
		// equal.
		ruleobj.setName(rulename);
        FirewallRule fw_rule=ruleobj.getFirewallRule();
        fw_rule.setName(rulename);
        
        //Setting creator identifier
        ruleobj.setCreatedBy(DataobjectManager.getInstance().getCurrentAdministrator().getId());

        //Applying the "All Adapters" interface group as trigger, if that group exists
        ArrayList<NetworkInterfaceGroupObject> nigs=NetworkInterfaceHandler.getInstance().getInterfaceGroups();
        
        NetworkInterfaceGroupObject nig = null;
        FwNetworkInterfaceGroup fw_nig = null;
       
        String name = null;
        
        // Scans the interface groups in list order and compares each name to "All Adapters"
        // ignoring case, so "ALL ADAPTERS" also matches. If no group matches, the rule is left
        // without an interface trigger.
        for(int i=0; i < nigs.size(); i++) {
        		nig = nigs.get(i);
        		fw_nig = nig.getFwInterfaceGroup();
        		name = fw_nig.getName();
        		if(name.equalsIgnoreCase("All Adapters")) {
        			// The reference copies the group's id, type name and name, which ties the
        			// trigger to that specific group.
        			ObjReference ref=new ObjReference();
        			ref.setTargetId(fw_nig.getId());
        			ref.setTargetType(fw_nig.getObjectTypeName());
        			ref.setName(fw_nig.getName());

        			FwNetworkInterfaceTrigger trigger=new FwNetworkInterfaceTrigger();
        			trigger.addObjReference(ref);
        			
        			ruleobj.setInterfaceTrigger(trigger);
        			
        			ruleobj.setInterfaces(new ArrayList<NetworkInterfaceGroupObject>());
        			ruleobj.getInterfaces().add(nig);
        			// Stops at the first matching group, so at most one group becomes the trigger.
        			break;
        		}
        }
        
//      Saving changes
        ruleobj.update();
        
//      Add the new firewall rule to the appropriate rules array
        if(enforced_mode)
        	ruleSystem.getOptEnforcedFirewallRuleArray().addFirewallRule(position, ruleobj.getFirewallRule());
        else
        	ruleSystem.getOptBaselineFirewallRuleArray().addFirewallRule(position, ruleobj.getFirewallRule());
        
        // The returned rule is already inside the chosen array, so callers should not add it
        // again.
        return ruleobj;
	}

	/**
	 * Creates and attaches an empty application container when none exists, so the lookup also
	 * changes the rule; a rule without an application trigger gives null.
	 */
	public ApplicationObject get_applicationobject(FirewallRuleObject rule,String executablefilename)
	{
        // A rule without an application trigger yields null before any container is created.
        FwApplicationTrigger app_trigger = rule.getApplicationTrigger();
        if(app_trigger == null)
        	return null;
        SoApplicationContainer app_container = app_trigger.getSoApplicationContainer();
        
        if(app_container == null){
            app_container = new SoApplicationContainer();
            app_trigger.setSoApplicationContainer(app_container);
        }
        
        Vector<Executable> app_vect = app_container.getExecutable();
        if(app_vect != null) {
	        for(int i = 0; i < app_vect.size(); i++) {
	                	
	        	Executable executable = app_vect.get(i);
	        	// Compares the file name exactly; the first executable that matches wins.
	        	if(executable.getOptFileName().equals(executablefilename))
	                return new ApplicationObject(executable);
	        	}
	        }
		return null;
	}
	
	public boolean add_executable_to_rule(FirewallRuleObject rule,String filename,String description,boolean enabled,String Md5checksum,String modddate,String size)
	{
		ApplicationObject appobj=new ApplicationObject();
		appobj.setFileName(filename);
		
		appobj.setEnabled(enabled);
		appobj.setFileDescription(description);
		// An empty size string maps to -1; otherwise it is parsed, so "2048" becomes 2048L, and a
		// non-numeric value throws NumberFormatException.
		long sizel=size.equals("")?-1:Long.parseLong(size);
		appobj.setSize(sizel);
		appobj.setMd5Checksum(Md5checksum);
		appobj.setModifyDate(modddate);
		
        //Adding an application trigger if there is none
        FwApplicationTrigger app_trigger = rule.getApplicationTrigger();
        // The trigger and the container are created only when missing, so later calls reuse the
        // same container.
        if(app_trigger == null){
            app_trigger = new FwApplicationTrigger();
            rule.setApplicationTrigger(app_trigger);
        }
        
        //Adding the application container if there is none
        SoApplicationContainer app_container = app_trigger.getSoApplicationContainer();
        if(app_container == null){
            app_container = new SoApplicationContainer();
            app_trigger.setSoApplicationContainer(app_container);
        }
        
        //Adding the application to the application container
        app_container.addExecutable(appobj.getExecutable());
        // Reaches true on every normal path. Errors surface only as exceptions, and no check is
        // made for an executable already present with the same file name.
        return true;
	}
}
