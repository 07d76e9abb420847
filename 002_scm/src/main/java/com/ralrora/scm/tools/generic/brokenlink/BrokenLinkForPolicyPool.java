/*
 * Scans the object pool of every SemDomain for references whose target id matches no stored
 * top-level object of the expected type, removes them along with their obsolete items, and logs a
 * count per library. fix walks the domains and passes each pool to its own fix method. Each fix
 * method asks getMissedReferenceFromPolicyPool for the dangling references, strips them and
 * reports through log. For the AvPolicy, LuPolicy, LuContentPolicy and MemPolicy pools, a pool
 * emptied by the cleanup gets a new policy built from a template, queued in addObjects and
 * referenced from the pool. When any pool of a domain changed, fix merges the domain back and then
 * adds the queued objects, all under the constructor's transaction id.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.LicensingSettingPool;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * BrokenLinkForPolicyPool is used to removed the record that cannot be found in the
 * database from each policy pool. 
 */
public class BrokenLinkForPolicyPool {
	/**
	 * Used for every id lookup, domain update and object insert; all of them run inside
	 * transactionId.
	 */
	private ConfigManager manager;
	/**
	 * Passed to every manager call and every id lookup, so the reads and writes of one fix run
	 * share one transaction.
	 */
	private GUID transactionId;
	/**
	 * Holds objects created during the current domain's pass, each mapped to its owner's id string
	 * or to null for no owner. fix adds them after the domain merge and then clears the map, so
	 * nothing carries over to the next domain. Entries are only put by a fix method that also
	 * returns true, so the map is non-empty only when the domain is written back.
	 */
	private HashMap<TopLevelObject, String> addObjects= new HashMap<TopLevelObject, String>();

	/**
	 * Only stores the arguments; no lookup happens until fix is called.
	 */
	public BrokenLinkForPolicyPool(ConfigManager manager, GUID transactionId) {
		this.manager = manager;
		this.transactionId = transactionId;
	}
	
	/**
	 * Check the broken link from the pools.
	 */
	public boolean fix() throws Exception {
		// Banner lines use the true flag, as the per-library summaries do, while the per-reference
		// trace in getMissedReferenceFromPolicyPool uses false.
		PolicyAndClientGroupTool.log("", true);
		PolicyAndClientGroupTool.log("****************************************************", true);
        PolicyAndClientGroupTool.log("    Policy Library Integrity", true);
        PolicyAndClientGroupTool.log("****************************************************", true);

		// Reads every SemDomain in the transaction with no extra filter; each element is cast to
		// SemDomain in the loop.
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId,
				"SemDomain", null);
		// Only a null result aborts the run, after a log line; an empty array skips the loop and
		// fix returns false.
		if (domains == null) {
			PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
			throw new Exception("Failed to fix the issue");
		}

		// Becomes true once any domain is written back; this is the method's result.
		boolean isUpdated = false;
		for (int i = 0; i < domains.length; i++) {
			//when any pool is updated, update the whole domain
			boolean isDomainUpdated = false;
			
			SemDomain domain = (SemDomain)domains[i];
			// The domain id is used for the merge update and as the parent of each queued object.
			GUID domainId = new GUID(domain.getId());
            PolicyAndClientGroupTool.log("Domain: [" + domain.getName() + "]", true);
            
			ObjectPool pool = domain.getObjectPool();
			// The compound |= on booleans evaluates its right side every time, so every pool's fix
			// method runs even after an earlier one reported a change. A null pool is handled
			// inside each fix method, which then returns false and leaves the flag as it was.
			isDomainUpdated |= fixAvPolicyPool(pool.getOptAvPolicyPool(), domainId);
			isDomainUpdated |= fixFwIdsLibraryPool(pool.getOptFwIdsLibraryPool());
			isDomainUpdated |= fixSoftwarePackagePool(pool.getOptSoftwarePackagePool());
			isDomainUpdated |= fixSemServerListPool(pool.getOptSemServerListPool());
			isDomainUpdated |= fixFwNetworkServicePool(pool.getOptFwNetworkServicePool());
			isDomainUpdated |= fixFwNetworkInterfacePool(pool.getOptFwNetworkInterfacePool());
			isDomainUpdated |= fixFwFirewallPolicyPool(pool.getOptFwFirewallPolicyPool());
			isDomainUpdated |= fixHiHostIntegrityPolicyPool(pool.getOptHiHostIntegrityPolicyPool());
			isDomainUpdated |= fixOpAppProtectionPolicyPool(pool.getOptOpAppProtectionPolicyPool());
			isDomainUpdated |= fixComputerImagePool(pool.getOptComputerImagePool());
			isDomainUpdated |= fixOpDevicePool(pool.getOptOpDevicePool());
			isDomainUpdated |= fixFwNetworkHostGroupPool(pool.getOptFwNetworkHostGroupPool());
			isDomainUpdated |= fixAdminDefinedScanPool(pool.getOptAdminDefinedScanPool());
			isDomainUpdated |= fixMacAdminDefinedScanPool(pool.getOptMacAdminDefinedScanPool());
			isDomainUpdated |= fixLinuxAdminDefinedScanPool(pool.getOptLinuxAdminDefinedScanPool());
			isDomainUpdated |= fixPolicyOverridePool(pool.getOptPolicyOverridePool());
			isDomainUpdated |= fixLuPolicyPool(pool.getOptLuPolicyPool());
			isDomainUpdated |= fixLuContentPolicyPool(pool.getOptLuContentPolicyPool());
			isDomainUpdated |= fixLicensingSettingPool(pool.getOptLicensingSettingPool());
			isDomainUpdated |= fixMemPolicyPool(pool.getOptMemPolicyPool());
			isDomainUpdated |= fixNtrPolicyPool(pool.getOptNtrPolicyPool());
			
			
			// The domain is merged before the queued objects are added, so the pool references
			// written by the merge name ids whose objects are inserted right after, in the same
			// transaction.
			if (isDomainUpdated) {
				manager.updateSemDomainObject(domain, domainId, transactionId, "Merge");
				//add any object and merge them with domain
				Set<Map.Entry<TopLevelObject, String>> entrySet = addObjects.entrySet();
				// HashMap iteration order is not defined, so the two scans and their AvPolicy may
				// be added in any order. A mapped string becomes the owner GUID; a null value
				// passes a null owner.
				for (Map.Entry<TopLevelObject, String> entry : entrySet) {
					TopLevelObject obj = entry.getKey();
					Object id = addObjects.get(obj);
					GUID ownerId = id == null ? null : new GUID((String)id);
					manager.addTopLevelObject(obj, domainId, transactionId, ownerId);
				}
				//then clear it
				addObjects.clear();
			}
			
			// Accumulates across domains; a later unchanged domain does not reset it.
			isUpdated |= isDomainUpdated;
		}
		return isUpdated;
	}
	
	/**
	 * Ids of both IdsPolicy and FwIdsLibrary count as valid targets, so a reference to either type
	 * is kept; the trace and the summary use the first type, IdsPolicy.
	 */
	private boolean fixFwIdsLibraryPool(FwIdsLibraryPool pool) throws Exception {
		if (pool == null )
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"IdsPolicy", "FwIdsLibrary" }, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				// Each missing reference is removed from the pool along with the obsolete item
				// built from the reference's getI value. missRefs is a separate list, so removing
				// from the pool does not disturb this loop.
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "IdsPolicy");
		}
		
		// Any removal makes the caller write the domain back; with no missing references the pool
		// is untouched and the result is false.
		return size>0;
	}

	/**
	 * Keeps only references whose target is a stored SoftwarePackage and reports removals under
	 * the Software Package label.
	 */
	private boolean fixSoftwarePackagePool(SoftwarePackagePool pool)
			throws Exception {
		if (pool == null)
			return false;

		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] { "SoftwarePackage" }, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "SoftwarePackage");
		}

		return size>0;
	}

	/**
	 * Runs the same cleanup for server lists; only SemServerList ids count as valid targets.
	 */
	private boolean fixSemServerListPool(SemServerListPool pool) throws Exception {
		if (pool == null )
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"SemServerList"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "SemServerList");
		}
		
		return size>0;
	}

	/**
	 * Checks this pool against FwNetworkServiceGroup ids, so every kept reference targets a stored
	 * service group.
	 */
	private boolean fixFwNetworkServicePool(FwNetworkServicePool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"FwNetworkServiceGroup"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "FwNetworkServiceGroup");
		}

		return size>0;
	}

	/**
	 * Checks against FwNetworkInterfaceGroup ids; removals are reported as adapters.
	 */
	private boolean fixFwNetworkInterfacePool(FwNetworkInterfacePool pool) throws Exception {
		if (pool == null)
			return false;

		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"FwNetworkInterfaceGroup"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "FwNetworkInterfaceGroup");
		}

		return size > 0;
	}
	
	/**
	 * Checks against FwFirewallPolicy ids; an emptied pool is left empty, unlike the AvPolicy
	 * pool.
	 */
	private boolean fixFwFirewallPolicyPool(FwFirewallPolicyPool pool) throws Exception {
		if (pool == null )
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"FwFirewallPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "FwFirewallPolicy");
		}
		
		return size>0;
	}

	/**
	 * Checks against HiHostIntegrityPolicy ids; no replacement policy is created when the pool
	 * ends up empty.
	 */
	private boolean fixHiHostIntegrityPolicyPool(HiHostIntegrityPolicyPool pool) throws Exception {
		if (pool == null )
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"HiHostIntegrityPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "HiHostIntegrityPolicy");
		}
		
		return size>0;
	}

	/**
	 * Checks against OpAppProtectionPolicy ids and reports under the application and device
	 * control label.
	 */
	private boolean fixOpAppProtectionPolicyPool(OpAppProtectionPolicyPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"OpAppProtectionPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "OpAppProtectionPolicy");
		}

		return size>0;
	}

	/**
	 * Checks against ComputerImage ids; removals are counted as file fingerprint lists.
	 */
	private boolean fixComputerImagePool(ComputerImagePool pool) throws Exception {
		if (pool == null)
			return false;

		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"ComputerImage"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "ComputerImage");
		}

		return size>0;
	}

	/**
	 * Checks against OpDevice ids; removals are counted as devices.
	 */
	private boolean fixOpDevicePool(OpDevicePool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"OpDevice"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "OpDevice");
		}

		return size>0;
	}
	
	/**
	 * Besides the common cleanup, refills the pool when it ends up empty. The refill only happens
	 * after at least one reference was removed, so a pool that was already empty before the run is
	 * left as it is.
	 */
	private boolean fixAvPolicyPool(AvPolicyPool pool, GUID domainId) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"AvPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "AvPolicy");
			
			// For example, a pool holding two references whose targets are both gone loses both,
			// its count drops to 0, and a new policy with two scans is created.
			if (pool.getObjReferenceCount() == 0 ) {
				//we should add a new policy to it
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_as");
				AdminDefinedScan asScan = (AdminDefinedScan)AbstractSchema.readXML(schema.getDocument());
				String asScanId = (new GUIDGenerator()).getGUIDString();
				asScan.setId(asScanId);
				
				schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_cs");
				AdminDefinedScan csScan = (AdminDefinedScan)AbstractSchema.readXML(schema.getDocument());
				String csScanId = (new GUIDGenerator()).getGUIDString();
				csScan.setId(csScanId);
				
				schema = PolicyAndClientGroupTool.getTemplateObject("AvPolicy");
				AvPolicy avPolicy = (AvPolicy)AbstractSchema.readXML(schema.getDocument());
				String avId = (new GUIDGenerator()).getGUIDString();
				avPolicy.setId(avId);
				// A template named N becomes "N for remediation".
				avPolicy.setName(avPolicy.getName() + " for remediation");
				
				AvScanPolicy scanPolicy = avPolicy.getOptAvScanPolicy();
				// When the template has no scan policy, the two scans are still queued but are not
				// linked here. Otherwise, the first reference of the scan policy targets the as
				// scan and the command scan's reference targets the cs scan.
				if (scanPolicy != null) {
					scanPolicy.getObjReference(0).setTargetId(asScanId);
					scanPolicy.getCommandScan().getObjReference().setTargetId(csScanId);
				}
				
				// The scans are queued with the new policy's id as their owner, and the policy
				// itself has no owner. None of them reaches the store until fix processes
				// addObjects after the domain merge.
				addObjects.put(asScan, avId);
				addObjects.put(csScan, avId);
				addObjects.put(avPolicy, null);
				
				//add a reference to the pool
				ObjReference objRef = new ObjReference();
				objRef.setName("AvPolicy");
				objRef.setTargetType("AvPolicy");
				objRef.setTargetId(avId);
				
				pool.addObjReference(objRef);
				
				PolicyAndClientGroupTool.log("    A new Antivirus and Anitspyware policy was added into policy library.", true);
			}
		}

		return size>0;
	}

	/**
	 * Checks against FwNetworkHostGroup ids; removals are counted as groups.
	 */
	private boolean fixFwNetworkHostGroupPool(FwNetworkHostGroupPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"FwNetworkHostGroup"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "FwNetworkHostGroup");
		}

		return size>0;
	}

	/**
	 * Checks against AdminDefinedScan ids only; Mac and Linux scan templates are checked in their
	 * own pools.
	 */
	private boolean fixAdminDefinedScanPool(AdminDefinedScanPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"AdminDefinedScan"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "AdminDefinedScan");
		}

		return size>0;
	}

	/**
	 * Checks against MacAdminDefinedScan ids, reported as scan templates.
	 */
	private boolean fixMacAdminDefinedScanPool(MacAdminDefinedScanPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"MacAdminDefinedScan"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "MacAdminDefinedScan");
		}

		return size>0;
	}

	/**
	 * Checks against LinuxAdminDefinedScan ids, reported as scan templates.
	 */
	private boolean fixLinuxAdminDefinedScanPool(LinuxAdminDefinedScanPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"LinuxAdminDefinedScan"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "LinuxAdminDefinedScan");
		}

		return size>0;
	}

	/**
	 * Checks against PolicyOverride ids and reports under the centralized exceptions label.
	 */
	private boolean fixPolicyOverridePool(PolicyOverridePool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"PolicyOverride"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "PolicyOverride");
		}

		return size>0;
	}

	/**
	 * Checks against LuPolicy ids and refills the pool the same way as the AvPolicy pool, with one
	 * template object and no owned scans.
	 */
	private boolean fixLuPolicyPool(LuPolicyPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"LuPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "LuPolicy");
			
			// Runs only when this call removed something and nothing is left; the new policy is
			// queued with no owner.
			if (pool.getObjReferenceCount() == 0) {
				//we should add a new policy
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("LuPolicy");
				LuPolicy luPolicy = (LuPolicy)AbstractSchema.readXML(schema.getDocument());
				String id = (new GUIDGenerator()).getGUIDString();
				luPolicy.setId(id);
				luPolicy.setName(luPolicy.getName() + " for remediation");
				
				addObjects.put(luPolicy, null);
				
				//add a reference to the pool
				ObjReference objRef = new ObjReference();
				objRef.setName("LuPolicy");
				objRef.setTargetType("LuPolicy");
				objRef.setTargetId(id);
				
				pool.addObjReference(objRef);
				
				PolicyAndClientGroupTool.log("    A new LiveUpdate policy was added into policy library.", true);
			}
		}

		return size>0;
	}

	/**
	 * Checks against LuContentPolicy ids, with the same empty-pool refill as the LuPolicy pool.
	 */
	private boolean fixLuContentPolicyPool(LuContentPolicyPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"LuContentPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "LuContentPolicy");
			
			// A fresh GUID is given to the template copy and the pool's new reference points to
			// it, so the queued object and the reference always agree.
			if (pool.getObjReferenceCount() == 0) {
				//we should add a new policy
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("LuContentPolicy");
				LuContentPolicy lucPolicy = (LuContentPolicy)AbstractSchema.readXML(schema.getDocument());
				String id = (new GUIDGenerator()).getGUIDString();
				lucPolicy.setId(id);
				lucPolicy.setName(lucPolicy.getName() + " for remediation");
				
				addObjects.put(lucPolicy, null);
				
				//add a reference to the pool
				ObjReference objRef = new ObjReference();
				objRef.setName("LuContentPolicy");
				objRef.setTargetType("LuContentPolicy");
				objRef.setTargetId(id);
				
				pool.addObjReference(objRef);
				
				PolicyAndClientGroupTool.log("    A new LiveUpdate Content policy was added into policy library.", true);
			}
		}

		return size>0;
	}

	/**
	 * Checks against LicensingSetting ids; an emptied pool gets no replacement.
	 */
	private boolean fixLicensingSettingPool(LicensingSettingPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"LicensingSetting"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "LicensingSetting");
		}

		return size>0;
	}

	/**
	 * Checks against MemPolicy ids, with the same empty-pool refill from the MemPolicy template.
	 */
	private boolean fixMemPolicyPool(MemPolicyPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"MemPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "MemPolicy");
			
			// Refill rule as above: only after removals that leave the pool with no references.
			if (pool.getObjReferenceCount() == 0) {
				//we should add a new policy
				ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("MemPolicy");
				MemPolicy memPolicy = (MemPolicy)AbstractSchema.readXML(schema.getDocument());
				String id = (new GUIDGenerator()).getGUIDString();
				memPolicy.setId(id);
				memPolicy.setName(memPolicy.getName() + " for remediation");
				
				addObjects.put(memPolicy, null);
				
				//add a reference to the pool
				ObjReference objRef = new ObjReference();
				objRef.setName("MemPolicy");
				objRef.setTargetType("MemPolicy");
				objRef.setTargetId(id);
				
				pool.addObjReference(objRef);
				
				PolicyAndClientGroupTool.log("    A new Memory Exploit Mitigation policy was added into policy library.", true);
			}
		}

		return size>0;
	}

	/**
	 * Checks against NtrPolicy ids and reports under the integrations label; no refill.
	 */
	private boolean fixNtrPolicyPool(NtrPolicyPool pool) throws Exception {
		if (pool == null)
			return false;
		
		List<ObjReference> missRefs = getMissedReferenceFromPolicyPool(new String[] {"NtrPolicy"}, 
				pool.getObjReference());
		int size = missRefs.size();
		if (size > 0) {
			for (ObjReference ref : missRefs) {
				pool.removeObjReference(ref);
				pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
			}
			
			//log it now
			log(size, "NtrPolicy");
		}

		return size>0;
	}

	/**
	 * Returns, in pool order, each reference whose target id is not among the stored ids of any of
	 * the given types. All ids are loaded into one map first, so each reference needs one hash
	 * lookup. For example, types {AvPolicy}, stored ids {A, C} and references to A, B, C, B give
	 * both references to B, so duplicates are all returned. objType needs at least one entry,
	 * because objType[0] names the library in the trace.
	 */
	private List<ObjReference> getMissedReferenceFromPolicyPool(String[] objType,
			Vector<ObjReference> refArray) throws Exception {
		
		PolicyAndClientGroupTool.log("========================================================", false);
		PolicyAndClientGroupTool.log("Fix for " + objType[0] + " library begin", false);
			
		List<ObjReference> missRefs = new ArrayList<ObjReference>();
		
		// Maps each stored id to the type it was listed under; if an id is listed under two types
		// the later one wins, which does not change the containment check.
		HashMap<String, String> ids = new HashMap<String, String>();
		for (int i=0; i<objType.length; i++) {
			List<String> id = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, objType[i]);
			for (int j=0; j<id.size(); j++) {
				ids.put(id.get(j), objType[i]);
			}
		}
		
		// refArray is only read by index here; removal is left to the caller.
		for (int i=0; i<refArray.size(); i++) {
			ObjReference ref = refArray.get(i);
			String targetId = ref.getTargetId();
			PolicyAndClientGroupTool.log("Object ref ID in pool: " + targetId, false);
			
			if (!ids.containsKey(targetId)) {
				PolicyAndClientGroupTool.log("####Removed " + ids.get(targetId) + ": [" +
                        targetId + "] from " + objType[0] + " pool.", false);
				missRefs.add(ref);
			}
		}
		
		PolicyAndClientGroupTool.log("Fix for " + objType[0] + " library ends", false);
		PolicyAndClientGroupTool.log("========================================================", false);
		
		return missRefs;
	}

	/**
	 * Builds the one summary line for a library; the type picks the library label, and size picks
	 * the singular or plural unit. For example, size 3 with FwNetworkHostGroup logs "    Host
	 * Group library deleted 3 groups.". A type not listed keeps the default label and the unit
	 * "policy" even for counts above one.
	 */
	private void log(int size, String objType) {

        String policyType = "Intrusion Provention policy library";
        String unit = "policy";
        
        // The IdsPolicy branch repeats the defaults and only adds the plural form.
        if (objType.equals("IdsPolicy")) {
            policyType = "Intrusion Provention policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("SoftwarePackage")) {
            policyType = "Software Package library";
            unit = size == 1 ? "SoftwarePackage" : "SoftwarePackages";
        } else if (objType.equals("SemServerList")) {
            policyType = "Management Server List library";
            unit = size == 1 ? "server list" : "server lists";
        } else if (objType.equals("FwNetworkServiceGroup")) {
            policyType = "Network Service library";
            unit = size == 1 ? "service" : "services";
        } else if (objType.equals("FwNetworkInterfaceGroup")) {
            policyType = "Network Adapter library";
            unit = size == 1 ? "adapter" : "adapters";
        } else if (objType.equals("FwFirewallPolicy")) {
            policyType = "Firewall policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("HiHostIntegrityPolicy")) {
            policyType = "Host Integrity policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("OpAppProtectionPolicy")) {
            policyType = "Application and Device Control policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("ComputerImage")) {
            policyType = "File Fingerprint list library";
            unit = size == 1 ? "list" : "lists";
        } else if (objType.equals("OpDevice")) {
            policyType = "Hardware Device library";
            unit = size == 1 ? "device" : "devices";
        } else if (objType.equals("AvPolicy")) {
            policyType = "Antivirus and Antospyware policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("FwNetworkHostGroup")) {
            policyType = "Host Group library";
            unit = size == 1 ? "group" : "groups";
        } else if (objType.equals("AdminDefinedScan")) {
            policyType = "Scheduled Scan template library";
            unit = size == 1 ? "template" : "templates";
        } else if (objType.equals("MacAdminDefinedScan")) {
            policyType = "Scheduled Mac Scan template library";
            unit = size == 1 ? "template" : "templates";
        } else if (objType.equals("LinuxAdminDefinedScan")) {
            policyType = "Scheduled Linux Scan template library";
            unit =  size == 1 ? "template" : "templates";
        } else if (objType.equals("PolicyOverride")) {
            policyType = "Centralized Exceptions policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("LuPolicy")) {
            policyType = "LiveUpdate policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("LuContentPolicy")) {
            policyType = "LiveUpdate Content policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("LicensingSetting")) {
            policyType = "Licensing Setting policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("MemPolicy")) {
            policyType = "Memory Exploit Mitigation policy library";
            unit = size == 1 ? "policy" : "policies";
        } else if (objType.equals("NtrPolicy")) {
            policyType = "Integrations policy library";
            unit = size == 1 ? "policy" : "policies";
        }
		
        // Indented by four spaces like the refill notices, so the summaries line up under the
        // domain line logged in fix.
        PolicyAndClientGroupTool.log("    " + policyType + " " +
                "deleted " + size + " " + unit + ".", true);
	}
}
