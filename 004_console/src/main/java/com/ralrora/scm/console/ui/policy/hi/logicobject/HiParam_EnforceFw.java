/*
 * Wraps an HiParm_EnforceFw schema object so the console can read and edit its firewall settings
 * through value objects. The object comes either from parsed XML content or from the policy
 * handler's defaults, and a bare schema object is used if the defaults fail. Each getter reads the
 * optional fields and uses the schema default for any flag that is unset. Each setter first
 * rebuilds the current value through its getter and returns false when that equals the new value;
 * otherwise it writes every field explicitly and returns true. The installation and running
 * sections are created on the first write when they are absent.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EnforceFwInstallation;
import com.ralrora.scm.hi.library.EnforceFwRunning;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class HiParam_EnforceFw
{
 /**
  * The wrapped schema object. All getters and setters act on it directly, and getSchemaObject
  * returns this same reference, so edits made here are visible through it.
  */
 private	HiParm_EnforceFw _param;
 
 public HiParam_EnforceFw(UnknownContent param) throws ConsoleException
 {
     _param = new HiParm_EnforceFw();
     try {
         // Parse, I/O and validation failures are logged and rethrown wrapped in ConsoleException,
         // so a failed parse produces no object.
         _param = (HiParm_EnforceFw)AbstractSchema.readXML(param.getContent());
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
 public HiParam_EnforceFw()
 {
    Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
    try{
     // Any Exception from the default lookup is logged and replaced by a bare object from
     // createParam, so this constructor does not throw one.
     _param = PolicyHandler.getDefaultEnforceFw(newObj);
    } catch (Exception e){
      LoggerUtilities.logException(e);
      _param = createParam();
    }
 }
 
 private HiParm_EnforceFw createParam()
 {
    return new HiParm_EnforceFw();
 }
 private EnforceFwInstallation createEnforceFwInstallation()
 {
    return new EnforceFwInstallation();
 }
 private EnforceFwRunning createEnforceFwRunning()
 {
    return new EnforceFwRunning();
 }
 public void setParameter(UnknownContent param) throws ConsoleException
 {
  try {
      // Replaces the whole wrapped object and discards earlier edits. If parsing throws, the
      // assignment never happens and the previous object stays in place.
      _param = (HiParm_EnforceFw)AbstractSchema.readXML(param.getContent());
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
 
 public ConfigObject getSchemaObject()
 {
  return _param;
 }
 public String getFwTypeString()
 {
  return _param.getOptFwTypeString();
 }
 
 public boolean setFwTypeString( String newValue )
 {
    String oldValue = getFwTypeString();
    // A compareTwoObject result of 0 counts as equal, so an unchanged type string returns false
    // and nothing is written.
    if ( PolicyHandler.compareTwoObject(oldValue, newValue) == 0 )
    {
     return false;
    }
    _param.setOptFwTypeString(newValue);
    return true;
 }
 
 /*
  * get enforce fw restore operation.
  */
 public RestoreObject getExeRestoreObject()
 {
    EnforceFwInstallation fwInstall = _param.getOptEnforceFwInstallation();
    // With no installation section the result is a default RestoreObject. Otherwise each flag
    // falls back to its schema default when unset, and the URL and command are returned as stored,
    // possibly null.
    if (fwInstall !=null )
    {
     Boolean enable = fwInstall.getOptInstallFwOnDemand();
     if ( enable==null )
     {
      enable = fwInstall.getDefInstallFwOnDemand();
     }
     Boolean enableDownload =  fwInstall.getOptEnableDownloadUrl();
     if ( enableDownload ==null )
     {
      enableDownload  = fwInstall.getDefEnableDownloadUrl();
     }
     
     String dwURL = fwInstall.getOptDownloadUrl();
     
     Boolean enableCmd = fwInstall.getOptEnableInstallFwCmd();
     if ( enableCmd == null )
     {
      enableCmd = fwInstall.getDefEnableInstallFwCmd();
     }
     String exeLine = fwInstall.getOptInstallFwCmd();
     
     return new RestoreObject(enable.booleanValue(),enableDownload.booleanValue(),dwURL,
              enableCmd.booleanValue(),exeLine);
    }
    else
    {
     return new RestoreObject();  // return default value
    }    
 }
 
 public boolean setExeRestoreObject( RestoreObject newValue )
 {
     // compare two value. 
     RestoreObject oldValue  =  getExeRestoreObject();
     // The comparison uses the getter's view. On a missing section, values equal to the defaults
     // therefore return false and create nothing.
     if ( oldValue.equals(newValue) )
     {
      return false; //same value. no changes.
     }
     EnforceFwInstallation fwInstall = _param.getOptEnforceFwInstallation();
     if ( fwInstall == null )
     {
      // The section is created only when a real change has to be stored.
      fwInstall = createEnforceFwInstallation();
      _param.setOptEnforceFwInstallation( fwInstall );
     }
     // fwInstall must be valid if program is here.
     fwInstall.setOptInstallFwOnDemand(newValue.getEnable());
     // Every field, including the on-demand flag set just above, is stored as an explicit value.
     // Later reads then stop falling back to the schema defaults.
     fwInstall.setOptEnableDownloadUrl(newValue.getEnableDownload());
     fwInstall.setOptEnableInstallFwCmd(newValue.getEnableExe());
     fwInstall.setOptDownloadUrl(newValue.getDownloadURL());
     fwInstall.setOptInstallFwCmd(newValue.getCmd());
  return true;
 }
 
 
 public HiExeObject getExecuteObject()
 {
    EnforceFwRunning running = _param.getOptEnforceFwRunning();
    // If the running section is missing, a default HiExeObject is returned. Otherwise an unset
    // start flag falls back to its default, and the command may be null.
    if ( running !=null )
    {
     Boolean enable = running.getOptStartFwOnDemand();
     if ( enable == null )
     {
      enable = running.getDefStartFwOnDemand();
     }
     String cmd = running.getOptStartFwCmd();
     return new HiExeObject(enable.booleanValue(), cmd);
    }
    else
    {
     return new HiExeObject();
    }
 }
 public boolean setExecuteObject( HiExeObject newValue )
 {
     HiExeObject oldValue = getExecuteObject();
     if ( oldValue.equals(newValue) )
     {
      return false; 
     }
     
     EnforceFwRunning running = _param.getOptEnforceFwRunning();
     if ( running == null )
     {
      running = createEnforceFwRunning();
      _param.setOptEnforceFwRunning(running);
     }
     // The start-on-demand flag and the enable-command flag are both set from getEnableExe, but
     // the getter reads back only start-on-demand.
     running.setOptStartFwOnDemand(newValue.getEnableExe());
     running.setOptEnableStartFwCmd(newValue.getEnableExe());
     running.setOptStartFwCmd(newValue.getCmd());
     
     return true;
 }
 
 public RestoreConditionObject getRestoreConditionObject()
 {
     // The wait time is 0 when unset, and the no-wait flag falls back to the schema default. For
     // example, an empty object whose default is false yields (false, 0).
     long waitValue = 0;
     
     Long waitTime = _param.getOptDoNotReattemptRestorationFor();
     if ( waitTime !=null )
     {
      waitValue = waitTime.longValue();
     }
     Boolean noWait = _param.getOptNoWaitForRestoration();
     if ( noWait ==null )
     {
      noWait = _param.getDefNoWaitForRestoration();
     }
     return new RestoreConditionObject( noWait.booleanValue(), waitValue );
 }
 
 //  return true, it means there are some changes in 
 public boolean setRestoreConditionObject(RestoreConditionObject newValue)
 {
    RestoreConditionObject  oldValue = getRestoreConditionObject();
    if ( oldValue.equals(newValue))
    {
      return false;  //no changes
    }
    // Both fields are written even when only one of them differs.
    _param.setOptDoNotReattemptRestorationFor(newValue.getWaitTime());
    _param.setOptNoWaitForRestoration(newValue.getEnableDontWait());
    
    return true;
    
 }
}
