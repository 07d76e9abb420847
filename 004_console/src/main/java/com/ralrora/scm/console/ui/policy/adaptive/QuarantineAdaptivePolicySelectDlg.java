/*
 * A policy selection dialog for quarantine adaptive policies. It opens
 * QuarantineAdaptivePolicyDialog as its editor, and it wraps the selected entry's adaptive policy
 * in a QuarantineAdaptivePolicyObject.
 */
package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.QuarantineAdaptivePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineAdaptivePolicySelectDlg extends AdaptivePolicySelectDlg
{
  private static final long serialVersionUID = 1L;

  public QuarantineAdaptivePolicySelectDlg(String compName, String polClassName, String curPolicyName)
  {
      super(compName, polClassName, curPolicyName);
  }

  @Override
  protected BasePolicyDialog getPolicyEditor()
  {
      // Uses the one-argument dialog constructor, so the editor runs without policy-enforcement
      // checking.
      return new QuarantineAdaptivePolicyDialog(pool);
  }

  @Override
  protected AbstractUIObject getUIObject() throws ConsoleException
  {
      // The combo model holds ObjInfoObject entries; the id of the selected one is looked up
      // through DataobjectManager, and any ConsoleException from that lookup reaches the caller.
      ObjInfoObject ms = (ObjInfoObject)policyModel.getSelectedItem();
      return new QuarantineAdaptivePolicyObject(DataobjectManager.getInstance().getAdaptivePolicy(ms.getId()));
  }
}
