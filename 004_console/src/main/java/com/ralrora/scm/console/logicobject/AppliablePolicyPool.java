/*
 * Manages the policies of one kind for one domain in the console. It keeps a cached list of info
 * objects (id, name, description), one per policy referenced from the domain's pool, so that name
 * checks and listings need no trip to the store. Add, update and delete calls copy a policy's
 * pending new, changed and deleted schema objects into three maps keyed by id, then append a
 * PolicyLogEvent. They then send everything to DataobjectManager in one "Merge" update, write the
 * logs through PolicyHandler only when something changed, and clear the maps and the log list.
 * Subclasses supply how pool references are read and added and how a missing pool is created.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ScheduleScanPoolObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.NtrPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AppliablePolicyPool extends AbstractUIObject
{
    /**
     * Domain the pool is read from; updateChangedObject replaces it when the merge result contains
     * a new copy of the domain, and then rebuilds all derived state.
     */
    protected SemDomain domain = null;
    /**
     * Set by initialize(int) from the current domain; deletePolicyObject takes the recycle bin
     * from it.
     */
    protected ObjectPool domainObjPool;
    /**
     * Events collected since the last flush; clearAllObjectSets empties it whether or not
     * PolicyHandler.updateLog was called.
     */
    protected List<PolicyLogEvent> logList = new Vector<PolicyLogEvent>();
    /**
     * Cache of info objects, filled by initObjInfo in reference order and edited in place by add,
     * update and delete so it matches the staged changes.
     */
    protected List<ObjInfoObject> objInfoList = new ArrayList<ObjInfoObject>();
    /**
     * Domain container for this pool type; null when the domain has none, and addPolicyObject then
     * calls createSemPolicyPool before adding a reference.
     */
    protected ConfigObject policyPool;
    /**
     * Chooses which pool getter and display string initialize(int) uses.
     */
    protected int poolType;
    /**
     * Localized name of the policy kind, passed as argument {0} to every log message built here.
     */
    protected String policyStr;

    /**
     * Staging maps are keyed by object id, so putting the same id twice keeps only the latest
     * object and each object is sent at most once per flush.
     */
    protected Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    protected Map<String, TopLevelObject> updateObjSet = new HashMap<String, TopLevelObject>();
    protected Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

    /**
     * This constructor leaves poolType at 0 and does not call initialize, so policyPool,
     * domainObjPool and policyStr stay null until a subclass sets them.
     */
    protected AppliablePolicyPool(SemDomain domain)
    {
        this.domain = domain;
    }

    protected AppliablePolicyPool(SemDomain domain, int poolType)
    {
        this.domain = domain;
        this.poolType = poolType;
        // A ConsoleException from initialize is logged and swallowed, so construction still
        // succeeds, possibly with an empty info list.
        try
        {
            // Runs inside the constructor, so an override of initialize in a subclass runs before
            // that subclass's own field initializers have been applied.
            initialize();
        }
        catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * The policy argument is not used here; every policy in the pool gets the same policyStr
     * unless a subclass overrides this.
     */
    protected String getPolicyStr(PolicyObjectBase policyObj)
    {
        return policyStr;
    }

    public void addPolicyObject(PolicyObjectBase policyObj) throws ConsoleException
    {
        // Defaults to a normal add rather than a paste, which only changes the message chosen for
        // the log.
        addPolicyObject(policyObj, false);
    }

    /**
     * Writes a log at once for "exported", "applied" or "replaced"; the match is exact and
     * case-sensitive, and any other value, including null, returns false and logs nothing.
     */
    public boolean submitActionsToPolicyLogs(PolicyObjectBase policyObj, String operation) throws ConsoleException
    {
        // The message patterns get {0} as the policy kind and {1} as the policy name.
        Object[] msgArgs = new Object[]{getPolicyStr(policyObj), policyObj.getName()};

        if ("exported".equals(operation))
        {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.exportPolicy");

            // Export is logged with category 6, while applied and replaced both use category 2.
            this.addLog(6, policyObj.getId(), MessageFormat.format(msg, msgArgs));

            PolicyHandler.updateLog(logList);
            return true;
        }

        if ("applied".equals(operation))
        {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.assignPolicy");

            this.addLog(2, policyObj.getId(), MessageFormat.format(msg, msgArgs));

            PolicyHandler.updateLog(logList);
            return true;
        }

        if ("replaced".equals(operation))
        {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.replacePolicy");

            this.addLog(2, policyObj.getId(), MessageFormat.format(msg, msgArgs));

            PolicyHandler.updateLog(logList);
            return true;
        }
        return false;
    }

    /**
     * Staging happens first, so the reference, the domain and the policy's objects are all in the
     * maps before the log entry is added and the flush runs.
     */
    public void addPolicyObject(PolicyObjectBase policyObj, boolean isPasted) throws ConsoleException
    {
        // The reference added to the pool is named after the policy itself.
        addPolicyObject(policyObj, policyObj.getName());

        String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.addPolicy");
        // A paste differs from an add only in its message key; for example, pasting policy "P"
        // logs the pastePolicy pattern formatted with policyStr and "P".
        if (isPasted)
        {
            msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.pastePolicy");
        }
        Object[] msgArgs = new Object[]{getPolicyStr(policyObj), policyObj.getName()};

        // Category 0 is used for adds and pastes.
        addLog(0, policyObj.getId(), MessageFormat.format(msg, msgArgs));

        updatePolicyAndPhysicalFileAndLog(policyObj);
    }

    /**
     * Passes only the id on to the private check, so the policy's own entry is ignored when
     * looking for clashes.
     */
    public boolean checkNewName(PolicyObjectBase policy, String newName)
    {
        return checkNewName(policy.getId(), newName);
    }

    public boolean checkNewName(TopLevelObject policy, String newName)
    {
        return checkNewName(policy.getId(), newName);
    }
    
    /**
     * The cached name and description are refreshed first, then the policy's own sets are moved
     * into the pool maps, so the pool now owns what is pending.
     */
    public boolean updatePolicyObject(PolicyObjectBase policyObj) throws ConsoleException
    {
        updateObjInfoList(policyObj);

        PolicyHandler.dumpObjects(policyObj.getChangedObjSet(), updateObjSet);
        PolicyHandler.dumpObjects(policyObj.getDeletedObjSet(), deletedObjSet);
        PolicyHandler.dumpObjects(policyObj.getNewObjSet(), newObjSet);

        // Without this clear, the same objects would be staged again on the policy's next add or
        // update.
        policyObj.clearAllObjSets();

        // The policy's root schema object is sent only when dirty; otherwise any entry under its
        // id, including one just copied from its changed set, is removed.
        if (policyObj.getSchemaObj().isDirty())
        {
            updateObjSet.put(policyObj.getId(), policyObj.getSchemaObj());
        }
        else
        {
            updateObjSet.remove(policyObj.getId());
        }

        String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.updatePolicy");
        Object[] msgArgs = new Object[]{getPolicyStr(policyObj), policyObj.getName()};

        // Category 2 is logged even when nothing turns out to be written; the flush below decides
        // whether the log reaches PolicyHandler.
        this.addLog(2, policyObj.getId(), MessageFormat.format(msg, msgArgs));

        return updatePolicyAndPhysicalFileAndLog(policyObj);
    }

    /**
     * Does nothing at all when the pool is null, not even logging.
     */
    public void deletePolicyObject(PolicyObjectBase policyObj) throws ConsoleException
    {
        if (this.isPolicyPoolNull()) 
        {
            return;
        }
        // Detaches every pool reference to the policy, adds recycle-bin entries for them and
        // stages the policy's schema object for deletion.
        deletePolicyObject(policyObj, policyObj.getRefTargetName());

        // Objects private to the policy are deleted along with it, keyed by their own ids.
        List<TopLevelObject> privateObjList = policyObj.getPrivateObjectList();
        if (privateObjList != null)
        {
            for (int i = 0; i < privateObjList.size(); i++)
            {
                TopLevelObject obj = privateObjList.get(i);
                deletedObjSet.put(obj.getId(), obj);
            }
        }
        // The domain is staged because the reference removal and the recycle-bin entries change
        // objects inside it.
        updateObjSet.put(domain.getId(), domain);

        String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.removePolicy");
        Object[] msgArgs = new Object[]{getPolicyStr(policyObj), policyObj.getName()};

        this.addLog(1, policyObj.getId(), MessageFormat.format(msg, msgArgs));

        // Unlike add and update, deletion takes the path without physical-file handling.
        updatePolicyAndLog();
    }

    /**
     * Turns the three maps into one entry list in the order new, changed, deleted; deletedObjSet
     * is also passed to the first two calls. With nothing staged, no store call is made and false
     * is returned.
     */
    protected boolean updatePolicy() throws ConsoleException
    {
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();

        PolicyHandler.addNewObject(newObjSet.values(), deletedObjSet, updateList);
        PolicyHandler.updateChangedObject(updateObjSet.values(), deletedObjSet, updateList);
        PolicyHandler.deleteDeletedObject(deletedObjSet.values(), updateList);

        if (updateList.size() > 0)
        {
            // Returns true only if the store reports at least one changed id.
            return updateChangedObject(updateList);
        }
        return false;
    }

    /**
     * The maps and the log list are cleared even when nothing was written, so unsent events are
     * dropped; if updatePolicy throws, the clear is skipped and the staged maps remain.
     */
    protected void updatePolicyAndLog() throws ConsoleException
    {
        if (updatePolicy())
        {
            PolicyHandler.updateLog(logList);
        }
        clearAllObjectSets();
    }

    /**
     * The store update runs before the physical-file update, so both are attempted whatever the
     * store reports.
     */
    protected boolean updatePolicyAndPhysicalFileAndLog(PolicyObjectBase policyObj) throws ConsoleException
    {
        boolean updated = false;

        boolean policyUpdated = updatePolicy();
        boolean modifiedPhysicalFile = false;

        // Only PolicyIntObjectBase instances carry physical files; other policies rely on the
        // store result alone.
        if (policyObj instanceof PolicyIntObjectBase)
        {
            PolicyIntObjectBase policyIntObj = (PolicyIntObjectBase) policyObj;
            modifiedPhysicalFile = PolicyHandler.updatePhysicalFiles(policyIntObj.getPhysicalFileObject());
        }

        // Logs are written when either the store or the files changed, and the result is true in
        // exactly that case.
        if (policyUpdated || modifiedPhysicalFile)
        {
            PolicyHandler.updateLog(logList);
            updated = true;
        }

        // Clears the maps and the log list whether or not anything was written.
        clearAllObjectSets();

        return updated;
    }

    abstract protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) throws ConsoleException;

    abstract protected Vector<ObjReference> getPolicyPoolReferences();

    abstract protected void createSemPolicyPool();

    /**
     * Re-resolves the pool from the current domain, empties the cache and reloads it only when a
     * pool exists; updateChangedObject calls it after receiving a new domain.
     */
    protected void initialize() throws ConsoleException
    {
        initialize(poolType);
        clearObjectList();
        if (policyPool != null)
        {
            initObjInfo(poolType);
        }
    }

    /**
     * Looks up the domain's pool for the given pool type and sets its display name.
     */
    protected ConfigObject initialize(int poolType) throws ConsoleException
    {
        // Taken from the current domain each time, so after a merge replaces the domain, the pool
        // reference comes from the new copy.
        domainObjPool = domain.getObjectPool();
        
        // For a type with no matching case, policyPool and policyStr keep their earlier values,
        // and the method returns whatever policyPool holds.
        switch (poolType)
        {
            case 65:
            case 143:
                policyPool = domainObjPool.getOptFwIdsLibraryPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.idsPolicy");
                break;

            case 43:
                policyPool = domainObjPool.getOptFwFirewallPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.fwPolicy");
                break;

            case 56:
                policyPool = domainObjPool.getOptHiHostIntegrityPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.hiPolicy");
                break;

            case 134:
                policyPool = domainObjPool.getOptAvPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.avPolicy");
                break;

            case 135:
                 policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.gePolicy");
                break;

            case 63:
                policyPool = domainObjPool.getOptOpAppProtectionPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.ospPolicy");
                break;

            case 60:
                policyPool = domainObjPool.getOptSemServerListPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.pmPolicy");
                break;

            case 129:
                policyPool = domainObjPool.getOptAdminDefinedScanPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.adminDefinedScan");
                break;
                
            case 128:
                policyPool = domainObjPool.getOptPolicyOverridePool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.overridePolicy");
                break;

            case 309:
                policyPool = domainObjPool.getOptUpgradePolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.upgradePolicy");
                break;
                
            case 171:
                policyPool = domainObjPool.getOptNtrPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.ntrPolicy");
                break;

            case 169:
                policyPool = domainObjPool.getOptMemPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.memPolicy");
                break;

            case 144:
                policyPool = domainObjPool.getOptLuPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.luPolicy");
                break;

            case 148:
                policyPool = domainObjPool.getOptLuContentPolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.luContentPolicy");
                break;
            case 313:
                policyPool = domainObjPool.getOptAdaptivePolicyPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.adaptivePolicy");
                break;
            case 400:
                policyPool = domainObjPool.getOptMacAdminDefinedScanPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.macAdminDefinedScan");
            break;    
            case 406:
                policyPool = domainObjPool.getOptLinuxAdminDefinedScanPool();
                policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.linuxAdminDefinedScan");
            break;    
        }
        return policyPool;
    }

    /**
     * The id is not used here and is passed only so subclasses can override with id-aware info
     * objects.
     */
    protected ObjInfoObject createInfoObject(int itemType, ObjInfo info, String id)
    {
        return new ObjInfoObject(itemType, info);
    }

    /**
     * Events build up in logList until a flush writes them or clears them.
     */
    protected void addLog(int category, String parentId, String logString)
    {
        logList.add(new PolicyLogEvent(category, parentId, logString));
    }

    /**
     * Only the first entry with a matching id is updated; if none matches, the cache is left
     * unchanged.
     */
    protected void updateObjInfoList(AppliablePolicy fwObj)
    {
        for (int i = 0; i < objInfoList.size(); i++)
        {
            ObjInfoObject infoObj = objInfoList.get(i);
            if (infoObj.getId().equals(fwObj.getId()))
            {
                infoObj.setName(fwObj.getName());
                infoObj.setDescription(fwObj.getDescription());
                break;
            }
        }
    }

    /**
     * Fetches info for all referenced ids in a single batch call; ids with no info in the result
     * are skipped, so the cache can hold fewer entries than there are references.
     */
    protected void initObjInfo(int itemType) throws ConsoleException
    {
        ObjInfo info = null;
        String id = null;
        ObjInfoObject infoObj = null;

        // The ids follow the order of the pool references, and so does the cache.
        ArrayList<String> ids = getObjReferenceIdArray(itemType);

        HashMap<String, ObjInfo> objInfos = DataobjectManager.getInstance().getMutipleObjectInfo(ids);
        for (int i = 0; i < ids.size(); i++)
        {
            id = ids.get(i);
            info = objInfos.get(id);
            if (info != null)
            {
                infoObj = createInfoObject(itemType, info, id);
                objInfoList.add(infoObj);
            }
        }
    }

    protected void clearObjectList()
    {
        objInfoList.clear();
    }

    /**
     * The pool is created first because addPolicyPoolReference below needs a non-null pool.
     */
    protected void addPolicyObject(PolicyObjectBase policyObj, String refName) throws ConsoleException
    {
        if (isPolicyPoolNull())
        {
            createSemPolicyPool();
        }

        // The cache entry is added before any store call, so checkNewName and the name lists see
        // the new policy right away.
        objInfoList.add(PolicyHelper.createObjInfoObject(policyObj));

        // The root schema object is put before the policy's own new set is copied, so an entry
        // with the same id in that set replaces it.
        newObjSet.put(policyObj.getId(), policyObj.getSchemaObj());
        PolicyHandler.dumpObjects(policyObj.getNewObjSet(), newObjSet);
        PolicyHandler.dumpObjects(policyObj.getChangedObjSet(), updateObjSet);
        PolicyHandler.dumpObjects(policyObj.getDeletedObjSet(), deletedObjSet);

        // Clearing the policy's sets here keeps a later update from staging the same objects
        // twice.
        policyObj.clearAllObjSets();

        // The reference carries the given name and the policy's target type and id, and it is what
        // initObjInfo later reads ids from.
        ObjReference objRef = new ObjReference();
        objRef.setName(refName);
        objRef.setTargetType(policyObj.getTargetType());
        objRef.setTargetId(policyObj.getId());

        addPolicyPoolReference(policyPool, objRef);
        // The domain is staged because adding the reference changes the pool inside it.
        updateObjSet.put(domain.getId(), domain);
    }

    /**
     * Stages the deletion and drops the cache entry, then handles each pool reference whose target
     * id matches the policy.
     */
    protected void deletePolicyObject(PolicyObjectBase policyObj, String refName)
    {
        deletedObjSet.put(policyObj.getId(), policyObj.getSchemaObj());

        removeFromObjInfoList(policyObj);

        Vector<ObjReference> allRef = getPolicyPoolReferences(policyObj.getItemType());
        for (int i = 0; i < allRef.size(); i++)
        {
            ObjReference ref = allRef.get(i);
            // The loop keeps going after a match, so each matching reference is detached and gets
            // its own recycle-bin entry.
            if (ref.getTargetId().equals(policyObj.getId()))
            {
                ref.getParent().removeChild(ref);

                // Keep a reference to the deleted policy in the recycle bin
                ObjReference objRef = new ObjReference();
                objRef.setTargetId(policyObj.getId());
                objRef.setTargetType(policyObj.getTargetType());
                objRef.setName(refName);

                RecycleBin bin = domainObjPool.getRecycleBin();
                SuspendedItem suspended = new SuspendedItem();
                // Deletion time is stored as milliseconds since the epoch, together with the id of
                // the current administrator.
                suspended.setDeletedTime((new Date()).getTime());
                suspended.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
                suspended.setObjReference(objRef);
                bin.addSuspendedItem(suspended);
            }
        }
    }

    /**
     * Also empties logList, so after a flush the pool holds no pending objects or events.
     */
    private void clearAllObjectSets()
    {
        newObjSet.clear();
        updateObjSet.clear();
        deletedObjSet.clear();
        logList.clear();
    }

    /**
     * Compares names exactly and case-sensitively, skipping the entry with the policy's own id;
     * for example, renaming "A" to "A" is allowed, but renaming it to "B" fails while another
     * policy is named "B".
     */
    private boolean checkNewName(String policyId, String newName)
    {
        for (int i = 0; i < objInfoList.size(); i++)
        {
            ObjInfoObject objInfo = objInfoList.get(i);
            if (!objInfo.getId().equals(policyId))
            {
                if (objInfo.getName().equals(newName)) return false;
            }
        }
        return true;
    }

    /**
     * Sends the entries as a "Merge" update; the result maps object ids to their new objects and
     * also holds a changed-id list.
     */
    private boolean updateChangedObject(List<DataobjectManager.UpdateObjectEntry> updateList) throws ConsoleException
    {
        Map<String, Object> resultMap = DataobjectManager.getInstance().updateObject("Merge", updateList);
        SemDomain newDomain = (SemDomain) resultMap.get(domain.getId());
        // A returned domain replaces the current one and rebuilds the pool and cache from it;
        // otherwise only the names and descriptions of cached entries present in the result are
        // patched.
        if (newDomain != null)
        {
            domain = newDomain;
            initialize();
        }
        else
        {
            Iterator<ObjInfoObject> itr = objInfoList.iterator();
            ObjInfoObject infoObj = null;
            while (itr.hasNext())
            {
                infoObj = itr.next();
                NamedObject schemaObj = (NamedObject) resultMap.get(infoObj.getId());
                if (schemaObj != null)
                {
                    infoObj.setName(schemaObj.getName());
                    infoObj.setDescription(schemaObj.getOptDescription());
                }
            }
        }

        boolean policyUpdated = false;

        // The changed-id list decides the return value; a missing or empty list gives false even
        // if objects came back.
        List changedIdList = (List) resultMap.get("KEY_CHANGED_IDSET");
        if (changedIdList != null && changedIdList.size() > 0)
        {
            policyUpdated = true;
        }
        return policyUpdated;
    }

    /**
     * Removes only the first entry whose id matches; if none matches, the cache is left unchanged.
     */
    private void removeFromObjInfoList(AppliablePolicy fwObj)
    {
        for (int i = 0; i < objInfoList.size(); i++)
        {
            if (objInfoList.get(i).getId().equals(fwObj.getId()))
            {
                objInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Maps an item type to the pool object supplied by the matching subclass; any type without a
     * case gets the IDS policy pool.
     */
    public static AppliablePolicyPool getPolicyPoolObject(int itemType) throws ConsoleException
    {
        switch (itemType)
        {
            case 144:
                return LiveUpdatePolicyPool.getLiveUpatePolicyPool();
            case 63:
                return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
            case 65:
                return IdsLibraryPoolObject.getIdsLibraryPoolObject();
            case 43:
                return FirewallPolicyPool.getFirewallPolicyPool();
            case 60:
                return ServerListPool.getServerListPool();
            case 56:
                return HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
            case 128:
                return OverridePolicyPoolObject.getPolicyPool();
            case 129:
                return AdminDefinedScanPoolObject.getPolicyPool();
            case 134:
                return AvPolicyPoolObject.getPolicyPool();
            case 309:
                return UpgradePolicyPoolObject.getPolicyPool();
            case 171:
                 return NtrPolicyPoolObject.getPolicyPool();
             case 169:
                 return MemPolicyPoolObject.getPolicyPool();
            case 148:
                return LiveUpdateContentPolicyPool.getPolicyPool();

            case 313:
                return AdaptivePolicyPoolObject.getPolicyPool();
            case 400:
                return MacAdminDefinedScanPoolObject.getPolicyPool();
            case 401:
                return ScheduleScanPoolObject.getPolicyPool();
            case 406:
                 return LinuxAdminDefinedScanPoolObject.getPolicyPool();
         default:
            return IdsPolicyPoolObject.getIdsPolicyPool();
        }
    }

    /**
     * Builds an id-to-name map from that pool's cache; if ids repeat, the last name wins, and an
     * empty cache gives an empty map.
     */
    public static HashMap<String, String> getObjInfoHashMap(int itemType) throws ConsoleException
    {
        AppliablePolicyPool pool = getPolicyPoolObject(itemType);
        ObjInfoObject[] infoObj = pool.getInfoObjectList();
        HashMap<String, String> map = new HashMap<String, String>();
        if (infoObj != null)
        {
            for (int i = 0; i < infoObj.length; i++)
            {
                map.put(infoObj[i].getId(), infoObj[i].getName());
            }
        }
        return map;
    }

    /**
     * Returns a new array, so changing it does not affect the cache.
     */
    public ObjInfoObject[] getInfoObjectList()
    {
        return objInfoList.toArray(new ObjInfoObject[0]);
    }

    /**
     *
     * @return list of names in all ObjInfoObject's in this policy pool.
     */
    public List<String> getAllName()
    {
        // Names appear in cache order, and duplicates, if any, are kept.
        List<String> names = new ArrayList<String>();
        ObjInfoObject[] objInfo = this.getInfoObjectList();
        for (int i = 0; i < objInfo.length; i++)
        {
            names.add(objInfo[i].getName());
        }
        return names;
    }

    /**
     *
     * @param policy ignored here; subclasses may use it
     * @return list of names in all ObjInfoObject's in this policy pool.
     */
    public List<String> getAllName(PolicyObjectBase policy)
    {
        return this.getAllName();
    }

    /**
     *
     * @return list of ids in all objects in this policy pool.
     */
    public List<String> getAllId()
    {
        // Ids appear in cache order, which follows the reference order set by initObjInfo.
        List<String> list = new ArrayList<String>();
        Iterator<ObjInfoObject> itr = objInfoList.iterator();
        ObjInfoObject infoObj = null;

        while (itr.hasNext())
        {
            infoObj = itr.next();
            list.add(infoObj.getId());
        }
        return list;
    }

    protected boolean isPolicyPoolNull()
    {
        boolean result = false;
        if (policyPool == null) result = true;
        return result;
    }

    /**
     * Collects the target id of each reference in order and does not remove duplicates.
     */
    protected ArrayList<String> getObjReferenceIdArray(Integer itemType)
    {
        ArrayList<String> ids = new ArrayList<String>();
        Vector<ObjReference> allRef = getPolicyPoolReferences(itemType);
        for (int i = 0; i < allRef.size(); i++)
        {
            ObjReference ref = allRef.get(i);
            ids.add(ref.getTargetId());
        }
        return ids;
    }

    /**
     * The item type is not used here; subclasses can override to return references for a specific
     * type.
     */
    protected Vector<ObjReference> getPolicyPoolReferences(Integer itemType)
    {
        return getPolicyPoolReferences();
    }
    
    /**
     * Returns 0 here; subclasses can override this to give a per-policy value.
     */
    public Integer getPlatFormConstant(PolicyObjectBase policy)
    {
        return 0;
    }
}
