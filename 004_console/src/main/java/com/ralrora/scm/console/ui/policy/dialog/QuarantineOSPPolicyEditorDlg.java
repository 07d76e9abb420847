/*
 * Editor dialog built on OspPolicyDialog that wraps each newly created policy in a
 * QuarantineOSPObject. New policies from a pool and from a schema both come out as quarantine
 * variants. Both overrides cast the parent's result to AppProtectionPolicyObject, which throws
 * ClassCastException if the parent returns anything else.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.QuarantineOSPObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OspPolicyDialog;

public class QuarantineOSPPolicyEditorDlg extends OspPolicyDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Shorthand that leaves policy-enforcement checking off.
     */
    public QuarantineOSPPolicyEditorDlg(AbstractUIObject pool) {
        this(pool, false);
    }

    /**
     * Creates the dialog for editing a policy from the given pool.
     * 
     * @param pool
     *            policy pool
     * @param isCheckPolicyEnforcement
     */
    public QuarantineOSPPolicyEditorDlg(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(pool, isCheckPolicyEnforcement);
    }

    /**
     * Passes the varargs isLocal flags straight to the parent; callers may give none.
     */
    public QuarantineOSPPolicyEditorDlg(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(name, gpObj, isLocal);
    }

    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        AppProtectionPolicyObject fwObj = (AppProtectionPolicyObject) super.createNewPolicy(pool);
        return new QuarantineOSPObject(fwObj);
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        AppProtectionPolicyObject fwObj = (AppProtectionPolicyObject) super.createNewPolicy(schema);
        return new QuarantineOSPObject(fwObj);
    }
}
