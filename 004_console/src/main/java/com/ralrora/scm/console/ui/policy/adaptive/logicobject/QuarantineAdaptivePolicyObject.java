/*
 * An adaptive policy object marked as a quarantine policy. Its constructors delegate to
 * AdaptivePolicyObject. It overrides the type description with a localized string and returns
 * fixed names for the applied target and the local reference.
 */
package com.ralrora.scm.console.ui.policy.adaptive.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineAdaptivePolicyObject extends AdaptivePolicyObject
{
  public QuarantineAdaptivePolicyObject()
  {
  }

  public QuarantineAdaptivePolicyObject(PolicyIntObjectBase policyObject)
  {
      super(policyObject);
  }

  public QuarantineAdaptivePolicyObject(TopLevelObject policyObject)
  {
      super(policyObject);
  }

  @Override
  public String getTypeDesc()
  {
      // The text comes from the adaptive policy message bundle under the QuarantineAdaptivePolicy
      // key.
      return MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy",
              "QuarantineAdaptivePolicyObject.QuarantineAdaptivePolicy");
  }

  @Override
  public String getTargetName()
  {
      return "QuarantineAdaptivePolicyApplied";
  }

  @Override
  public String getLocalReferenceName()
  {
      return "LocalAdaptiveQuarantinePolicy";
  }
}
