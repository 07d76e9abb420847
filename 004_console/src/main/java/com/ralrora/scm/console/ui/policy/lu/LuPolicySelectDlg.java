/*
 * Provides the LiveUpdate policy selection dialog by plugging LiveUpdate-specific parts into
 * PolicySelectDlg. These parts are the LiveUpdate policy pool as the source of choices,
 * LuPolicyDialog as the editor, and a LiveUpdateObject built from the selected entry.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class LuPolicySelectDlg extends PolicySelectDlg {
	private static final MessageResources MSGRES = MessageResources
			.getInstance();
	
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	public LuPolicySelectDlg(String policyId, String groupId,
			String replacedPolicyId) {
		super(policyId, groupId, replacedPolicyId);
		// The replace title is passed only when a policy is being replaced; otherwise null is
		// passed. The second title is always the LiveUpdate policy label.
		this.setTitles(replacedPolicyId == null ? null : MSGRES.getString(LU,
				"LuPolicySelectDlg.replacePolicyDlgTitle"), MSGRES.getString(LU,
				"LuPolicySelectDlg.luPolicy"));
	}

	/**
	 * Obtain the full eligible policy list.
	 * 
	 * @throws ConsoleException
	 */
	protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
		return LiveUpdatePolicyPool.getLiveUpatePolicyPool();
	}

	/**
	 * Retrieve the policy editor that this policy owns.
	 */
	protected BasePolicyDialog getPolicyEditor() {
		// With one argument this resolves to the LuPolicyDialog(AbstractUIObject) constructor,
		// which opens the inherited pool object for editing, not read-only.
		return new LuPolicyDialog(this.pool);
	}

	/**
	 * Obtain the underneath LiveUpdateObject
	 * 
	 * @throws ConsoleException
	 */
	protected AbstractUIObject getUIObject() throws ConsoleException {
		// On each call the selected list entry's id is used to fetch the full LiveUpdate policy,
		// which is then wrapped in a new LiveUpdateObject.
		ObjInfoObject retrieved = (ObjInfoObject) policyModel.getSelectedItem();
		return new LiveUpdateObject(DataobjectManager.getInstance()
				.getLuPolicy(retrieved.getId()));
	}

}
