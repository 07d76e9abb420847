/*
 * Removes references to network host groups that no longer exist as top-level objects. Domains are
 * loaded once and the ids of all existing host groups are collected; three passes then walk the
 * domains. The first pass prunes each domain's host-group pool. The second prunes firewall-policy
 * rule triggers and unregulated-host lists, and the third prunes the unregulated hosts of IDS
 * policies. Every changed object is saved with "Merge" under the shared transaction, which is
 * committed only when at least one reference was removed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.P2P;
import com.ralrora.scm.common.configobject.schema.P2PExceptionList;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * 
 * DeleteBrokenHostGroupTool - This db maintenance tool is used to remove the
 * 
 * broken host group links from the domains, fw policies and ids policies. The
 * 
 * tool will first find the existing host groups in SEPM, and then scan the
 * 
 * domains, fw policies and ids policies, and then remove the broken links to
 * 
 * the host group objects which are no longer in SEPM.
 * 
 */

public class DeleteBrokenHostGroupTool extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * Set by the constructor and passed to every read and update, so all changes land in one
	 * transaction.
	 */
	private GUID transactionId;

	/**
	 * Loaded in deleteBrokenHostGroup and reused by all three passes, which read it without a null
	 * check.
	 */
	private TopLevelObject[] domains;

	public DeleteBrokenHostGroupTool(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		// The database has to be initialised before a transaction can be started.
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try {
			transactionId = manager.startTransaction();

			// Commit happens only when some pass reported a removal.
			if (deleteBrokenHostGroup()) {
				logger.log(Level.INFO, "Commit db transaction: true");
				manager.commitTransaction(transactionId);
			}

			// Clearing the id after the commit decision keeps the finally block from rolling back;
			// it still holds an id only when an exception is thrown before this point.
			transactionId = null;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			exitSystem(1);
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
		logger.log(Level.INFO, "Finished.");
	}

	private boolean deleteBrokenHostGroup() throws Exception {
		// The three removal passes iterate this array, so a null result stops the run before any
		// of them.
		domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		if (domains == null) {
			logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
			return false;
		}

		List<String> hostGroupIds = getHostGroupObjectIds();
		boolean isRemoved = removeBrokenHostGroupFromDomains(hostGroupIds);
		// The |= operator does not short-circuit, so the firewall and IDS passes run even after an
		// earlier pass returned true.
		isRemoved |= removeBrokenHostGroupFromFirewallPolicies(hostGroupIds);
		isRemoved |= removeBrokenHostGroupFromIdsPolicies(hostGroupIds);

		return isRemoved;
	}

	private List<String> getHostGroupObjectIds() throws Exception {
		logger.log(Level.INFO, "========================================================");
		logger.log(Level.INFO, "Get all the host group objects in SEPM. --- begin");
		logger.log(Level.INFO, "========================================================");

		TopLevelObject[] hostGroups = manager.getTopLevelObjectsByType(transactionId,
				"FwNetworkHostGroup", null);

		List<String> ids = new ArrayList<String>();

		// An empty list is returned on a null result. Each pass then returns false at once, so no
		// reference is treated as broken when the lookup finds no groups.
		if (hostGroups == null) {
			logger.log(Level.INFO, "No HostGroupObject! return.");
			return ids;
		}

		logger.log(Level.INFO, "HostGroupObject count:" + hostGroups.length);
		for (int i = 0; i < hostGroups.length; i++) {
			logger.log(Level.INFO, "HostGroupObject(name, id)[" + i + "]:" + ((NamedObject) hostGroups[i]).getName()
					+ " -- " + hostGroups[i].getId());
			// Membership checks are plain list contains calls on these id strings, compared
			// against each reference's target id.
			ids.add(hostGroups[i].getId());
		}

		logger.log(Level.INFO, "========================================================");
		logger.log(Level.INFO, "Get all the host group objects in SEPM. --- end");
		logger.log(Level.INFO, "========================================================");
		return ids;
	}

	private boolean removeBrokenHostGroupFromDomains(List<String> hostGroupIds) throws Exception {
		// With no known host groups every reference would look broken, so the pass is skipped.
		if (hostGroupIds.size() == 0) {
			return false;
		}

		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "========================================================");
		logger.log(Level.INFO, "Remove broken host group links from domains. --- begin");
		logger.log(Level.INFO, "========================================================");

		boolean isRemoved = false;

		for (int i = 0; i < domains.length; i++) {

			boolean isRemoved1 = false;
			SemDomain domain = (SemDomain) domains[i];
			logger.log(Level.INFO, "------------- domain [" + domain.getName() + "] -------------");
			FwNetworkHostGroupPool hostGroupPool = domain.getObjectPool().getOptFwNetworkHostGroupPool();
			if (hostGroupPool != null) {
				// The loop runs from the last index down, so removing entry j never shifts the
				// unvisited lower indices. Example: with 3 refs, removing index 2 still leaves
				// indices 1 and 0 valid.
				for (int j = hostGroupPool.getObjReferenceCount() - 1; j >= 0; j--) {
					ObjReference ref = hostGroupPool.getObjReference(j);
					if (ref == null) {
						continue;
					}

					if (!hostGroupIds.contains(ref.getTargetId())) {
						logger.log(Level.INFO, "Removed host group [" + ref.getTargetId() + "] from domain ["
								+ domain.getName() + "]");
						logger.log(Level.INFO, "Host group pool in the domain -- before: ");
						logger.log(Level.INFO, hostGroupPool.getString());

						hostGroupPool.removeObjReference(ref);

						logger.log(Level.INFO, "Host group pool in the domain -- after: ");
						logger.log(Level.INFO, hostGroupPool.getString());

						isRemoved1 = true;
					}
				}
				// A domain is saved only if one of its own references was removed, keyed by the
				// domain's id.
				if (isRemoved1) {
					manager.updateSemDomainObject(domain, new GUID(domain.getId()), transactionId,
							"Merge");
				}
			}
			logger.log(Level.INFO, "");

			// The per-domain flag feeds the overall result without resetting it for later domains.
			isRemoved |= isRemoved1;
		}

		logger.log(Level.INFO, "Return: " + isRemoved);
		logger.log(Level.INFO, "========================================================");
		logger.log(Level.INFO, "Remove broken host group links from domains. --- end");
		logger.log(Level.INFO, "========================================================");

		return isRemoved;
	}

	private boolean removeBrokenHostGroupFromFirewallPolicies(List<String> hostGroupIds) throws Exception {
		if (hostGroupIds.size() == 0) {
			return false;
		}

		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "================================================================");
		logger.log(Level.INFO, "Remove broken host group links from firewall policies. --- begin");
		logger.log(Level.INFO, "================================================================");

		boolean isRemoved = false;

		for (int i = 0; i < domains.length; i++) {
			SemDomain domain = (SemDomain) domains[i];
			FwFirewallPolicyPool fwPool = domain.getObjectPool().getOptFwFirewallPolicyPool();
			if (fwPool != null) {
				// Each reference in the domain's firewall pool is loaded as a policy by its target
				// id within that domain.
				for (int j = 0; j < fwPool.getObjReferenceCount(); j++) {
					FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(fwPool.getObjReference(j)
							.getTargetId()), new GUID(domain.getId()), transactionId);
					logger.log(Level.INFO, "------------- firewall [" + policy.getName() + "] of domain ["
							+ domain.getName() + "] -------------");

					// Each policy saves itself when changed, so this only gathers the combined
					// result.
					isRemoved |= removeBrokenHostGroupFromFirewallPolicy(policy, domain.getId(), hostGroupIds);
					logger.log(Level.INFO, "");
				}
			}
		}

		logger.log(Level.INFO, "Return: " + isRemoved);
		logger.log(Level.INFO, "================================================================");
		logger.log(Level.INFO, "Remove broken host group links from firewall policies. --- end");
		logger.log(Level.INFO, "================================================================");

		return isRemoved;
	}

	private boolean removeBrokenHostGroupFromFirewallPolicy(FwFirewallPolicy policy, String domainId,
			List<String> hostGroupIds) throws Exception {
		if (policy == null) {
			return false;
		}

		boolean isRemoved = false;

		// Enforced and baseline rule arrays are both scanned when present; either may be missing.
		FirewallRuleSystem ruleSystem = policy.getOptFirewallRuleSystem();
		if (ruleSystem != null) {
			EnforcedFirewallRuleArray eRuleArray = ruleSystem.getOptEnforcedFirewallRuleArray();
			if (eRuleArray != null) {
				for (int k = 0; k < eRuleArray.getFirewallRuleCount(); k++) {
					isRemoved |= removeBrokenHostGroupFromFwRule(eRuleArray.getFirewallRule(k), hostGroupIds);
				}
			}
			BaselineFirewallRuleArray bRuleArray = ruleSystem.getOptBaselineFirewallRuleArray();
			if (bRuleArray != null) {
				for (int k = 0; k < bRuleArray.getFirewallRuleCount(); k++) {
					isRemoved |= removeBrokenHostGroupFromFwRule(bRuleArray.getFirewallRule(k), hostGroupIds);
				}
			}
		}

		// The unregulated hosts under the security setting and those in the P2P exception list are
		// pruned through the same helper.
		isRemoved |= removeBrokenHostGroupFromFwUnregulatedHosts(
				policy.getSecuritySetting().getOptFwUnregulatedHosts(), hostGroupIds);

		P2P p2p = policy.getSecuritySetting().getOptP2P();
		if (p2p != null) {
			P2PExceptionList eList = p2p.getOptP2PExceptionList();
			if (eList != null) {
				isRemoved |= removeBrokenHostGroupFromFwUnregulatedHosts(eList.getOptFwUnregulatedHosts(), hostGroupIds);
			}
		}

		// One save covers every change made to this policy in the steps above.
		if (isRemoved) {
			manager.updateFwFirewallPolicyObject(policy, new GUID(domainId), transactionId, "Merge");
		}

		return isRemoved;
	}

	private boolean removeBrokenHostGroupFromFwRule(FirewallRule rule, List<String> hostGroupIds) throws Exception {
		boolean isRemoved = false;
		if (rule == null) {
			return isRemoved;
		}

		// The local, remote, source and destination triggers are checked separately, and each may
		// be absent.
		FwHostTrigger hostTrigger = rule.getTriggerCondition().getOptFwHostTrigger();
		if (hostTrigger != null) {
			LocalHostTrigger localTrigger = hostTrigger.getOptLocalHostTrigger();
			if (localTrigger != null) {
				isRemoved |= removeBrokenHostGroup(localTrigger, localTrigger.getObjReference(), hostGroupIds);
			}

			RemoteHostTrigger remoteTrigger = hostTrigger.getOptRemoteHostTrigger();
			if (remoteTrigger != null) {
				isRemoved |= removeBrokenHostGroup(remoteTrigger, remoteTrigger.getObjReference(), hostGroupIds);
			}

			SourceHostTrigger sourceTrigger = hostTrigger.getOptSourceHostTrigger();
			if (sourceTrigger != null) {
				isRemoved |= removeBrokenHostGroup(sourceTrigger, sourceTrigger.getObjReference(), hostGroupIds);
			}

			DestinationHostTrigger destTrigger = hostTrigger.getOptDestinationHostTrigger();
			if (destTrigger != null) {
				isRemoved |= removeBrokenHostGroup(destTrigger, destTrigger.getObjReference(), hostGroupIds);
			}
		}

		return isRemoved;
	}

	private boolean removeBrokenHostGroupFromFwUnregulatedHosts(FwUnregulatedHosts uHosts, List<String> hostGroupIds)
			throws Exception {
		if (uHosts != null) {
			// A null list counts as nothing removed.
			return removeBrokenHostGroup(uHosts, uHosts.getObjReference(), hostGroupIds);
		}

		return false;
	}

	private boolean removeBrokenHostGroupFromIdsPolicies(List<String> hostGroupIds) throws Exception {
		if (hostGroupIds.size() == 0) {
			return false;
		}

		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "===========================================================");
		logger.log(Level.INFO, "Remove broken host group links from ids policies. --- begin");
		logger.log(Level.INFO, "===========================================================");

		boolean isRemoved = false;

		for (int i = 0; i < domains.length; i++) {
			SemDomain domain = (SemDomain) domains[i];
			FwIdsLibraryPool idsPool = domain.getObjectPool().getOptFwIdsLibraryPool();
			if (idsPool != null) {
				for (int j = 0; j < idsPool.getObjReferenceCount(); j++) {
					ObjReference ref = idsPool.getObjReference(j);
					// Only pool entries whose target type is "IdsPolicy" are loaded; other entries
					// are skipped.
					if (ref.getTargetType().equals("IdsPolicy")) {
						IdsPolicy policy = manager.getIdsPolicyObject(new GUID(ref.getTargetId()),
								new GUID(domain.getId()), transactionId);
						logger.log(Level.INFO, "------------- ids [" + policy.getName() + "] of domain ["
								+ domain.getName() + "] -------------");

						isRemoved |= removeBrokenHostGroupFromIdsPolicy(policy, domain.getId(), hostGroupIds);
						logger.log(Level.INFO, "");
					}
				}
			}
		}

		logger.log(Level.INFO, "Return: " + isRemoved);
		logger.log(Level.INFO, "===========================================================");
		logger.log(Level.INFO, "Remove broken host group links from ids policies. --- end");
		logger.log(Level.INFO, "===========================================================");

		return isRemoved;
	}

	private boolean removeBrokenHostGroupFromIdsPolicy(IdsPolicy policy, String domainId, List<String> hostGroupIds)
			throws Exception {
		if (policy == null) {
			return false;
		}

		// Only the policy's unregulated-host list is pruned, and the policy is saved only if it
		// changed.
		boolean isRemoved = removeBrokenHostGroupFromFwUnregulatedHosts(policy.getOptFwUnregulatedHosts(), hostGroupIds);

		if (isRemoved) {
			manager.updateIdsPolicyObject(policy, new GUID(domainId), transactionId, "Merge");
		}

		return isRemoved;
	}

	/**
	 * parent is the object that owns the references. Broken ones are removed through
	 * parent.removeChild rather than from objRef directly, and the object's state is logged before
	 * and after.
	 */
	private boolean removeBrokenHostGroup(ConfigObject parent, Vector<?> objRef, List<String> hostGroupIds)
			throws Exception {
		boolean isRemoved = false;

		for (int i = 0; i < objRef.size(); i++) {
			ObjReference ref = (ObjReference) objRef.get(i);
			if (!hostGroupIds.contains(ref.getTargetId())) {
				logger.log(Level.INFO,
						"Removed host group [" + ref.getTargetId() + "] from " + parent.getClass().getName());
				logger.log(Level.INFO, parent.getClass().getName() + " -- before: ");
				logger.log(Level.INFO, parent.getString());

				parent.removeChild(ref);

				logger.log(Level.INFO, parent.getClass().getName() + " -- after: ");
				logger.log(Level.INFO, parent.getString());

				isRemoved = true;
			}
		}

		return isRemoved;
	}

	public static void main(String[] args) {
		// parse parameters
		try {

			// Exactly one argument, the server home, is accepted; any other count prints usage and
			// exits with status 1.
			switch (args.length) {
			case 1:
				break; // command line args are alright!
			default:
				System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				exitSystem(1);
			}

			// The logger is set up before the constructor runs, because the constructor logs from
			// its first line.
			initLogger(args[0], "DeleteBrokenHostGroupTool.log");

			Thread.currentThread().setName("DeleteBrokenHostGroupTool");

			// delete broken host groups
			new DeleteBrokenHostGroupTool(args[0]);

		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			exitSystem(1);
		}
	}

	/**
	 * Every exit path in this class ends the JVM through this helper.
	 */
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}
}
