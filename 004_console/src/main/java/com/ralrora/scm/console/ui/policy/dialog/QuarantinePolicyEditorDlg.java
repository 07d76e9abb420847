/*
 * Firewall policy editor that behaves like FwPolicyDialog but wraps each newly created policy in a
 * QuarantineFirewallObject, on both the pool-based and schema-based creation paths. The parent's
 * result is cast to FirewallPolicyObject first, so any other return type throws
 * ClassCastException. QuarantinePolicySelectDlg opens this editor over its pool.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.QuarantineFirewallObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;

public class QuarantinePolicyEditorDlg extends FwPolicyDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults isCheckPolicyEnforcement to false.
	 */
	public QuarantinePolicyEditorDlg(AbstractUIObject pool) {
		this(pool, false);
	}

	/**
	 * Creates the dialog for editing a policy from the given pool.
	 * 
	 * @param pool
	 *            policy pool
	 * @param isCheckPolicyEnforcement
	 */
	public QuarantinePolicyEditorDlg(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
		super(pool, isCheckPolicyEnforcement);
	}

	/**
	 * The name-and-group form passes the isLocal flags through unchanged.
	 */
	public QuarantinePolicyEditorDlg(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
		super(name, gpObj, isLocal);
	}

    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        FirewallPolicyObject fwObj = (FirewallPolicyObject)super.createNewPolicy(pool);
        return new QuarantineFirewallObject(fwObj); 
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {        
        FirewallPolicyObject fwObj = (FirewallPolicyObject)super.createNewPolicy(schema);
        return new QuarantineFirewallObject(fwObj); 
    }

}
