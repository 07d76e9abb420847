/*
 * Adapts a GeneralInfo schema object for the policy UI, turning each setting into a getter and
 * setter pair. Most getters return the explicit "Opt" value and fall back to the schema's "Def"
 * default when that value is null. A few return an empty string instead, and a few return the raw
 * value. The constructor guarantees a non-null GeneralInfo and adds empty ScanLess,
 * SharedInsightCache and CommonImageExclusion children when they are missing. That lets the nested
 * accessors reach those children without their own null checks. Every setter writes straight into
 * the same schema object that getSchemaObject hands out, so edits are visible to whoever holds it.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.configobject.schema.SharedInsightCache;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class GeneralInfoObject extends AbstractUIObject
{
  /**
   * The wrapped schema object; it is assigned only in the constructor, and every accessor reads
   * and writes through it.
   */
  private GeneralInfo generalInfo = null;
  
  public GeneralInfoObject(
      GeneralInfo generalInfo)
  {
    // With no input, a fresh GeneralInfo is built and its two security-center options are set
    // explicitly to NEVER and NO_ACTION, so a new policy starts with those values stored as real
    // values rather than left unset.
    if(generalInfo==null)
    {
      generalInfo = new GeneralInfo();
      generalInfo.setDisableSecurityCenter(GeneralInfo.NEVER);
      generalInfo.setSecurityCenterAvAlert(GeneralInfo.NO_ACTION);
    }
    // The field must be assigned before the three create calls below, because each of them reads
    // this.generalInfo.
    this.generalInfo = generalInfo;   
    
    // Each call adds a child object only when it is missing, so the children of a passed-in object
    // are kept as they are.
    createDefScanLessObjectIfNotExist();
    createDefScanCacheServerObjectIfNotExist();
    createDefCommonImageExclusionObjectIfNotExist();
  }
  
  
  /**
   * Returns the live wrapped object rather than a copy, including any children the constructor
   * added to it.
   */
  public GeneralInfo getSchemaObject()
  {
    return this.generalInfo;
  }

  
  //------------------------------------------------------------------
  /**
   * To get the Disable Windows Security Center option.
   * 
   * @return int
   */  
  public int getOptDisableWSC()
  {
    // Returns the stored int directly, with no Opt/Def fallback step.
    return this.generalInfo.getDisableSecurityCenter();
  } 
  
  
  /**
   * To get the Lock Homepage Address option.
   * 
   * @return boolean
   */  
  public boolean getOptLockHomepageAddress()
  {
    // A null Opt value means the policy never set it, so the schema default is returned; the
    // unboxing below therefore only happens on a non-null Boolean.
    if(this.generalInfo.getOptLockHomepageAddress()==null)
      return this.generalInfo.getDefLockHomepageAddress();
    return this.generalInfo.getOptLockHomepageAddress();
  } 
   
  /**
   * To get the Homepage Address, or an empty string if not set.
   * 
   * @return String
   */  
  public String getOptHomepageAddress()
  {
    // Callers get an empty string rather than null when no address is stored.
    if(this.generalInfo.getOptHomepageAddress()==null)
      return "";
    return this.generalInfo.getOptHomepageAddress();
  }

  /**
   * To set Lock Homepage Address true / false.
   * 
   * @param: (boolean).
   */
  public void setOptLockHomepageAddress(boolean lock)
  {
    this.generalInfo.setOptLockHomepageAddress(lock);
  }

  
  
  /**
   * To set Homepage Address.
   * 
   * @param: (String)
   */
  public void setOptHomepageAddress(String add)
  {
    this.generalInfo.setOptHomepageAddress(add);
  }

  
  /**
   * To set the Disable Windows Security Center option.
   * 
   * @param: (int)
   */
  public void setOptDisableWSC(int value)
  {
    this.generalInfo.setDisableSecurityCenter(value);
  }
  
  
  /**
   * To get the Windows Security Center AV Alert option.
   * 
   * @return int
   */  
  public int getOptWSCAVAlert()
  {
    return this.generalInfo.getSecurityCenterAvAlert();
  }
  
  /**
   * To set the Windows Security Center AV Alert option.
   * 
   * @param: (int)
   */
  public void setOptWSCAVAlert(int option)
  {
    this.generalInfo.setSecurityCenterAvAlert(option);
  }
  
  /**
   * To get the number of days after which out-of-date definitions are displayed.
   * 
   * @return int
   */  
  public int getOptWSCDefsUpToDate()
  { 
    //return the default if OptDisplayAfterDays is null
    if(this.generalInfo.getOptDisplayAfterDays()==null)
      return this.generalInfo.getDefDisplayAfterDays();    
    
    return this.generalInfo.getOptDisplayAfterDays();
  }
  
  /**
   * To set the number of days after which out-of-date definitions are displayed.
   * 
   * @param: (int)
   */
  public void setDefWSCDefsUpToDate(int value)
  {
    // Despite the "Def" in its name, this writes the Opt value, so the getter above stops using
    // the default after this call.
    this.generalInfo.setOptDisplayAfterDays(value);
  }
  
  /**
   * Set the Lock Unload Services.
   * 
   * @param: (boolean)
   */  
  public void setLockUnloadServices(boolean lockUnloadServices)
  {
    this.generalInfo.setOptLockUnloadServices(lockUnloadServices);
  }

  /**
   * Get the Lock Unload Services.
   * 
   * @return: boolean
   */
  public boolean getLockUnloadServices()
  {
    // The Boolean is read once into a local so that the null check and the unboxing act on the
    // same value.
    Boolean lockUnload = this.generalInfo.getOptLockUnloadServices();    
    if (lockUnload != null)
        return lockUnload;
    
    return this.generalInfo.getDefLockUnloadServices();
  }


  public boolean getUseScanNetDrivePassword()
  {
    if(generalInfo == null)
        return true;
    // An unset option falls back to the schema default, as in the other boolean getters.
    if (this.generalInfo.getOptUseScanNetDrivePassword() == null)
        return this.generalInfo.getDefUseScanNetDrivePassword();
    return this.generalInfo.getOptUseScanNetDrivePassword();
  }

  public void setUseScanNetDrivePassword(boolean usePasswd)
  {
    this.generalInfo.setOptUseScanNetDrivePassword(usePasswd);
  }

  /**
   * Stores the password in the Opt field, while the two getDefNetScanPassword methods below read
   * the separate Def fields, not the values set here.
   */
  public void setScanNetDrivePassword(String passwd)
  {
    this.generalInfo.setOptNetScanPassword(passwd);
  }
  
  public void setScanNetDrivePassword2(String passwd)
  {
    this.generalInfo.setOptNetScanPassword2(passwd);
  }
  public String getDefNetScanPassword()
  {
    return this.generalInfo.getDefNetScanPassword();
  }
  public String getDefNetScanPassword2()
  {
    return this.generalInfo.getDefNetScanPassword2();
  }

  
  public void setDisplayErrorPopup(boolean value)
  {
    this.generalInfo.setOptDisplayErrorPopup(value);
  }
  
  
  public void setDisplayDefaultSupportSite(boolean value)
  {
    this.generalInfo.setOptDisplayDefaultSupportSite(value);
  }
  
  
  public void setCustomizedSupportSite(String value)
  {
    this.generalInfo.setOptCustomizedSupportSite(value);
  }
  
 
  public void setErrorMessage(String message)
  {
    this.generalInfo.setOptErrorMessage(message);
  }
  
  
  /**
   * Like the homepage lock, an unset option yields the schema default.
   */
  public boolean getDisplayErrorPopup()
  {
    if(this.generalInfo.getOptDisplayErrorPopup()==null)
      return this.generalInfo.getDefDisplayErrorPopup();
    return this.generalInfo.getOptDisplayErrorPopup();
  }
  
  
  public boolean getDisplayDefaultSupportSite()
  {
    if(this.generalInfo.getOptDisplayDefaultSupportSite()==null)
      return this.generalInfo.getDefDisplayDefaultSupportSite();
    
    return this.generalInfo.getOptDisplayDefaultSupportSite();
  }
  
  
  public String getCustomizedSupportSite()
  {
    // Returned as stored, with no default lookup or empty-string substitution, unlike
    // getOptHomepageAddress.
    return this.generalInfo.getOptCustomizedSupportSite();
  }
  
  
  public String getErrorMessage()
  {
    return this.generalInfo.getOptErrorMessage();
  }  
  
  
  //------------------------------------------------------------------
  public void setScanLess(ScanLess scanLess)
  {
     // A null argument is replaced with a fresh ScanLess, so the ScanLess accessors below still
     // find a child object after this call.
     if(scanLess==null)
       scanLess = new ScanLess();
     
     this.generalInfo.setOptScanLess(scanLess);
  }
  
  public void setEnabledScanLess(boolean isEnabled)
  {
    // Relies on the ScanLess child being present, which the constructor and setScanLess both
    // ensure.
    this.generalInfo.getOptScanLess().setOptEnabledScanLess(isEnabled);
  }
  
  public void setLockEnabledScanLess(boolean lockSetting)
  {
    this.generalInfo.getOptScanLess().setOptLockEnabledScanless(lockSetting);
  }
  
  public void setSymantecTrustedSign(int val)
  {
    this.generalInfo.getOptScanLess().setTrustedSign(val);
  }
  
  
  
  public boolean getEnabledScanLess()
  {
    // The child is fetched once and both the null check and the return use it; the same pattern
    // repeats in the getters below.
    ScanLess scanLess = this.generalInfo.getOptScanLess();
    if(scanLess.getOptEnabledScanLess()==null)
      return scanLess.getDefEnabledScanLess();
    
    return scanLess.getOptEnabledScanLess();
  }
  
  
  public boolean getLockEnabledScanLess()
  {
    ScanLess scanLess = this.generalInfo.getOptScanLess();
    if(scanLess.getOptLockEnabledScanless()==null)
      return scanLess.getDefLockEnabledScanless();
    
    return scanLess.getOptLockEnabledScanless();
  }
  
  public int getSymantecTrustedSign()
  {
    ScanLess scanLessTechObj = this.generalInfo.getOptScanLess();    
    //return the default if set to null
    if(scanLessTechObj.getTrustedSign()==null)
      return scanLessTechObj.getDefTrustedSign();
    
    // The value is non-null at this point, so intValue cannot meet a null.
    return scanLessTechObj.getTrustedSign().intValue();
  }
  
  
  private void createDefScanLessObjectIfNotExist()
  {
    // Runs only from the constructor, after the field is set; an existing ScanLess is left alone.
    if(this.generalInfo.getOptScanLess()==null)
    {
      ScanLess scanLess = new ScanLess();
      this.generalInfo.setOptScanLess(scanLess);
    }
  }
  
  private void createDefScanCacheServerObjectIfNotExist()
  {
    // Fills in a SharedInsightCache only when none exists, so every cache-server accessor below
    // can dereference the child directly.
    if(this.generalInfo.getOptSharedInsightCache()==null)
    {
      SharedInsightCache cacheServer = new SharedInsightCache(true);
      this.generalInfo.setOptSharedInsightCache(cacheServer);
    }
  }

  public boolean getScanCacheServerEnabled()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    // When the Opt flag is null, the cache object's own default is returned instead.
    if(cacheServer.getOptEnabled() == null)
      return cacheServer.getDefEnabled();
    return cacheServer.getOptEnabled();
  }
  public void setScanCacheServerEnabled(boolean isEnabled)
  {
    this.generalInfo.getOptSharedInsightCache().setOptEnabled(isEnabled);
  }
  public boolean getScanCacheServerEnabledvSIC()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    if(cacheServer.getOptEnabledvSIC() == null)
      return cacheServer.getDefEnabledvSIC();
    return cacheServer.getOptEnabledvSIC();
  }

  public void setScanCacheServerEnabledvSIC(boolean isEnabled)
  {
    this.generalInfo.getOptSharedInsightCache().setOptEnabledvSIC(isEnabled);
  }

  public boolean getScanCacheServerSelectedvSIC()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    if(cacheServer.getOptSelectedvSIC() == null)
      return cacheServer.getDefSelectedvSIC();
    return cacheServer.getOptSelectedvSIC();
  }

  public void setScanCacheServerSelectedvSIC(boolean isSelected)
  {
    this.generalInfo.getOptSharedInsightCache().setOptSelectedvSIC(isSelected);
  }
  
  

  public boolean getScanCacheServerRequireSSL()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    if(cacheServer.getOptRequireSSL() == null)
      return cacheServer.getDefRequireSSL();
    return cacheServer.getOptRequireSSL();
  }
  public void setScanCacheServerRequireSSL(boolean isEnabled)
  {
    this.generalInfo.getOptSharedInsightCache().setOptRequireSSL(isEnabled);
  }
  public String getScanCacheServerHostname()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    if(cacheServer.getOptHostName() == null)
      return cacheServer.getDefHostName();
    return cacheServer.getOptHostName();
  }
  public void setScanCacheServerHostname(String hostname)
  {
    this.generalInfo.getOptSharedInsightCache().setOptHostName(hostname);
  }
  public String getScanCacheServerUsername()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    // Unlike hostname and port, an unset username yields an empty string rather than a schema
    // default; the password getter below does the same.
    if(cacheServer.getOptUsername() == null)
      return "";
    return cacheServer.getOptUsername();
  }
  public void setScanCacheServerUsername(String username)
  {
    this.generalInfo.getOptSharedInsightCache().setOptUsername(username);
  }
  public String getScanCacheServerPassword()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    if(cacheServer.getOptPassword() == null)
      return "";
    return cacheServer.getOptPassword();
  }
  public void setScanCacheServerPassword(String password)
  {
    this.generalInfo.getOptSharedInsightCache().setOptPassword(password);
  }
  public int getScanCacheServerPort()
  {
    SharedInsightCache cacheServer = this.generalInfo.getOptSharedInsightCache();
    // The Integer is unboxed only after the null check has ruled out null.
    if(cacheServer.getOptPort() == null)
      return cacheServer.getDefPort();
    return cacheServer.getOptPort();
  }
  public void setScanCacheServerPort(int port)
  {
    this.generalInfo.getOptSharedInsightCache().setOptPort(port);
  }
  
  /*
   * Common image exclusion settings.
   */
  private void createDefCommonImageExclusionObjectIfNotExist()
  {
    // The same create-if-missing rule applies to the common image exclusion child that the last
    // four accessors use.
    if(this.generalInfo.getOptCommonImageExclusion() == null)
    {
      CommonImageExclusion cie = new CommonImageExclusion();
      this.generalInfo.setOptCommonImageExclusion(cie);
    }
  }
  public boolean getEnabledCIEForAPScan() {
    CommonImageExclusion cie = this.generalInfo.getOptCommonImageExclusion();
    // A null Opt flag falls back to the child's own default.
    if(cie.getOptEnableCIEForAPScan() == null) {
      return cie.getDefEnableCIEForAPScan();
    }
    return cie.getOptEnableCIEForAPScan();
  }
  public void setEnabledCIEForAPScan(boolean isEnabled) {
    this.generalInfo.getOptCommonImageExclusion().setOptEnableCIEForAPScan(isEnabled);
  }
  public boolean getEnabledCIEForOtherScan() {
    CommonImageExclusion cie = this.generalInfo.getOptCommonImageExclusion();
    if(cie.getOptEnableCIEForOtherScan() == null) {
      return cie.getDefEnableCIEForOtherScan();
    }
    return cie.getOptEnableCIEForOtherScan();
  }
  public void setEnabledCIEForOtherScan(boolean isEnabled) {
    this.generalInfo.getOptCommonImageExclusion().setOptEnableCIEForOtherScan(isEnabled);
  }
  
}
