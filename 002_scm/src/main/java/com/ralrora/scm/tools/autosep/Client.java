/*
 * Wraps console handler calls for managing clients, groups and commands so that each operation
 * reports a boolean or a count. Most methods catch ConsoleException, print its stack trace and
 * return false or null. A few declare ConsoleException and let it propagate instead. Commands go
 * out through GroupHandler.executeCommand with either a GroupArray of group ids or a
 * HardwareKeyArray of client keys, and the other argument set to null. A caller builds a key list
 * with create_client_list, fills or trims it with add_client_to_client_list and
 * del_client_from_client_list, then passes it to sendcommandtoclients. The class keeps no state of
 * its own, and every list it works on belongs to the caller.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.rpc.Group;
import com.ralrora.scm.common.configobject.rpc.GroupArray;
import com.ralrora.scm.common.configobject.rpc.HardwareKey;
import com.ralrora.scm.common.configobject.rpc.HardwareKeyArray;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ComputerObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.ui.client.CommandUtil;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class Client {
	
	/**
	 * Returns false only when the handler throws; any other outcome of the delete counts as
	 * success.
	 */
	public boolean removeclient(ClientObject clientobject) {
		try {
			SemClientHandler.delete(clientobject);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Even when moveGroup completes without an exception, the client's group id is compared with
	 * the target's id afterwards. A move that leaves the client in another group therefore still
	 * returns false.
	 */
	public boolean moveclient(ClientObject clientobject, GroupObject target_group) {
		try {
			SemClientHandler.moveGroup(clientobject,target_group);
			if (!clientobject.getGroupId().equals(target_group.getId())) return false;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up the client with fixed numeric arguments and builds a key list holding at most that
	 * client's key. The list is sent even when it is empty, which happens when there is no
	 * SemClient or the key is blank. The client name goes where other callers pass a command
	 * description.
	 */
	@Deprecated
	public boolean sendcommandtoclient(String client_name, String client_domainname, String command_name) {
		HardwareKeyArray hardwarekeys = new HardwareKeyArray();
		try {
			ClientObject clientobject = SemClientHandler.getClient(client_name,client_domainname,1,3);
			SemClient semclient = clientobject.getSemClient();
			if (semclient!=null) {
				String HardwareKeyString = semclient.getOptHardwareKey();
				// The assignment inside the condition trims the key before it is stored, so " k1 "
				// is sent as "k1". A null or all-blank key adds nothing.
				if (HardwareKeyString!=null &&
					!(HardwareKeyString = HardwareKeyString.trim()).equals("")) {
					HardwareKey hkey = new HardwareKey();
					hkey.setContent(HardwareKeyString);
					hardwarekeys.addHardwareKey(hkey);
				}
			}		
			Command command = CommandUtil.getCommand(command_name,client_name);
			// A null group array means the command is addressed only through the hardware key
			// list.
			GroupHandler.executeCommand(null,hardwarekeys,command);
		}
		catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the command from its name and description, collects the target group's id together
	 * with the ids of all its nested subgroups, and sends the command to that whole set.
	 */
	public boolean sendcommandtogroup(GroupObject target_group, String command_name, String command_description) {
		try {
			Command command = CommandUtil.getCommand(command_name,command_description);
			GroupArray garray = new GroupArray();
			SemClientGroup semclientgroup = target_group.getSemClientGroup();
			// For a group A with child B, where B has child C, the array ends up as A, B, C.
			addAllGroups(semclientgroup,garray);
			GroupHandler.executeCommand(garray,null,command);
		}
		catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Each call returns a new, empty list that the caller fills and owns.
	 */
	public HardwareKeyArray create_client_list() {
		return new HardwareKeyArray();
	}
	
	/**
	 * computer_mode only chooses 1 or 0 as the third lookup argument; the fourth is always 0. Any
	 * failure is printed and yields null, so callers must check the result for null.
	 */
	public ClientObject get_client(String client_name, String cdomain_name, boolean computer_mode) {
		try{
		   if(computer_mode)
			return SemClientHandler.
			   getClient(client_name,cdomain_name,1,0);
		   else return SemClientHandler.
			   getClient(client_name,cdomain_name,0,0);
		}catch(ConsoleException e){
			System.out.println("Errorrr"+e);
			e.printStackTrace();
			System.out.println("going to return null");
			return null;
		}
	}
	
	/**
	 * Appends the client's trimmed hardware key to the caller's list. It returns false and leaves
	 * the list unchanged when the client has no SemClient or its key is null or blank.
	 */
	public boolean add_client_to_client_list(HardwareKeyArray hardwarekeys, ClientObject clientobject){
        SemClient semclient = clientobject.getSemClient();
        if (semclient!=null) {
            String HardwareKeyString = semclient.getOptHardwareKey();
            if (HardwareKeyString!=null &&
                !(HardwareKeyString = HardwareKeyString.trim()).equals(""))
            {
                HardwareKey hkey = new HardwareKey();
                hkey.setContent(HardwareKeyString);
                hardwarekeys.addHardwareKey(hkey);
            } else return false;
        } else return false;
        
        return true;
    }

    /**
     * Builds a fresh HardwareKey from the trimmed key and passes it to removeHardwareKey. True
     * means a removal was requested; the result of the removal itself is not checked.
     */
    public boolean del_client_from_client_list(HardwareKeyArray hardwarekeys, ClientObject clientobject){
        SemClient semclient = clientobject.getSemClient();
        if (semclient!=null) {
            String HardwareKeyString = semclient.getOptHardwareKey();
            if (HardwareKeyString!=null &&
                !(HardwareKeyString = HardwareKeyString.trim()).equals(""))
            {
                HardwareKey hkey = new HardwareKey();
                hkey.setContent(HardwareKeyString);
                hardwarekeys.removeHardwareKey(hkey);
                return true;
            } else return false;
        } else return false;
    }

    
    /**
     * Sends one command to every key in the caller's list, with the group array left null.
     */
    public boolean sendcommandtoclients(HardwareKeyArray hardwarekeys,String command_name,String command_description){
        try {
                Command command = CommandUtil.getCommand(command_name,command_description);
            GroupHandler.executeCommand(null,hardwarekeys,command);
        }
        catch (ConsoleException e) {
            e.printStackTrace();
            return false;
        }
        return true;
 	
    }
    /**
     * Returns false without adding anything when getGroupFromComputer reports a group name for
     * this computer. Otherwise it creates a ComputerObject in group g and adds it, so a computer
     * already placed in a group is not added again.
     */
    public boolean add_computer_to_group(GroupObject g, String computer_name, String computer_domain_name,String description ) {
    	try{
    		String groupname=SemComputerHandler.getGroupFromComputer(computer_name, computer_domain_name,-1,true);
    		if (groupname != null) return false;
    		ComputerObject co = new ComputerObject(g.getId(),computer_name,description, computer_domain_name);
			SemClientHandler.addClient(co);		
    	}catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}    	
    	return true;
    }
    /**
     * Unlike add_computer_to_group, this method lets ConsoleException propagate and does not check
     * for an existing entry. It returns true whenever addClient returns.
     */
    public boolean add_user_to_group(GroupObject g, String user_name, String user_domain_name,String description )throws ConsoleException {
		UserObject uo = new UserObject(g.getId(),user_name,"", user_domain_name);
    	uo.setDescription(description);    	
		SemClientHandler.addClient(uo);			    	
    	return true;
    }
    
    /**
     * The category is matched without regard to case, and an unknown category returns null. A null
     * category throws NullPointerException. For "creationtime" the stored millisecond value goes
     * through Date.toString, so 0 prints the epoch in the local time zone.
     */
    public String get_client_info(ClientObject clientobject, String category ){
    	if (category.equalsIgnoreCase("creationtime")){
    		long date = clientobject.getCreationTime();    	
    		Date my_date = new Date(date);
    		return my_date.toString();
    	}
    	else if (category.equalsIgnoreCase("ID")){    		
    		return clientobject.getClientId();
    	}
    	else if (category.equalsIgnoreCase("description"))
    		return clientobject.getDescription();
    	else if (category.equalsIgnoreCase("loginname"))
    		return clientobject.getLoginName();
    	else if (category.equalsIgnoreCase("hardwarekey"))
    		return clientobject.getHardwareKey();   	
    	else if (category.equalsIgnoreCase("groupid"))
    		return clientobject.getGroupId();   
    	else if (category.equalsIgnoreCase("username"))
    		return clientobject.getUserName();   
    	else if (category.equalsIgnoreCase("UserDomainName"))
    		return clientobject.getUserDomainName();   
    	else return null;
    }
    
    /**
     * Clients are moved in list order. The first ConsoleException stops the loop and propagates,
     * and clients moved before it stay moved.
     */
    public boolean move_clients(ArrayList<ClientObject> clientlist, GroupObject target_group) 
    throws ConsoleException{
    	Iterator iterator=clientlist.iterator(); 
    	while (iterator.hasNext()){
			ClientObject c=(ClientObject)(iterator.next()); 
			SemClientHandler.moveGroup(c,target_group);   
	    }
    	return true;
    }
    
    // mode 0 switches a computer-mode client to user mode, mode 1 the reverse
    public boolean switch_mode(ClientObject clientobject, int mode)
    	throws ConsoleException{
    	// The switch and its update run only when the client is currently in the other mode. A
    	// client already in the requested mode, or any mode value other than 0 or 1, returns false
    	// with no update.
    	if (mode==0 && clientobject.isComputerMode()){
    		clientobject.switchMode();
    		SemClientHandler.update(clientobject);
    		return true;
    	}
    	else if (mode==1 && !clientobject.isComputerMode()){
    		clientobject.switchMode();
    		SemClientHandler.update(clientobject);    		
    		return true;
    	}
        else return false;
    }
    
    /**
     * A ConsoleException for one client is ignored and that client is simply not counted. With 5
     * clients, 2 already in the mode and 1 failing, the result is 2.
     */
    public int mass_switch_mode(   ArrayList<ClientObject> clientlist,   int mode){	
  	    Iterator iterator=clientlist.iterator();
  	    int switchedCount=0;
  	    while (iterator.hasNext()){
		  ClientObject client = (ClientObject) iterator.next();
		   
		  try{		  
        	 if( switch_mode(client,mode)) switchedCount++;
		   }catch(ConsoleException e){
			;
		  }
		}
  	  return switchedCount;
    }
    
    /**
     * The catch rethrows, so the first failed delete aborts the loop and the caller never sees the
     * partial count. Deletions done before the failure remain done.
     */
    public int delete_clients(ArrayList<ClientObject> clientlist) 
    	throws ConsoleException{
    	int deletedCount=0;
    	Iterator iterator=clientlist.iterator();
    	while (iterator.hasNext()){
			ClientObject c=(ClientObject)(iterator.next());
			try{
			  SemClientHandler.delete(c);
			  deletedCount++;
			  }catch(ConsoleException e){
			   	throw e;			   	
			}	    	
    	}    	
    	return deletedCount;
    }
    /**
     * Adds this group's id before recursing into each child in Vector order, giving a pre-order
     * list; the recursion goes as deep as the group tree.
     */
    private static void addAllGroups (SemClientGroup scg, GroupArray ga){
        
        Group g = new Group();
        g.setContent((scg.getId()));
        ga.addGroup(g);
        Vector<SemClientGroup> children = scg.getSemClientGroup();
        for (Enumeration<SemClientGroup> e = children.elements() ; e.hasMoreElements() ;) {
            addAllGroups(e.nextElement(),ga);
        }
    }
}
