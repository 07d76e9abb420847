/*
 * Checks every domain's policy pools for references whose target IDs no longer match any top-level
 * object of the expected type, removes those references along with their obsolete-item entries,
 * and logs how many were deleted from each library. fix() walks the SemDomain objects and runs
 * every pool fixer on each domain's ObjectPool. If any fixer reports a change, the edited domain
 * is written back through the ConfigManager. Any replacement objects that were queued are then
 * added. The AvPolicy, LuPolicy and LuContentPolicy fixers refill a pool that ends up empty with a
 * new policy built from a template. They queue that policy in addObjects, which fix() drains once
 * per domain, after the domain update.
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
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BrokenLinkForPolicyPool {
    /**
     * Supplies every read and write in this class: the domain list, the per-type ID lists used by
     * fixPoolReference, the domain update, and the adds of queued objects.
     */
    private ConfigManager manager = null;
    /**
     * Passed unchanged to every ConfigManager call and to
     * PolicyAndClientGroupTool.getTopLevelObjectIds, so lookups and writes all go through the same
     * transaction.
     */
    private GUID transactionId = null;
    /**
     * Holds new top-level objects waiting to be added, keyed by object, with the owner's ID string
     * as the value or null for no owner. The pool fixers fill it while they edit a domain, and
     * fix() empties it after that domain is saved.
     */
    private HashMap<TopLevelObject, String> addObjects = new HashMap<TopLevelObject, String>();
    
    /**
     * Only stores its arguments. Nothing is read or checked until fix() runs.
     */
    public BrokenLinkForPolicyPool(ConfigManager manager, GUID transactionId) {
        this.manager = manager;
        this.transactionId = transactionId;
    }
    
    /**
     * Remove the broken links from the policy pools.
     * @return  true if any broken links have been found and removed, otherwise return false.
     * @throws Exception
     */
    public boolean fix() throws Exception {
        // The banner lines pass true as the second argument to PolicyAndClientGroupTool.log. The
        // per-reference tracing in fixPoolReference passes false.
        PolicyAndClientGroupTool.log("", true);
        PolicyAndClientGroupTool.log("****************************************************", true);
        PolicyAndClientGroupTool.log("    Policy Library Integrity", true);
        PolicyAndClientGroupTool.log("****************************************************", true);
        // Loads all SemDomain objects in the transaction. Each one carries its own ObjectPool,
        // which is checked separately below.
        TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain",
                null);
        // A null result is logged and turned into an exception. An empty array instead skips the
        // loop, and fix() returns false.
        if (domains == null) {
            PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
            throw new Exception("Failed to fix the issue");
        }

        // Overall result: true if at least one domain had a broken reference removed.
        boolean isUpdated = false;
        // Each domain is handled independently. Its change flag starts false on every pass, so
        // only domains that were actually edited get written back.
        for (int i = 0; i < domains.length; i++) {
            boolean isDomainUpdated = false;
            SemDomain domain = (SemDomain) domains[i];
            // The domain's string ID, turned into a GUID. It is used both as the update target and
            // as the domain in which queued objects are added.
            GUID domainId = new GUID(domain.getId());
            PolicyAndClientGroupTool.log("Domain: [" + domain.getName() + "]", true);
            ObjectPool pool = domain.getObjectPool();

            // Fix each policy pool
            isDomainUpdated |= fixFwIdsLibraryPool(pool.getOptFwIdsLibraryPool());
            // The non-short-circuit |= means every fixer after the first still runs, even once an
            // earlier one has returned true. This way all pools in the domain are cleaned in one
            // pass.
            isDomainUpdated |= fixSoftwarePackagePool(pool.getOptSoftwarePackagePool());
            isDomainUpdated |= fixSemServerListPool(pool.getOptSemServerListPool());
            isDomainUpdated |= fixFwNetworkServicePool(pool.getOptFwNetworkServicePool());
            isDomainUpdated |= fixFwNetworkInterfacePool(pool.getOptFwNetworkInterfacePool());
            isDomainUpdated |= fixFwFirewallPolicyPool(pool.getOptFwFirewallPolicyPool());
            isDomainUpdated |= fixHiHostIntegrityPolicyPool(pool.getOptHiHostIntegrityPolicyPool());
            isDomainUpdated |= fixOpAppProtectionPolicyPool(pool.getOptOpAppProtectionPolicyPool());
            isDomainUpdated |= fixComputerImagePool(pool.getOptComputerImagePool());
            isDomainUpdated |= fixOpDevicePool(pool.getOptOpDevicePool());
            // The AvPolicy fixer is the only one given the domain ID.
            isDomainUpdated |= fixAvPolicyPool(pool.getOptAvPolicyPool(), domainId);
            isDomainUpdated |= fixFwNetworkHostGroupPool(pool.getOptFwNetworkHostGroupPool());
            isDomainUpdated |= fixAdminDefinedScanPool(pool.getOptAdminDefinedScanPool());
            isDomainUpdated |= fixPolicyOverridePool(pool.getOptPolicyOverridePool());
            isDomainUpdated |= fixLuPolicyPool(pool.getOptLuPolicyPool());
            isDomainUpdated |= fixLuContentPolicyPool(pool.getOptLuContentPolicyPool());

            // Update the domain object this library belongs to
            if (isDomainUpdated) {
                // The pools were edited in place on the in-memory domain, so saving the domain
                // with "Merge" writes all removals and any new pool references at once. This
                // happens before the queued objects are added below.
                manager.updateSemDomainObject(domain, domainId, transactionId, "Merge");
                
                // Each queued object is added to this domain. A non-null map value is the ID
                // string of the owning policy and becomes the owner GUID. For example, the two
                // scans made by fixAvPolicyPool carry the new AvPolicy's ID, while the policy
                // itself has a null owner.
                Iterator<TopLevelObject> keys = addObjects.keySet().iterator();
                while(keys.hasNext()) {
                    TopLevelObject obj = keys.next();
                    Object id = addObjects.get(obj);
                    GUID ownerId = id==null?null:new GUID((String)id);
                    manager.addTopLevelObject(obj, domainId, transactionId, ownerId);
                }
                // Emptied so objects queued for this domain are not added again under the next
                // domain. Objects are only queued inside a branch that also makes the fixer return
                // true, so a domain that was not updated never leaves anything in the queue.
                addObjects.clear();
            }
            // Carries this domain's result into the overall return value without resetting it for
            // later domains.
            isUpdated |= isDomainUpdated;
        }

        return isUpdated;
    }

    /**
     * This fixer shows the pattern shared by all the pool fixers. A missing pool counts as
     * unchanged. The broken references are collected first and then removed, so the pool's
     * reference vector is never changed while fixPoolReference is reading it by index. The result
     * is true exactly when at least one reference was removed.
     */
    private boolean fixFwIdsLibraryPool(FwIdsLibraryPool pool) throws Exception {
        if (pool == null) return false;

        // Pool entries are checked against existing IdsPolicy objects by target ID.
        List<ObjReference> missRefs = fixPoolReference("IdsPolicy", pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                // Removes the obsolete-item entry keyed by the reference's getI() value together
                // with the reference itself, so no entry is left behind for a removed reference.
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            // Logged once per pool with the total count, not once per reference.
            log(size, "IdsPolicy");
        }
        return size > 0;
    }

    /**
     * Same pattern as the IdsPolicy fixer, but with raw List and Iterator types, so each element
     * is cast back to ObjReference below.
     */
    private boolean fixSoftwarePackagePool(SoftwarePackagePool pool) throws Exception {
        if (pool == null) return false;

        // Pool entries are checked against existing SoftwarePackage objects.
        List missRefs = fixPoolReference("SoftwarePackage", pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = (ObjReference) iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "SoftwarePackage");
        }
        return size > 0;
    }

    /**
     * Same removal pattern, applied to the management server list pool against SemServerList
     * objects.
     */
    private boolean fixSemServerListPool(SemServerListPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("SemServerList", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "SemServerList");
        }
        return size > 0;
    }

    /**
     * The service pool's references are checked against FwNetworkServiceGroup objects, and that
     * type name is also the key used in log().
     */
    private boolean fixFwNetworkServicePool(FwNetworkServicePool pool) throws Exception {
        if (pool == null) return false;
        
        List<ObjReference> missRefs = fixPoolReference("FwNetworkServiceGroup",
                pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "FwNetworkServiceGroup");
        }
        return size > 0;
    }

    /**
     * The adapter pool's references are checked against FwNetworkInterfaceGroup objects, and the
     * same key selects the adapter wording in log().
     */
    private boolean fixFwNetworkInterfacePool(FwNetworkInterfacePool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("FwNetworkInterfaceGroup",
                pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "FwNetworkInterfaceGroup");
        }
        return size > 0;
    }

    /**
     * Same removal pattern for firewall policies, checked against FwFirewallPolicy objects.
     */
    private boolean fixFwFirewallPolicyPool(FwFirewallPolicyPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("FwFirewallPolicy",
                pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "FwFirewallPolicy");
        }
        return size > 0;
    }

    /**
     * Same removal pattern for host integrity policies, checked against HiHostIntegrityPolicy
     * objects.
     */
    private boolean fixHiHostIntegrityPolicyPool(HiHostIntegrityPolicyPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("HiHostIntegrityPolicy",
                pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "HiHostIntegrityPolicy");
        }
        return size > 0;
    }

    /**
     * Same removal pattern, checked against OpAppProtectionPolicy objects.
     */
    private boolean fixOpAppProtectionPolicyPool(OpAppProtectionPolicyPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("OpAppProtectionPolicy",
                pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "OpAppProtectionPolicy");
        }
        return size > 0;
    }

    /**
     * Same removal pattern for the ComputerImage pool, which log() reports as file fingerprint
     * lists.
     */
    private boolean fixComputerImagePool(ComputerImagePool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("ComputerImage", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "ComputerImage");
        }
        return size > 0;
    }

    /**
     * Same removal pattern for the OpDevice pool, which log() reports as hardware devices.
     */
    private boolean fixOpDevicePool(OpDevicePool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("OpDevice", pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "OpDevice");
        }
        return size > 0;
    }

    /**
     * Removes broken AvPolicy references like the other fixers. If that leaves the pool with no
     * references at all, it also builds a replacement AvPolicy and two scans, queues them for
     * fix() to add, and points the pool at the new policy. It returns true in both cases, since it
     * only does anything once a removal has happened.
     */
    private boolean fixAvPolicyPool(AvPolicyPool pool, GUID domainId) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("AvPolicy", pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }
            log(size, "AvPolicy");
            
            // If the pool becomes empty, create a new policy from the template
            if (pool.getObjReferenceCount() == 0) {
                // The "_as" and "_cs" templates are each parsed from their XML document into a new
                // AdminDefinedScan object. Each then gets a freshly generated GUID, so the copies
                // do not share the template's ID.
                ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_as");
                AdminDefinedScan asScan = (AdminDefinedScan)AbstractSchema.readXML(schema.getDocument());
                String asScanId = new GUIDGenerator().getGUIDString();
                asScan.setId(asScanId);
                
                schema = PolicyAndClientGroupTool.getTemplateObject("AdminDefinedScan_cs");
                AdminDefinedScan csScan = (AdminDefinedScan)AbstractSchema.readXML(schema.getDocument());
                String csScanId = new GUIDGenerator().getGUIDString(); 
                csScan.setId(csScanId);
                
                // The AvPolicy template is parsed the same way and given its own new ID. That ID
                // links the policy to the scans, to the owner entries in addObjects, and to the
                // new pool reference.
                schema = PolicyAndClientGroupTool.getTemplateObject("AvPolicy");
                AvPolicy avPolicy = (AvPolicy)AbstractSchema.readXML(schema.getDocument());
                String avId = new GUIDGenerator().getGUIDString();
                avPolicy.setId(avId);
                avPolicy.setName(avPolicy.getName()+" for remediation");
                AvScanPolicy scanPolicy = avPolicy.getOptAvScanPolicy();
                // If the template has no AvScanPolicy section, the scan links are skipped. The two
                // scans are still queued with the new policy as their owner.
                if (scanPolicy != null) {
                    // The scan policy's first object reference is pointed at the "_as" scan, and
                    // the command scan's reference is pointed at the "_cs" scan. This ties the
                    // parsed copies together by their new IDs.
                    scanPolicy.getObjReference(0).setTargetId(asScanId);
                    scanPolicy.getCommandScan().getObjReference().setTargetId(csScanId);
                }
                // The scans are queued with the policy's ID string as owner, and the policy with
                // no owner. fix() converts the owner string to a GUID when it adds them after the
                // domain update.
                addObjects.put(asScan, avId);
                addObjects.put(csScan, avId);
                addObjects.put(avPolicy, null);
                
                // The new reference brings the pool's count from 0 to 1. It is saved with the
                // domain in fix() before the policy object it targets is added.
                ObjReference objRef = new ObjReference();
                objRef.setName("AvPolicy");
                objRef.setTargetType("AvPolicy");
                objRef.setTargetId(avId);
                pool.addObjReference(objRef);
                PolicyAndClientGroupTool.log("    A new Antivirus and Anitspyware policy was added into policy library.", true);
            }
        }

        return size > 0;
    }

    private boolean fixFwNetworkHostGroupPool(FwNetworkHostGroupPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("FwNetworkHostGroup", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "FwNetworkHostGroup");
        }
        return size > 0;
    }

    private boolean fixAdminDefinedScanPool(AdminDefinedScanPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("AdminDefinedScan", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "AdminDefinedScan");
        }
        return size > 0;
    }

    private boolean fixPolicyOverridePool(PolicyOverridePool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("PolicyOverride", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }

            log(size, "PolicyOverride");
        }
        return size > 0;
    }

    /**
     * Same removal pattern as the other fixers. If no LuPolicy references remain afterwards, a
     * single template-based LuPolicy with no owner is queued, and the pool is pointed at it.
     */
    private boolean fixLuPolicyPool(LuPolicyPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("LuPolicy", pool.getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }
            log(size, "LuPolicy");
            
            // If the pool becomes empty, create a new policy from the template
            if (pool.getObjReferenceCount() == 0) {
                // The template is parsed into a new LuPolicy, given a new GUID, and renamed with a
                // " for remediation" suffix on its template name.
                ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("LuPolicy");
                LuPolicy luPolicy = (LuPolicy)AbstractSchema.readXML(schema.getDocument());
                String id = new GUIDGenerator().getGUIDString();
                luPolicy.setId(id);
                luPolicy.setName(luPolicy.getName()+" for remediation");
                addObjects.put(luPolicy, null);

                // The reference's name and target type are both "LuPolicy", and its target is the
                // generated ID. fix() later adds the queued policy under that same ID.
                ObjReference objRef = new ObjReference();
                objRef.setName("LuPolicy");
                objRef.setTargetType("LuPolicy");
                objRef.setTargetId(id);
                pool.addObjReference(objRef);
                PolicyAndClientGroupTool.log("    A new LiveUpdate policy was added into policy library.", true);
            }
        }

        return size > 0;
    }

    /**
     * Mirrors fixLuPolicyPool, using the LuContentPolicy template. An emptied pool gets one new
     * unowned content policy.
     */
    private boolean fixLuContentPolicyPool(LuContentPolicyPool pool) throws Exception {
        if (pool == null) return false;

        List<ObjReference> missRefs = fixPoolReference("LuContentPolicy", pool
                .getObjReference());
        int size = missRefs.size();
        if (size > 0) {
            Iterator<ObjReference> iterator = missRefs.iterator();
            while (iterator.hasNext()) {
                ObjReference ref = iterator.next();
                pool.removeObjReference(ref);
                pool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
            }
            log(size, "LuContentPolicy");
            
            // If the pool becomes empty, create a new policy from the template
            if (pool.getObjReferenceCount() == 0) {
                // Like the LuPolicy case, the parsed copy gets a fresh GUID and a " for
                // remediation" name suffix before it is queued.
                ConfigObject schema = PolicyAndClientGroupTool.getTemplateObject("LuContentPolicy");
                LuContentPolicy lucPolicy = (LuContentPolicy)AbstractSchema.readXML(schema.getDocument());
                String id = new GUIDGenerator().getGUIDString();
                lucPolicy.setId(id);
                lucPolicy.setName(lucPolicy.getName()+" for remediation");
                addObjects.put(lucPolicy, null);
  
                // The pool reference uses "LuContentPolicy" for both name and target type, so the
                // next check of this pool will find the queued object once it has been added.
                ObjReference objRef = new ObjReference();
                objRef.setName("LuContentPolicy");
                objRef.setTargetType("LuContentPolicy");
                objRef.setTargetId(id);
                pool.addObjReference(objRef);
                PolicyAndClientGroupTool.log("    A new LiveUpdate Content policy was added into policy library.", true);
            }
        }

        return size > 0;
    }
    
    /**
     * Find the broken links existing in the pool
     * @param objType the type of the topObject
     * @param refArray the object pool
     * @return a list of broken links in the given pool.
     */
    private List<ObjReference> fixPoolReference(String objType, Vector<ObjReference> refArray)
            throws Exception {
        // Logs the trace lines with false, while the summary that log(int, String) writes for the
        // caller uses true.
        PolicyAndClientGroupTool.log("========================================================", false);
        PolicyAndClientGroupTool.log("Fix for " + objType + " library begin", false);
        
        // Stays empty when every reference resolves or the pool has no references. Callers then
        // skip removal and return false.
        List<ObjReference> missRefs = new ArrayList<ObjReference>();
        // One lookup per pool fetches the IDs of all objects of this type in the transaction. Each
        // reference is then matched against that list.
        List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, objType);
        // Reads the pool's vector by index without changing it. Removal is left to the caller,
        // which keeps this loop's indexes valid.
        for (int i = 0; i < refArray.size(); i++) {
            ObjReference ref = refArray.get(i);
            PolicyAndClientGroupTool.log("Object ref ID in pool: " + ref.getTargetId(), false);
            // Only the target ID is compared, using List.contains and therefore String equality. A
            // reference counts as broken whenever its ID is absent from the list. Two references
            // to the same missing ID are both returned.
            if (!ids.contains(ref.getTargetId())) {
                // This "Removed" line is written as soon as the reference is detected. The actual
                // removal happens in the calling fixer after this method returns.
                PolicyAndClientGroupTool.log("####Removed " + objType + ": [" + ref.getTargetId()
                        + "] from " + objType + " pool.", false);
                missRefs.add(ref);
            }
        }
        PolicyAndClientGroupTool.log("Fix for " + objType + " library ends", false);
        PolicyAndClientGroupTool.log("========================================================", false);
        return missRefs;
    }
    
    /**
     * Builds the one-line summary for a pool: a library label chosen by objType, and a unit word
     * made singular or plural from size. For example, size 3 with "OpDevice" gives "Hardware
     * Device library deleted 3 devices." An objType matching no branch keeps the starting label
     * and the singular "policy" whatever the size.
     */
    private void log(int size, String objType) {
        String policyType = "Intrusion Provention policy library";
        String unit = "policy";
        
        // The first branch repeats the default label, but unlike the fallback it picks between
        // "policy" and "policies".
        if (objType.equals("IdsPolicy")) {
            policyType = "Intrusion Provention policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("SoftwarePackage")) {
            policyType = "Software Package library";
            unit = size==1?"SoftwarePackage":"SoftwarePackages";
        } else if (objType.equals("SemServerList")) {
            policyType = "Management Server List library";
            unit = size==1?"server list":"server lists";
        } else if (objType.equals("FwNetworkServiceGroup")) {
            policyType = "Network Service library";
            unit = size==1?"service":"services";
        } else if (objType.equals("FwNetworkInterfaceGroup")) {
            policyType = "Network Adapter library";
            unit = size==1?"adapter":"adapters";
        } else if (objType.equals("FwFirewallPolicy")) {
            policyType = "Firewall policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("HiHostIntegrityPolicy")) {
            policyType = "Host Integrity policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("OpAppProtectionPolicy")) {
            policyType = "Application and Device Control policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("ComputerImage")) {
            policyType = "File Fingerprint list library";
            unit = size==1?"list":"lists";
        } else if (objType.equals("OpDevice")) {
            policyType = "Hardware Device library";
            unit = size==1?"device":"devices";
        } else if (objType.equals("AvPolicy")) {
            policyType = "Antivirus and Antospyware policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("FwNetworkHostGroup")) {
            policyType = "Host Group library";
            unit = size==1?"group":"groups";
        } else if (objType.equals("AdminDefinedScan")) {
            policyType = "Scheduled Scan template library";
            unit = size==1?"template":"templates";
        } else if (objType.equals("PolicyOverride")) {
            policyType = "Centralized Exceptions policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("LuPolicy")) {
            policyType = "LiveUpdate policy library";
            unit = size==1?"policy":"policies";
        } else if (objType.equals("LuContentPolicy")) {
            policyType = "LiveUpdate Content policy library";
            unit = size==1?"policy":"policies";
        } 

        // Written with true, like the banner lines in fix(), and indented four spaces under the
        // "Domain: [...]" line for the current domain.
        PolicyAndClientGroupTool.log("    " + policyType + " deleted " + size + " " + unit + ".", true);
    }
}
