/*
 * Same dialog as OverridePolicyDialog, except that each policy object it creates is wrapped as a
 * QuarantineOverridePolicyObject. The parent still does all the building, panel filling,
 * validation and saving.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;

public class QuarantineOverridePolicyDialog extends OverridePolicyDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Opens without the policy enforcement check.
     */
    public QuarantineOverridePolicyDialog(AbstractUIObject pool) {
        this(pool, false);
    }

    public QuarantineOverridePolicyDialog(AbstractUIObject pool,
            boolean isCheckPolicyEnforcement, Boolean... isLocal) {
        super(pool, isCheckPolicyEnforcement);
    }

    public QuarantineOverridePolicyDialog(String name, GroupPolicyObject gpObj,
            Boolean... isLocal) {
        super(name, gpObj, isLocal);
    }

    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        // The parent has already stored the override and filled the panels by now; only the
        // returned wrapper differs.
        OverridePolicyObject ceObj =
            (OverridePolicyObject) super.createNewPolicy(pool);
        return new QuarantineOverridePolicyObject(ceObj);
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        OverridePolicyObject ceObj =
            (OverridePolicyObject) super.createNewPolicy(schema);
        return new QuarantineOverridePolicyObject(ceObj);
    }
}
