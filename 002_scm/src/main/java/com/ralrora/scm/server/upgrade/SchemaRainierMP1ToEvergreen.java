package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;

public class SchemaRainierMP1ToEvergreen extends SchemaUpgrade {
    /**
     * Resolved once when the class loads; it supplies the localized name of the laptops protection
     * feature set template, which the SAEP step matches against feature set names.
     */
    private static ResourceBundle msgRes = MessageResources.getResourceBundle("com.ralrora.scm.util.template.template");

    /**
     * The version string passed to the superclass becomes newVersion, which is written into the
     * local settings and the history text; the settings object kept here is the one saved at the
     * end of upgrade().
     */
    public SchemaRainierMP1ToEvergreen(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.2.1.1000", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RAINIER_MP1_TO_Evergreen.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 14.2.0.2 to " + newVersion);
        // The root object is written before any per-domain work, and the domain loops later read
        // its domain array.
        manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
        // Changed only in memory here; it reaches the store through the updateTopLevelObject call
        // at the end of upgrade(), so an exception in between leaves the stored version unchanged
        // by this object.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        updateAllLuContentPolicies();
        updateNotification();

        //add FeatureSets for 14.2 RU1
        ServerLogger.log(Level.INFO, "Upgrading feature sets for 14.2 RU1... started.");
        // These three calls run in a fixed order: existing sets are made 14.2 RU1 compatible, then
        // Saep is stripped from 12.1 RU2 entries of the laptops set, and only then are the new RU1
        // sets added.
        UpgradeUtil.upgradeExistingFeatureSetsTo142RU1Compatible(transactionId);
        upgradeExisting121RU2FeatureSetVersionForSAEPFeature();
        UpgradeUtil.addFeatureSetsTo142RU1(transactionId);
        ServerLogger.log(Level.INFO, "Upgrading feature sets for 14.2 RU1... Done.");
        
        // add LU categories for 14.2 RU1
        ServerLogger.log(Level.INFO, "Upgrading LU categories PCH, SEPM_METADATA, TDAD for 14.2 RU1... started.");
        // Local settings are read again through the manager instead of reusing dbLocalSettings,
        // and each category helper gets that copy plus a license built from the product type.
        SemLocalSettings localSetting = manager.getSemLocalSettings(transactionId);
        ScmLicense license = new ScmLicense(ProductProperties.getProductType());
        UpgradeUtil.addPCHCategoryInLuConfig(localSetting, manager, transactionId, license);
        UpgradeUtil.addSepmMetadataFourteenTwoRUOneCategoryInLuConfig(localSetting, manager, transactionId, license);
        UpgradeUtil.addTDADCategoryInLuConfig(localSetting, manager, transactionId, license);
        ServerLogger.log(Level.INFO, "Upgrading LU categories PCH, SEPM_METADATA, TDAD for 14.2 RU1... Done.");

        //remove all MAC IPS PVL from LU Content Catalog
        ServerLogger.debugThread(Level.INFO, "Removing MAC IPS PVL from LU Content Catalog... started.");
        // Only registrations under the IPS category of the SECURITY group are examined; a
        // registration is dropped when its server moniker equals either of the two fixed monikers.
        LuSesmContentCatalog luCatalog = LuServerUtility.getLuSesmContentCatalog(transactionId);
        boolean updated = false;
        for (int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++) {
            LuContentCategoryGroup group = luCatalog.getLuContentCategoryGroup(i);
            if ("SECURITY".equals(group.getName())) {
                for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
                    LuContentCategory category = group.getLuContentCategory(j);
                    if ("IPS".equals(category.getName())) {
                        Vector<LuRegistration> registrations = category.getLuRegistration();
                        Iterator<LuRegistration> it = registrations.iterator();
                        while (it.hasNext()) {
                            LuRegistration reg = it.next();
                            LuServerRegistration serverReg = reg.getLuServerRegistration();
                            if ("{334D5A7B-0AD9-6133-527A-83A4570036EF}".equals(serverReg.getMoniker())
                                    || "{5E614C71-552C-4DD2-B466-F23A4B46880B}".equals(serverReg.getMoniker())) {
                                // Removing through the iterator rather than the Vector keeps the
                                // while loop valid; a direct registrations.remove would make the
                                // next it.next() throw ConcurrentModificationException.
                                it.remove();
                                ServerLogger.debugThread(Level.INFO, "Find MAC IPS PVL, remove it.");
                                updated = true;
                            }
                        }
                    }
                }
            }
        }
        // The catalog is written back only when at least one registration was removed, so a store
        // without those monikers sees no catalog write.
        if (updated) {
            ServerLogger.debugThread(Level.INFO, "MAC IPS PVL is removed, updating LU Content Catalog.");
            manager.updateLuSesmContentCatalog(luCatalog, null, transactionId, "Overwrite");
        }
        ServerLogger.debugThread(Level.INFO, "Removing MAC IPS PVL from LU Content Catalog... Done.");

        // The history entry records the server time and the from/to versions; the write below
        // saves it together with the schema version set earlier.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.2.0.2 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }

    /**
     * Loads every SemDomain and follows each reference in its installation features pool to a
     * ClientInstallationFeatures object. Only objects whose name equals the localized laptops
     * protection template name are changed. In each EnabledClientFeatures entry whose min version
     * is exactly 12.1.2000.0, features named Saep are removed, and the entry is set back at its
     * own index. Domains without a pool and feature sets with other names are skipped and not
     * saved.
     */
    private void upgradeExisting121RU2FeatureSetVersionForSAEPFeature() throws ServerException {
        ServerLogger.debugThread(Level.INFO, "upgradeExisting121RU2FeatureSetVersionForSAEPFeature>>Started ");
        SemDomain domain;
        GUID domainId;
        // The manager is fetched here through ConfigManager.getConfigManager() instead of using
        // the inherited manager field the other steps use.
        ConfigManager manager = ConfigManager.getConfigManager();
        int size;
        TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
        for (int i = 0; i < domains.length; i++) {
            domain = (SemDomain) domains[i];
            domainId = new GUID(domain.getId());
            ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
            if (ifPool != null) {
                Vector<AbstractSchema> installFeatures = ifPool.getChildren();
                size = installFeatures.size();
                for (int j = 0; j < size; j++) {
                    // The cast requires every pool child to be an ObjReference; any other child
                    // type throws ClassCastException and aborts the upgrade.
                    ObjReference installFeatureObj = (ObjReference) installFeatures.get(j);
                    if (installFeatureObj != null) {
                        ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(new GUID(
                                installFeatureObj.getTargetId()), domainId, transactionId);
                        if (installFeature != null) {
                            if (msgRes.getString("$$I18N.DomainObjTemplate.LaptopsProtection$$")
                                    .equals(installFeature.getName())) {
                                ServerLogger
                                        .debugThread(Level.INFO, "upgradeExistingFeatureSets>> Auto add seap feature set "
                                                + installFeature.getName());
                                for (int entryIndex = 0; entryIndex < installFeature.getEnabledClientFeaturesCount(); entryIndex++) {
                                    EnabledClientFeatures ecf = installFeature.getEnabledClientFeatures(entryIndex);
                                    if (ecf != null) {
                                        // The match is an exact string comparison, so entries with
                                        // any other min version, or none, keep their Saep feature.
                                        if ("12.1.2000.0".equals(ecf.getOptMinVersion())) {
                                            Vector<ClientFeature> vclientFeatures = ecf.getClientFeature();
                                            for (int k = 0; k < vclientFeatures.size(); k++) {
                                                ClientFeature feature = vclientFeatures.get(k);
                                                if (feature.getFeatureName().equals("Saep")) {
                                                    ecf.removeClientFeature(feature);
                                                }
                                            }
                                            
                                        }
                                    }
                                    if (ecf != null) {
                                        installFeature.setEnabledClientFeatures(entryIndex, ecf);
                                        ServerLogger
                                                .debugThread(
                                                        Level.INFO,
                                                        "upgradeExisting121RU2FeatureSetVersionForSAEPFeature>> updated feature set for removing saep from 121RU2 versions"
                                                                + installFeature.getName());
                                    }
                                    else {
                                        ServerLogger
                                        .log(Level.INFO, "SchemaRainierMP1ToEvergreen.upgradeExisting121RU2FeatureSetVersionForSAEPFeature(). ecf is null ");                                       
                                    }

                                }
                                // The matching feature set is saved once, after all its entries
                                // are processed, whether or not a Saep feature was actually found.
                                manager.updateClientInstallationFeaturesObject(installFeature, domainId, transactionId,
                                        "Overwrite");
                            }
                        }
                    }
                }
                // Logged once per domain that has an installation features pool, not once per
                // changed feature set.
                ServerLogger.debugThread(Level.INFO, "upgradeExisting121RU2FeatureSetVersionForSAEPFeature>> ...done.");
            }

        }

    }

    /**
     * Walks the root's domain array instead of querying domains by type; null references and ids
     * for which the manager returns no domain are skipped.
     */
    protected void updateAllLuContentPolicies() throws ServerException {
        SemDomainArray domainArray = root.getSemDomainArray();
        ServerLogger.log(Level.INFO, "Number of domains: " + domainArray.getObjReferenceCount());
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference domainReference = domainArray.getObjReference(i);
            if (domainReference != null) {
                String domainId = domainReference.getTargetId();
                GUID domainGUID = new GUID(domainId);
                SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
                if (domain != null) {
                    ServerLogger.log(Level.INFO, "Working on Domain: " + domain.getName());
                    updateDomainLuContentPolicies(domain, domainGUID);
                }
            }
        }
    }

    /**
     * For each policy in the domain's LU content policy pool, looks for applied content whose
     * category is TDAD in any letter case, and appends a TDAD entry set to LATEST only when none
     * is found. For example, a policy holding AV and IPS content gains a third entry and is saved,
     * while one already holding "tdad" is left unsaved. A second run therefore adds no duplicate.
     */
    private void updateDomainLuContentPolicies(SemDomain domain, GUID domainGUID) throws ServerException {
        LuAppliedContent tdadContent;
        boolean tdadContentExists = false;
        LuContentPolicyPool policyPool = domain.getObjectPool().getOptLuContentPolicyPool();
        if (policyPool != null) {
            ServerLogger.log(Level.INFO, "LU content policy pool found");
            for (int j = 0; j < policyPool.getObjReferenceCount(); j++) {
                ObjReference objRef = policyPool.getObjReference(j);
                LuContentPolicy policy = manager.getLuContentPolicy(new GUID(objRef.getTargetId()), domainGUID,
                        transactionId);
                // Reset for each policy so that a TDAD hit in one policy does not suppress the
                // addition in the next.
                tdadContentExists = false;
                if (policy != null) {
                    ServerLogger.log(Level.INFO, "Current LU content policy: " + policy.getName() + ", Content count : "
                            + policy.getLuAppliedContentCount());
                    LuAppliedContent dbAppliedContent = null;
                    for (int i = 0; i < policy.getLuAppliedContentCount(); i++) {
                        dbAppliedContent = policy.getLuAppliedContent(i);
                        if (dbAppliedContent.getContentCategory().equalsIgnoreCase("TDAD")) {
                            ServerLogger.log(Level.INFO, "TDAD applied content already exists in this policy");
                            tdadContentExists = true;
                            break;
                        }
                    }
                    if (tdadContentExists == false) {
                        tdadContent = new LuAppliedContent();
                        tdadContent.setContentCategory("TDAD");
                        tdadContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
                        policy.addLuAppliedContent(tdadContent);
                        // Each changed policy is saved on its own; policies needing no change are
                        // never written.
                        manager.updateTopLevelObject(policy, domainGUID, transactionId, "Overwrite");

                        ServerLogger.log(Level.INFO, "TDAD added to policy succesfully");
                    }
                }
            }
        }
    }
    
    /**
     * Selects every notification of type CR and sets HYPERLINK2 to the fixed response events path
     * when the current link is null or does not contain notagType=CR. For example, a null link is
     * replaced, while a link already carrying notagType=CR is kept as is. Each row gets its own
     * update execution.
     */
    private void updateNotification() throws Exception {
        ServerLogger.debugThread(Level.WARNING, "updateNotification-> starts");
        String sqlUpdate = "update NOTIFICATION set HYPERLINK2 = ? where NOTAG_IDX = ?";
        ResultSet rset = null;
        Connection con = MetadataManager.getMetadataManager().getConnection(this.transactionId);
        // Try-with-resources closes both statements; the result set is opened inside the block and
        // is closed separately in the finally clause.
        try (Statement stmt = con.createStatement();
                PreparedStatement stmtUpdate = con.prepareStatement(sqlUpdate);) {
            rset = stmt.executeQuery("select NOTAG_IDX, HYPERLINK2 from NOTIFICATION where TYPE = 'CR'");
            while (rset.next()) {
                String link = rset.getNString(2);
                if (link == null || link.indexOf("notagType=CR") < 0) {
                    stmtUpdate.setNString(1, "/inventory/response_events.php?notagType=CR");
                    // The NOTAG_IDX value is read as a string and bound as a string, so the key is
                    // passed through without numeric conversion.
                    stmtUpdate.setString(2, rset.getString(1));
                    stmtUpdate.execute();
                }
            }            
        } finally {
            DatabaseUtilities.closeResultSet(rset);
        }
        ServerLogger.debugThread(Level.WARNING, "updateNotification-> ends");
    }
}
