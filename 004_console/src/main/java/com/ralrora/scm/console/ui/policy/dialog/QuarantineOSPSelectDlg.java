/*
 * Selection dialog returned by PolicySelectDlg.getSelectDlg for "QuarantineOSPPolicyApplied". It
 * reuses the parent's list and selection handling and opens QuarantineOSPPolicyEditorDlg on the
 * pool loaded by setData. It also wraps the parent's chosen AppProtectionPolicyObject in a
 * QuarantineOSPObject for commit.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.QuarantineOSPObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OSProtectPolicySelectDlg;
import com.ralrora.scm.console.util.ConsoleException;

public class QuarantineOSPSelectDlg extends OSProtectPolicySelectDlg {

    private static final long serialVersionUID = 1L;

    public QuarantineOSPSelectDlg(String groupName, String locationName, String oldPolicyName) {        
        super(groupName, locationName, oldPolicyName);
    }
    
    @Override
    protected BasePolicyDialog getPolicyEditor() {
        return new QuarantineOSPPolicyEditorDlg(pool);
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {                
             AppProtectionPolicyObject fwObj = (AppProtectionPolicyObject)super.getUIObject();
             return new QuarantineOSPObject(fwObj); 
    }    
}
