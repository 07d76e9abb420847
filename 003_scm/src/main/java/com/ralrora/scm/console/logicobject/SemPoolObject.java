/*
 * Keeps the object pool of one SemDomain in step with objects that other configuration refers to.
 * References come in directly through checkObjReference, or by walking a firewall policy's rules
 * or an app protection policy's device blocker. Each reference is routed by its target type to a
 * typed sub-pool, which is created on first use, and is added only if no entry there has the same
 * target id. Before adding, the referenced object's name is compared with the names of objects
 * already in that sub-pool and given a "~n" suffix on a clash; renamed objects are queued in a
 * set. saveToDB later writes the queued objects and the domain in one "Merge" update, so it
 * belongs after the check calls.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * manage object pool.
 */
public class SemPoolObject
{
    /**
     * Domain whose ObjectPool the check methods change in place; saveToDB swaps it for the copy
     * the update returns.
     */
    private SemDomain _semDomain;
    /**
     * Objects renamed by checkUniqueName since the last successful save, kept here so saveToDB can
     * write them alongside the domain.
     */
    private Set<NamedObject>  _changedObject = new HashSet<NamedObject>();
    
    public SemPoolObject(SemDomain domain)
    {
        _semDomain = domain;
    }
    
    /**
     * Loads the domain whose GUID is in the current login information through the shared
     * DataobjectManager; a ConsoleException from that lookup reaches the caller.
     */
    public static SemPoolObject getInstance() throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
        return new SemPoolObject(domain);
    }
    
    /**
     * Dispatches on the exact, case-sensitive target type string; a type matching no branch is
     * ignored without any effect, and the target type must not be null because equals is called on
     * it.
     */
    public void checkObjReference(ObjReference objRef)
    {
        String objType = objRef.getTargetType();
        String name = objRef.getName();
        String id = objRef.getTargetId();
        
        // Each branch passes the reference's own type string on, and that string is stored in any
        // new pool entry and used to look the object up if it must be renamed.
        if (objType.equals("SemServerList"))
            checkSemServerList(objType, name, id);
        else if (objType.equals("FwNetworkServiceGroup"))
            checkFwNetworkServiceGroup(objType, name, id);
        else if (objType.equals("FwNetworkInterfaceGroup"))
            checkFwNetworkInterfaceGroup(objType, name, id);
        else if (objType.equals("FwFirewallPolicy"))
            checkFwFirewallPolicy(objType, name, id);
        else if (objType.equals("FwIdsLibrary"))
            checkFwIdsLibrary(objType, name, id);
        else if (objType.equals("HiHostIntegrityPolicy"))
            checkHiHostIntegrityPolicy(objType, name, id);
        else if (objType.equals("OpAppProtectionPolicy"))
            checkOpAppProtectionPolicy(objType, name, id);
        else if (objType.equals("ComputerImage"))
            checkComputerImage(objType, name, id);
        else if (objType.equals("BufferOverrunAppComPack"))
            checkBufferOverrunAppComPack(objType, name, id);
        else if (objType.equals("OpDevice"))
            checkOpDevice(objType, name, id);
        else if (objType.equals("AvPolicy"))
            checkAvPolicy(objType, name, id);
        else if (objType.equals("PolicyOverride"))
            checkOverridePolicy(objType, name, id);
    }
    
    /**
     * All check methods for single types follow these steps: get the sub-pool, attach an empty one
     * if absent, skip ids already pooled, otherwise make the name unique and append a new
     * reference.
     */
    private void checkOpDevice(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        OpDevicePool subPool = pool.getOptOpDevicePool();
        // The sub-pool is optional in the schema, so an empty one is attached to the domain's pool
        // before the first reference is added.
        if (subPool == null)
        {
            subPool = new OpDevicePool();
            pool.setOptOpDevicePool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        // Duplicates are judged by target id alone; an existing entry with the same id but another
        // name or type still blocks the add.
        if (!existsReference(allRef, id))
        {
            try
            {
                // Renaming runs before the reference is created, so if the name check throws,
                // nothing is added to the pool.
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                // A failure is only printed; the caller is not told that the reference was
                // skipped, and the pool keeps its previous entries.
                e.printStackTrace();
            }
        }      
    }
    
    /**
     * Same steps as checkOpDevice, against the AvPolicy sub-pool.
     */
    private void checkAvPolicy(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        AvPolicyPool subPool = pool.getOptAvPolicyPool();
        if (subPool == null)
        {
            subPool = new AvPolicyPool();
            pool.setOptAvPolicyPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }      
    }
    
    /**
     * Same steps against the policy override sub-pool; it handles the "PolicyOverride" type.
     */
    private void checkOverridePolicy(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        PolicyOverridePool subPool = pool.getOptPolicyOverridePool();
        if (subPool == null)
        {
            subPool = new PolicyOverridePool();
            pool.setOptPolicyOverridePool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }      
    }
   
    /**
     * Same steps against the BufferOverrunAppComPack sub-pool.
     */
    private void checkBufferOverrunAppComPack(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        BufferOverrunAppComPackPool subPool = pool.getOptBufferOverrunAppComPackPool();
        if (subPool == null)
        {
            subPool = new BufferOverrunAppComPackPool();
            pool.setOptBufferOverrunAppComPackPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }      
    }
    
    /**
     * Same steps against the ComputerImage sub-pool.
     */
    private void checkComputerImage(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        ComputerImagePool subPool = pool.getOptComputerImagePool();
        if (subPool == null)
        {
            subPool = new ComputerImagePool();
            pool.setOptComputerImagePool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the app protection policy sub-pool.
     */
    private void checkOpAppProtectionPolicy(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        OpAppProtectionPolicyPool subPool = pool.getOptOpAppProtectionPolicyPool();
        if (subPool == null)
        {
            subPool = new OpAppProtectionPolicyPool();
            pool.setOptOpAppProtectionPolicyPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the host integrity policy sub-pool.
     */
    private void checkHiHostIntegrityPolicy(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        HiHostIntegrityPolicyPool subPool = pool.getOptHiHostIntegrityPolicyPool();
        if (subPool == null)
        {
            subPool = new HiHostIntegrityPolicyPool();
            pool.setOptHiHostIntegrityPolicyPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the IDS library sub-pool.
     */
    private void checkFwIdsLibrary(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        FwIdsLibraryPool subPool = pool.getOptFwIdsLibraryPool();
        if (subPool == null)
        {
            subPool = new FwIdsLibraryPool();
            pool.setOptFwIdsLibraryPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the firewall policy sub-pool.
     */
    private void checkFwFirewallPolicy(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        FwFirewallPolicyPool subPool = pool.getOptFwFirewallPolicyPool();
        if (subPool == null)
        {
            subPool = new FwFirewallPolicyPool();
            pool.setOptFwFirewallPolicyPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the network interface sub-pool; also reached from firewall rule interface
     * triggers.
     */
    private void checkFwNetworkInterfaceGroup(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        FwNetworkInterfacePool subPool = pool.getOptFwNetworkInterfacePool();
        if (subPool == null)
        {
            subPool = new FwNetworkInterfacePool();
            pool.setOptFwNetworkInterfacePool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Fetches the current names of every pooled object plus the new one in a single call, then
     * appends "~1", "~2" and so on to the new object's name until no other pooled object uses it.
     * For example, with "Web" and "Web~1" already pooled, a new "Web" tries "Web~1", finds it
     * taken, and becomes "Web~2"; each try appends to the original name rather than to the last
     * try.
     */
    private void checkUniqueName(List<ObjReference> allRef, String objType, String id) throws ConsoleException
    {
//        If the added object's name is same to the existing objects, then change it
        ArrayList<String> idList = new ArrayList<String>();
        Iterator<ObjReference> it = allRef.iterator();
        while (it.hasNext())
        {
            ObjReference ref = it.next();
            idList.add(ref.getTargetId());
        }
        // The new id is added so that its current name is returned by the same lookup as the
        // others.
        idList.add(id);
        
//        Retrieve
        Map<String, ObjInfo> objInfoMap = DataobjectManager.getInstance().getMutipleObjectInfo(idList);
        ObjInfo thisInfo = objInfoMap.get(id);
        List<String> nameList = new ArrayList<String>(); 
        Iterator<ObjInfo> itt = objInfoMap.values().iterator();
        while (itt.hasNext())
        {
            ObjInfo objInfo = itt.next();
            // Reference comparison drops only the entry for the new id, so every other pooled name
            // counts as taken.
            if (objInfo != thisInfo)
                nameList.add(objInfo.getOptName());
        }
        
        String thisName = thisInfo.getOptName();
        String tempName = thisName;
        int cnt = 1;
        // Comparison uses equals, so names that differ only in letter case do not clash.
        while (nameList.contains(tempName))
        {
            tempName = thisName + "~" + cnt;
            cnt++;
        }
        
        // Only a real change loads the object, renames it in memory and queues it; nothing is
        // stored until saveToDB runs.
        if (!tempName.equals(thisName))
        {
            NamedObject obj = (NamedObject) DataobjectManager.getInstance().getObjectByGUID(objType, id);
            obj.setName(tempName);
            _changedObject.add(obj);
        }
    }
    
    /**
     * Same steps against the network service sub-pool; also reached from firewall rule service
     * triggers.
     */
    private void checkFwNetworkServiceGroup(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        FwNetworkServicePool subPool = pool.getOptFwNetworkServicePool();
        if (subPool == null)
        {
            subPool = new FwNetworkServicePool();
            pool.setOptFwNetworkServicePool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Same steps against the server list sub-pool.
     */
    private void checkSemServerList(String objType, String name, String id)
    {
        ObjectPool pool = _semDomain.getObjectPool();
        SemServerListPool subPool = pool.getOptSemServerListPool();
        if (subPool == null)
        {
            subPool = new SemServerListPool();
            pool.setOptSemServerListPool(subPool);
        }
        List<ObjReference> allRef = subPool.getObjReference();
                
        if (!existsReference(allRef, id))
        {
            try
            {
                checkUniqueName(allRef, objType, id);
                ObjReference newRef = createReference(objType, name, id);
                subPool.addObjReference(newRef);
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Builds a reference holding just the type, id and name given; no other fields are set.
     */
    private ObjReference createReference(String objType, String name, String id)
    {        
        ObjReference ref = new ObjReference();
        ref.setTargetType(objType);
        ref.setTargetId(id);
        ref.setName(name);
        
        return ref;
    }
    
    /**
     * Linear scan comparing target ids with equals; an empty list gives false.
     */
    private boolean existsReference(List<ObjReference> allRef, String id)
    {
        Iterator<ObjReference> it = allRef.iterator();
        while (it.hasNext())
        {
            ObjReference ref = it.next();
            if (ref.getTargetId().equals(id))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Does nothing unless the domain reports itself dirty; in that case any queued renamed objects
     * stay queued for a later call.
     */
    public void saveToDB() throws ConsoleException
    {
        if (_semDomain.isDirty())
        {
            List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
            
            Iterator<NamedObject> it = _changedObject.iterator();
            while (it.hasNext())
            {
                // Every queued object must be a TopLevelObject, or this cast throws and nothing is
                // written.
                TopLevelObject obj = (TopLevelObject)it.next();
                DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(obj, 0);    
                updateList.add(entry);
            }
            
            // The domain goes last in the list, after any renamed objects it refers to.
            DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(_semDomain, 0);
            updateList.add(entry);

            // The result is keyed by object id; taking the domain from it lets later checks and
            // saves work on the stored version.
            Map<String, Object> result = DataobjectManager.getInstance().updateObject("Merge", updateList);
            _semDomain = (SemDomain)result.get(_semDomain.getId());
            // Cleared only after the update returns, so an exception from the update keeps the
            // queue intact for another try.
            _changedObject.clear();
        }        
    }    
    
    /**
     * Pools the services and network interfaces used by a firewall policy, walking the enforced
     * rules first and then the baseline rules; a policy with no rule system changes nothing.
     */
    public void checkFirewallPolicy(FwFirewallPolicy policy)
    {
        FirewallRuleSystem ruleSystem = policy.getOptFirewallRuleSystem();
        if (ruleSystem == null) return;
        
        EnforcedFirewallRuleArray enforcedArray = ruleSystem.getOptEnforcedFirewallRuleArray();
        if (enforcedArray != null)
        {
            List<FirewallRule> firewallRuleList = enforcedArray.getFirewallRule();
            for (FirewallRule firewallRule :  firewallRuleList)
            {
                checkFirewallRule(firewallRule);
            }
        }
        
        BaselineFirewallRuleArray baselineArray = ruleSystem.getOptBaselineFirewallRuleArray();
        if (baselineArray != null)
        {
            List<FirewallRule> firewallRuleList = baselineArray.getFirewallRule();
            for (FirewallRule firewallRule :  firewallRuleList)
            {
                checkFirewallRule(firewallRule);
            }
        }
    }

    /**
     * The trigger condition is used without a null check, so each rule must have one.
     */
    private void checkFirewallRule(FirewallRule firewallRule)
    {
        TriggerCondition trigger = firewallRule.getTriggerCondition();
        
        FwServiceTrigger serviceTrigger = trigger.getOptFwServiceTrigger();
        if (serviceTrigger != null)
        {
            List<ObjReference> refList = serviceTrigger.getObjReference();
            Iterator<ObjReference> it = refList.iterator();
            while (it.hasNext())
            {
                ObjReference ref = it.next();
                // Every service trigger reference goes to the network service sub-pool, and its
                // own target type string is kept in the new entry and used for the rename lookup.
                checkFwNetworkServiceGroup(ref.getTargetType(), ref.getName(), ref.getTargetId());
            }
        }
        
        FwNetworkInterfaceTrigger nicTrigger = trigger.getOptFwNetworkInterfaceTrigger();
        if (nicTrigger != null)
        {
            List<ObjReference> refList = nicTrigger.getObjReference();
            Iterator<ObjReference> it = refList.iterator();
            while (it.hasNext())
            {
                ObjReference ref = it.next();
                // Interface trigger references are handled the same way, against the network
                // interface sub-pool.
                checkFwNetworkInterfaceGroup(ref.getTargetType(), ref.getName(), ref.getTargetId());
            }
        }
    }

    /**
     * Pools the devices named by an app protection policy's device blocker, both the blocked
     * classes and the excluded devices, in the device sub-pool; the id check means a device in
     * both lists is pooled once, and a policy without a blocker changes nothing.
     */
    public void checkOSProtectionPolicy(OpAppProtectionPolicy osp)
    {
        AppProtectionSetting setting = osp.getAppProtectionSetting();
        OpDeviceBlocker deviceBlocker = setting.getOptOpDeviceBlocker();
        if (deviceBlocker == null) return;
        
        OpBlockedDeviceClassArray blockArray = deviceBlocker.getOptOpBlockedDeviceClassArray();
        if (blockArray != null)
        {
            List<ObjReference> refList = blockArray.getObjReference();
            Iterator<ObjReference> it = refList.iterator();
            while (it.hasNext())
            {
                ObjReference ref = it.next();
                checkOpDevice(ref.getTargetType(), ref.getName(), ref.getTargetId());
            }
        }

        OpExcludedDeviceArray excludedArray = deviceBlocker.getOptOpExcludedDeviceArray();
        if (excludedArray != null)
        {
            List<ObjReference> refList = excludedArray.getObjReference();
            Iterator<ObjReference> it = refList.iterator();
            while (it.hasNext())
            {
                ObjReference ref = it.next();
                checkOpDevice(ref.getTargetType(), ref.getName(), ref.getTargetId());
            }
        }
    }
}
