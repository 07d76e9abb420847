/*
 * Reads and changes the agent user interface settings of a location and saves them in the group
 * policy. Callers fetch the object with get_ui_object, change it with set_mode and
 * set_allow_disable_agent, and pass it to set_ui_object. set_ui_object stores it on the location,
 * records a log entry and saves the group policy.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;

/**
 *  User Interface Settings object contains classes to manage the agent UI.
 */
public class UserInterfaceSettings  {
  
  /**
   * Resource bundle holding the text of the log message written by set_ui_object.
   */
  private static final MessageResourcesFile MSGRES = new MessageResourcesFile(
      "com.ralrora.scm.console.ui.policy.policy");

  
  public UserInterfaceObject get_ui_object(LocationObject locObject) throws ConsoleException {
    
    return locObject.getUserInterfaceObject().getClone();
  
  }
  
  public void set_mode(UserInterfaceObject uiobj, int mode) {
    uiobj.setMode(mode);
  }
  
  public void set_allow_disable_agent(UserInterfaceObject uiobj, boolean allow_disable) {
    uiobj.setMasterSwitchButton(allow_disable);
  }
  
  /**
   * update the user interface object.
   */
  public void set_ui_object(GroupObject grpobj, LocationObject locObject, UserInterfaceObject uiobj) throws ConsoleException {
    
    GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroup(grpobj);
    
    locObject.setUserInterface(uiobj);
        
    SemLocationConfig cfg = locObject.getSemLocationConfigObj();
    // The location's config is registered as a changed object only when the location has one.
    if(cfg != null) {
        gpObj.addChangedObject(cfg);
       
    }
    Object param[] = null;
    
    param = new Object[]{locObject.getName()};
    
    // The message is filled with the location name.
    String msg = MessageFormat.format(MSGRES.getString("PolicySummaryPane.changedConsoleModeAtMsg"), param);
    // The message is logged at level 2 under the group's agent policy id before the group policy
    // is saved.
    gpObj.addLog(2, gpObj.getAgentPolicyId(), msg);
    PolicyHandler.updateGroupPolicy(gpObj);
    
  }
  
}
