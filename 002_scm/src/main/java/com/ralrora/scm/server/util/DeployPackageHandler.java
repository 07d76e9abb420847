/*
 * Adapts the generic package deployment flow of AbstractDeployPackageHandler to the server's
 * configuration store. It reads and writes policies, packages and client installation objects
 * through ConfigManager under the transaction id given to the constructor. Every domain-scoped
 * lookup gets its domain from getDomainId, which takes the first domain reference of the config
 * root. Entities built by createSoftwareDeploymentEntity carry the TargetSoftwarePackageLink
 * reference that addSoftwareDeploymentEntity and getSoftwarePackageFromDeploymentEntity follow
 * back to the package. getSoftwarePackages supplies the candidate packages from the downloaded
 * content array, and the handle methods report through writeLog.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class DeployPackageHandler extends AbstractDeployPackageHandler
{
    /**
     * Transaction under which every ConfigManager read and write in this handler is made; it is
     * set once by the constructor and not changed afterwards.
     */
    GUID transactionId = null;

    public DeployPackageHandler(GUID transactionId)
    {
        this.transactionId = transactionId;
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#updateSoftwareDeploymentPolicy(com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy)
     */
    @Override
    public void updateSoftwareDeploymentPolicy(SoftwareDeploymentPolicy policy) throws Exception
    {
        // Uses the writable manager because the policy is stored. The domain comes from the first
        // entry of the config root's domain array, and the update runs in "Merge" mode.
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);
        manager.updateSoftwareDeploymentPolicyObject(policy, new GUID(domainId), transactionId, "Merge");
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#addSoftwareDeploymentEntity(com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy,
     *      com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity)
     */
    @Override
    public void addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws Exception
    {
        if (policy == null || entity == null)
        {
            return;
        }
        // Only lookups go through this read-only manager; the policy list itself is changed in
        // memory by this method.
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The package id is read from the link that createSoftwareDeploymentEntity puts on each
        // entity it builds.
        ObjReference objRef = entity.getObjReferenceByTypeAndName("SoftwarePackage",
            "TargetSoftwarePackageLink");
        String pkgId = objRef.getTargetId();
        int entityCount = policy.getSoftwareDeploymentEntityCount();
        int index = -1;
        boolean isSameType = false;
        boolean currentSoftForceDeployment = false;
        boolean oldSoftForceDeployment = false;
        // The optional flag overrides the default. With forcing on, the loop below removes every
        // matching entity; with it off, it stops at the first match.
        Boolean softForceDeployment = entity.getOptForceDeployment();
        if (softForceDeployment == null)
        {
            softForceDeployment = entity.getDefForceDeployment();
        }
        currentSoftForceDeployment = softForceDeployment.booleanValue();

        // Check for existing software deployment entity for the same package
        if (entityCount > 0)
        {
            // The new package is loaded only when there are entities to compare against, since its
            // platform, language, type and version matter only for that comparison.
            SoftwarePackage pkg = (SoftwarePackage) manager.getTopLevelObject(new GUID(pkgId),
                "SoftwarePackage", null, transactionId, true, false);
            PackageInfo pkgInfo = pkg.getPackageInfo();
            String sPlatformType = pkgInfo.getOptPlatformType();
            if (sPlatformType == null)
            {
                sPlatformType = pkgInfo.getDefPlatformType();
            }
            String sLang = pkgInfo.getOptLanuage();
            int nType = pkgInfo.getType();

            for (int i = 0; i < entityCount; i++)
            {
                SoftwareDeploymentEntity e2 = policy.getSoftwareDeploymentEntity(i);
                if (e2 != null)
                {
                    SoftwarePackage pkg2 = getSoftwarePackageFromDeploymentEntity(e2);
                    PackageInfo pkgInfo2 = pkg2.getPackageInfo();
                    String sPlatformType2 = pkgInfo2.getOptPlatformType();
                    if (sPlatformType2 == null)
                    {
                        sPlatformType2 = pkgInfo2.getDefPlatformType();
                    }
                    String sLang2 = pkgInfo2.getOptLanuage();
                    int nType2 = pkgInfo2.getType();
                    String existPkgVersion = pkgInfo2.getVersion();
                    String newPkgVersion = pkgInfo.getVersion();

                    // Check if the software package is of the same platform type, language, type and version
                    isSameType = sPlatformType.equals(sPlatformType2)
                        && (sLang != null && sLang.equals(sLang2)) && (nType == nType2)
                        && existPkgVersion.equals(newPkgVersion);

                    // An entity matches when it targets the same package id, or when platform
                    // type, language, type and version all agree. A null language on the new
                    // package rules out the second test, so only the id can match. Example: new
                    // and existing packages both Win/en/type 1/version 2 but with different ids
                    // still count as a match.
                    if (pkg2.getId().equals(pkgId) || isSameType)
                    {
                        // index keeps the slot of the latest match, so the new entity takes the
                        // place of the entity it replaces instead of going to the end.
                        index = i;
                        // The entity is detached from its schema parent and from the policy list.
                        // The count is reread and i stepped back because the next entity has slid
                        // into slot i. Example: with [A, B, C] and A matching, B moves to slot 0
                        // and is checked next.
                        e2.getParent().removeChild(e2);
                        policy.removeSoftwareDeploymentEntity(e2);
                        entityCount = policy.getSoftwareDeploymentEntityCount();
                        i--;

                        // Without forcing, only the first match is replaced. With forcing,
                        // scanning goes on. For [B, C] with both matching, B is removed at i=0,
                        // then C sits at slot 0 and is removed too. index stays 0, and the new
                        // entity ends up alone at slot 0.
                        if (!currentSoftForceDeployment)
                        {
                            break;
                        }
                    }
                    else
                    {
                        if (currentSoftForceDeployment)
                        {
                            softForceDeployment = e2.getOptForceDeployment();
                            if (softForceDeployment == null)
                            {
                                softForceDeployment = e2.getDefForceDeployment();
                            }
                            oldSoftForceDeployment = softForceDeployment.booleanValue();
                        }
                        continue;
                    }
                }
            }
        }

        // Add the new software deployment entity
        if (index > -1)
        {
            // Inserts at the freed slot. When nothing matched, or the policy had no entities, the
            // entity is appended instead.
            policy.addSoftwareDeploymentEntity(index, entity);
        }
        else
        {
            policy.addSoftwareDeploymentEntity(entity);
        }
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#createSoftwareDeploymentEntity(com.ralrora.scm.common.configobject.schema.SoftwarePackage)
     */
    @Override
    public SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage pkg)
    {
        // Builds a detached entity that is enabled and stamped with the server time. It is linked
        // to pkg by id through the TargetSoftwarePackageLink reference the other methods look up,
        // and given an empty PackageSource. Nothing is stored here.
        SoftwareDeploymentEntity softwareDeploymentEntity = new SoftwareDeploymentEntity();
        softwareDeploymentEntity.setOptEnable(Boolean.TRUE);
        softwareDeploymentEntity.setCreationTime(TimeUtil.getServerTime());

        ObjReference or = new ObjReference();
        or.setTargetId(pkg.getId());
        or.setTargetType("SoftwarePackage");
        or.setOptDescription("SoftwarePackage");
        or.setOptEnable(Boolean.TRUE);
        or.setName("TargetSoftwarePackageLink");
        softwareDeploymentEntity.addObjReference(or);
        PackageSource packageSource = new PackageSource();
        softwareDeploymentEntity.setPackageSource(packageSource);

        return softwareDeploymentEntity;
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#deleteSoftwareDeploymentEntity(com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy,
     *      com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity)
     */
    @Override
    public void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws Exception
    {
        if (entity == null || policy == null)
        {
            return;
        }
        // The FINEST messages here and below mark progress through the removal in the debug trace
        // only; writeLog forwards nothing but SEVERE to the main log.
        writeLog(Level.FINEST, "deleteSoftwareDeploymentEntity");
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainID = getDomainId(root);
        writeLog(Level.FINEST, "a");
        // The caller's entity may be a different instance from the one the policy holds. The
        // policy's own entity with the same getI() value replaces it before removal. If none
        // matches, the passed entity is used as is.
        String id = entity.getI();
        Vector<SoftwareDeploymentEntity> entities = policy.getSoftwareDeploymentEntity();
        for (int i = 0; i < entities.size(); i++)
        {
            SoftwareDeploymentEntity entity2 = entities.get(i);
            String id2 = entity2.getI();
            if (id2.equals(id))
            {
                // Found the correct SoftwareDeploymentEntity based on ids, so update the reference
                // to the SoftwareDeploymentEntity.
                entity = entity2;
                break;
            }
        }
        writeLog(Level.FINEST, "b");
        // Remove the software deployment entity from the software deployment policy
        policy.removeSoftwareDeploymentEntity(entity);
        // Release the client installation features referenced by the removed entity
        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
        writeLog(Level.FINEST, "c");
        // Only the first ClientInstallationFeatures reference of the removed entity is released;
        // when there is none, nothing further is stored.
        if (objCIFRef != null)
        {
            writeLog(Level.FINEST, "d");
            ClientInstallationFeatures sOldObject = (ClientInstallationFeatures) manager
                .getTopLevelObject(new GUID(objCIFRef.getTargetId()), "ClientInstallationFeatures", new GUID(
                    domainID), transactionId, true, true);
            // Objects whose optional attribute value is 1 are left untouched. Any other value, or
            // none, lets the reference count be released.
            if (sOldObject != null
                && (sOldObject.getOptObjAttributes() == null || sOldObject.getOptObjAttributes()
                    .intValue() != 1))
            {
                writeLog(Level.FINEST, "e");
                // Decrease the reference count by one
                Integer ref = sOldObject.getOptRefCount();
                // The count never goes below zero: 3 becomes 2, while 0 or a missing count is kept
                // as it is. The object is saved with "Merge" in every case that reaches here.
                if (ref != null && ref.intValue() > 0)
                {
                    sOldObject.setOptRefCount(ref.intValue() - 1);
                }
                writeLog(Level.FINEST, "f");
                // Save the ClientInstallationFeatures object with the updated reference count
                manager.updateClientInstallationFeaturesObject(sOldObject, new GUID(domainID), transactionId,
                    "Merge");
            }

        }
        writeLog(Level.FINEST, "g");
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#handleEmptyPackageList()
     */
    @Override
    public void handleEmptyPackageList()
    {
        // Logged at WARNING, so writeLog sends it to the debug trace only.
        writeLog(Level.WARNING, "No software packages to deploy during server upgrade.");
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#handleMissingPackage(java.lang.String)
     */

    @Override
    public void handleMissingPackage(String packageType) throws Exception
    {
        writeLog(Level.WARNING, "Missing package during deployment: " + packageType);
    }

    /*
     * @see com.ralrora.scm.common.handler.AbstractDeployPackageHandler#handleFinished()
     */
    @Override
    public void handleFinished()
    {
        // The summary goes only to the debug trace, since writeLog forwards nothing but SEVERE to
        // the main log.
        writeLog(Level.INFO, "Finished deploying software packages to groups:" + printLatestPackages());
    }

    /**
     * Stores the given features in the current domain in "Overwrite" mode, unlike the "Merge" used
     * elsewhere in this class. It returns the object the manager hands back.
     */
    public ClientInstallationFeatures saveClientInstallationFeatures(ClientInstallationFeatures features)
        throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);

        ClientInstallationFeatures result = manager.updateClientInstallationFeaturesObject(features, new GUID(domainId),
            transactionId, "Overwrite");

        return result;
    }

    /**
     * Adds the features object as a new ClientInstallationFeatures in the current domain and
     * returns the manager's result. The overload further down that takes
     * ClientInstallationSettings is a separate method.
     */
    public ClientInstallationFeatures saveNewClientInstallationSettings(ClientInstallationFeatures features)
        throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);

        ClientInstallationFeatures result = manager.addClientInstallationFeaturesObject(features,
            new GUID(domainId), transactionId);

        return result;
    }

    /**
     * Loads one settings object by ID within the current domain, resolving the domain from the
     * config root on each call.
     */
    public ClientInstallationSettings getClientInstallationSettings(String type, String ID) throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        ClientInstallationSettings result = (ClientInstallationSettings) manager.getTopLevelObject(new GUID(ID),
            "ClientInstallationSettings", new GUID(getDomainId(manager
                .getSemConfigRootObject(transactionId))), transactionId, true, true);

        return result;
    }

    /**
     * Returns the settings object of the first reference in the domain's settings pool and ignores
     * any further references. A missing or empty pool gives null.
     */
    public ClientInstallationSettings getClientInstallationSettings() throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);
        SemDomain myDomain = manager.getSemDomainObject(new GUID(domainId), transactionId);
        ObjectPool objPool = myDomain.getObjectPool();
        ClientInstallationSettingsPool pool = objPool.getOptClientInstallationSettingsPool();
        ClientInstallationSettings cisObj = null;
        if (pool != null)
        {
            List<ObjReference> allRef = pool.getObjReference();
            Iterator<ObjReference> it = allRef.iterator();
            if (it.hasNext())
            {
                ObjReference objRef = it.next();
                cisObj = manager.getClientInstallationSettingsObject(new GUID(objRef.getTargetId()), new GUID(
                    domainId), transactionId);
                return cisObj;
            }
        }
        return null;
    }

    
    /**
     * Every message goes to the per-thread debug log, and SEVERE ones are also written to the main
     * server log. The level is compared by identity, so only the Level.SEVERE constant itself
     * counts.
     */
    protected void writeLog(Level level, String text)
    {
        ServerLogger.debugThread(level, text);
        if(level==Level.SEVERE)
        {
            ServerLogger.log(level, text);
        }
    }
    /**
     * Resolves each reference in the domain's features pool, one lookup per reference, in pool
     * order. A missing pool gives an empty list rather than null.
     */
    public List<ClientInstallationFeatures> getAllClientInstallationFeatures() throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);
        SemDomain domain = manager.getSemDomainObject(new GUID(domainId), transactionId);
        ObjectPool objPool = domain.getObjectPool();
        ClientInstallationFeaturesPool pool = objPool.getOptClientInstallationFeaturesPool();
        List<ClientInstallationFeatures> all = new ArrayList<ClientInstallationFeatures>();
        if (pool != null)
        {
            List<ObjReference> allRef = pool.getObjReference();
            Iterator<ObjReference> it = allRef.iterator();
            while(it.hasNext())
            {
                ObjReference objRef = it.next();
                ClientInstallationFeatures installSettings = (ClientInstallationFeatures) manager.getTopLevelObject(new GUID(objRef.getTargetId()),
                        "ClientInstallationFeatures", new GUID(domainId), transactionId, true, true);
                all.add(installSettings);
            }
        }
        
        return all;
    }

    /**
     * Loads one features object by ID within the current domain, in the same way as
     * getClientInstallationSettings(String, String).
     */
    public ClientInstallationFeatures getClientInstallationFeatures(String type, String ID) throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        ClientInstallationFeatures result = (ClientInstallationFeatures) manager.getTopLevelObject(new GUID(ID),
            "ClientInstallationFeatures", new GUID(getDomainId(manager.getSemConfigRootObject(transactionId))),
            transactionId, true, true);

        return result;
    }

    /**
     * Follows group to group policy to SoftwareDeploymentPolicy reference, each looked up in the
     * current domain. A missing link or object at any of these steps leaves policy null and leads
     * to the creation branch below.
     */
    public SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group) throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        String domainId = getDomainId(root);
        SoftwareDeploymentPolicy policy = null;

        if (group.getObjReference() != null)
        {
            String groupPolicyId = group.getObjReference().getTargetId();
            SemGroupPolicy groupPolicy = null;
            groupPolicy = (SemGroupPolicy) manager.getTopLevelObject(new GUID(groupPolicyId), "SemGroupPolicy",
                new GUID(domainId), transactionId, true, true);

            if (groupPolicy != null)
            {
                ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
                if (ref != null)
                {
                    policy = (SoftwareDeploymentPolicy) manager.getTopLevelObject(new GUID(ref.getTargetId()),
                        "SoftwareDeploymentPolicy", new GUID(domainId), transactionId, true, true);
                }
            }
        }

        // No software deployment policy yet: create one and link it from the group policy.
        if (policy == null)
        {
            // Reached when no policy was found through the group's group policy. The new policy is
            // stored first, then a link to it is merged into the group policy so later calls find
            // it. A group without a group policy reference has nothing to link it from.
            String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();

            // The id is set before storing so the link below can point at it. The object returned
            // by the manager then replaces the local one.
            policy = new SoftwareDeploymentPolicy();
            policy.setId(softwareDeploymentPolicyId);
            policy.setName("SoftwareDeploymentPolicy");
            policy = manager.addSoftwareDeploymentPolicyObject(policy, new GUID(domainId), transactionId);

            // Add a reference to the new Software deployment policy
            String groupPolicyId = (group.getObjReference() != null) ? group.getObjReference().getTargetId() : null;
            // The group policy is fetched again because the one from the lookup above is scoped to
            // that earlier block.
            SemGroupPolicy groupPolicy = (groupPolicyId == null) ? null : (SemGroupPolicy) manager.getTopLevelObject(new GUID(groupPolicyId),
                "SemGroupPolicy", new GUID(domainId), transactionId, true, true);

            ObjReference ref = new ObjReference();
            ref.setTargetId(softwareDeploymentPolicyId);
            ref.setTargetType("SoftwareDeploymentPolicy");
            ref.setOptDescription("SoftwareDeploymentPolicy");
            ref.setOptEnable(Boolean.TRUE);
            ref.setName("SoftwareDeploymentPolicyLink");
            if (groupPolicy != null)
            {
                groupPolicy.addObjReference(ref);
                manager.updateSemGroupPolicyObject(groupPolicy, new GUID(domainId), transactionId,
                    "Merge");
            }
        }

        return policy;
    }

    public SemClientGroup getRootClientGroup() throws Exception
    {
        // Read-only lookups. The domain's ObjReference is taken as the client group tree id, and
        // the tree's top SemClientGroup is returned.
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        GUID domainID = new GUID(getDomainId(root));
        SemDomain domain = manager.getSemDomainObject(domainID, transactionId);
        String cgtID = domain.getObjReference().getTargetId();
        SemClientGroupTree tree = manager.getSemClientGroupTreeObject(new GUID(cgtID), domainID, transactionId);
        return tree.getSemClientGroup();
    }

    @Override
    public SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity e) throws Exception
    {
        // A null entity gives null. Otherwise the TargetSoftwarePackageLink set by
        // createSoftwareDeploymentEntity leads to the package, which is looked up with no domain
        // GUID, as in getSoftwarePackages.
        if (e == null)
        {
            return null;
        }

        ObjReference objRef = e.getObjReferenceByTypeAndName("SoftwarePackage",
            "TargetSoftwarePackageLink");
        ConfigManager manager = ConfigManager.getConfigManager();
        SoftwarePackage result = (SoftwarePackage) manager.getTopLevelObject(new GUID(objRef.getTargetId()),
            "SoftwarePackage", null, transactionId, true, false);

        return result;
    }

    @Override
    public List<SoftwarePackage> getSoftwarePackages() throws Exception
    {
        // Candidates are the packages referenced by the downloaded content array, and null entries
        // or references are skipped. A package is kept only if it is not suspended (optional flag
        // first, then default) and PackageUtil reports it auto-upgradable. With no content array,
        // the list is empty.
        ConfigManager manager = ConfigManager.getConfigManager();
        LuDownloadedContentArray luContent = getLuDownloadedContentArray(manager, transactionId);
        ArrayList<SoftwarePackage> result = new java.util.ArrayList<SoftwarePackage>();
        if (luContent != null)
        {
            int pkgCount = luContent.getLuPackageContentCount();
            for (int i = 0; i < pkgCount; i++)
            {
                LuPackageContent pkgContent = luContent.getLuPackageContent(i);
                if (pkgContent != null)
                {
                    ObjReference objRef = pkgContent.getObjReference();
                    if (objRef != null)
                    {
                        SoftwarePackage sp = (SoftwarePackage) manager.getTopLevelObject(new GUID(objRef.getTargetId()),
                            "SoftwarePackage", null, transactionId, true, false);
                        if (sp != null)
                        {
                            Boolean suspended = sp.getOptSuspended();
                            if (suspended == null)
                            {
                                suspended = sp.getDefSuspended();
                            }

                            if (!suspended && PackageUtil.isPackageAutoUpgradable(sp))
                            {
                                result.add(sp);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds the downloaded content array through the global object pool of the config root; a
     * missing content pool yields null.
     */
    private LuDownloadedContentArray getLuDownloadedContentArray(ConfigManager manager, GUID transaction_id)
        throws ServerException
    {
        GlobalObjectPool globalPool = manager.getSemConfigRootObject(transaction_id).getOptGlobalObjectPool();
        LuDownloadedContentPool contentPool = globalPool.getOptLuDownloadedContentPool();
        if (contentPool != null)
        {
            ObjReference objRef = contentPool.getObjReference();
            return (LuDownloadedContentArray) manager.getTopLevelObject(new GUID(objRef.getTargetId()),
                "LuDownloadedContentArray", null, transaction_id, true, false);
        }
        return null;
    }
    /**
     * Always takes the first reference of the domain array, so every domain-scoped lookup in this
     * handler works in that one domain.
     */
    public static String getDomainId(SemConfigRoot root)
    {
        SemDomainArray domainArray = root.getSemDomainArray();
        ObjReference objRef = domainArray.getObjReference(0);
        return objRef.getTargetId();
    }

    public ClientInstallationFeatures saveNewClientInstallationFeatures(ClientInstallationFeatures features)
            throws Exception
    {
        return features;
    }

    public ClientInstallationSettings saveNewClientInstallationSettings(ClientInstallationSettings setting)
            throws Exception
    {
        return null;
    }
}
