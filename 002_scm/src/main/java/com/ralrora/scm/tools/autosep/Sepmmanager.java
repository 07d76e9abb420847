/*
 * Exposes one object whose public methods cover connections, domains, administrators, groups,
 * clients, policies, firewall rules, locations, LiveUpdate, device control, server lists and agent
 * UI settings. Apart from main and get_version, each public method passes its arguments unchanged
 * to one of seventeen helper objects and returns that helper's result. The helpers are created
 * once per instance by field initializers, so all calls on one instance share the same helper
 * objects. Some helpers serve more than one section: connectionmanager also handles the preshared
 * secret, groupmanager several client-list calls, and servermanager the process statistics.
 * Objects returned by the getters, such as GroupObject, PolicyObjectBase or HardwareKeyArray, are
 * the argument types the other methods take.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.HardwareKeyArray;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.ServerBlockObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.tools.SepmTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Each helper field below is built with a no-argument constructor when an instance is made, before
 * the constructor body runs, so every forwarding method can use its helper right away.
 */
public class Sepmmanager extends SepmTool {
	/**
	 * Static and not final, so all instances share one value; get_version reads it on every call,
	 * and any change shows in every later banner.
	 */
	private static String Version = "2.12.1.10";

	/**
	 * Shared by the connection methods and the three preshared-secret methods under server
	 * settings, so both groups act on this same helper instance.
	 */
	private Connection connectionmanager = new Connection();
	private Domain domainmanager = new Domain();
	private Admin adminmanager = new Admin();
	/**
	 * Besides the group section, this helper also serves get_group_clients_list,
	 * remove_client_from_list and move_clients_to_group in the client section.
	 */
	private Group groupmanager = new Group();
	/**
	 * Serves most client methods, but not the three client-list calls that go to groupmanager.
	 */
	private Client clientmanager = new Client();
	private Policy policymanager = new Policy();
	private FwRule fwrulemanager = new FwRule();
	private Location locationmanager = new Location();
	private Liveupdate liveupdatepolicymanager = new Liveupdate();
	private Antivirus antivirusmanager = new Antivirus();
	private Intrusion ipsmanager = new Intrusion();
	private Appdevprotect appprotectmanager = new Appdevprotect();
	private Centralizedexceptions centralexceptionmanager = new Centralizedexceptions();
	private Firewall fwpolicymanager = new Firewall();
	/**
	 * Serves the server list policy methods and also get_proc_stats.
	 */
	private Server servermanager = new Server();
	private UserInterfaceSettings agentuimanager = new UserInterfaceSettings();
	private Package packagemanager = new Package();

	public Sepmmanager() {
		Communicator.setDefaultSSLSocketFactory(Communicator.TRUST_ALL_FACTORY);

	}

	/**
	 * Shows the get_version banner in a modal information dialog, which blocks until dismissed,
	 * then builds one instance and discards it; args is ignored. In a headless environment
	 * JOptionPane throws HeadlessException before the instance is created.
	 */
	public static void main(String[] args) {
		JOptionPane.showMessageDialog(null,get_version(),"Automation Object for SEPM",JOptionPane.INFORMATION_MESSAGE);
		new Sepmmanager();
	}

	/*

	 ****************** Connection Manager ********************
	 */
	public static String get_version() {
		// Concatenates the fixed prefix, the Version field and a fixed suffix. Being static, it
		// needs no instance or connection, which is why main can call it before constructing one.
		return "Automation Object for Symantec Endpoint Protection ver:"
				+ Version + " Copyright Example Vendor by Example Team";
	}

	public boolean disconnect() {
		// Returns the connection helper's boolean unchanged; none of the other sixteen helpers is
		// touched here.
		return connectionmanager.disconnect();
	}

	/**
	 * Deprecated; it declares no checked exceptions, so a failure can only reach the caller as the
	 * returned boolean or an unchecked exception, whereas new_connect_secure lets
	 * ConsoleException, CommunicationException and Exception through.
	 */
	@Deprecated
	public boolean connect(String username, String password, String domain,
			String sepserver, int sepserverport) {
		return connectionmanager.connect(username, password, domain, sepserver,
				sepserverport);
	}

	public void showsepm() {
		connectionmanager.showsepm();
	}

	public void silent_login() {
		connectionmanager.silent_login();
	}

	public boolean test_connection() {
		return connectionmanager.test_connection();
	}

	@Deprecated
	public boolean connect_secure(String username, String enc_password,
			String domain, String sepserver, int sepserverport) {
		// Same five arguments in the same order as new_connect_secure, but deprecated and
		// declaring no checked exceptions.
		return connectionmanager.connect_secure(username, enc_password, domain,
				sepserver, sepserverport);
	}

	public String encrypt_password(String password) {
		// Goes to the same connection helper that later receives the enc_password argument of
		// connect_secure and new_connect_secure.
		return connectionmanager.encrypt_password(password);
	}

	public boolean new_connect_secure(String username, String enc_password,
			String domain, String sepserver, int sepserverport)
			throws ConsoleException, CommunicationException, Exception {
		// Argument order is username, enc_password, domain, server, port. The checked exceptions
		// from the helper reach the caller unchanged, because this method neither catches nor
		// wraps them.
		return connectionmanager.new_connect_secure(username, enc_password,
				domain, sepserver, sepserverport);
	}

	/*

	 ****************** Domain Manager ********************
	 */
	public DomainObject add_domain(String domain_name, String company_name,
			String contact_list) {
		// Returns the DomainObject built by the domain helper; that type is what delete_domain,
		// set_domain_state and administer_domain take.
		return domainmanager.add_domain(domain_name, company_name, contact_list);
	}

	public DomainObject get_domain(String domain_name) {
		// Looks a domain up by name; the returned object is the input to the other domain methods.
		return domainmanager.get_domain(domain_name);
	}

	public boolean delete_domain(DomainObject domainobject) {
		return domainmanager.delete_domain(domainobject);
	}

	public boolean set_domain_state(DomainObject domainobject, boolean enabled) {
		return domainmanager.set_domain_state(domainobject, enabled);
	}

	public boolean administer_domain(DomainObject domainobject) {
		return domainmanager.administer_domain(domainobject);
	}

	public String list_domains() {
		// Returns the domain list as a single String rather than as objects.
		return domainmanager.list_domains();
	}

	/*

	 ****************** Admin Manager ********************
	 */
	public boolean addadministrator(String name, String password,
			String full_name, String email, boolean islimited,
			String directory_name, String directorysrv) {
		// All seven arguments pass through in order with no checks here, so any validation of
		// islimited or the directory pair belongs to the admin helper.
		return adminmanager.addadministrator(name, password, full_name, email,
				islimited, directory_name, directorysrv);
	}

	public boolean deladministrator(AdminObject admin) {
		return adminmanager.deladministrator(admin);
	}

	public String getadmins(boolean issysadm) {
		// issysadm is forwarded unchanged and the list comes back as one String.
		return adminmanager.getadmins(issysadm);
	}

	public boolean set_admin_lockout_state(AdminObject adminobject,
			boolean locked) {
		return adminmanager.set_admin_lockout_state(adminobject, locked);
	}

	public AdminObject get_admin(String admin_name) {
		return adminmanager.get_admin(admin_name);
	}

	public AdminPrivilegeObject get_admin_privilege(AdminObject admin) {
		// The privilege object returned here is the input to the group-list getters and setters
		// below and to set_admin_privilege.
		return adminmanager.get_admin_privilege(admin);
	}

	public ArrayList<String> get_admin_autorized_groups(
			AdminPrivilegeObject adminprivobj) {
		// Each of the three getters returns group names as an ArrayList of Strings, the same type
		// the matching setters accept.
		return adminmanager.get_admin_autorized_groups(adminprivobj);
	}

	public ArrayList<String> get_admin_denied_groups(
			AdminPrivilegeObject adminprivobj) {
		return adminmanager.get_admin_denied_groups(adminprivobj);
	}

	public ArrayList<String> get_admin_readonly_groups(
			AdminPrivilegeObject adminprivobj) {
		return adminmanager.get_admin_readonly_groups(adminprivobj);
	}

	public void set_admin_autorized_groups(AdminPrivilegeObject adminprivobj,
			ArrayList<String> clientgrouplist) {
		// Takes a privilege object and a list of group names; add_group_to_list and
		// del_group_from_list edit such a list from GroupObject values.
		adminmanager.set_admin_autorized_groups(adminprivobj, clientgrouplist);
	}

	public void set_admin_denied_groups(AdminPrivilegeObject adminprivobj,
			ArrayList<String> clientgrouplist) {
		adminmanager.set_admin_denied_groups(adminprivobj, clientgrouplist);
	}

	public void set_admin_readonly_groups(AdminPrivilegeObject adminprivobj,
			ArrayList<String> clientgrouplist) {
		adminmanager.set_admin_readonly_groups(adminprivobj, clientgrouplist);
	}

	public boolean set_admin_privilege(AdminObject admin,
			AdminPrivilegeObject adminprivobj) throws ConsoleException {
		// The only admin method in this class that declares ConsoleException, which propagates to
		// the caller unchanged.
		return adminmanager.set_admin_privilege(admin, adminprivobj);
	}

	public boolean add_group_to_list(ArrayList<String> clientgrouplist,
			GroupObject group) {
		// Edits a caller-owned list of group names, using the admin helper rather than
		// groupmanager.
		return adminmanager.add_group_to_list(clientgrouplist, group);
	}

	public boolean del_group_from_list(ArrayList<String> clientgrouplist,
			GroupObject group) {
		return adminmanager.del_group_from_list(clientgrouplist, group);
	}

	public void set_command_privileges(AdminPrivilegeObject adminprivobj,
			boolean scans, boolean content, boolean reboot,
			boolean autoprotect, boolean enablentp, boolean disablentp,
			boolean quarantine) {
		// Seven booleans are positional, so swapping two at a call site still compiles but sets a
		// different privilege.
		adminmanager.set_command_privileges(adminprivobj, scans, content,
				reboot, autoprotect, enablentp, disablentp, quarantine);
	}

	public AdminPrivilegeObject set_policy_privileges(
			AdminPrivilegeObject adminprivobj, boolean accesspolicy,
			boolean editpolicy, boolean avpolicy, boolean firewall,
			boolean ips, boolean appdevctrl, boolean liveupdate,
			boolean exceptions, boolean hostintegrity) {
		// Unlike set_command_privileges, this returns the privilege object from the helper; its
		// nine booleans are also positional.
		return adminmanager.set_policy_privileges(adminprivobj, accesspolicy,
				editpolicy, avpolicy, firewall, ips, appdevctrl, liveupdate,
				exceptions, hostintegrity);
	}

	public AdminPrivilegeObject set_reporting_privileges(
			AdminPrivilegeObject adminprivobj, String allowedcomputers,
			String allowedIP, String allowedservergroups,
			String allowedclientgroups, String allowedparentservers) {
		// The five reporting limits are plain Strings, forwarded without parsing.
		return adminmanager.set_reporting_privileges(adminprivobj,
				allowedcomputers, allowedIP, allowedservergroups,
				allowedclientgroups, allowedparentservers);
	}

	/*

	 ****************** Group Manager ********************
	 */

	@Deprecated
	public GroupObject get_group(String destination_group) {
		// Deprecated lookup by a single name string; get_group_object resolves a name starting
		// from a GroupObject.
		return groupmanager.get_group(destination_group);
	}

	public GroupObject add_group(GroupObject groupobject,
			String new_group_name, String description) {
		// Writes a trace line to standard output on every call, before delegating.
		System.out.println("Add group in Sepmmanager..");
		return groupmanager.add_group(groupobject, new_group_name, description);
	}

	public boolean del_group(GroupObject groupobject) {
		return groupmanager.del_group(groupobject);
	}

	public boolean set_group_inheritance(GroupObject groupobject,
			boolean inheritance) {
		return groupmanager.set_group_inheritance(groupobject, inheritance);
	}

	public String list_groups(GroupObject groupobject) {
		// Gives the group listing as one String; com_list_groups gives the same request as an
		// array.
		return groupmanager.list_groups(groupobject);
	}

	public SemClientGroup[] com_list_groups(GroupObject groupobject) {
		// Returns a SemClientGroup array for the same GroupObject argument that list_groups takes.
		return groupmanager.com_list_groups(groupobject);
	}

	public GroupObject get_group_object(GroupObject groupobject,
			String group_name) {
		// Resolves group_name starting from the given GroupObject, through the group helper.
		return groupmanager.get_group_object(groupobject, group_name);
	}

	public boolean set_group_communication(GroupObject groupobject,
			CommunicationObject communicationobject) {
		return groupmanager.set_group_communication(groupobject,
				communicationobject);
	}

	public boolean set_group_communication_options(GroupObject groupobject,
			ServerListObject serverlistobject, boolean connect_to_server,
			boolean download, boolean upload, boolean communication_mode,
			String pullheartbeat, String pushkeppaliveheartbeat,
			String pushmaxconnectiontime,
			String operationstateuploadheartbeat,
			String commandstateuploadheartbeat, String loguploadheartbeat) {
		// Twelve arguments are forwarded in order; the heartbeat and connection-time values are
		// Strings, so any parsing or range check happens in the group helper, not here.
		return groupmanager
				.set_group_communication_options(groupobject,
						serverlistobject, connect_to_server, download, upload,
						communication_mode, pullheartbeat,
						pushkeppaliveheartbeat, pushmaxconnectiontime,
						operationstateuploadheartbeat,
						commandstateuploadheartbeat, loguploadheartbeat);
	}

	public boolean set_group_name(GroupObject groupobject, String name) {
		return groupmanager.set_group_name(groupobject, name);
	}

	public boolean delete_group_clients(GroupObject groupobject, int mode) {
		// mode is an int forwarded unchanged; its meaning is defined by the group helper.
		return groupmanager.delete_group_clients(groupobject, mode);
	}

	public boolean move_group(GroupObject groupobject,
			GroupObject destinationgroup) throws ConsoleException {
		// Declares ConsoleException, which reaches the caller unchanged.
		return groupmanager.move_group(groupobject, destinationgroup);
	}

	public boolean get_group_inheritance(GroupObject groupobject) {
		// Read counterpart of set_group_inheritance, on the same helper.
		return groupmanager.get_group_inheritance(groupobject);
	}

	/*
	 * 
	 * ********************** Client Manager ***************************
	 */

	public int delete_clients(ArrayList<ClientObject> list)
			throws ConsoleException {
		// Returns an int from the client helper rather than a boolean and declares
		// ConsoleException; the list can come from get_group_clients_list.
		return clientmanager.delete_clients(list);
	}

	public ArrayList<ClientObject> get_group_clients_list(
			GroupObject groupobject, int mode) throws ConsoleException {
		// Served by the group helper even though it sits in the client section; its ArrayList
		// result is the input type of delete_clients, move_clients_to_group and
		// remove_client_from_list.
		return groupmanager.get_group_clients_list(groupobject, mode);
	}

	public boolean remove_client_from_list(
			ArrayList<ClientObject> client_list, ClientObject clientobj,
			String client_name, String client_domain, int mode) {
		// Also goes to the group helper; it takes both a ClientObject and a name with domain, all
		// forwarded unchanged.
		return groupmanager.remove_client_from_list(client_list, clientobj,
				client_name, client_domain, mode);
	}

	public boolean move_clients_to_group(
			ArrayList<ClientObject> client_list, GroupObject groupobject)
			throws ConsoleException {
		// Same argument types as move_clients but routed to the group helper instead of the client
		// helper.
		return groupmanager.move_clients_to_group(client_list, groupobject);
	}

	public boolean removeclient(ClientObject clientobject) {
		return clientmanager.removeclient(clientobject);
	}

	public boolean moveclient(ClientObject clientobject,
			GroupObject groupobject) {
		return clientmanager.moveclient(clientobject, groupobject);
	}

	@Deprecated
	public boolean sendcommandtoclient(String client_name,
			String client_ntdomain, String command_name) {
		// Deprecated; addresses one client by name and domain. Several clients are reached through
		// create_client_list, add_client_to_client_list and sendcommandtoclients.
		return clientmanager.sendcommandtoclient(client_name, client_ntdomain,
				command_name);
	}

	public boolean sendcommandtogroup(GroupObject groupobject,
			String command_name, String description) {
		return clientmanager.sendcommandtogroup(groupobject, command_name,
				description);
	}

	public HardwareKeyArray create_client_list() {
		// Produces the HardwareKeyArray that add_client_to_client_list and
		// del_client_from_client_list modify and sendcommandtoclients takes.
		return clientmanager.create_client_list();
	}

	public ClientObject get_client(String client_name, String client_ntdomain,
			boolean mode) {
		// Prints a fixed trace line to standard output on each call; the boolean mode is passed to
		// the client helper unchanged.
		System.out.println("Sepmmanaget.get_client(..) called");
		return clientmanager.get_client(client_name, client_ntdomain, mode);
	}

	public boolean add_client_to_client_list(
			HardwareKeyArray hardwarekeyarray, ClientObject clientobject) {
		return clientmanager.add_client_to_client_list(hardwarekeyarray,
				clientobject);
	}

	public boolean del_client_from_client_list(
			HardwareKeyArray hardwarekeyarray, ClientObject clientobject) {
		return clientmanager.del_client_from_client_list(hardwarekeyarray,
				clientobject);
	}

	public boolean sendcommandtoclients(HardwareKeyArray hardwarekeyarray,
			String command_name, String description) {
		// Sends one command to every client held in the given HardwareKeyArray, through the client
		// helper.
		return clientmanager.sendcommandtoclients(hardwarekeyarray,
				command_name, description);
	}

	public boolean add_computer_to_group(GroupObject groupobject,
			String client_name, String client_ntdomain, String description) {
		return clientmanager.add_computer_to_group(groupobject, client_name,
				client_ntdomain, description);
	}

	public boolean add_user_to_group(GroupObject groupobject, String user_name,
			String user_ntdomain, String description) throws ConsoleException {
		// Unlike add_computer_to_group, this declares ConsoleException, which propagates
		// unchanged.
		return clientmanager.add_user_to_group(groupobject, user_name,
				user_ntdomain, description);
	}

	public String get_client_info(ClientObject clientobject, String infoname) {
		// infoname is a free-form String; which names are accepted is decided by the client
		// helper.
		return clientmanager.get_client_info(clientobject, infoname);
	}

	public boolean move_clients(ArrayList<ClientObject> clientsarray,
			GroupObject groupobject) throws ConsoleException {
		// Routed to the client helper, while move_clients_to_group with the same argument types
		// goes to the group helper.
		return clientmanager.move_clients(clientsarray, groupobject);
	}

	public boolean switch_mode(ClientObject client, int mode) throws ConsoleException {
		// Single-client form: returns a boolean and may throw ConsoleException.
		return clientmanager.switch_mode(client, mode);
	}

	public int mass_switch_mode(ArrayList<ClientObject> clientsarray, int mode) {
		// Batch form of switch_mode; it returns an int and declares no checked exception.
		return clientmanager.mass_switch_mode(clientsarray, mode);
	}

	/*

	 ****************** Policy Manager ********************
	 */
	public String listpolicies(String type) throws Exception {
		// type is a free-form String forwarded unchanged; get_policy_object takes the same kind of
		// type string.
		return policymanager.listpolicies(type);
	}

	public boolean exportpolicy(String filename,
			PolicyObjectBase policyobjectbase) {
		// Writes the given policy to filename through the policy helper and returns its boolean.
		return policymanager.exportpolicy(filename, policyobjectbase);
	}

	public boolean importpolicy(String filename) {
		// Takes only a file name, whereas get_policy_from_file also takes a policy name and
		// returns an object.
		return policymanager.importpolicy(filename);
	}

	public boolean deletepolicy(PolicyObjectBase policyobjectbase)
			throws Exception {
		return policymanager.deletepolicy(policyobjectbase);
	}

	public boolean applypolicy(PolicyObjectBase policyobjectbase,
			GroupObject groupobject, LocationObject location) throws Exception {
		// Takes the group as a GroupObject, while withdrawpolicy names the group by a String.
		return policymanager.applypolicy(policyobjectbase, groupobject,
				location);
	}

	public boolean withdrawpolicy(PolicyObjectBase policyobjectbase,
			String destination_group, LocationObject location)
			throws Exception {
		// The group here is a String, not a GroupObject, and the method declares Exception.
		return policymanager.withdrawpolicy(policyobjectbase,
				destination_group, location);
	}

	public PolicyObjectBase get_policy_object(String policy_name, String type)
			throws Exception {
		// Returns the base type PolicyObjectBase, which update_policy, deletepolicy and
		// applypolicy accept.
		return policymanager.get_policy_object(policy_name, type);
	}

	public boolean update_policy(PolicyObjectBase policyobjectbase)
			throws Exception {
		return policymanager.update_policy(policyobjectbase);
	}

	public boolean add_policy(PolicyObjectBase policyobjectbase)
			throws Exception {
		return policymanager.add_policy(policyobjectbase);
	}

	public boolean add_local_policy(PolicyObjectBase policyobjectbase,
			GroupObject groupobject, LocationObject location) {
		// Unlike add_policy, this is tied to a group and location and declares no checked
		// exception.
		return policymanager.add_local_policy(policyobjectbase, groupobject,
				location);
	}

	public boolean switch_to_shared(PolicyObjectBase policyobjectbase,
			GroupObject groupobject, LocationObject location) {
		// Takes the same policy, group and location triple as add_local_policy.
		return policymanager.switch_to_shared(policyobjectbase, groupobject,
				location);
	}

	public PolicyObjectBase get_policy_from_file(String filename, String name) {
		return policymanager.get_policy_from_file(filename, name);
	}

	public boolean is_local_policy(PolicyObjectBase policy) {
		// Result comes straight from the policy helper for the given object.
		return policymanager.is_local_policy(policy);
	}

	public void set_policy_name(PolicyObjectBase policy, String name) {
		// Returns nothing, so success cannot be checked from this call.
		policymanager.set_policy_name(policy, name);
	}
	
	/*

	 ****************** Firewall Rules Manager ********************
	 */
	public EnforcedFirewallRuleArray get_enforced_rules(
			PolicyObjectBase policyobjectbase) {
		// Reads the enforced rule set of the given policy through the rule helper.
		return fwrulemanager.get_enforced_rules(policyobjectbase);
	}

	public BaselineFirewallRuleArray get_baselines_rules(
			PolicyObjectBase policyobjectbase) {
		// Baseline counterpart of get_enforced_rules, on the same helper.
		return fwrulemanager.get_baselines_rules(policyobjectbase);
	}

	public FirewallRuleObject get_rule(ConfigObject rules, String rule_name) {
		// Finds a rule by name in the given ConfigObject and returns a FirewallRuleObject for the
		// rule setters below.
		return fwrulemanager.get_rule(rules, rule_name);
	}

	public void set_rule_name(FirewallRuleObject rule, String name) {
		fwrulemanager.set_rule_name(rule, name);
	}

	public void set_rule_enable(FirewallRuleObject rule, boolean enabled) {
		fwrulemanager.set_rule_enable(rule, enabled);
	}

	public FirewallRuleObject create_blank_rule(PolicyObjectBase policyobjectbase,
			String rulename, int position, boolean enforced) {
		// position and enforced are passed unchanged; any range check on position belongs to the
		// rule helper.
		return fwrulemanager.create_blank_rule(policyobjectbase, rulename, position,
				enforced);
	}

	public ApplicationObject get_applicationobject(FirewallRuleObject rule,
			String executablefilename) {
		// Looks up an application entry of the rule by executable file name.
		return fwrulemanager.get_applicationobject(rule, executablefilename);
	}

	public boolean add_executable_to_rule(FirewallRuleObject rule,
			String filename, String description,
			boolean enabled, String Md5checksum,
			String modddate, String size) {
		// Checksum, modification date and size arrive as Strings and reach the rule helper
		// unconverted.
		return fwrulemanager.add_executable_to_rule(rule, filename,
				description, enabled, Md5checksum,
				modddate, size);
	}

	/*
	 * ********************** Locations ***************************
	 */
	public String list_locations_of_group(GroupObject groupobject) {
		// Lists the group's locations as one String.
		return locationmanager.list_locations_of_group(groupobject);
	}

	public PolicyObjectBase get_policy_of_location(String type,
			LocationObject locationobject) {
		// Argument order is type first, then the location, the reverse of most methods in this
		// class.
		return locationmanager.get_policy_of_location(type, locationobject);
	}

	public LocationObject get_location(GroupObject groupobject,
			String location_name) {
		// Resolves a location by name within the given group; the LocationObject is what the
		// policy and UI methods take.
		return locationmanager.get_location(groupobject, location_name);
	}

	public boolean set_location_communication(GroupObject groupobject,
			LocationObject locationobject,
			CommunicationObject communicationobject) {
		// Needs both the group and the location, forwarded unchanged.
		return locationmanager.set_location_communication(groupobject,
				locationobject, communicationobject);
	}

	public LocationObject get_default_location(GroupObject groupobject) {
		// Returns a LocationObject without needing a location name.
		return locationmanager.get_default_location(groupobject);
	}

	/*
	 * 
	 * ******************* Server Settings ****************************
	 */
	public String get_preshared_secret_hash() {
		// This and the next two methods use the connection helper, not servermanager, despite
		// sitting under server settings.
		return connectionmanager.get_preshared_secret_hash();
	}

	public boolean set_preshared_secret(String secret) {
		// Takes the secret itself, while set_preshared_secret_hash takes a hash String.
		return connectionmanager.set_preshared_secret(secret);
	}

	public boolean set_preshared_secret_hash(String hash) {
		return connectionmanager.set_preshared_secret_hash(hash);
	}

	/*
	 * ******************* LiveUpdate Policy ****************************
	 */

	public LiveUpdateObject create_lu_policy(String name) {
		// Creates a LiveUpdate policy object by name through the LiveUpdate helper.
		return liveupdatepolicymanager.create_lu_policy(name);
	}

	public LiveUpdateObject set_lupolicy_options(LiveUpdateObject luobj,
			String desc, boolean use_mgmt_server,
			CentralLuServerObject lu_server, String gup_host, String gup_port,
			boolean enable_third_party, LuDownloadSchedule schedule,
			boolean patch, boolean manual_lu, boolean local_schedule,
			String server_type) {
		// Twelve arguments are forwarded in order and the helper's returned object is handed back;
		// lu_server and schedule come from create_central_lu_srv and create_download_schedule.
		return liveupdatepolicymanager.set_lupolicy_options(luobj, desc,
				use_mgmt_server, lu_server, gup_host, gup_port,
				enable_third_party, schedule, patch, manual_lu, local_schedule,
				server_type);
	}

	public void add_central_server(LiveUpdateObject luobj,
			CentralLuServerObject lusrvobj) {
		// Attaches a server object from create_central_lu_srv to the given LiveUpdate policy; it
		// returns nothing.
		liveupdatepolicymanager.add_central_server(luobj, lusrvobj);
	}

	public CentralLuServerObject create_central_lu_srv(String srv_name,
			String desc, String URL, String username, String password,
			String protocol) {
		// Credentials and URL are plain Strings passed to the LiveUpdate helper unchanged.
		return liveupdatepolicymanager.create_central_lu_srv(srv_name, desc,
				URL, username, password, protocol);
	}

	public LuDownloadSchedule create_download_schedule(String type,
			boolean enable, int retry_window, int randomizer, int start_day,
			int start_hour, int start_minute, int interval) {
		// The eight values are positional ints and flags; the LuDownloadSchedule returned is the
		// type of the schedule argument of set_lupolicy_options.
		return liveupdatepolicymanager.create_download_schedule(type, enable,
				retry_window, randomizer, start_day, start_hour, start_minute,
				interval);
	}

	/*
	 *************** Antivirus Policy ************************
	 */

	public AvPolicyObject create_av_policy(String name) {
		// Creates an antivirus policy object by name through its own helper.
		return antivirusmanager.create_av_policy(name);
	}

	/*
	 *************** Intrusion Policy ************************
	 */
	public IdsPolicyObject create_ips_policy(String name) {
		// Returns an IdsPolicyObject, while create_custom_ips_policy returns an IdsLibraryObject.
		return ipsmanager.create_ips_policy(name);
	}
	
	public IdsLibraryObject create_custom_ips_policy(String name) {
		return ipsmanager.create_custom_ips_policy(name);
	}
	
	/*
	 *************** Application and Device Protection Policy ************************
	 */
	public AppProtectionPolicyObject create_appdevprotect_policy(String name) {
		// Creates the device-control policy object that set_policy_devices and get_device_list
		// take.
		return appprotectmanager.create_appdevprotect_policy(name);
	}
	
	public DeviceObject get_device(String device_name) {
		// Looks a device up by name through the device helper.
		return appprotectmanager.get_device(device_name);
	}
	
	public List<DeviceObject> add_device_to_list(List<DeviceObject> devices, DeviceObject device) {
		// Returns a List from the helper; whether it is the same list passed in is decided there.
		return appprotectmanager.add_device_to_list(devices, device);
	}
	public  boolean set_policy_devices(AppProtectionPolicyObject policy, List<DeviceObject> blockeddevices, List<DeviceObject> excludeddevices, boolean logactivity, String notification) {
		// Takes the blocked and excluded lists separately, plus a logging flag and notification
		// text.
		return appprotectmanager.set_policy_devices(policy, blockeddevices, excludeddevices, logactivity, notification);
	}
	
	public List<DeviceObject> get_device_list(AppProtectionPolicyObject policy, boolean excludedlist) throws Exception {
		// excludedlist chooses which of the two lists is read; declares Exception.
		return appprotectmanager.get_device_list(policy, excludedlist);
	}
	
	public boolean remove_device_from_list(List<DeviceObject> devices, DeviceObject device) {
		// Removes a device from a list of the kind built by add_device_to_list and reports the
		// outcome as a boolean.
		return appprotectmanager.remove_device_from_list(devices, device);
	}
	
	public String get_devices_from_pool() throws ConsoleException {
		// Returns the device pool as one String and declares ConsoleException.
		return appprotectmanager.get_devices_from_pool();
	}
	
	public DeviceObject create_device(String name,String classid,String instanceid,String description) {
		// Builds a DeviceObject from four Strings; the result can be added with
		// add_device_to_list.
		return appprotectmanager.create_device(name, classid, instanceid, description);
	}
	
	/*
	 *************** Centralized Exception Policy ************************
	 */
	public OverridePolicyObject create_exception_policy(String name) {
		// Only method forwarded to the exception-policy helper.
		return centralexceptionmanager.create_exception_policy(name);
	}
	
	/*
	 *************** Firewall Policy ************************
	 */
	public FirewallPolicyObject create_fw_policy(String name) {
		// Only method forwarded to the firewall-policy helper.
		return fwpolicymanager.create_fw_policy(name);
	}
	
	/*
	 *************** Server List Policy ***********************
	 */
	public ServerListObject create_server_list_policy(String name) {
		// Creates the ServerListObject that the priority methods below and
		// set_group_communication_options take.
		return servermanager.create_server_list_policy(name);
	}
	
	public ServerListObject set_serverlist_options(ServerListObject serverlistobject,String name,String desc,
			boolean use_https, boolean verify_cert) {
		// Returns the object from the server helper, so calls can be chained on it.
		return servermanager.set_serverlist_options(serverlistobject, name, desc, use_https, verify_cert);
	}
	
	public ServerBlockObject get_priority(ServerListObject serverObj, int priority) {
		// Gets the server block for one priority value of the list.
		return servermanager.get_priority(serverObj, priority);
	}

	public ServerBlockObject add_server_to_priority(
			ServerBlockObject serverblockobject, String address,
			boolean use_https, int https_port, int http_port) {
		// Adds an address to a server block with separate HTTPS and HTTP ports, forwarded as
		// given.
		return servermanager.add_server_to_priority(serverblockobject, address, use_https, https_port, http_port);
	}
	
	public ServerBlockObject add_new_priority(ServerListObject serverlistobject, int priority){
		// Creates a new block for the given priority and returns it for add_server_to_priority.
		return servermanager.add_new_priority(serverlistobject, priority);
	}
	
	public boolean remove_server_from_priority(ServerBlockObject serverblockobject,String address){
		// Removes by address string from the given block.
		return servermanager.remove_server_from_priority(serverblockobject, address);
	}
	
	public int get_priority_count(ServerListObject serverlistobject) {
		// Returns the priority count as an int.
		return servermanager.get_priority_count(serverlistobject);
	}

	public UserInterfaceObject get_ui_object(LocationObject locationobject) throws ConsoleException {
		// Reads the agent UI settings of a location; declares ConsoleException.
		return agentuimanager.get_ui_object(locationobject);
	}

	public void set_allow_disable_agent(UserInterfaceObject uiobj, boolean allow) {
		// Changes the given UserInterfaceObject through the UI helper and returns nothing.
		agentuimanager.set_allow_disable_agent(uiobj, allow);
		
	}

	public void set_ui_object(GroupObject groupobject,
			LocationObject locationobject, UserInterfaceObject uiobj) throws ConsoleException {
		// Writes back a UserInterfaceObject, the type get_ui_object returns, for the given group
		// and location.
		agentuimanager.set_ui_object(groupobject, locationobject, uiobj);
		
	}

	public void copy_deployement_from_group(GroupObject source, GroupObject dest) throws ConsoleException {
		// Only method forwarded to the package helper; ConsoleException propagates unchanged.
		packagemanager.copy_deployement_from_group(source, dest);
		
	}
	
	public String get_proc_stats() throws ConsoleException, CommunicationException, UnsupportedEncodingException {
		// Routed to servermanager, the same helper as the server list methods; its three checked
		// exceptions pass through unchanged.
		return servermanager.get_proc_stats();		
	}
	
	
	
}
