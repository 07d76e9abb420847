/*
 * Moves the schema from 14.2.2.2100 to 14.3.0.0000 in one upgrade() call. It writes the config
 * root, sets the new version, removes duplicate Saep features from feature sets, then adds SEF
 * applied content and refreshes the AV support site on each domain's policies, and adds an SEF
 * category to the LU config. The local settings with the new version and a history entry are saved
 * last, after all other steps succeed.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

public class SchemaSahyadriMP1ToOlympus extends SchemaUpgrade {

    public SchemaSahyadriMP1ToOlympus(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.3.0.0000", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_SAHYADRI_MP1_TO_OLYMPUS.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 14.2.2.2100 to " + newVersion);
        // update root object
        manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // remove duplicate Saep feature
        updateFeatureSets();

        // add SEF content to LU Content Policy and update support link in av policy for all domains
        updatePolicies();
        
     // add SEF category to LU config
        ScmLicense license = new ScmLicense(ProductProperties.getProductType());
        SemLocalSettings localSetting = manager.getSemLocalSettings(transactionId);
        UpgradeUtil.addSefCategoryInLuConfig(localSetting, manager, transactionId, license);

        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.2.2.2100 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    private void updateFeatureSets() throws Exception {
        // Returns every ClientInstallationFeatures object keyed by its id, each value carrying a
        // domainId attribute that is needed to load the object.
        Map<String, Map<String, String>> featuresMap = getIdsForObjectType("ClientInstallationFeatures", null);
        for(Entry<String, Map<String, String>> entry : featuresMap.entrySet()) {
            boolean isUpdated = false;
            Map<String, String> attr = entry.getValue();
            GUID domainId = new GUID(attr.get("domainId"));
            ClientInstallationFeatures cif = manager.getClientInstallationFeaturesObject(new GUID(entry.getKey()), domainId, transactionId);
            if(cif != null) {
                // Within each EnabledClientFeatures entry, Saep features are collected by their
                // getI() value; two Saep features sharing one id collapse into a single map entry
                // and are not treated as duplicates.
                for(EnabledClientFeatures ecf: cif.getEnabledClientFeatures()) {
                    Map<String, ClientFeature> saepFeatures = new HashMap<String, ClientFeature>();
                    for(ClientFeature cf: ecf.getClientFeature()) {
                        if("Saep".equals(cf.getFeatureName())) {
                            saepFeatures.put(cf.getI(), cf);
                        }
                    }
                    // With more than one distinct id, the ids are sorted as strings and all but
                    // the smallest are removed. For example, ids b7, a3 and c1 sort to a3, b7, c1,
                    // so a3 is kept and b7 and c1 are removed. Removal happens after the scan of
                    // getClientFeature() has finished, so that loop is not disturbed.
                    if(saepFeatures.size() > 1) {
                        List<String> idsToDelete = new ArrayList<String>(saepFeatures.keySet());
                        Collections.sort(idsToDelete); //sort the id in asc
                        idsToDelete.remove(0);//keep the feature with the lowest id
                        for(String deleteId: idsToDelete) {
                            ecf.removeClientFeature(saepFeatures.get(deleteId));
                            ServerLogger.debugThread(Level.INFO, "updateFeatureSets: removing duplicate Saep feature " + deleteId + " from EnabledClientFeatures " + ecf.getI());
                        }
                        isUpdated = true;
                    }
                }
            }
            // A feature set is saved only when at least one of its entries lost a duplicate; a
            // null or unchanged set causes no write.
            if(isUpdated) {
                manager.updateClientInstallationFeaturesObject(cif, domainId, transactionId, "Overwrite");
            }
        }
    }

    /**
     * Walks the root's domain array, skipping null references and unknown domains, and runs the
     * SEF and support-site updates for each domain in turn.
     */
    protected void updatePolicies() throws ServerException {
        SemDomainArray domains = this.root.getSemDomainArray();
        for (int i = 0; i < domains.getObjReferenceCount(); i++) {
            ObjReference domainRef = domains.getObjReference(i);
            if (domainRef != null) {
                String id = domainRef.getTargetId();
                GUID guid = new GUID(id);
                SemDomain domain = manager.getSemDomainObject(guid, this.transactionId);
                if (domain != null) {
                    addSefToLuContentPolicy(domain, guid);
                    updateSupportLinkInAvPolicy(domain, guid);
                }
            }
        }
    }

    /**
     * Adds SEF applied content with LATEST version selection to each policy in the pool that lacks
     * it, matching the category in any letter case, and saves only the changed policies. The flag
     * is reset for each policy, and a policy that already holds SEF is left alone, so reruns add
     * no duplicates.
     */
    private void addSefToLuContentPolicy(SemDomain domain, GUID guid) throws ServerException {
        boolean sefExists = false;
        LuContentPolicyPool pool = domain.getObjectPool().getOptLuContentPolicyPool();
        if (pool != null) {
            for (int j = 0; j < pool.getObjReferenceCount(); j++) {
                ObjReference policyRef = pool.getObjReference(j);
                LuContentPolicy policy = manager
                        .getLuContentPolicy(new GUID(policyRef.getTargetId()), guid, transactionId);
                sefExists = false;
                if (policy != null) {
                    for (int i = 0; i < policy.getLuAppliedContentCount(); i++) {
                        LuAppliedContent content = policy.getLuAppliedContent(i);
                        if (content.getContentCategory().equalsIgnoreCase("SEF")) {
                            sefExists = true;
                            break;
                        }
                    }
                    if (!sefExists) {
                        LuAppliedContent sefContent = new LuAppliedContent();
                        sefContent.setContentCategory("SEF");
                        sefContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
                        policy.addLuAppliedContent(sefContent);
                        manager.updateTopLevelObject(policy, guid, transactionId, "Overwrite");
                    }
                }
            }
        }
    }
    /**
     * Sets the customized support site in both the Windows and the Linux AV general info sections
     * to the URL from the template bundle. A site is replaced when it is unset, or when it equals
     * the fixed old URL and the bundle yields a different one. For example, a null site gets the
     * bundle URL, while any other custom value is kept. The inequality check avoids a pointless
     * write when the bundle still returns the old URL.
     */
    private void updateSupportLinkInAvPolicy(SemDomain domain, GUID guid) throws ServerException {
        AvPolicyPool pool = domain.getObjectPool().getOptAvPolicyPool();
        String oldUrl = "http://www.lanretro.com/techsupp/servlet/ProductMessages";
        String newUrl = MessageResources.getInstance().getString("com.ralrora.scm.util.template.template", "$$I18N.DefaultAVPlcyTp.DEFAULT.CUSTOMSITE$$");
        if (pool != null) {
            for (int j = 0; j < pool.getObjReferenceCount(); j++) {
                ObjReference policyRef = pool.getObjReference(j);
                AvPolicy policy = manager.getAvPolicyObject(new GUID(policyRef.getTargetId()), guid, this.transactionId);
                boolean updated = false;
                if (policy != null) {
                    // update in AV  section for Windows
                    if (policy.getOptAvGeneral() != null && policy.getOptAvGeneral().getGeneralInfo() != null) {
                        GeneralInfo generalInfo = policy.getOptAvGeneral().getGeneralInfo();
                        if (generalInfo.getOptCustomizedSupportSite() == null
                                || (oldUrl.equals(generalInfo.getOptCustomizedSupportSite()) && !oldUrl.equals(newUrl))) {
                            generalInfo.setOptCustomizedSupportSite(newUrl);
                            updated = true;
                        }  
                    }
                    
                    // update in Linux AV Section
                    if (policy.getOptLinuxAvGeneral() != null && policy.getOptLinuxAvGeneral().getAvGeneral() != null
                            && policy.getOptLinuxAvGeneral().getAvGeneral().getGeneralInfo() != null) {
                        GeneralInfo generalInfo = policy.getOptLinuxAvGeneral().getAvGeneral().getGeneralInfo();
                        if (generalInfo.getOptCustomizedSupportSite() == null
                                || (oldUrl.equals(generalInfo.getOptCustomizedSupportSite()) && !oldUrl.equals(newUrl))) {
                            generalInfo.setOptCustomizedSupportSite(newUrl);
                            updated = true;
                        } 
                    }
                    // A single save covers changes to either or both sections; a policy with
                    // neither changed is not written.
                    if (updated) {
                        manager.updateTopLevelObject(policy, guid, this.transactionId, "Overwrite");
                    }
                }
            }
        }
    }    
}
