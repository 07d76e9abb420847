/*
 * Wraps an HiParm_EnforcePatch schema object and exposes three groups of settings as console value
 * objects: the patch name and OS mask, the on-demand installation settings including the user
 * context, and the restoration wait condition. The object is parsed from XML content or taken from
 * the policy handler's defaults, with a hand-built fallback. Each setter compares the new value
 * with what its getter currently reports, returns false when they are equal, and otherwise writes
 * every field explicitly and returns true. The installation section is read without a null check,
 * so it has to be present.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EnforcePatchInstallation;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class HiParam_EnforcePatchObject
{
 private HiParm_EnforcePatch _param;
 
 public HiParam_EnforcePatchObject(UnknownContent param) throws ConsoleException
 {
  _param = new HiParm_EnforcePatch();
  try {
      // Failures are logged and wrapped in ConsoleException, so an unreadable parameter produces
      // no object.
      _param = (HiParm_EnforcePatch)AbstractSchema.readXML(param.getContent());
  } catch (SAXException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  } catch (IOException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  } catch (ValidationException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  }    
 }
 public HiParam_EnforcePatchObject()
 {
    // get default elements
    Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
    try{
      // If the default lookup throws any Exception, the error is logged and the object from
      // createParam is used instead.
      _param = PolicyHandler.getDefaultEnforcePatch(newObj);
    } catch (Exception e){
      LoggerUtilities.logException(e);
      _param = createParam();
    }
 }
 
 private HiParm_EnforcePatch createParam()
 {
    HiParm_EnforcePatch param = new HiParm_EnforcePatch();
    // The fallback sets the OS mask and patch name to empty strings and attaches an empty
    // installation section. The restore getter and setter depend on that section being non-null.
    param.setOsMask("");
    EnforcePatchInstallation	install = new EnforcePatchInstallation();
    
    param.setEnforcePatchInstallation(install);
    param.setPatchName("");
    
    return param;
 }
 public ConfigObject getSchemaObject()
 {
  return _param;
 }
 /*
  * get patch informatin from config
  */ 
 public PatchInfoObject getPatchInfo()
 {
     String patchName = _param.getPatchName();
     String osMask = _param.getOsMask();
     // Both values are passed as the stored strings. setPatchInfo writes the mask back from
     // getOSObject().getOSString() rather than from a plain string.
     return new PatchInfoObject(patchName,osMask);
 }
 
 /* 
  * return true indicates value has changed.
  * return fasle indicates value has not changed.
  */
 public boolean setPatchInfo(PatchInfoObject newValue )
 {
    PatchInfoObject oldValue = getPatchInfo();
    if ( oldValue.equals(newValue))
    {
      return false;
    }
    _param.setPatchName(newValue.getPatchName());
    _param.setOsMask(newValue.getOSObject().getOSString());
    return true;
 }
 
 /*
  * get enforce patch restore operation.
  */
 public RestoreObject getExeRestoreObject()
 {
  // The installation section must exist here; its getters are called with no null check.
  EnforcePatchInstallation avInstall = _param.getEnforcePatchInstallation();
  
  Boolean enable = avInstall.getOptInstallPatchOnDemand();
  if ( enable ==null )
  {
    enable = avInstall.getDefInstallPatchOnDemand();
  }
  
  Boolean enableDownload =  avInstall.getOptEnableDownloadUrl();
  if ( enableDownload ==null )
  {
    enableDownload  = avInstall.getDefEnableDownloadUrl();
  }
  
  String dwURL = avInstall.getOptDownloadUrl();
  
  Boolean enableCmd = avInstall.getOptEnableInstallPatchCmd();
  if ( enableCmd == null )
  {
    enableCmd = avInstall.getDefEnableInstallPatchCmd();
  }
  String exeLine = avInstall.getOptInstallPatchCmd();
  RestoreObject restoreObj = new RestoreObject( enable.booleanValue(), enableDownload.booleanValue(), 
          dwURL, enableCmd.booleanValue(), exeLine );
  
  
  // The user context uses the stored value when one is set and the schema default otherwise. It is
  // attached after construction because the constructor takes no user context.
  int userContext = avInstall.getOptUserContext()==null? avInstall.getDefUserContext():avInstall.getOptUserContext();
  restoreObj.setUserContext(userContext);
  return restoreObj;
 } 
 public boolean setExeRestoreObject( RestoreObject newValue )
 {
    // compare two value. 
    RestoreObject oldValue  =  getExeRestoreObject();
    if ( oldValue.equals(newValue) )
    {
     return false; //same value. no changes.
    }
    // All six fields, user context included, become explicit values, so later reads ignore the
    // defaults.
    EnforcePatchInstallation avInstall = _param.getEnforcePatchInstallation();
    avInstall.setOptInstallPatchOnDemand(newValue.getEnable());
    avInstall.setOptEnableDownloadUrl(newValue.getEnableDownload());
    avInstall.setOptEnableInstallPatchCmd(newValue.getEnableExe());
    avInstall.setOptDownloadUrl(newValue.getDownloadURL());
    avInstall.setOptInstallPatchCmd(newValue.getCmd());
    avInstall.setOptUserContext(newValue.getUserContext()); // to store user context of a patch
    
    return true;
 }
 /*
  * get Restore Condition Object
  */
 public RestoreConditionObject getRestoreConditionObject()
 {
     Long waitTime = _param.getOptDoNotReattemptRestorationFor();
     if ( waitTime ==null )
     {
      // An unset wait time reads as 0. The no-wait flag instead falls back to its schema default.
      waitTime = 0l;
     }
     Boolean noWait = _param.getOptNoWaitForRestoration();
     if ( noWait ==null )
     {
      noWait = _param.getDefNoWaitForRestoration();
     }
    
    return new RestoreConditionObject( noWait.booleanValue(), waitTime.longValue() );
 }
 
 public boolean setRestoreConditionObject(RestoreConditionObject newValue)
 {
    RestoreConditionObject  oldValue = getRestoreConditionObject();
    if ( oldValue.equals(newValue))
    {
      return false;  //no changes
    }
    // Both fields are written whenever either one differs.
    _param.setOptDoNotReattemptRestorationFor(newValue.getWaitTime());
    _param.setOptNoWaitForRestoration(newValue.getEnableDontWait());
    
    return true;
 }
  
 
 public void setParameter(UnknownContent parameter) throws ConsoleException
 {
  try {
      // Replaces the whole object with the parsed content. On failure the previous object is kept
      // and a ConsoleException is thrown.
      _param = (HiParm_EnforcePatch)AbstractSchema.readXML(parameter.getContent());
  } catch (SAXException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  } catch (IOException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  } catch (ValidationException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
  }    
 }
 
 
}
