package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;

/**
 * Manages the Intrusion prevention policies
 *
 */
public class Intrusion {
	
	/**
	 * Creates a Ips Policy Object
	 * @param name is the string name you want to assign to the new policy
	 * @return the newly created IPSPolicy
	 */
	
	public IdsPolicyObject create_ips_policy(String name) {
		// The policy is only built in memory and named; nothing here stores it.
		IdsPolicyObject ips=new IdsPolicyObject();
		ips.setName(name);
		return ips;
	}
	
	
	/**
	 * Creates a custom Ips library Object
	 * @param name is the string name you want to assign to the new custom Ips Library
	 * @return the newly created custom Ips Library
	 */
	public IdsLibraryObject create_custom_ips_policy(String name) {
		// Same as create_ips_policy, but builds a custom library object.
		IdsLibraryObject ips=new IdsLibraryObject();
		ips.setName(name);
		return ips;
	}
	
	
}
