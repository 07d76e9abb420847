/*
 * Defines what each policy dialog tab provides: setData loads a policy into it, updateData writes
 * it back, and isValidate says whether the tab may be left.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;

interface EnforcerPanel {
    void setData(EnforcerGroupObject group,
                 EnforcerPolicyObject policy,
                 SiteObject site);

    void updateData(EnforcerGroupObject group,
                    EnforcerPolicyObject policy,
                    SiteObject site);

    boolean isValidate();
}
