/*
 * Contract for every tab of the enforcer policy dialog: isValidate gates leaving a tab, setData
 * loads it, and updateData writes back, possibly throwing ConsoleException.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.util.ConsoleException;

interface EnforcerPanel {
    public boolean isValidate();
    public void setData(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj);
    public void updateData(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj) throws ConsoleException;

}
