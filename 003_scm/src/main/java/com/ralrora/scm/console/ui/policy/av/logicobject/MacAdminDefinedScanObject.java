/*
 * Represents an admin-defined Mac scan policy in the console by wrapping a MacAdminDefinedScan
 * through PolicyObjectBase. It supplies fixed descriptors: the type description, the target type,
 * the target and reference names, and the item type. createPolicyObject is the factory step that
 * converts a top-level schema object into this wrapper, and it rejects any other type with a
 * ConsoleException.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ConstantValue;

public class MacAdminDefinedScanObject extends PolicyObjectBase
{
  public MacAdminDefinedScanObject()
  {
    super();
  }

  public MacAdminDefinedScanObject(MacAdminDefinedScan scanObj)
  {
    super(scanObj);
  }

  /**
   * No creator is kept: the getter returns null and the setter discards its argument.
   */
  public String getCreator()
  {
    return null;
  }

  public void setCreator(String c)
  {
  }

  public String getTypeDesc()
  {
    return "Admin-defined Scan";
  }

  public String getTargetType()
  {
    return ConstantValue.MAC_ADMIN_DEFINED_SCAN_TARGET_TYPE;
  }

  public String getTargetName()
  {
    return "AdminDefinedScanApplied";
  }

  public String getRefTargetName()
  {
    return "SuspendedAdminDefinedScanLink";
  }

  public int getItemType()  
  {
    return 400;
  }

  protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws
      ConsoleException
  {
    // Only MacAdminDefinedScan instances convert; any other type, and null as well since
    // instanceof is false for null, leads to the exception.
    if (policyObj instanceof MacAdminDefinedScan)
    {
      return new MacAdminDefinedScanObject( (MacAdminDefinedScan) policyObj);
    }
    else
    {
      //invalid conversion
      throw new ConsoleException(302645248, 32);
    }
  }
}
