/*
 * Scans each domain's policies and file fingerprint lists for references whose target object no
 * longer exists, repairs them in memory, then writes the repairs back through the ConfigManager.
 * fix() walks the domains and calls one repair method per policy kind for each domain. The repair
 * methods drop dangling references, replace a missing on-demand scan with a fresh one built from a
 * template, or mark a fingerprint list for deletion. They never write to the store themselves;
 * they record touched objects in three shared maps, which fix() commits and clears per domain.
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
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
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
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * The pending-change maps are instance state, so two fix() calls running at once on one instance
 * would mix their queued changes.
 */
public class BrokenLinkForPolicy {

	private ConfigManager manager;
	private GUID transactionId;
	
	/**
	 * New objects to insert, each mapped to the id of the policy that owns it; only fixAvPolicies
	 * fills this map.
	 */
	private HashMap<TopLevelObject, String> addObjects = new HashMap<TopLevelObject, String>();
	/**
	 * Objects to write back, keyed by id, so a policy repaired in several places in one pass is
	 * written only once.
	 */
	private HashMap<String, TopLevelObject> updateObjects = new HashMap<String, TopLevelObject>();
	/**
	 * Objects to remove, keyed by id; an id present here suppresses any queued update for the same
	 * object in fix().
	 */
	private HashMap<String, TopLevelObject> deleteObjects = new HashMap<String, TopLevelObject>();
	
	/**
	 * The transaction id is reused for every lookup and write, so all repairs for all domains go
	 * through one transaction.
	 */
	public BrokenLinkForPolicy(ConfigManager manager, GUID transactionId) {
		this.manager = manager;
		this.transactionId = transactionId;
	}	
	
	/**
	 * Find and fix the broken links in the policies of every domain.
	 * @return true if databases have been updated.
	 */
	public boolean fix() throws Exception {
		
		// The banner is logged before the domain query, so it appears even when the run aborts
		// below.
		PolicyAndClientGroupTool.log("****************************************************", true);
		PolicyAndClientGroupTool.log("    Policy Integrity", true);
		PolicyAndClientGroupTool.log("****************************************************", true);
		
		// Null is passed as the domain argument here, unlike the per-domain queries below, which
		// pass domainId; a null result aborts the run with an exception rather than reporting no
		// change.
		TopLevelObject[] domains =  manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		if(domains == null) {
			PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}
		
		// Becomes true once any update, delete or add call has been issued for any domain; the
		// repair methods' own return values are not consulted.
		boolean isUpdated = false;
		for(int i = 0; i < domains.length; i++) {
			SemDomain domain = (SemDomain)domains[i];
			GUID domainId = new GUID(domain.getId());
			PolicyAndClientGroupTool.log("Domain: [" + domain.getName() + "]", true);
			
			// Fix AV policies.
			fixAvPolicies(domainId);
			
			// Fix Firewall Policies
			fixFirewallPolicies(domainId);
			
			// Fix Intrusion prevention policies
			fixIdsPolicies(domainId);
			
			// Fix Application and Device Control policies
			fixAdcPolicies(domainId);
			
			// Fix File Fingerprint lists
			fixFingerprints(domainId);
			
			// Commit the changes to the database.
			for(TopLevelObject obj : updateObjects.values()) {
				// Example: a fingerprint list whose delta file was dropped and whose master file
				// is also missing sits in both maps; skipping it here means it is only deleted,
				// not first updated.
				if(!deleteObjects.containsKey(obj.getId())) {
					manager.updateTopLevelObject(obj, domainId, transactionId, "Merge");
					isUpdated = true;
				}
			}
			
			// Deletes follow updates and adds come last, each pass covering only the maps filled
			// for the current domain.
			for(TopLevelObject obj : deleteObjects.values()) {
				manager.deleteTopLevelObject(obj, domainId, transactionId);
				isUpdated = true;
			}
			
			for(Map.Entry<TopLevelObject, String> entry: addObjects.entrySet()) {
				TopLevelObject obj = entry.getKey();
				String id = entry.getValue();
				// The owner id is the policy id recorded by fixAvPolicies; a null value is passed
				// on as a null owner GUID.
				GUID ownerId = id == null ? null : new GUID(id);
				manager.addTopLevelObject(obj, domainId, transactionId, ownerId);
				isUpdated = true;				
			}
			
			// Clearing after each domain keeps one domain's objects from being committed again
			// under the next domain's id.
			addObjects.clear();
			updateObjects.clear();
			deleteObjects.clear();
		}
		
		return isUpdated;
	}

	/**
	 * Fix the AvPolicy objects
	 * @param domainId
	 * @return true if the AvPolicy is updated.
	 */
	private boolean fixAvPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Antivirus and Antispyware Policies", true);
		
		TopLevelObject[] policies = manager.getTopLevelObjectsByType(transactionId, "AvPolicy", domainId);
		// A null result means there are no AvPolicy objects in this domain to repair.
		if(policies == null)
			return false;
		
		boolean isUpdated = false;
		for(int i = 0; i < policies.length; i++) {
			AvPolicy policy = (AvPolicy)policies[i];
			
			// Policies without a scan policy are skipped entirely, including the on-demand scan
			// check below.
			AvScanPolicy scanPolicy = policy.getOptAvScanPolicy();
			if(scanPolicy == null)
				continue;
	
			// Fix the admin-defined scans
			int adScanCount = 0;
			// Walking from the last index down means removing an entry never shifts an index still
			// to be visited; with three references, removing index 2 leaves indices 1 and 0
			// unchanged.
			for(int j = scanPolicy.getObjReferenceCount() - 1; j >= 0; j--) {
				ObjReference adRef = scanPolicy.getObjReference(j);
				// A null lookup result counts as a broken link; the reference and the ObsoleteItem
				// built from its getI() value are removed together.
				AdminDefinedScan adScan = manager.getAdminDefinedScanObject(new GUID(adRef.getTargetId()), domainId, transactionId);
				if(adScan == null) {
					isUpdated = true;
					scanPolicy.removeObjReference(adRef);
					scanPolicy.removeObsoleteItem(new ObsoleteItem(adRef.getI()));
					adScanCount++;
				}
			}
			if(adScanCount > 0) {
				// The policy is queued once per pass no matter how many scans were removed.
				updateObjects.put(policy.getId(), policy);
				log(policy.getName(), policy.getId(), "deleted " + adScanCount + " admin-defined scan(s).");
			}
			
			// Fix the on-demand scan
			ObjReference csRef = scanPolicy.getCommandScan().getObjReference();
			// A missing on-demand scan is not dropped; a replacement is built so the policy keeps
			// a valid target.
			AdminDefinedScan csScan = manager.getAdminDefinedScanObject(new GUID(csRef.getTargetId()), domainId, transactionId);
			if(csScan == null) {
				isUpdated = true;
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_cs");
				// The new AdminDefinedScan is parsed from the template's XML, given a freshly
				// generated id, and the policy's reference is pointed at that id before both
				// objects are queued.
				csScan = (AdminDefinedScan)AbstractSchema.readXML(schema.getDocument());
				String newId = new GUIDGenerator().getGUIDString();
				csScan.setId(newId);
				csRef.setTargetId(newId);
			
				// The new scan is added with the policy as owner, while the policy is queued for
				// update with its repointed reference; fix() runs the update before the add.
				addObjects.put(csScan, policy.getId());
				updateObjects.put(policy.getId(), policy);	
				log(policy.getName(), policy.getId(), "changed its on-demand scan.");
			}
		}
		return isUpdated;		
	}	
	
	/**
	 * Fix all the firewall policies
	 * @param domainId
	 * @return true if there is any updates.
	 */
	private boolean fixFirewallPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Firewall Policies", true);

		TopLevelObject[] policies = manager.getTopLevelObjectsByType(transactionId, "FwFirewallPolicy", domainId);
		if(policies == null)
			return false;
		
		boolean isUpdated = false;
		for(int i = 0; i < policies.length; i++) {
			FwFirewallPolicy policy = (FwFirewallPolicy)policies[i];
			
			// FirewallRuleSystem
			FirewallRuleSystem ruleSystem = policy.getOptFirewallRuleSystem();
			if(ruleSystem != null) {
				
				// Enforced rule array
				EnforcedFirewallRuleArray eRuleArray = ruleSystem.getOptEnforcedFirewallRuleArray();
				if(eRuleArray != null) {
					for(int j = 0; j < eRuleArray.getFirewallRuleCount(); j++) {
						// Each rule in the enforced and baseline arrays is repaired in place;
						// fixFirewallPolicyRule queues the policy itself when a rule changes.
						isUpdated |= fixFirewallPolicyRule(policy, eRuleArray.getFirewallRule(j), domainId);
					}
				}
				
				// Baseline rule array
				BaselineFirewallRuleArray bRuleArray = ruleSystem.getOptBaselineFirewallRuleArray();
				if(bRuleArray != null) {
					for(int j = 0; j < bRuleArray.getFirewallRuleCount(); j++) {
						isUpdated |= fixFirewallPolicyRule(policy, bRuleArray.getFirewallRule(j), domainId);
					}
				}
			}
			
			// Unregulated hosts (exclusive hosts) group
			FwUnregulatedHosts hosts = policy.getSecuritySetting().getOptFwUnregulatedHosts();
			// The hosts group may be null; fixFwUnregulatedHosts then returns false without
			// touching the policy.
			isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "exclusive");
			
			P2P p2p = policy.getSecuritySetting().getOptP2P();
			if(p2p != null) {
				P2PExceptionList eList = p2p.getOptP2PExceptionList();
				if(eList != null) {
					// The P2P exception list keeps its own unregulated-hosts group, checked by the
					// same routine under a different log label.
					hosts = eList.getOptFwUnregulatedHosts();
					isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "p2p exclusive");
				}
			}
		}
		return isUpdated;
	}

	/**
	 * Fix a firewall rule.
	 * @param policy
	 * @param rule
	 * @param domainId
	 * @return true if there is any updates.
	 */
	private boolean fixFirewallPolicyRule(FwFirewallPolicy policy, FirewallRule rule, GUID domainId) throws Exception {
		// Set by any of the trigger repairs below; only then is the policy queued, so a rule with
		// no broken links leaves the maps untouched.
		boolean isUpdated = false;
		
		
		// Fix the FwHostTrigger.
		FwHostTrigger hostGroup = rule.getTriggerCondition().getOptFwHostTrigger();
		// The four host triggers below share one pattern: each reference whose FwNetworkHostGroup
		// lookup returns null is removed with its ObsoleteItem, and the per-trigger count feeds
		// the log line.
		if(hostGroup != null) {
			
			// Fix the LocalHostTrigger
			LocalHostTrigger lHostGroup = hostGroup.getOptLocalHostTrigger();
			if(lHostGroup != null) {
				int hostGroupCount = 0;
				int i = lHostGroup.getObjReferenceCount();
				// The pre-decrement starts at count minus one and stops after index 0; a trigger
				// with a count of 0 runs no iterations.
				while(--i >= 0) {
					ObjReference ref = lHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if(hg == null) {
						isUpdated = true;
						lHostGroup.removeObjReference(ref);
						lHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if(hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " local host group(s).");
				}
			}
			
			// Fix the RemoteHostTrigger
			RemoteHostTrigger rHostGroup = hostGroup.getOptRemoteHostTrigger();
			if(rHostGroup != null) {
				int hostGroupCount = 0;
				int i = rHostGroup.getObjReferenceCount();
				while(--i >= 0) {
					ObjReference ref = rHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if(hg == null) {
						isUpdated = true;
						rHostGroup.removeObjReference(ref);
						rHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if(hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " remote host group(s).");
				}	
			}

			// Fix the SourceHostTrigger
			SourceHostTrigger sHostGroup = hostGroup.getOptSourceHostTrigger();
			if(sHostGroup != null) {
				int hostGroupCount = 0;
				int i = sHostGroup.getObjReferenceCount();
				while(--i >= 0) {
					ObjReference ref = sHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if(hg == null) {
						isUpdated = true;
						sHostGroup.removeObjReference(ref);
						sHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if(hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " source host group(s).");
				}
			}		

			// Fix the DestinationHostTrigger
			DestinationHostTrigger dHostGroup = hostGroup.getOptDestinationHostTrigger();
			if(dHostGroup != null) {
				int hostGroupCount = 0;
				int i = dHostGroup.getObjReferenceCount();
				while(--i >= 0) {
					ObjReference ref = dHostGroup.getObjReference(i);
					FwNetworkHostGroup hg = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
					if(hg == null) {
						isUpdated = true;
						dHostGroup.removeObjReference(ref);
						dHostGroup.removeObsoleteItem(new ObsoleteItem(ref.getI()));
						hostGroupCount++;
					}
				}
				if(hostGroupCount > 0) {
					log(policy.getName(), policy.getId(), rule.getName(), "deleted " + hostGroupCount + " destination host group(s).");
				}
			}
		}

		
		// Fix the network services.
		FwServiceTrigger service = rule.getTriggerCondition().getOptFwServiceTrigger();
		// Service references are checked against FwNetworkServiceGroup objects rather than host
		// groups.
		if(service != null) {
			int serviceCount = 0;
			int i = service.getObjReferenceCount();
			while(--i >= 0) {
				ObjReference ref = service.getObjReference(i);
				FwNetworkServiceGroup sg = manager.getFwNetworkServiceGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if(sg == null) {
					isUpdated = true;
					service.removeObjReference(ref);
					service.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					serviceCount++;
				}
			}
			if(serviceCount > 0) {
				log(policy.getName(), policy.getId(), rule.getName(), "deleted " + serviceCount + " network service(s).");
			}
		}
		
		// Fix the FwNetworkInterfaceTrigger
		FwNetworkInterfaceTrigger adapter = rule.getTriggerCondition().getOptFwNetworkInterfaceTrigger();
		if(adapter != null) {
			// Counts removed FwNetworkInterfaceGroup references, which the log line reports as
			// network adapters.
			int serviceCount = 0;
			int i = adapter.getObjReferenceCount();
			while(--i >= 0) {
				ObjReference ref = adapter.getObjReference(i);
				FwNetworkInterfaceGroup ig = manager.getFwNetworkInterfaceGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if(ig == null) {
					isUpdated = true;
					adapter.removeObjReference(ref);
					adapter.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					serviceCount++;
				}
			}
			if(serviceCount > 0) {
				log(policy.getName(), policy.getId(), rule.getName(), "deleted " + serviceCount + " network adapter(s).");
			}
		}
		
		// Rule repairs change objects inside the policy's own graph, so queuing the policy is what
		// carries them to the store.
		if(isUpdated) {
			updateObjects.put(policy.getId(), policy);
		}
		
		return isUpdated;
	}
	
	/**
	 * Fix exclusive hosts/host group
	 * @param hosts
	 * @param policy
	 */
	private boolean fixFwUnregulatedHosts(TopLevelObject policy, FwUnregulatedHosts hosts, GUID domainId, String type) throws Exception {
		// Returns true only if at least one host group reference was removed; a null group returns
		// false.
		boolean isUpdated = false;
		if(hosts != null) {
			int hostGroupCount = 0;
			int k = hosts.getObjReferenceCount();
			while(--k >= 0) {
				ObjReference ref = hosts.getObjReference(k);
				FwNetworkHostGroup hostGroup = manager.getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), domainId, transactionId);
				if(hostGroup == null) {
					isUpdated = true;
					hosts.removeObjReference(ref);
					hosts.removeObsoleteItem(new ObsoleteItem(ref.getI()));
					hostGroupCount++;
				}
			}
			if(hostGroupCount > 0) {
				updateObjects.put(policy.getId(), policy);
				// The cast to NamedObject throws ClassCastException if the policy is not one; it
				// runs only when something was removed.
				log(((NamedObject)policy).getName(), policy.getId(), "deleted " + hostGroupCount + " " + type + " host group(s).");
			}
		}
		return isUpdated;
	}
	
	/**
	 * Fix all the IdsPolicy objects.
	 * @param domainId
	 * @return true if policies have been updated.
	 */
	private boolean fixIdsPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Intrusion Prevention Policies", true);
		// For intrusion prevention, the policy's own unregulated hosts group is the only set of
		// links checked.
		TopLevelObject[] policies = manager.getTopLevelObjectsByType(transactionId, "IdsPolicy", domainId);
		if(policies == null)
			return false;
		
		boolean isUpdated = false;
		for(int i = 0; i < policies.length; i++) {
			IdsPolicy policy = (IdsPolicy)policies[i];
			
			// Exclusive hosts/host groups
			FwUnregulatedHosts hosts = policy.getOptFwUnregulatedHosts();
			isUpdated |= fixFwUnregulatedHosts(policy, hosts, domainId, "exclusive");
		}
		return isUpdated;
	}
	
	/**
	 * Fix all the policies related to OpAppProtectionPolicy
	 * @param domainId
	 * @return true if the policies are updated.
	 */
	private boolean fixAdcPolicies(GUID domainId) throws Exception {
		PolicyAndClientGroupTool.log("    Application and Device Control Policies", true);
		
		TopLevelObject[] policies = manager.getTopLevelObjectsByType(transactionId, "OpAppProtectionPolicy", domainId);
		if(policies == null)
			return false;
		
		boolean isUpdated = false;
		for(int i = 0; i < policies.length; i++) {
			OpAppProtectionPolicy policy = (OpAppProtectionPolicy)policies[i];

			// Both device arrays sit under the optional device blocker; a policy without one is
			// skipped.
			OpDeviceBlocker blocker = policy.getAppProtectionSetting().getOptOpDeviceBlocker();
			if(blocker != null) {
				// Blocked device
				OpBlockedDeviceClassArray bArray = blocker.getOptOpBlockedDeviceClassArray();
				if(bArray != null) {
					int deviceCount = 0;
					int k = bArray.getObjReferenceCount();
					while(--k >= 0) {
						ObjReference ref = bArray.getObjReference(k);
						// Blocked and excluded entries are both checked against OpDevice objects;
						// a null lookup removes the reference and its ObsoleteItem.
						OpDevice device = manager.getOpDeviceObject(new GUID(ref.getTargetId()), domainId, transactionId);
						if(device == null) {
							isUpdated = true;
							bArray.removeObjReference(ref);
							bArray.removeObsoleteItem(new ObsoleteItem(ref.getI()));
							deviceCount++;
						}
					}
					if(deviceCount > 0) {
						// Queuing by id means a policy with both blocked and excluded removals is
						// still written once.
						updateObjects.put(policy.getId(), policy);
						log(((NamedObject)policy).getName(), policy.getId(), "deleted " + deviceCount + " blocked device(s)");
					}
				}
				
				// Excluded device
				OpExcludedDeviceArray eArray = blocker.getOptOpExcludedDeviceArray();
				if(eArray != null) {
					int deviceCount = 0;
					int k = eArray.getObjReferenceCount();
					while(--k >= 0) {
						ObjReference ref = eArray.getObjReference(k);
						OpDevice device = manager.getOpDeviceObject(new GUID(ref.getTargetId()), domainId, transactionId);
						if(device == null) {
							isUpdated = true;
							eArray.removeObjReference(ref);
							eArray.removeObsoleteItem(new ObsoleteItem(ref.getI()));
							deviceCount++;
						}
					}
					if(deviceCount > 0) {
						updateObjects.put(policy.getId(), policy);
						log(((NamedObject)policy).getName(), policy.getId(), "deleted " + deviceCount + " exclusive device(s)");
					}					
				}
			}
		}
		return isUpdated;
	}
	
	/**
	 * Fix the broken links in File Fingerprint Lists.
	 * A missing delta image file is dropped from the list; a list
	 * whose master image file is missing is deleted.
	 * 
	 * @param domainId
	 * @return true if databases have been updated.
	 */
	private boolean fixFingerprints(GUID domainId) throws Exception {
		
		PolicyAndClientGroupTool.log("    File Finderprint lists", true);
		
		// Each ComputerImage object is handled as one fingerprint list.
		TopLevelObject[] lists = manager.getTopLevelObjectsByType(transactionId, "ComputerImage", domainId);
		if(lists == null)
			return false;
		
		boolean isUpdated = false;
		for(int i = 0; i < lists.length; i++) {
			ComputerImage image = (ComputerImage)lists[i];
			
			// Delta image file
			DeltaImageFile delta = image.getOptDeltaImageFile();
			if(delta != null) {
				ObjReference ref = delta.getObjReference();
				PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), domainId, transactionId);
				// A file counts as missing when its PhysicalFile object is gone or when
				// AgentPackage reports no binary for that object's own reference target; the null
				// check comes first, so the second test never dereferences a missing object.
				if(pFile == null || !AgentPackage.isBinaryFileExists(pFile.getObjReference().getTargetId())) {
					isUpdated = true;
					image.setOptDeltaImageFile(null);
					// Dropping only the optional delta keeps the list, which is then written back
					// as an update.
					updateObjects.put(image.getId(), image);
					log(((NamedObject)image).getName(), image.getId(), "deleted delta image file.");
				}
			}
			
			// Master image file
			MasterImageFile master = image.getMasterImageFile();
			if(master != null) {
				ObjReference ref = master.getObjReference();
				PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(ref.getTargetId()), domainId, transactionId);
				// The master file is judged missing by the same two tests as the delta file.
				if(pFile == null || !AgentPackage.isBinaryFileExists(pFile.getObjReference().getTargetId())) {
					isUpdated = true;
					image.setOptDeltaImageFile(null);
					// A list with a broken master link is queued for deletion instead; if its
					// delta was also dropped above, fix() skips the update and only deletes it.
					deleteObjects.put(image.getId(), image);
					log(((NamedObject)image).getName(), image.getId(), "was deleted."); 
				}
			}
		}
		return isUpdated;
	}
	
	/**
	 * Example: name "Default", id "A1" and message "was deleted." give an eight-space indented
	 * line "Default[id:A1] was deleted.".
	 */
	private void log(String policyName, String policyId, String message) {
		PolicyAndClientGroupTool.log("        " + policyName + "[id:" + policyId + "] " + message, true);
	}

	/**
	 * Adds the firewall rule name between the policy id and the message; only
	 * fixFirewallPolicyRule uses this form.
	 */
	private void log(String policyName, String policyId, String ruleName, String message) {
		PolicyAndClientGroupTool.log("        " + policyName + "[id:" + policyId + "] at rule [" + ruleName + "] " + message, true);
	}
}
