/*
 * Ntr policy dialog variant that keeps every constructor and policy-creation path of
 * NtrPolicyDialog but wraps each newly created NtrPolicyObject in a QuarantineNtrPolicyObject, so
 * new policies carry the quarantine type description, target name and local reference name.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;

public class QuarantineNtrPolicyDialog extends NtrPolicyDialog{

	private static final long serialVersionUID = 1L;

	public QuarantineNtrPolicyDialog(AbstractUIObject pool) {
		// The policy-enforcement check defaults to off.
		this(pool,false);
	}
	
	public QuarantineNtrPolicyDialog(AbstractUIObject pool,boolean isCheckPolicyEnforcement) {
		super(pool,isCheckPolicyEnforcement);
		
	}

	public QuarantineNtrPolicyDialog(String name, GroupPolicyObject gpObj,Boolean ... isLocal) {
		super(name,gpObj,isLocal);
	}

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		// The cast needs the parent to return an NtrPolicyObject; any other PolicyInt type throws
		// ClassCastException.
		NtrPolicyObject ntrObj = (NtrPolicyObject) super.createNewPolicy(pool);
		return new QuarantineNtrPolicyObject(ntrObj);
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		NtrPolicyObject ntrObj = (NtrPolicyObject) super.createNewPolicy(schema);
		return new QuarantineNtrPolicyObject(ntrObj);
	}
}
