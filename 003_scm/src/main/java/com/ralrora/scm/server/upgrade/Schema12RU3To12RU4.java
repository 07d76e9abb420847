package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.osprotect.IOpAppProtTemplateRetriever;
import com.ralrora.scm.common.osprotect.SEPMigrationBlockDetector;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Converts the database from version 12.1.3.0 to 12.1.4.0
 *
 */
public class Schema12RU3To12RU4 extends SchemaUpgrade {
    /**
     * Constructs a new <code>SchemaUpgrade</code> instance.
     *
     * @param dbLocalSettings
     *            The <code>SemLocalSettings</code> of the Top Domain.
     * @param root
     *            The <code>SemConfigRoot</code> object of the Top Domain.
     */
    public Schema12RU3To12RU4(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        // Both the target and the source version are passed, together with the root and the local
        // settings.
        super("12.1.4.0", "12.1.3.0", root, dbLocalSettings);
    }

    /**
     * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
     */
    @Override
    public void upgrade() throws Exception {
        // The step order is fixed: root, then schema version, ADC policies, Mac policies, software
        // packages and finally the per-domain schedule scan migration.
        UpgradeStep.UPGRADE_FROM_12RU3_TO_12RU4.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.3.0 to 12.1.4.0");

        //update SCM root
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        //update database schema version
        updateDbSchemaVersion();

        //update ADC Policies
        upgradeADCPolicies();

        // upgrade Mac Policy
        SchemaMacPolicyUpgradeToAmberRU4 schemaUpgradeMacToRU4 =
                new SchemaMacPolicyUpgradeToAmberRU4(root, transactionId, manager);
        schemaUpgradeMacToRU4.upgrade();

        //removing CommunicationOption field from Software Packages
        removeCommunicationOptionFromSoftwarePackages();

        //migrate the AV policy schedule scans of every domain
        AVPolicyScheduleScanMigrator migrator = new AVPolicyScheduleScanMigrator(manager);
        SemDomainArray domainArray = root.getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference reference = domainArray.getObjReference(i);
            SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);

            // Domains that cannot be read are skipped without a message.
            if (domain != null) {
                migrator.migrateAVPolicyScheduleScan(domain, transactionId);
            }
        }

        ServerLogger.log(Level.INFO, "Successfully completed upgrading schema to version: 12.1.4.0");
   }

    /**
     * Upgrade All of ADC Policies by adding the SEP migration exclusions to the policies.
     */
    private void upgradeADCPolicies() {
        ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Started.");
        boolean result = true;
        try {
            ConfigManager configManager = ConfigManager.getConfigManager();
            // The local root shadows the inherited field; the domains walked here come from a
            // fresh read through ConfigManager, not from the root passed to the constructor.
            SemConfigRoot root = configManager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = root.getSemDomainArray();
            int index;
            for (index = 0; index < domainArray.getObjReferenceCount(); index++) {
                ObjReference reference = domainArray.getObjReference(index);
                SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
                // Domains that cannot be read are skipped, as in upgrade().
                if (domain == null) {
                    continue;
                }

                GUID domainId = new GUID(domain.getId());
                // Policies are read in pages of 50 with a 1-based start index computed as 1 +
                // indexCounter * 50; for 120 policies the reads start at 1, 51 and 101, and the
                // third page holds 20, which ends the loop.
                int policyBatchSize = 50;
                int indexCounter = 0;
                int startIndex = 0;
                boolean morePolicies = true;
                while (morePolicies) {
                    startIndex = 1 + indexCounter * policyBatchSize;
                    ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> domainId:"
                         + domainId + " startIndex:" + startIndex
                               + " policyBatchSize:" + policyBatchSize
                               + " morePolicies:" + String.valueOf(morePolicies));

                    TopLevelObject[] adcPolicies = configManager.getTopLevelObjectsByType(
                            transactionId, "OpAppProtectionPolicy", domainId, policyBatchSize,
                            startIndex, true, false);
                    // A null page ends paging for this domain only; the loop moves on to the next
                    // domain.
                    if (adcPolicies == null) {
                        break;
                    }
                    // A full page of exactly 50 always triggers one more read, which ends the loop
                    // when it comes back short or null.
                    if (adcPolicies.length < policyBatchSize) {
                        morePolicies = false;
                    }
                    ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> domain:" + domainId
                          + " retrieved policy size:" + adcPolicies.length
                          + " morePolicies:" + String.valueOf(morePolicies));
                    for (TopLevelObject adcPolicie : adcPolicies) {
                            OpAppProtectionPolicy policy = (OpAppProtectionPolicy)adcPolicie;
                            boolean added = addSEPMigrationExclusions(policy, domainId);
                            // A policy is written back only when exclusions were actually added,
                            // so unchanged policies are not rewritten.
                            if(added) {
                                configManager.updateTopLevelObject(policy, domainId, transactionId, "Overwrite");
                                ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Commit policy "
                                + policy.getName() + " id=" + policy.getId());
                            }
                    }
                    ++indexCounter;
                }
            }
        } catch (ServerException e) {
            e.printStackTrace();
            result = false;
        }
        ServerLogger.debugThread(Level.INFO, "upgradeADCPolicies>> Finished. The result is: " + result);
    }

    /**
     * Add SEP migration exclusions to the policy.
     * @param policy the ADC policy to check
     * @param domainGUID the GUID of the policy's domain
     * @return true if the exclusions are added, false otherwise
     */
    private boolean addSEPMigrationExclusions(OpAppProtectionPolicy policy, GUID domainGUID) {
        // Returns true only when the detector reports that exclusions are needed and then reports
        // that adding them succeeded; the caller persists the same policy object in that case.
        boolean added = false;
        try {
            if (null != policy) {
                // The retriever loads templates through ConfigManager, so the detector can resolve
                // templates the policy refers to within the given domain.
                IOpAppProtTemplateRetriever templateRetriever = new IOpAppProtTemplateRetriever() {
                    public OpAppProtTemplate retrieve(GUID guid, GUID domainGUID) throws ServerException {
                        return ConfigManager.getConfigManager().getOpAppProtTemplateObject(guid, domainGUID);
                    }
                };
                SEPMigrationBlockDetector blockDetector = new SEPMigrationBlockDetector(policy, templateRetriever, domainGUID);
                ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> Checking policy " + policy.getName() + " id=" + policy.getId());
                if (blockDetector.needExclusions()) {
                    ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> policy "
                            + policy.getName() + " contains SEP migration blocking settings");
                    if (blockDetector.addExclusions()) {
                        added = true;
                        ServerLogger.debugThread(Level.INFO,
                                "addSEPMigrationExclusions>> added SEP migration exclusions to policy " + policy.getName());
                    }
                }
                ServerLogger.debugThread(Level.INFO, "addSEPMigrationExclusions>> Finished policy " + policy.getName()
                        + " id=" + policy.getId() + " added=" + added);
            }
        } catch (Exception e) {
            ServerLogger.debugThread(Level.WARNING,
                    "addSEPMigrationExclusions>> Fail to add SEP migration exclusions to policy. "
                            + " but this is not a critical issue. the error message is: " + e.getMessage());
        }
        return added;
    }

    /**
     * Remove the communication option from the Software Packages
     * @throws ServerException if the software packages could not be read or updated
     */
    private void removeCommunicationOptionFromSoftwarePackages() throws ServerException {
        try {
            // A null domain argument is passed, so the lookup is not limited to one domain; a null
            // result means there is nothing to change.
            TopLevelObject[] sps = manager.getTopLevelObjectsByType(transactionId, "SoftwarePackage", null);

            if (sps == null) {
                return;
            }
            for (int i = 0; i < sps.length; i++) {
                SoftwarePackage sp = (SoftwarePackage)sps[i];
                CommunicationOption cp = sp.getOptCommunicationOption();
                // Only packages that actually carry a communication option are modified and
                // written, each in its own update under the shared transaction.
                if (cp != null) {
                    sp.setOptCommunicationOption(null);
                    sp.removeObsoleteItem(new ObsoleteItem(cp.getI()));
                    ServerLogger.debugThread(Level.INFO, "SchemaAmberRU3ToFerrari>>RemoveCommunicationOptionFromSoftwarePackages: "
                        + " remove communication option from software package: " + sp.getName());
                    manager.updateTopLevelObject(sp, null, transactionId, "Overwrite");
                }
            }
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }
}
