/*
 * Lists the policies of one type in the explorer, reading ids from the pool returned by
 * NtrPolicyPoolObject.getPolicyPool and reacting only to messages about NtrPolicyObject instances.
 * It gives the base pane fixed item-type codes and adds no task guards.
 */
package com.ralrora.scm.console.ui.policy.explorer.ntr;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.NtrPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class NtrPolicyPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;

	/**
	 * The title is set before initialize() so the base initialization sees it.
	 */
	public NtrPolicyPoolPane () {
		title = MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "NtrPolicyPoolPane.title.ntrPolicies");
		initialize ();
	}
	
	protected List<String> getAllIdFromPool () throws ConsoleException {
		return NtrPolicyPoolObject.getPolicyPool ().getAllId ();
	}
	
	protected boolean needHandleMessage (AppliablePolicy in_msgObj) {
		return in_msgObj instanceof NtrPolicyObject;
	}
	
	protected String getPolicyId (Object in_policyObj) {
		return ((PolicyObjectBase)in_policyObj).getId ();
	}
	
	protected int getPolicyItemType () {
		return 171;
	}
	
	/**
	 * Returns 173 here, while the other pool pane returns 0.
	 */
	protected int getQuarantinePolicyItemType () {
		return 173;
	}
	
	/**
	 * No task type is checked or refused; every call goes straight to the base pane.
	 */
	public void executeTask (int in_type, Object in_userObject) {
		super.executeTask (in_type, in_userObject);
	}
}
