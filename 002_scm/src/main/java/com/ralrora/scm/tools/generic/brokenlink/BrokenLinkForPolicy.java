/*
 * Repairs dangling object references inside stored policies, one domain at a time, within the
 * transaction given at construction. fix() walks every SemDomain and runs the fixers for
 * antivirus, firewall, intrusion prevention, application and device control policies, and
 * fingerprint lists. Each fixer looks up every referenced object through the ConfigManager and
 * strips references whose lookup returns null. The fixers never call the manager's write methods:
 * they mutate the loaded objects in place and queue them in three shared collections, which fix()
 * flushes as updates, deletes and adds and then clears before the next domain. Missing on-demand
 * scans are rebuilt from a template, and fingerprint files are also checked against the
 * BINARY_FILE table.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.P2P;
import com.ralrora.scm.common.configobject.schema.P2PExceptionList;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This tool is used to check/fix the link integrity for SEPM policies.
 * 
 * For each kind of policy, it verifies the referenced objects and removes the references
 * to objects that can't be found. Missing on-demand scan objects are regenerated from templates,
 * and fingerprint lists whose files are missing are cleaned up or deleted.
 */

public class BrokenLinkForPolicy {
	
	/**
	 * Source of every object lookup, and of the add, update and delete calls made when fix()
	 * flushes the queues.
	 */
	private ConfigManager manager;
	/**
	 * New objects to add, kept in insertion order; each entry carries the id of the policy that
	 * will own it.
	 */
	private List<AddObjWrapper> addObjects;
	/**
	 * Objects to update, keyed by id, so a policy touched by several fixers or several rules is
	 * written only once; the value is the same in-memory instance the fixers mutated, so all their
	 * edits accumulate on it.
	 */
	private HashMap<String, TopLevelObject> updateObjects;
	/**
	 * Objects to delete, keyed by id; an id present here suppresses any update queued under the
	 * same id.
	 */
	private HashMap<String, TopLevelObject> deleteObjects;
	/**
	 * Passed to every manager call so that all reads and writes share one transaction.
	 */
	private GUID transactionId;
	
	/**
	 * Starts with empty queues, which the fixers fill and fix() empties after each domain.
	 */
	public BrokenLinkForPolicy(ConfigManager manager, GUID transactionId) {
		this.addObjects = new ArrayList<AddObjWrapper>();
		this.updateObjects = new HashMap<String, TopLevelObject>();
		this.deleteObjects = new HashMap<String, TopLevelObject>();
		this.manager = manager;
		this.transactionId = transactionId;		
	}

	// entry point of the fix
	public boolean fix() throws Exception {
		PolicyAndClientGroupTool.log("****************************************************", true);
		PolicyAndClientGroupTool.log("    Policy Integrity", true);
		PolicyAndClientGroupTool.log("****************************************************", true);
		
		// A null result is treated as fatal; an empty array instead skips the loop and returns
		// false.
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		if (domains == null) {
			PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		boolean isUpdated = false;
		for (int i=0; i<domains.length; i++) {
			SemDomain domain = (SemDomain)domains[i];
			GUID domainId = new GUID(domain.getId());
			PolicyAndClientGroupTool.log("Domain: [" + domain.getName() + "]", true);
			
			// The fixers only queue work and their boolean results are ignored here; isUpdated is
			// set solely by the flush loops below.
			fixAvPolicies(domainId);
			fixFirewallPolicies(domainId);
			fixIdsPolicies(domainId);
			fixAdcPolicies(domainId);
			fixFingerprints(domainId);
			
			// Updates are flushed first, skipping any object also queued for deletion: a
			// fingerprint list whose delta was dropped and whose master file is missing is only
			// deleted, not updated first.
			for (TopLevelObject obj: updateObjects.values()) {
				if (!deleteObjects.containsKey(obj.getId())) {
					manager.updateTopLevelObject(obj, domainId, transactionId, "Merge");
					isUpdated = true;
				}
			}
			for (TopLevelObject obj: deleteObjects.values()) {
				manager.deleteTopLevelObject(obj, domainId, transactionId);
				isUpdated = true;
			}
			// Adds come last, so an AV policy whose on-demand reference was retargeted is already
			// merged before the regenerated scan is added with that policy as its owner. A null
			// owner id is passed on as a null GUID.
			for (AddObjWrapper addObj: addObjects) {
				if (addObj != null) {
					TopLevelObject obj = addObj.getObj();
					String id = addObj.getId();
					GUID ownerId = (id == null) ? null : new GUID(id);
					manager.addTopLevelObject(obj, domainId, transactionId, ownerId);
					isUpdated = true;
				}
			}
			// Clearing is required because the queues are fields; without it, objects from one
			// domain would be written again under the next domain's id.
			addObjects.clear();
			updateObjects.clear();
			deleteObjects.clear();
		}
		
		// True if at least one add, update or delete call was made across all domains.
		return isUpdated;
	}
	
	// wrapper class for generated admin-defined scan object which requires to be added to
	// the specified owner.
	private static class AddObjWrapper {
		private TopLevelObject obj;
		/**
		 * Id of the owning top-level object as a string, or null for no owner; fix() converts it
		 * to a GUID.
		 */
		private String id;
		
		public AddObjWrapper(TopLevelObject obj, String id) {
			this.obj = obj;
			this.id = id;
		}
		
		public TopLevelObject getObj() {
			return obj;
		}
		
		public String getId() {
			return id;
		}
	}

	// Fix for Antivirus and Antispyware policies
	private boolean fixAvPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Antivirus and Antispyware Policies", true);
		// Ids are listed by type without a domain argument; a policy whose domain-scoped fetch
		// returns null is skipped.
		List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "AvPolicy");

		boolean isUpdated = false;
		for (int i=0; i<ids.size(); i++) {
			AvPolicy policy = manager.getAvPolicyObject(new GUID(ids.get(i)), domainId, transactionId);
			if (policy != null) {
				// Each of the three platform sections is optional; every helper returns false at
				// once when its section is null.
				isUpdated |= fixAvScanPolicy(policy.getOptAvScanPolicy(), policy, domainId);
				isUpdated |= fixMacAvScanPolicy(policy.getOptMacAvScanPolicy(), policy, domainId);
				isUpdated |= fixLinuxAvScanPolicy(policy.getOptLinuxAvScanPolicy(), policy, domainId);				
			}
		}
		return isUpdated;
	}
	
	/**
	 * Drops references to missing admin-defined scans and replaces a missing on-demand scan with a
	 * fresh copy of a template. Returns true if either repair happened, and in both cases the
	 * owning policy is queued for update.
	 */
	private boolean fixAvScanPolicy(AvScanPolicy scanPolicy, AvPolicy policy, GUID domainId) throws Exception {
		boolean isUpdated = false;
		if (scanPolicy == null) {
			return isUpdated;
		}
		
		// fix admin-defined scan objects
		int adScanCount = 0;
		// Walks the indexes from last to first so that removing the reference at the current index
		// never shifts one not yet visited: with 3 references it visits 2, 1, 0, and removing
		// index 1 moves the old index 2 into a slot already checked.
		int j = scanPolicy.getObjReferenceCount();		
		while (--j >= 0) {
			ObjReference adRef = scanPolicy.getObjReference(j);
			AdminDefinedScan adScan = manager.getAdminDefinedScanObject(new GUID(adRef.getTargetId()), domainId, transactionId);				
			if (adScan == null) {
				isUpdated = true;
				scanPolicy.removeObjReference(adRef);
				// The obsolete-item entry built from the reference's getI() value is removed
				// together with the reference itself.
				scanPolicy.removeObsoleteItem(new ObsoleteItem(adRef.getI()));
				adScanCount++;
			}
		}				
		// The policy is queued once, after the loop, not once per removed reference.
		if (adScanCount > 0) {
			updateObjects.put(policy.getId(), policy);
			log(policy.getName(), policy.getId(), "deleted " + adScanCount + " admin-defined scan(s).");
		}
				
		// fix the on-demand scan object
		ObjReference csRef = scanPolicy.getCommandScan().getObjReference();
		AdminDefinedScan csScan = manager.getAdminDefinedScanObject(new GUID(csRef.getTargetId()), domainId, transactionId);
		if (csScan == null) {
			isUpdated = true;
			ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_cs");
			// A new object is parsed from the template document on each call, so two policies with
			// missing scans each get their own object.
			csScan = (AdminDefinedScan) AbstractSchema.readXML(schema.getDocument());
			// The same fresh GUID goes to both the new scan and the reference, so the policy
			// points at the object that fix() adds later.
			String newId = new GUIDGenerator().getGUIDString();
			csScan.setId(newId);
			csRef.setTargetId(newId);	
			// Owned by this policy; the add itself waits until fix() flushes its queues.
			addObjects.add(new AddObjWrapper(csScan, policy.getId()));				
			updateObjects.put(policy.getId(), policy);
			log(policy.getName(), policy.getId(), "changed its on-demand scan.");
		}
		return isUpdated;
	}

	/**
	 * Same repair as fixAvScanPolicy for the Mac section, except that the command scan and its
	 * reference are both optional, and nothing is regenerated when either is absent.
	 */
	private boolean fixMacAvScanPolicy(MacAvScanPolicy scanPolicy, AvPolicy policy, GUID domainId) throws Exception {	
		boolean isUpdated = false;
		if (scanPolicy == null) {
			return isUpdated;
		}
		
		// fix admin-defined scan objects
		int adScanCount = 0;
		int j = scanPolicy.getObjReferenceCount();		
		while (--j >= 0) {
			ObjReference adRef = scanPolicy.getObjReference(j);
			MacAdminDefinedScan adScan = manager.getMacAdminDefinedScanObject(new GUID(adRef.getTargetId()), domainId, transactionId);				
			if (adScan == null) {
				isUpdated = true;
				scanPolicy.removeObjReference(adRef);
				scanPolicy.removeObsoleteItem(new ObsoleteItem(adRef.getI()));
				adScanCount++;
			}
		}				
		if (adScanCount > 0) {
			updateObjects.put(policy.getId(), policy);
			log(policy.getName(), policy.getId(), "deleted " + adScanCount + " MAC admin-defined scan(s).");
		}
				
		// fix the on-demand scan object
		MacCommandScan cmdScan = scanPolicy.getOptMacCommandScan();
		if (cmdScan != null) {
			ObjReference csRef = cmdScan.getOptObjReference();
			if (csRef !=null) {
				MacAdminDefinedScan csScan = manager.getMacAdminDefinedScanObject(new GUID(csRef.getTargetId()),
																						domainId, transactionId);
				if (csScan == null) {
					isUpdated = true;
					ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("MacAdminDefinedScan_cs");
					// The readXML result is cast to MacAdminDefinedScan, so the Mac template must
					// parse to that type or the cast throws ClassCastException.
					csScan = (MacAdminDefinedScan) AbstractSchema.readXML(schema.getDocument());
					// assign a new GUID
					String newId = new GUIDGenerator().getGUIDString();
					csScan.setId(newId);
					csRef.setTargetId(newId);					
					addObjects.add(new AddObjWrapper(csScan, policy.getId()));
					updateObjects.put(policy.getId(), policy);
					log(policy.getName(), policy.getId(), "changed its Mac on-demand scan.");
				}			
			}
		}		
		return isUpdated;
	}

	/**
	 * Linux counterpart: the command scan is optional, but once it is present its reference is
	 * read without a null check, as in the Windows section.
	 */
	private boolean fixLinuxAvScanPolicy(LinuxAvScanPolicy scanPolicy, AvPolicy policy, GUID domainId) throws Exception {		
		boolean isUpdated = false;
		if (scanPolicy == null) {
			return isUpdated;
		}
		
		// fix admin-defined scan objects
		int adScanCount = 0;
		int j = scanPolicy.getObjReferenceCount();		
		while (--j >= 0) {
			ObjReference adRef = scanPolicy.getObjReference(j);
			LinuxAdminDefinedScan adScan = manager.getLinuxAdminDefinedScanObject(new GUID(adRef.getTargetId()), domainId, transactionId);				
			if (adScan == null) {
				isUpdated = true;
				scanPolicy.removeObjReference(adRef);
				scanPolicy.removeObsoleteItem(new ObsoleteItem(adRef.getI()));
				adScanCount++;
			}
		}				
		if (adScanCount > 0) {
			updateObjects.put(policy.getId(), policy);
			log(policy.getName(), policy.getId(), "deleted " + adScanCount + " Linux admin-defined scan(s).");
		}
				
		// fix the on-demand scan object
		CommandScan cmdScan = scanPolicy.getOptCommandScan();
		if (cmdScan != null) {
			ObjReference csRef = cmdScan.getObjReference();
			LinuxAdminDefinedScan csScan = manager.getLinuxAdminDefinedScanObject(new GUID(csRef.getTargetId()), domainId, transactionId);
			if (csScan == null) {
				isUpdated = true;
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("LinuxAdminDefinedScan_cs");
				csScan = (LinuxAdminDefinedScan) AbstractSchema.readXML(schema.getDocument());
				String newId = new GUIDGenerator().getGUIDString();
				csScan.setId(newId);
				csRef.setTargetId(newId);					
				addObjects.add(new AddObjWrapper(csScan, policy.getId()));
				updateObjects.put(policy.getId(), policy);
				log(policy.getName(), policy.getId(), "changed its Linux on-demand scan.");
			}			
		}
		return isUpdated;
	}

	// Fix for Firewall policies
	private boolean fixFirewallPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Firewall Policies", true);
		List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "FwFirewallPolicy");
		
		boolean isUpdated = false;
		for (int i=0; i<ids.size(); i++) {
			FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(ids.get(i)), domainId, transactionId);
			if (policy != null) {
				// for Windows
				FirewallRuleSystem ruleSystem = policy.getOptFirewallRuleSystem();
				if (ruleSystem != null) {
					EnforcedFirewallRuleArray enfRuleArray = ruleSystem.getOptEnforcedFirewallRuleArray();
					if (enfRuleArray != null) {
						for (int j=0; j<enfRuleArray.getFirewallRuleCount(); j++) {
							isUpdated |= fixFirewallPolicyRule(policy, enfRuleArray.getFirewallRule(j), domainId);
						}
					}
					BaselineFirewallRuleArray baseRuleArray = ruleSystem.getOptBaselineFirewallRuleArray();
					if (baseRuleArray != null) {
						for (int j=0; j<baseRuleArray.getFirewallRuleCount(); j++) {
							isUpdated |= fixFirewallPolicyRule(policy, baseRuleArray.getFirewallRule(j), domainId);
						}
					}
				}

				// for Mac				
				MacFwFirewallPolicy macFwFirewallPolicy = policy.getOptMacFwFirewallPolicy();
				if (macFwFirewallPolicy != null) {
					FirewallRuleSystem macRuleSystem = macFwFirewallPolicy.getOptFirewallRuleSystem();
					if (macRuleSystem != null) {
						EnforcedFirewallRuleArray macEnfRuleArray = macRuleSystem.getOptEnforcedFirewallRuleArray();
						if (macEnfRuleArray != null) {
							for (int j=0; j<macEnfRuleArray.getFirewallRuleCount(); j++) {
								isUpdated |= fixFirewallPolicyRule(policy, macEnfRuleArray.getFirewallRule(j), domainId);
							}
						}
						BaselineFirewallRuleArray macBaseRuleArray = macRuleSystem.getOptBaselineFirewallRuleArray();
						if (macBaseRuleArray != null) {
							for (int j=0; j<macBaseRuleArray.getFirewallRuleCount(); j++) {
								isUpdated |= fixFirewallPolicyRule(policy, macBaseRuleArray.getFirewallRule(j), domainId);
							}
						}
					}
				}
				
				// for Windows exclusions
				FwUnregulatedHosts hosts = policy.getSecuritySetting().getOptFwUnregulatedHosts();
				// The unregulated-hosts list may be null, in which case the helper returns false;
				// the type text only changes the log message.
				isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "exclusive");
				
				// for P2P exceptions
				P2P p2p = policy.getSecuritySetting().getOptP2P();
				if (p2p != null) {
					P2PExceptionList exList = p2p.getOptP2PExceptionList();
					if (exList != null) {
						hosts = exList.getOptFwUnregulatedHosts();
						isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "p2p exclusive");
					}
				}
			}
		}
		return isUpdated;
	}
	
	/**
	 * Checks every object list in one rule's trigger condition: the four host trigger lists
	 * against network host groups, the service trigger against service groups, and the adapter
	 * trigger against interface groups. Any removal queues the owning policy once, at the end, and
	 * each log line names the rule.
	 */
	private boolean fixFirewallPolicyRule(FwFirewallPolicy policy, FirewallRule rule, GUID domainId) throws Exception {
		boolean isUpdated = false;

		// host trigger
		FwHostTrigger hostGroup = rule.getTriggerCondition().getOptFwHostTrigger();
		if (hostGroup != null) {
			LocalHostTrigger localHostGroup = hostGroup.getOptLocalHostTrigger();
			if (localHostGroup != null) {
				int hostGroupCount = 0;
				// Same last-to-first walk as the scan lists, so removals do not cause entries to
				// be skipped.
				int i = localHostGroup.getObjReferenceCount();
				while (--i >= 0) {
					ObjReference ref = localHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if (hg == null) {
						isUpdated = true;
						localHostGroup.removeObjReference(ref);
						localHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}				
				if (hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " local host group(s).");
				}
			}
			
			RemoteHostTrigger rmHostGroup = hostGroup.getOptRemoteHostTrigger();
			if (rmHostGroup != null) {
				int hostGroupCount = 0;
				int i = rmHostGroup.getObjReferenceCount();
				while (--i >= 0) {
					ObjReference ref = rmHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if (hg == null) {
						isUpdated = true;
						rmHostGroup.removeObjReference(ref);
						rmHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if (hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " remote host group(s).");
				}
			}
			
			SourceHostTrigger srcHostGroup = hostGroup.getOptSourceHostTrigger();
			if (srcHostGroup != null) {
				int hostGroupCount = 0;
				int i = srcHostGroup.getObjReferenceCount();
				while (--i >= 0) {
					ObjReference ref = srcHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if (hg == null) {
						isUpdated = true;
						srcHostGroup.removeObjReference(ref);
						srcHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if (hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " source host group(s).");
				}
			}
			
			DestinationHostTrigger destHostGroup = hostGroup.getOptDestinationHostTrigger();
			if (destHostGroup != null) {
				int hostGroupCount = 0;
				int i = destHostGroup.getObjReferenceCount();
				while (--i >= 0) {
					ObjReference ref = destHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if (hg == null) {
						isUpdated = true;
						destHostGroup.removeObjReference(ref);
						destHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if (hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " destination host group(s).");
				}
			}
		}
		
		// service trigger
		FwServiceTrigger service = rule.getTriggerCondition().getOptFwServiceTrigger();
		if (service != null) {
			int serviceCount = 0;
			int i = service.getObjReferenceCount();
			while (--i >= 0) {
				ObjReference ref = service.getObjReference(i);
				FwNetworkServiceGroup sg = manager.getFwNetworkServiceGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if (sg == null) {
					isUpdated = true;
					service.removeObjReference(ref);
					service.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					serviceCount++;
				}
			}
			if (serviceCount > 0) {
				log(policy.getName(), policy.getId(), rule.getName(), "deleted " + serviceCount + " network service(s).");
			}
		}
		
		// adapter trigger
		FwNetworkInterfaceTrigger adapter = rule.getTriggerCondition().getOptFwNetworkInterfaceTrigger();
		if (adapter != null) {
			// Here serviceCount counts removed adapter references; the name is reused from the
			// service block.
			int serviceCount = 0;
			int i = adapter.getObjReferenceCount();
			while (--i >= 0) {
				ObjReference ref = adapter.getObjReference(i);
				FwNetworkInterfaceGroup ig = manager.getFwNetworkInterfaceGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if (ig == null) {
					isUpdated = true;
					adapter.removeObjReference(ref);
					adapter.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					serviceCount++;
				}
			}
			if (serviceCount > 0) {
				log(policy.getName(), policy.getId(), rule.getName(), "deleted " + serviceCount + " network adapter(s).");
			}
		}
		
		// Queued after all trigger lists are checked, so a rule with removals in several lists
		// still produces one map entry.
		if (isUpdated) {
			updateObjects.put(policy.getId(), policy);
		}
		return isUpdated;
	}
	
	/**
	 * Shared by firewall and intrusion prevention policies. When something is removed, the policy
	 * is cast to NamedObject for the log message, so a caller must pass a policy implementing it
	 * or the cast throws ClassCastException.
	 */
	private boolean fixFwUnregulatedHosts(TopLevelObject policy, FwUnregulatedHosts hosts, GUID domainId, String type) throws Exception {
		boolean isUpdated = false;
		
		// host group
		if (hosts != null) {
			int hostGroupCount = 0;
			int k = hosts.getObjReferenceCount();
			while (--k >= 0) {
				ObjReference ref = hosts.getObjReference(k);				
				FwNetworkHostGroup hostGroup = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if (hostGroup == null) {
					isUpdated = true;
					hosts.removeObjReference(ref);
					hosts.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					hostGroupCount++;
				}
			}
			if (hostGroupCount > 0) {
				updateObjects.put(policy.getId(), policy);
				log(((NamedObject)policy).getName(), policy.getId(), "deleted " + hostGroupCount + " " + type + " host group(s).");
			}
		}
		
		return isUpdated;
	}

	// Fix for IPS policies
	private boolean fixIdsPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Intrusion Prevention Policies", true);
		List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "IdsPolicy");
		
		boolean isUpdated = false;
		for (int i=0; i<ids.size(); i++) {
			IdsPolicy policy = manager.getIdsPolicyObject(new GUID(ids.get(i)), domainId, transactionId);
			if (policy != null) {
				// Only the policy's unregulated-hosts list holds references that are checked here.
				FwUnregulatedHosts hosts = policy.getOptFwUnregulatedHosts();
				isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "exclusive");
			}
		}
		return isUpdated;
	}
	
	// Fix for ADC policies
	private boolean fixAdcPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Application and Device Control Policies", true);
		List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "OpAppProtectionPolicy");
		
		boolean isUpdated = false;
		for (int i=0; i<ids.size(); i++) {
			OpAppProtectionPolicy policy = manager.getOpAppProtectionPolicyObject(new GUID(ids.get(i)), domainId, transactionId);
			if (policy != null) {				
				// Blocked device classes and excluded devices are both checked against OpDevice
				// objects; a policy with no device blocker is left untouched.
				OpDeviceBlocker blocker = policy.getAppProtectionSetting().getOptOpDeviceBlocker();
				if (blocker != null) {
					// blocked devices
					OpBlockedDeviceClassArray bdArray = blocker.getOptOpBlockedDeviceClassArray();
					if (bdArray != null) {
						int deviceCount = 0;
						int k = bdArray.getObjReferenceCount();
						while (--k >= 0) {
							ObjReference ref = bdArray.getObjReference(k);
							OpDevice device = manager.getOpDeviceObject(new GUID(ref.getTargetId()), domainId, transactionId);
							if (device == null) {
								isUpdated = true;
								bdArray.removeObjReference(ref);
								bdArray.removeObsoleteItem(new ObsoleteItem(ref.getI()));
								deviceCount++;
							}
						}
						if (deviceCount > 0) {
							// Both arrays may queue the same policy; the map keeps a single entry.
							updateObjects.put(policy.getId(), policy);
							log(((NamedObject)policy).getName(), policy.getId(), "deleted " + deviceCount + " blocked device(s)");
						}
					}
					
					// exclusive devices
					OpExcludedDeviceArray edArray = blocker.getOptOpExcludedDeviceArray();
					if (edArray != null) {
						int deviceCount = 0;
						int k = edArray.getObjReferenceCount();
						while (--k >= 0) {
							ObjReference ref = edArray.getObjReference(k);
							OpDevice device = manager.getOpDeviceObject(new GUID(ref.getTargetId()), domainId, transactionId);
							if (device == null) {
								isUpdated = true;
								edArray.removeObjReference(ref);
								edArray.removeObsoleteItem(new ObsoleteItem(ref.getI()));
								deviceCount++;
							}
						}
						if (deviceCount > 0) {
							updateObjects.put(policy.getId(), policy);
							log(((NamedObject)policy).getName(), policy.getId(), "deleted " + deviceCount + " exclusive device(s)");
						}
					}
				}
			}
		}
		return isUpdated;
	}

	// Fix for fingerprints
	private boolean fixFingerprints(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    File Fingerprint lists", true);
		List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "ComputerImage");
		
		boolean isUpdated = false;
		boolean isDeleted = false;
		for (int i=0; i<ids.size(); i++) {
			ComputerImage image = manager.getComputerImageObject(new GUID(ids.get(i)), domainId, transactionId);
			if (image != null) {
				DeltaImageFile delta = image.getOptDeltaImageFile();
				if (delta != null) {
					// A delta file counts as missing when its PhysicalFile object is gone, or when
					// that object's binary row is absent, flagged deleted or empty; the
					// short-circuit skips the database query when the PhysicalFile is null.
					ObjReference ref = delta.getObjReference();
					PhysicalFile phyFile = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if ((phyFile == null) || !isBinaryFileExists(phyFile.getObjReference().getTargetId())) {
						isUpdated = true;
						// Only the delta is dropped; the image itself survives and is saved with
						// an update.
						image.setOptDeltaImageFile(null);
						updateObjects.put(image.getId(), image);
						log(((NamedObject)image).getName(), image.getId(), "deleted delta image file.");
					}
				}
				
				MasterImageFile master = image.getMasterImageFile();
				if (master != null) {
					ObjReference ref = master.getObjReference();
					PhysicalFile phyFile = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), domainId, transactionId);
					// A missing master file instead condemns the whole image. If the delta was
					// also missing, the image sits in both maps and fix() skips the update.
					if ((phyFile == null) || !isBinaryFileExists(phyFile.getObjReference().getTargetId())) {
						isUpdated = true;
						isDeleted = true;
						image.setOptDeltaImageFile(null);
						deleteObjects.put(image.getId(), image);
						log(((NamedObject)image).getName(), image.getId(), "was deleted.");
					}
				}
			}
		}
		
		// The cached ComputerImage ids are cleared once, after the loop, if at least one image was
		// queued for deletion; the deletion itself happens only later, when fix() flushes its
		// queues.
		if (isDeleted) {
			PolicyAndClientGroupTool.clearCachedPoliciesIds("ComputerImage");
		}
		return isUpdated;
	}
	
	private void log(String policyName, String policyId, String message) {
		// Prints an indented line such as "        Policy A [id:123] was deleted.".
		PolicyAndClientGroupTool.log("        " + policyName + " [id:" + policyId + "] " + message, true);
	}

	private void log(String policyName, String policyId, String ruleName, String message) {
		// Same format with the rule inserted, for example "        Policy A [id:123] at rule
		// [Block All] deleted 2 network service(s).".
		PolicyAndClientGroupTool.log("        " + policyName + " [id:" + policyId + "] at rule [" + ruleName + "] " + message, true);
	}
	
	// find whether referenced binary file exists in database
	private boolean isBinaryFileExists(String guid) throws ServerException {
		boolean exists = false;		
		// A row matches only when it is not flagged deleted and its CONTENT has a positive length;
		// a NULL CONTENT makes the comparison unknown, so that file also counts as missing.
		String query = "SELECT ID FROM BINARY_FILE WHERE DELETED=0 AND DATALENGTH(CONTENT)>0 AND ID=?";
		ResultSet rset = null;
		// The connection and statement are try resources and close automatically; the result set
		// is not, so it is closed in the finally block.
		try (Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
			PreparedStatement pstmt = conn.prepareStatement(query)) {
			pstmt.setString(1, guid);
			rset = pstmt.executeQuery();
			// True as soon as one row matches; the returned ID value itself is never read.
			exists = rset.next();
		}
		catch (Exception ex) {
			// Any failure, including failing to open the connection, is wrapped in
			// ServerException, which propagates through the calling fixer and ends the whole fix
			// run.
			throw new ServerException(ex);
		}
		finally {
			DatabaseUtilities.closeResultSet(rset);
		}
		
		return exists;		
	}
	
}
