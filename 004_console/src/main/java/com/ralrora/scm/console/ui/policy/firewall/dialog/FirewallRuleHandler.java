package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Holds what the pages of the firewall rule wizards have chosen so far (name, action, rule type,
 * applications, hosts, services, logging), so that the wizard dialog can build the rule when it
 * is finished. One shared instance; the rule panel clears it after each wizard run.
 * The trusted application and host pages use the same application and host lists as the rule.
 */
public class FirewallRuleHandler {

	/**
	 * Created once when the class loads, so getInstance needs no locking, and every wizard page
	 * reads and writes this same object.
	 */
	private static FirewallRuleHandler instance = new FirewallRuleHandler();

	private FirewallRulesTableModel firewallRulesModel;
	private String fireWallRuleName;
	private int ruleAction;
	private int ruleTypeSelection;
	private int appSelection;
	private int serviceSelectionIndex;
	private boolean loggingEnabled;
	private boolean applyToSelectedApplications;
	private boolean applyToSelectedHosts;
	private FwApplicationTrigger applicationTrigger;
	private FwHostTrigger hostTrigger;
	private FwServiceTrigger serviceTrigger;
	private ArrayList<ApplicationObject> applicationObjects = new ArrayList<ApplicationObject>();
	private ArrayList<HostObject> hostObjects = new ArrayList<HostObject>();
	private ArrayList<ProtocolContainerObject> protocolContainers = new ArrayList<ProtocolContainerObject>();
	private ArrayList learnedAppObjectArray = new ArrayList();
	private Vector serviceDataVector = new Vector();

	private FirewallRuleHandler() {
	}

	public static FirewallRuleHandler getInstance() {
		return instance;
	}

	/**
	 * Forgets every choice, so the next wizard run starts empty. The rules model stays.
	 */
	public void clearData() {
		fireWallRuleName = null;
		// Zero is also the value of a fresh instance, so a cleared handler and a new one look the
		// same.
		ruleAction = 0;
		ruleTypeSelection = 0;
		appSelection = 0;
		serviceSelectionIndex = 0;
		loggingEnabled = false;
		applyToSelectedApplications = false;
		applyToSelectedHosts = false;
		applicationTrigger = null;
		hostTrigger = null;
		serviceTrigger = null;
		// The lists are replaced with new ones rather than emptied. A list a caller got from a
		// getter before clearing keeps its contents and no longer belongs to the handler, so
		// callers must fetch the lists again after clearing.
		applicationObjects = new ArrayList<ApplicationObject>();
		hostObjects = new ArrayList<HostObject>();
		protocolContainers = new ArrayList<ProtocolContainerObject>();
		learnedAppObjectArray = new ArrayList();
		serviceDataVector = new Vector();
	}

	public FirewallRulesTableModel getFirewallRulesModel() {
		return firewallRulesModel;
	}

	public void setFirewallRulesModel(FirewallRulesTableModel firewallRulesModel) {
		this.firewallRulesModel = firewallRulesModel;
	}

	public String getFireWallRuleName() {
		return fireWallRuleName;
	}

	public void setFireWallRuleName(String fireWallRuleName) {
		this.fireWallRuleName = fireWallRuleName;
	}

	public int getRuleAction() {
		return ruleAction;
	}

	public void setRuleAction(int ruleAction) {
		this.ruleAction = ruleAction;
	}


	public void setRuleTypeSelection(int ruleTypeSelection) {
		this.ruleTypeSelection = ruleTypeSelection;
	}


	public void setAppSelection(int appSelection) {
		this.appSelection = appSelection;
	}

	public int getServiceSelectionIndex() {
		return serviceSelectionIndex;
	}

	public void setServiceSelectionIndex(int serviceSelectionIndex) {
		this.serviceSelectionIndex = serviceSelectionIndex;
	}

	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	public boolean isApplyToSelectedApplications() {
		return applyToSelectedApplications;
	}

	public void setApplyToSelectedApplications(boolean applyToSelectedApplications) {
		this.applyToSelectedApplications = applyToSelectedApplications;
	}

	public boolean isApplyToSelectedHosts() {
		return applyToSelectedHosts;
	}

	public void setApplyToSelectedHosts(boolean applyToSelectedHosts) {
		this.applyToSelectedHosts = applyToSelectedHosts;
	}

	public FwApplicationTrigger getApplicationTrigger() {
		return applicationTrigger;
	}

	public void setApplicationTrigger(FwApplicationTrigger applicationTrigger) {
		this.applicationTrigger = applicationTrigger;
	}

	public FwHostTrigger getHostTrigger() {
		return hostTrigger;
	}

	public void setHostTrigger(FwHostTrigger hostTrigger) {
		this.hostTrigger = hostTrigger;
	}

	public FwServiceTrigger getServiceTrigger() {
		return serviceTrigger;
	}

	public void setServiceTrigger(FwServiceTrigger serviceTrigger) {
		this.serviceTrigger = serviceTrigger;
	}

	public ArrayList<ApplicationObject> getApplicationObjects() {
		// Returns the live list, not a copy, so changes through it change the rule being built.
		return applicationObjects;
	}

	public void addAllApplicationObjects(Collection<ApplicationObject> apps) {
		applicationObjects.addAll(apps);
	}

	public void removeAllApplicationObjects() {
		applicationObjects.clear();
	}

	/** The trusted application pages' name for the rule's application list. */
	public ArrayList<ApplicationObject> getAppObjectArray() {
		// This is the same list object as getApplicationObjects, so changes made through either
		// name are seen through both.
		return applicationObjects;
	}

	public void addAppObject(ApplicationObject appObj) {
		applicationObjects.add(appObj);
	}

	public void removeAppObject(ApplicationObject appObj) {
		// Removes only the first element equal to appObj. Nothing happens when there is none.
		applicationObjects.remove(appObj);
	}

	public void removeAllAppObject() {
		applicationObjects.clear();
	}

	public ArrayList<HostObject> getHostObjects() {
		return hostObjects;
	}

	public void addAllHostObjects(Collection<HostObject> hosts) {
		hostObjects.addAll(hosts);
	}

	public void removeAllHostObjects() {
		hostObjects.clear();
	}

	/** The trusted host pages' name for the rule's host list. */
	public ArrayList<HostObject> gethostObjectArray() {
		// This is the same list object as getHostObjects, so changes made through either name are
		// seen through both.
		return hostObjects;
	}

	public void addHostObject(HostObject host) {
		hostObjects.add(host);
	}

	public void removeHostObject(HostObject host) {
		// Removes only the first element equal to host. Nothing happens when there is none.
		hostObjects.remove(host);
	}

	public ArrayList<ProtocolContainerObject> getProtocolContainers() {
		return protocolContainers;
	}

	public void setProtocolContainers(ArrayList<ProtocolContainerObject> protocolContainers) {
		// Keeps the caller's list itself, not a copy. A null list is stored as null, unlike the
		// learned application and service setters.
		this.protocolContainers = protocolContainers;
	}

	public ArrayList getLearnedAppObjectArray() {
		return learnedAppObjectArray;
	}

	/** Replaces the learned application list with the given one. */
	public void addLearnedAppObjectArray(ArrayList learnedApps) {
		// A null argument becomes an empty list, so getLearnedAppObjectArray never returns null.
		this.learnedAppObjectArray = learnedApps == null ? new ArrayList() : learnedApps;
	}


	/** Replaces the service list with the given one. */
	public void addServiceDataVector(Vector services) {
		// A null argument becomes an empty vector, so the field is never null.
		this.serviceDataVector = services == null ? new Vector() : services;
	}
}
