/*
 * Declares what a policy editor dialog must offer so it can also be a wizard step (a WizardPanel).
 * A caller seeds it with an existing policy, or has it build a new one from a pool or top-level
 * object. The caller then shows it and reads isOk and isDataChange afterwards.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;

public interface AbsPolicyEditorDlg extends WizardPanel {
	public abstract void setObject(PolicyInt po);

	public abstract boolean isOk();

	public abstract void setVisible(boolean visible);

	public abstract PolicyInt createNewPolicy(AppliablePolicyPool pool);

	public abstract PolicyInt createNewPolicy(TopLevelObject tObj);

	public abstract void setReadOnlyReason(int reason);

	public abstract boolean isDataChange();
	
	public abstract void setPolicyIsNonShared(boolean isNonShared);
	public abstract boolean isPolicyNonShared();
	
	public abstract boolean isReadOnly();
}
