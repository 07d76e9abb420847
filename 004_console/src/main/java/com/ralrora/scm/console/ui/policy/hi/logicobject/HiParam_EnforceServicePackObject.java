/*
 * Wraps an HiParm_EnforceServicePack schema object and exposes three groups of settings as console
 * value objects: the required service pack level with its OS mask, the on-demand installation
 * settings, and the restoration wait condition. The object is parsed from XML or taken from the
 * policy handler's defaults, with a hand-built fallback that always has an installation section.
 * Getters use the schema default for any unset flag. Each setter returns false when its getter
 * already reports an equal value; otherwise it writes every field explicitly and returns true.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EnforceServicePackInstallation;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class HiParam_EnforceServicePackObject
{
 private HiParm_EnforceServicePack _param;
 
 public HiParam_EnforceServicePackObject(UnknownContent param) throws ConsoleException
 {
  _param = new HiParm_EnforceServicePack();
  try {
      // Parse, I/O and validation errors are logged and rethrown as ConsoleException.
      _param = (HiParm_EnforceServicePack)AbstractSchema.readXML(param.getContent());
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
 public HiParam_EnforceServicePackObject()
 {
    // get default elements
    Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
    try{
     // Any Exception from the default lookup is logged, and createParam supplies the object
     // instead.
     _param = PolicyHandler.getDefaultEnforceServicePack(newObj);
    } catch (Exception e){
        LoggerUtilities.logException(e);
        _param = createParam();
    }
 }
 private HiParm_EnforceServicePack createParam()
 {
    HiParm_EnforceServicePack param = new HiParm_EnforceServicePack();
    // The fallback uses empty strings for the OS mask and level, plus an empty installation
    // section that the restore methods need to be non-null.
    param.setOsMask("");
    param.setServicePackLevel("");
    EnforceServicePackInstallation install = new EnforceServicePackInstallation();
    param.setEnforceServicePackInstallation(install);
    
    return param;
 }
 public ConfigObject getSchemaObject()
 {
  return _param;
 }
 
 public RestoreConditionObject getRestoreConditionObject()
 {
     Long waitTime = _param.getOptDoNotReattemptRestorationFor();
     if ( waitTime ==null )
     {
      // An unset wait time becomes 0, while an unset no-wait flag takes the schema default.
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
    // Both fields are written explicitly, even if only one of them changed.
    _param.setOptDoNotReattemptRestorationFor(newValue.getWaitTime());
    _param.setOptNoWaitForRestoration(newValue.getEnableDontWait());
    
    return true;
 }
 
 
 
 
 public RestoreObject getExeRestoreObject()
 {
  // The installation section is read with no null check and must be present.
  EnforceServicePackInstallation avInstall = _param.getEnforceServicePackInstallation();
  
  Boolean enable = avInstall.getOptInstallServicePackOnDemand();
  if ( enable ==null )
  {
    enable = avInstall.getDefInstallServicePackOnDemand();
  }
  
  Boolean enableDownload =  avInstall.getOptEnableDownloadUrl();
  if ( enableDownload ==null )
  {
    enableDownload  = avInstall.getDefEnableDownloadUrl();
  }
  
  // The URL and command have no default and are returned as stored, possibly null.
  String dwURL = avInstall.getOptDownloadUrl();
  
  Boolean enableCmd = avInstall.getOptEnableInstallServicePackCmd();
  if ( enableCmd == null )
  {
    enableCmd = avInstall.getDefEnableInstallServicePackCmd();
  }
  String exeLine = avInstall.getOptInstallServicePackCmd();
  return new RestoreObject( enable.booleanValue(), enableDownload.booleanValue(), 
          dwURL, enableCmd.booleanValue(), exeLine );
 } 
 public boolean setExeRestoreObject( RestoreObject newValue )
 {
    // compare two value. 
    RestoreObject oldValue  =  getExeRestoreObject();
    if ( oldValue.equals(newValue) )
    {
     return false; //same value. no changes.
    }
    // All five fields become explicit values, so later reads no longer fall back to defaults.
    EnforceServicePackInstallation avInstall = _param.getEnforceServicePackInstallation();
    avInstall.setOptInstallServicePackOnDemand(newValue.getEnable());
    avInstall.setOptEnableDownloadUrl(newValue.getEnableDownload());
    avInstall.setOptEnableInstallServicePackCmd(newValue.getEnableExe());
    avInstall.setOptDownloadUrl(newValue.getDownloadURL());
    avInstall.setOptInstallServicePackCmd(newValue.getCmd());
    
    return true;
 }
 
 
/*
 * get service pack information from config
 */ 
public ServicePackInfoObject getServicePackInfo()
{
    String serviceLevel = _param.getServicePackLevel();
    String osMask = _param.getOsMask();
    
    // The stored level and mask strings are passed through unchanged. The setter stores the mask
    // from getOSObject().getOSString() and the level from getServiceNumber().
    return new ServicePackInfoObject(serviceLevel,osMask);  
}

public boolean setServicePackInfo(ServicePackInfoObject newValue )
{
    ServicePackInfoObject oldValue = getServicePackInfo();
    if ( oldValue.equals(newValue) )
    {
     return false;  //it is same. it is not changed.
    }
    _param.setServicePackLevel(newValue.getServiceNumber());
    _param.setOsMask(newValue.getOSObject().getOSString());
    return true;
} 
  

 
 
 
 public void setParameter(UnknownContent parameter) throws ConsoleException
 {
  try {
      // Replaces the wrapped object. If parsing fails, the old object stays and a ConsoleException
      // is thrown.
      _param = (HiParm_EnforceServicePack)AbstractSchema.readXML(parameter.getContent());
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
