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

public class UserInterfaceSettings 
{
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.policy");

	public UserInterfaceSettings()
	{
	}
	
	/*
	 * get user interface object corresponding to location
	 * this will return a clone UserInterfaceObject, you must call the corresponding
	 * set_ui_object to have the changes reflected to the group/location policy
	 * 
	 */
	public UserInterfaceObject get_ui_object(LocationObject locationobject) throws ConsoleException
	{
		// A clone is returned, so edits reach the policy only after set_ui_object is called with
		// it.
		return locationobject.getUserInterfaceObject().getClone();
	}
	
	/*
	 * set the user interface mode
	 */
	public void set_mode(UserInterfaceObject uiobj, int mode)
	{
		uiobj.setMode(mode);
	}
	
	/* set_allow_disable_agent(uiobj, true | false)
	 * set flag whether to allow users to disable agent in client ui
	 */
	public void set_allow_disable_agent(UserInterfaceObject uiobj, boolean allow)
	{
		uiobj.setMasterSwitchButton(allow);
	}
	
	/*
	 * call set_ui_object to have the changes get saved to the group policy
	 * to the corresponding location
	 */
	public void set_ui_object(GroupObject groupobject, LocationObject locationobject, UserInterfaceObject uiobj) throws ConsoleException 
	{
		GroupPolicyObject gpObj;
	
		// The group policy is fetched before the location is changed; it collects the changed
		// config and the log entry that are saved together below.
		gpObj = PolicyHandler.getGroupPolicyByGroup(groupobject);
	        	
		locationobject.setUserInterface(uiobj);
		
		SemLocationConfig semlocationconfig = locationobject.getSemLocationConfigObj();
        // A location without a config object is still logged and saved, but no changed object is
        // registered for it.
        if (semlocationconfig != null) {
        	gpObj.addChangedObject(semlocationconfig);
        }
		         
		// The location name fills the placeholder in the localized "changed console mode" message.
		Object[] args = {
	               locationobject.getName()
	            };
	        String key = MSGRES.getString("PolicySummaryPane.changedConsoleModeAtMsg");
	        String msg = MessageFormat.format(key, args);
	        gpObj.addLog(2, gpObj.getAgentPolicyId(), msg);
	        // Nothing is persisted until this call; the earlier steps only stage the change on
	        // gpObj.
	        PolicyHandler.updateGroupPolicy(gpObj);
	 
	}
	
}
