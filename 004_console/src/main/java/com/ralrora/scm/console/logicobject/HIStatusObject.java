/*
 * Wraps a HIStatus so the console can read and set whether host integrity verification must pass,
 * falling back to the default value when no explicit option is set.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.HIStatus;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;

public class HIStatusObject extends AbstractUIObject
{
  private HIStatus hiInfo;
  
  public HIStatusObject(HIStatus hiInfo)
  {
    this.hiInfo = hiInfo;
  }
  
  public static HIStatusObject newInstance(NAPEnforcement napEnforcement)
  {
   // The new status is attached to the enforcement object first, so edits made through the
   // returned wrapper land in it.
   HIStatus client = new HIStatus();
   napEnforcement.setOptHIStatus(client);
   return new HIStatusObject(client);
  }
  
  public boolean isVerifyHIStatusEnabled()
  {
    Boolean isEnabled = hiInfo.getOptVerifyHIPass();
    if(isEnabled == null) {
        isEnabled = hiInfo.getDefVerifyHIPass();
    }
    return isEnabled;
  }
    
  public HIStatus getHostIntegrityStatus()
  {
    return hiInfo;
  }
  
  public void setHostIntegrityStatus(boolean chk)
  {
     hiInfo.setOptVerifyHIPass(chk);
  }
  
  public void setHostIntegrityStatus(HIStatus hiInfo)
  {
    this.hiInfo = hiInfo;
  }
}
