package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * SCM manages groups for a hierarchical structure of containers wherein client are stored.
 * From the API this class is used to manage those groups
 */
public class Group {
	
	/**
	 * given the groupObject fullpath this method will return that group
	 * 
	 * @param destination_group is the fullpath of the group
	 * 
	 * @return a group with the destination full path if that group exists
	 */
	
	@Deprecated
	/**
	 * get_group_object returns the child group of the given name under a group (the root group
	 * when no group is given), or null when there is none.
	 */
	public GroupObject get_group_object(GroupObject groupobject, String group_name) {
		try {
			if (groupobject == null)
				groupobject = GroupHandler.getRootGroupObject();
			return GroupHandler.getChildGroup(groupobject, group_name);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return null;
	}

	public GroupObject get_group(String destination_group) {
		// A ConsoleException is printed and turned into a null return, the same as a missing
		// group.
		try {
			return GroupHandler.getGroupByFullPath(destination_group);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 *add_group will create a new group in the tree at a particular possition
	 *
	 * @param group specifies the parent group you want to attach the new group to
	 *
	 * @param new_group_name this is the string of the group name you want to create
	 * 
	 * @param descritption this is the string that describes the group
	 * 
	 * @return the groupobject of the newly created group
	 */
	
	public GroupObject add_group(GroupObject group,String new_group_name, String descritption){
		try {
			
			System.out.println("Add Group is Group..");
			
			// The new group records the current administrator as its creator.
			GroupObject new_group=new GroupObject(group, new_group_name, descritption, Manager.getCurrentAdminId());
			// The group is stored through GroupHandler before it is returned; on failure null is
			// returned and nothing is returned to the caller to roll back.
			GroupHandler.addGroup(new_group);
			
			System.out.println("Add Group is Group.. going to return");
			
			return new_group;
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 *del_group will delete a group from the tree
	 *
	 * @param group specifies the group you want to delete
	 * 
	 * @return true if the gorup was deleted correctly
	 */
	
	public boolean del_group(GroupObject group){
		try {
			return GroupHandler.delGroup(group);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 *set_group_inheritance allows for the user to set the group inheritance with 
	 * true to have it get policies from the parent group and false to keep its own policy
	 *
	 * @param group specifies the group you want to set the inheritance on
	 *
	 * @param inheritance boolean to pass to set the inheritance value
	 * 
	 * @return true if the inheritance was set and the group policy was updated
	 */
	public boolean set_group_inheritance(GroupObject group, boolean inheritance){
		try{
            //Fetching the assigned group policy
            GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(group);

            //Setting the inheritance
            boolean setInheritanceResult = groupPolicy.setInherit(inheritance);
            // The policy is only reset and saved when setInherit reports a change was accepted;
            // otherwise false is returned and nothing is written.
            if(setInheritanceResult){
                //Reset inherited values if applicable
                PolicyHandler.resetCopyOfAgentPolicy(groupPolicy);
                //Update the objects information on the database
                PolicyHandler.updateGroupPolicy(groupPolicy);
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
		return false;
	}
	
	/**
	 *list_groups will return you the names of the groups 
	 *
	 * @param groupobject specifies the group to list the groups from
	 * 
	 * @return the list of names of the children groups from the given group 
	 */
	public String list_groups(GroupObject groupobject){
        
		try {
			// A null group means the root group.
			if(groupobject==null)
            	groupobject=GroupHandler.getRootGroupObject();
            
			StringBuilder groupList = new StringBuilder();

            Vector vect = groupobject.getChildrenGroups(); 
            
            Enumeration enmr = vect.elements();
            
            while(enmr.hasMoreElements()){
                // Names are joined with ";" and no trailing separator, e.g. "A;B;C"; no children
                // gives an empty string.
                if(groupList.length() != 0)
                    groupList.append(";");
                SemClientGroup currentElement=(SemClientGroup)enmr.nextElement();
                groupList.append(currentElement.getName());
            }
            
            return groupList.toString();
            
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public SemClientGroup[] com_list_groups(GroupObject groupobject){
        
		try {
			if(groupobject==null)
            	groupobject=GroupHandler.getRootGroupObject();
            
            // The children list is fetched twice, once for the array and once for its size.
            return groupobject.getChildrenGroups().toArray(new SemClientGroup[groupobject.getChildrenGroups().size()]);
            
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * set_group_name will set a group name
	 * 
	 * @param group is the group that you want to set the name on
	 *  
	 * @param name is the groupname you want to set for this group
	 * 
	 */
	
	public boolean set_group_name(GroupObject group, String name) {
		try {
			// The name is changed on the object before the update, so a failed update leaves the
			// object renamed but returns false.
			group.setName(name);
			GroupHandler.updateGroup(group);
			return true;
		} catch (ConsoleException e) { 
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	
	/**
	 * Deletes all clients of the given mode from the group
	 *
	 */
	
	public boolean delete_group_clients(GroupObject remove_clients_group, int mode_for_removal ){
		try {
			// Asks for every client of the mode by using the current count as the page size,
			// starting at offset 0.
			ArrayList<ClientObject> list=SemClientHandler.getListByGroupId(remove_clients_group.getId(), mode_for_removal, 0, SemClientHandler.getCountByGroupId(remove_clients_group.getId(), mode_for_removal), null);
	        Iterator<ClientObject> i=list.iterator();
	        // A failure partway stops the loop and returns false, leaving earlier deletions in
	        // place.
	        while(i.hasNext())
	        	SemClientHandler.delete(i.next());
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
    
    /**
     * Get the inheritance value of a group
     *
     */
    public boolean get_group_inheritance(GroupObject groupobject){
        try{
            //Fetching the assigned group policy
            GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupobject);
            
            return groupPolicy.isInherit();
            
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * Exceptions are thrown to the caller here, unlike most methods in this class.
	 */
	public boolean move_group(GroupObject movingGroup, GroupObject destinationGroupObject) throws ConsoleException{
		
	    return GroupHandler.moveGroup(movingGroup.getId(), destinationGroupObject.getId());
	}
	/**
	 * get the list of Clients objects matching the mode passed in parameter
	 * 
	 * @param group is the group that you want to get the client list from 
	 * 
	 * @param mode is the mode that you want the returned client to match
	 * 
	 * 
	 */
	public  ArrayList<ClientObject> get_group_clients_list(GroupObject group, int mode) throws ConsoleException{
			
		return SemClientHandler.getListByGroupId(group.getId(), mode, 0, SemClientHandler.getCountByGroupId(group.getId(), mode), null);
		  
	}
	
	/**
	 * Filter a client list to remove a client
	 * 
	 * @param filtered_list contains a list of clients that you want the client to be removed from
	 * 
	 * @param clientobj_to_remove is the clientobject that you wish to remove from this list
	 * 
	 */
	
	public boolean remove_client_from_list(ArrayList<ClientObject> filtered_list ,ClientObject clientobj_to_remove ,String client_name, String client_domain, int mode){
		
		// Removes at most one client; the break right after remove keeps the iterator from being
		// used after the list changed.
		boolean changed=false;
	
		Iterator<ClientObject> i=filtered_list.iterator();
		while (i.hasNext()) {
			ClientObject ico=i.next();
			
			// A given client object wins: matching is by client id, ignoring case, and the name,
			// domain and mode arguments are then ignored.
			if(clientobj_to_remove!=null)
			{
				if (ico.getClientId().equalsIgnoreCase(clientobj_to_remove.getClientId()))
				{
					filtered_list.remove(ico);
					changed=true;
					break;
				}
			}
			else
			{
				// mode 1 matches by computer name and domain
				if (ico.getMode()==mode && mode==1 && ico.getComputerName().equals(client_name) && ico.getComputerDomainName().equals(client_domain)) {
					filtered_list.remove(ico);
					changed=true;
					break;
				}
				// mode 0 matches by user name and domain
				if (ico.getMode()==mode && mode==0 && ico.getUserName().equals(client_name) && ico.getUserDomainName().equals(client_domain)) {
					
					filtered_list.remove(ico);
					changed=true;
					break;
				}
			}
		}
		return changed;
	}
	
	/**
	 * move_clients_to_group will move clients to a new group
	 * 
	 * @param filtered_list contains the ClientObjects that you want to be assigned to this group
	 *  
	 * @param destination_group it the group that you want to move the clients to
	 * 
	 */
	public boolean move_clients_to_group(ArrayList<ClientObject> filtered_list, GroupObject destination_group) throws ConsoleException{
		
		// Always returns true; a failed move throws instead.
		Iterator<ClientObject> iteclient=filtered_list.iterator();
		while (iteclient.hasNext()) {
			ClientObject cli=iteclient.next();
			SemClientHandler.moveGroup(cli, destination_group);
		}
		return true;
	}
	
	/**
	 * set_group_communication will assign a communication object to the policy of the specified group
	 * 
	 * @param group this is the group that you want to set the communication to
	 * 
	 * @param commig this is the CommunicationObject that you want to assign to the group
	 * 
	 * 
	 */
	public boolean set_group_communication(GroupObject group, CommunicationObject commig)
	{
		try
		{
	        // Get the group policy	
	        GroupPolicyObject grpolicy = PolicyHandler.getGroupPolicyByGroup(group);
	        
	        grpolicy.setCommunicationObject(commig);
	        PolicyHandler.updateGroupPolicy(grpolicy);
	        
	        return true;
		}
		catch(ConsoleException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
    /**
     * All heartbeat and time arguments must be numeric strings; a bad value throws
     * NumberFormatException, which is not caught, after some settings have already been changed on
     * the object.
     */
    public boolean set_group_communication_options(GroupObject group,ServerListObject serverlist,boolean connect_to_server,boolean download, boolean upload,boolean communication_mode, String pullheartbeat, String pushkeppaliveheartbeat,  String pushmaxconnectiontime, String operationstateuploadheartbeat, String commandstateuploadheartbeat, String loguploadheartbeat){
		
		GroupPolicyObject grouppo=null;
		try {
			grouppo=PolicyHandler.getGroupPolicyByGroup(group);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		
        //Fetching the CommunicationObject from the GroupPolicyObject
        CommunicationObject commig = grouppo.getCommunicationObject();
        // true stores mode 1, false stores mode 0.
        commig.setMode(communication_mode?1:0);
        
        commig.setOperationStateUploadHeartbeat(Long.parseLong(operationstateuploadheartbeat));
        commig.setLogUploadHeartbeat(Long.parseLong(loguploadheartbeat));
        commig.setCommandStateUploadHeartbeat(Long.parseLong(commandstateuploadheartbeat));
        
        //Setting the heartbeat
        commig.setHeartbeat(Long.parseLong(pullheartbeat));
            
        commig.setConnectToServer(connect_to_server);
        
        //Setting keepalive heartbeat frequency
        commig.getCommunication().setOptPushModeKeepAliveHeartbeatFreq(Long.parseLong(pushkeppaliveheartbeat));
        //Setting MaxConnection time
        commig.getCommunication().setOptPushModeMaxConnectionTime(Long.parseLong(pushmaxconnectiontime));
        commig.setAppUploadFlag(upload);
        commig.setDownloadProfile(download);
        
    	//Clearing the remember current group and policy mode flags
        commig.getCommunication().setOptRememberCurrentGroup(false);
        commig.getCommunication().setOptRememberCurrentPolicyMode(false);
        
        try {
			commig.setServerList(serverlist);
			// Nothing is saved unless the server list is set without error.
			PolicyHandler.updateGroupPolicy(grouppo);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
        return false;
	}
	
	
    public void add_agent_policy_log_line(GroupObject group,int level,String logline) throws ConsoleException{
        //Fetching the group policy
        GroupPolicyObject GroupPolicy = PolicyHandler.getGroupPolicyByGroup(group);
        // The log line is tied to the group policy's agent policy id.
        GroupPolicy.addLog(level, GroupPolicy.getAgentPolicyId(), logline);
    }
}
