/*
 * Opens the AV policy editor for quarantine policies by wrapping each new policy from
 * AvPolicyDialog in a QuarantineAvPolicyObject. The constructors only pass their arguments on to
 * the parent dialog.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;

public class QuarantineAvPolicyDialog extends AvPolicyDialog {
    private static final long serialVersionUID = 1L;

    public QuarantineAvPolicyDialog(AbstractUIObject pool) {
        // Calls the two-argument form with policy enforcement checking turned off.
        this(pool, false);
    }

    public QuarantineAvPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(pool, isCheckPolicyEnforcement);
    }

    /**
     * The isLocal varargs are passed on unchanged, so callers may leave them out.
     */
    public QuarantineAvPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(name, gpObj, isLocal);
    }

    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        // The parent must return an AvPolicyObject, or the cast fails with a ClassCastException.
        // The AV policy is then wrapped so the editor holds the quarantine variant.
        AvPolicyObject avObj = (AvPolicyObject) super.createNewPolicy(pool);
        return new QuarantineAvPolicyObject(avObj);
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        // Same wrapping as the pool form, but the new policy is built from a schema object.
        AvPolicyObject avObj = (AvPolicyObject) super.createNewPolicy(schema);
        return new QuarantineAvPolicyObject(avObj);
    }
}
