/*
 * Reads and edits firewall rules inside a policy's schema object. get_enforced_rules and
 * get_baselines_rules return one of the policy's two rule arrays, which get_rule searches by name,
 * and create_blank_rule inserts a new rule into one of them. Executables are attached to a rule
 * through its application trigger and looked up by file name.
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
	 * A policy that is not a FirewallPolicyObject yields null rather than an exception.
	 */
	public EnforcedFirewallRuleArray get_enforced_rules(PolicyObjectBase policy) {
		if (!(policy instanceof FirewallPolicyObject))
			return null;
		FwFirewallPolicy fp = (FwFirewallPolicy) policy.getSchemaObj();
		FirewallRuleSystem system = fp.getOptFirewallRuleSystem();
		return system.getOptEnforcedFirewallRuleArray();
	}

	public BaselineFirewallRuleArray get_baselines_rules(PolicyObjectBase policy) {
		if (!(policy instanceof FirewallPolicyObject))
			return null;
		FwFirewallPolicy fp = (FwFirewallPolicy) policy.getSchemaObj();
		FirewallRuleSystem system = fp.getOptFirewallRuleSystem();
		return system.getOptBaselineFirewallRuleArray();
	}

	/**
	 * The container is expected to be one of the two rule array types, e.g. a result of
	 * get_enforced_rules; the first rule whose name equals rule_name exactly is wrapped in a new
	 * FirewallRuleObject, and no match gives null.
	 */
	public FirewallRuleObject get_rule(ConfigObject container,
			String rule_name) {
		Vector<FirewallRule> rules = null;
		if (container instanceof BaselineFirewallRuleArray)
			rules = ((BaselineFirewallRuleArray) container).getFirewallRule();
		if (container instanceof EnforcedFirewallRuleArray)
			rules = ((EnforcedFirewallRuleArray) container).getFirewallRule();

		Enumeration<FirewallRule> e = rules.elements();
		while (e.hasMoreElements()) {
			FirewallRule rule = (FirewallRule) e.nextElement();
			if (rule.getName().equals(rule_name))
				return new FirewallRuleObject(rule);
		}
		return null;
	}

	/**
	 * update() runs after renaming, unlike set_rule_enable, which only sets the flag on the
	 * wrapper.
	 */
	public void set_rule_name(FirewallRuleObject rule, String name) {
		rule.setName(name);
		rule.update();
	}

	public void set_rule_enable(FirewallRuleObject rule, boolean enable) {
		rule.setEnabled(enable);
	}

	public FirewallRuleObject create_blank_rule(PolicyObjectBase policy, String name, int pos, boolean isEnforced) {
		if (!(policy instanceof FirewallPolicyObject))
			return null;

		FwFirewallPolicy fp = (FwFirewallPolicy) policy.getSchemaObj();
		FirewallRuleSystem system = fp.getOptFirewallRuleSystem();
		FirewallRuleObject rule = new FirewallRuleObject();
		// The name is set both on the wrapper and on its underlying FirewallRule.
		rule.setName(name);
		
		rule.getFirewallRule().setName(name);
		rule.setCreatedBy(DataobjectManager.getInstance().getCurrentAdministrator().getId());

		// The first interface group named "All Adapters", ignoring case, becomes the rule's only
		// interface trigger and interface; if none exists the rule gets neither.
		ArrayList<NetworkInterfaceGroupObject> interfaces = NetworkInterfaceHandler.getInstance()
				.getInterfaceGroups();
		for (int i = 0; i < interfaces.size(); i++) {
			NetworkInterfaceGroupObject obj = (NetworkInterfaceGroupObject) interfaces.get(i);
			FwNetworkInterfaceGroup fiGroup = obj.getFwInterfaceGroup();
			String name1 = fiGroup.getName();
			if (name1.equalsIgnoreCase("All Adapters")) {
				ObjReference objRef = new ObjReference();
				objRef.setTargetId(fiGroup.getId());
				objRef.setTargetType(fiGroup.getObjectTypeName());
				objRef.setName(fiGroup.getName());
				FwNetworkInterfaceTrigger trigger = new FwNetworkInterfaceTrigger();
				trigger.addObjReference(objRef);
				rule.setInterfaceTrigger(trigger);
				rule.setInterfaces(new ArrayList<NetworkInterfaceGroupObject>());
				rule.getInterfaces().add(obj);
				break;
			}
		}

		// update() runs before insertion, and the rule is placed at index pos in the array chosen
		// by isEnforced.
		rule.update();
		if (isEnforced)
			system.getOptEnforcedFirewallRuleArray().addFirewallRule(pos,
					rule.getFirewallRule());
		else
			system.getOptBaselineFirewallRuleArray().addFirewallRule(pos,
					rule.getFirewallRule());
		return rule;
	}

	/**
	 * Returns null when the rule has no application trigger; a trigger without a container gets an
	 * empty one attached, so this lookup can change the rule.
	 */
	public ApplicationObject get_applicationobject(FirewallRuleObject rule, String filename) {
		FwApplicationTrigger apptrigger = rule.getApplicationTrigger();
		if (apptrigger == null) {
			return null;
		}
		SoApplicationContainer temp = apptrigger.getSoApplicationContainer();
		if (temp == null) {
			temp = new SoApplicationContainer();
			apptrigger.setSoApplicationContainer(temp);
		}
		Vector<Executable> vec = temp.getExecutable();
		if (vec != null) {
			for (int i = 0; i < vec.size(); i++) {
				Executable exe = (Executable) vec.get(i);
				// Matches by exact file name; the first match is wrapped in a new
				// ApplicationObject.
				if (exe.getOptFileName().equals(filename)) {
					return new ApplicationObject(exe);
				}
			}
		}
		return null;
	}

	public boolean add_executable_to_rule(FirewallRuleObject rule,
			String filename, String description, boolean enabled,
			String Md5checksum, String modddate, String size) {
		ApplicationObject newObj = new ApplicationObject();
		newObj.setFileName(filename);
		newObj.setEnabled(enabled);
		newObj.setFileDescription(description);
		// An empty size string stores -1; any other string must parse as a long, e.g. "4096"
		// becomes 4096L.
		long longsize = -1L;
		if (!size.equals("")) {
			longsize = Long.parseLong(size);
		}
		newObj.setSize(longsize);
		newObj.setMd5Checksum(Md5checksum);
		newObj.setModifyDate(modddate);

		// A missing trigger or container is created and attached, so the first executable added
		// sets up the whole chain; the method returns true whenever it completes.
		FwApplicationTrigger trigger = rule.getApplicationTrigger();
		if (trigger == null) {
			trigger = new FwApplicationTrigger();
			rule.setApplicationTrigger(trigger);
		}
		SoApplicationContainer perhapsNull = trigger.getSoApplicationContainer();
		if (perhapsNull == null) {
			perhapsNull = new SoApplicationContainer();
			trigger.setSoApplicationContainer(perhapsNull);
		}
		perhapsNull.addExecutable(newObj.getExecutable());

		return true;
	}
}
