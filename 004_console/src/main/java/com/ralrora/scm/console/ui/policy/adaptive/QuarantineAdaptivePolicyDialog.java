/*
 * A dialog for quarantine adaptive policies that reuses the adaptive policy dialog. Its
 * constructors only pass their arguments to the parent. Both createNewPolicy overrides let the
 * parent build the adaptive policy and then wrap it in a QuarantineAdaptivePolicyObject, so
 * callers get the quarantine type back.
 */
package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.QuarantineAdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;

public class QuarantineAdaptivePolicyDialog extends AdaptivePolicyDialog
{
  private static final long serialVersionUID = 1L;

  public QuarantineAdaptivePolicyDialog(AbstractUIObject nodeObj)
  {
      // With only a node object, policy-enforcement checking defaults to false.
      this(nodeObj, false);
  }

  public QuarantineAdaptivePolicyDialog(AbstractUIObject nodeObj, boolean isCheckPolicyEnforcement)
  {
      super(nodeObj, isCheckPolicyEnforcement);
  }

  public QuarantineAdaptivePolicyDialog(String policyName, GroupPolicyObject gpObj, Boolean... isLocal)
  {
      super(policyName, gpObj, isLocal);
  }

  @Override
  public PolicyInt createNewPolicy(AppliablePolicyPool policyPool)
  {
      // The cast expects the parent to return an AdaptivePolicyObject; any other type throws
      // ClassCastException here.
      AdaptivePolicyObject policyObj = (AdaptivePolicyObject)super.createNewPolicy(policyPool);
      return new QuarantineAdaptivePolicyObject(policyObj);
  }
  
  @Override
  public PolicyInt createNewPolicy(TopLevelObject policyObj)
  {
      // Same wrapping as the pool overload, but the policy is built from an existing top-level
      // config object.
      AdaptivePolicyObject advancedPolicyObject = (AdaptivePolicyObject)super.createNewPolicy(policyObj);
      return new QuarantineAdaptivePolicyObject(advancedPolicyObject);
  }
}
