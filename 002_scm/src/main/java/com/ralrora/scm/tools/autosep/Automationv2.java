/*
 * Gives scripts a single entry point to a management server. The constructor stores the login
 * details, keeping the password only in encrypted form, and connects at once. Each manager field
 * handles one kind of object, and sepm_get_object and sepm_create_object pick a manager from a
 * class name string, compared ignoring case, passing the name, parent and a free-form string
 * through. All managers are created with the instance and shared by every later call.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.util.Utility;

public class Automationv2 {

   /**
    * The login fields are kept so that reconnect can log in again with the same details.
    */
   private  String sepm_login;
   private  String sepm_password;
   private  String sepm_server;
   private  String sepm_domain;
   private  int    sepm_port;
   private Connection connectionmanager=new Connection();
   private Domain domainmanager=new Domain();
   private Admin adminmanager=new Admin();
   private Group groupmanager=new Group();  
   private Client clientmanager=new Client();
   private Policy policymanager=new Policy();
   private FwRule fwrulemanager=new FwRule();
   private Location locationmanager=new Location();

    /**
     * Package-private, and it connects at once, so construction fails if reconnect throws.
     */
    Automationv2(String login,String password,String sepm_srv,String domain,int port) throws CommunicationException, Exception
    {
        sepm_login=login;
        // Only the encrypted password is stored, and that is what new_connect_secure receives.
        sepm_password=Utility.encrypt(password);
        sepm_server=sepm_srv;
        sepm_domain=domain;
        sepm_port=port;
        reconnect();
    }


    public boolean reconnect() throws CommunicationException, Exception
    {
        // Connects only when the first test fails, then returns a second test. False therefore
        // means the connection still does not test as working after a login attempt.
        if (!connectionmanager.test_connection()) 
        {
        connectionmanager.new_connect_secure(sepm_login,sepm_password,sepm_domain,sepm_server,sepm_port);
        }
        return connectionmanager.test_connection();
    }

public Object sepm_get_object(String classname,String name,Object parent,String generic_param) throws Exception
{
    // Returns null for an unlisted class name, or for FirewallRuleObject with a generic_param that
    // is neither rule kind. For policies, a null parent looks up by name and generic_param, while
    // a parent is cast to LocationObject and the name is ignored.
    if (classname.equalsIgnoreCase("AdminObject")) return adminmanager.get_admin(name);
    if (classname.equalsIgnoreCase("DomainObject")) return domainmanager.get_domain(name);  
    if (classname.equalsIgnoreCase("PolicyObjectBase"))
    {
        if (parent==null)      return policymanager.get_policy_object(name,generic_param);
        else            return locationmanager.get_policy_of_location(generic_param, (LocationObject)parent);
     
    }
    if (classname.equalsIgnoreCase("ClientObject")) return clientmanager.get_client(name,generic_param,true);  
    if (classname.equalsIgnoreCase("GroupObject")) return groupmanager.get_group_object((GroupObject)parent,name);   
    if (classname.equalsIgnoreCase("LocationObject")) return locationmanager.get_location((GroupObject)parent,name);
    if (classname.equalsIgnoreCase("FirewallRuleObject"))
    {
        if (generic_param.equalsIgnoreCase("EnforcedFirewallRule")) return fwrulemanager.get_rule(fwrulemanager.get_enforced_rules((FirewallPolicyObject)parent),name);
        if (generic_param.equalsIgnoreCase("BaselineFirewallRule")) return fwrulemanager.get_rule(fwrulemanager.get_baselines_rules((FirewallPolicyObject)parent),name);
    }   
    if (classname.equalsIgnoreCase("ApplicationObject")) return fwrulemanager.get_applicationobject((FirewallRuleObject)parent,name);

        
    return null;
}

public Object sepm_create_object(String classname,String name, Object parent,String command_line)
{
    // command_line needs at least six ';'-separated fields, or indexing the split throws. The
    // fourth becomes true only for the text true in any case, as in "a;b;c;TRUE;d;e".
    if (classname.equalsIgnoreCase("AdminObject"))
    {
        // command_line holds the administrator fields separated by ';'
        if (adminmanager.addadministrator(name, command_line.split(";")[0],command_line.split(";")[1],command_line.split(";")[2],(command_line.split(";")[3].equalsIgnoreCase("true")?true:false),command_line.split(";")[4],command_line.split(";")[5]))
        {
            // On success, the new administrator is read back by name through get_admin.
            return adminmanager.get_admin(name);
        }
        else return null;
    }
    // Only administrators can be created; the domain, policy and any other class names give null.
    if (classname.equalsIgnoreCase("DomainObject")) return null;
    if (classname.equalsIgnoreCase("PolicyObjectBase")) return null;

    return null;
}

public boolean set_object(Object object,String params)
{
    return true;
}



}
