package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;

public class SchemaLamborghiniRU1BetaToLamborghiniRU1RC extends SchemaUpgrade {

    /**
     * Local settings row that receives the schema version and the update history; it is changed in
     * memory during upgrade() and written only by the final updateTopLevelObject call.
     */
    private SemLocalSettings dbLocalSettings;
    /**
     * Remembers, per object GUID, whether isBrokenObject found it missing, for the whole untarget
     * pass. The key is the GUID alone, so a cached answer is reused whatever domain or type a
     * later lookup names.
     */
    private HashMap<GUID, Boolean> cacheObjectBrokenStatus = new HashMap<GUID, Boolean>();

    /**
     * The string passed to the superclass is the target version this step upgrades to.
     */
    public SchemaLamborghiniRU1BetaToLamborghiniRU1RC(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.0.1.1", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException, IOException, ValidationException {
        UpgradeStep.UPGRADE_FROM_LAMBORGHINI_RU1Beta_TO_LAMBORGHINI_RU1RC.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 14.0.1.0 to " + newVersion);

        //first save the root object.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Only set in memory here; it is persisted with the local settings at the end of
        // upgrade().
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        //Update AV policy updates for Mac platforms.
        upradeMacAvPolicies(manager);

        //Reset the site DB maintenance reindex schedule when its frequency value is invalid (0).
        updateSiteDbMaintenanceSetting();

        //Set the server id on hub agent status records
        updateHubAgentStatus();

        //Clear up broken policy of MemPolicy targeted to group locations.
        untargetBrokenPolicesFromGroupLocations(new String[]{"MemPolicy"});

        //Update the database upgrade history
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.0.1.0 to " + newVersion);
        // Appended to the in-memory settings, and written together with the version by the save
        // below.
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        //Save the local settings
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }

    //will untarget broken policies which are of the given types from all group locations targeted.
    private void untargetBrokenPolicesFromGroupLocations(String[] policyTypes) throws ServerException, IOException, ValidationException {
        //get top level domain objects
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        SemDomainArray domainArray = root.getSemDomainArray();
        int domainsCount = domainArray.getObjReferenceCount();
        //loop through the domains
        for (int i = 0; i < domainsCount; i++) {
            ObjReference reference = domainArray.getObjReference(i);
            GUID domainId = new GUID(reference.getTargetId());
            SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
            // A domain that cannot be loaded is skipped and logged; the remaining domains are
            // still processed.
            if (domain == null) {
                ServerLogger.debugThreadInfo("untargetBrokenPolicesFromGroupLocations: Domain is null, skip!");
                continue;
            }
            //Parse groups tree
            ObjReference groupTreeObj = domain.getObjReference();
            // The domain's single object reference points to its client group tree, whose top
            // group is the root of the recursion.
            SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()),
                                                                            new GUID(domain.getId()),
                                                                            transactionId);
            SemClientGroup global = scgt.getSemClientGroup();
            //recursively untarget broken policies from the group tree.
            untargetBrokenPolicesFromGroupLocations(domainId, global, policyTypes);
        }
    }

    //recursively untarget broken policies from the locations of this group and its child groups.
    private void untargetBrokenPolicesFromGroupLocations(GUID domainId, SemClientGroup group, String[] policyTypes) throws ServerException {
        // Walks one group depth-first: its own locations are cleaned first, then each child group
        // in turn with the same domain id.
        ServerLogger.debugThreadFine("untargetBrokenPolicesFromGroupLocations: processing group " + group.getName());
        //parse locations of this group
        SemAgentPolicy semAgentPolicy = manager.getSemAgentPolicyObject(group, domainId, transactionId);
        // A group without an agent policy has no locations to clean, but its child groups are
        // still visited below.
        if (semAgentPolicy != null) {
            AutoLocation autoLocation = semAgentPolicy.getAutoLocation();
            LocationArray locationArray = autoLocation.getLocationArray();
            if (locationArray == null) {
                // This ServerException propagates out of upgrade(), so a missing location array
                // stops the whole upgrade, not just this group.
                throw new ServerException(new Exception("untargetBrokenPolicesFromGroupLocations: LocationArray is null!"));
            }
            for (Transportable item : locationArray.getLocation()) {
                Location currentLocation = (Location)item;
                // Each location holds a reference to its SemLocationConfig, which carries the
                // applied policy list that is cleaned.
                SemLocationConfig semLocationConfig = manager.getSemLocationConfigObject(new GUID(currentLocation.getObjReference()
                                                                                                                    .getTargetId()),
                                                                                        domainId, transactionId);
                if (semLocationConfig == null) {
                    throw new ServerException(new Exception("untargetBrokenPolicesFromGroupLocations: SemLocationConfig is null!"));
                }

                // Locations without an applied policy array are left untouched.
                AppliedPolicyArray appliedPolicy = semLocationConfig.getOptAppliedPolicyArray();
                if (appliedPolicy != null) {
                    boolean appliedPolicyArrayChanged = false;
                    Vector<ObjReference> refs = appliedPolicy.getObjReference();
                    // A reference is dropped only when its target type matches one of the given
                    // types and the referenced object cannot be loaded in this domain.
                    for (ObjReference ref : refs) {
                        for (String policyType : policyTypes) {
                            if (ref.getTargetType()
                                   .equalsIgnoreCase(policyType)) {
                                if (isBrokenObject(domainId,
                                                   new GUID(ref.getTargetId()),
                                                   policyType)) {
                                    appliedPolicy.removeObjReference(ref);
                                    ServerLogger.debugThreadWarning("Removed Broken ObjReference, Name: " + ref.getName() +
                                                                        ", id: " + ref.getTargetId());
                                    appliedPolicyArrayChanged = true;
                                }
                            }
                        }
                    }
                    // The location config is written back only when at least one reference was
                    // removed, so unchanged locations cause no database writes.
                    if (appliedPolicyArrayChanged) {
                        semLocationConfig.setOptAppliedPolicyArray(appliedPolicy);
                        manager.updateSemLocationConfigObject(semLocationConfig, domainId, transactionId,
                                                                 "Overwrite");
                    }
                }
            }
        }
        // Recursion depth follows the depth of the group tree.
        for (SemClientGroup childGroup : group.getSemClientGroup()) {
            untargetBrokenPolicesFromGroupLocations(domainId, childGroup, policyTypes);
        }
    }

    /**
     * Treats an object as broken when the manager returns null for its GUID, type and domain. The
     * first lookup for a GUID queries the manager and stores the answer; a second reference to the
     * same GUID, in any location, returns the cached value without another query.
     */
    private boolean isBrokenObject(GUID domainGuid, GUID guid, String objType) throws ServerException {
        boolean broken = false;
        if (cacheObjectBrokenStatus.get(guid) != null) {
            broken = cacheObjectBrokenStatus.get(guid);
        } else {
            TopLevelObject obj = manager.getTopLevelObject(guid, objType, domainGuid, transactionId, false, false);
            broken = (obj == null);
            cacheObjectBrokenStatus.put(guid, broken);
        }
        return broken;
    }

    /**
     * Rewrites Mac auto-protect and scan actions for every AvPolicy in every domain, reading
     * policies in pages of 50. The start index begins at 1 and grows by the batch size: 1, 51, 101
     * and so on. With 120 policies the pages hold 50, 50 and 20, and the short third page ends the
     * loop. With exactly 100 policies a third request is still made, and it ends the loop by
     * returning null or an empty page.
     */
    private void upradeMacAvPolicies(ConfigManager manager){
        final String processingMessage = "upradeMacAvPolicies>>";
        ServerLogger.debugThread(Level.INFO, processingMessage + " Started.");
        boolean result = true;
        try {
            //Iterate sem domains
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = root.getSemDomainArray();
            for (int index = 0; index < domainArray.getObjReferenceCount(); index++) {
                ObjReference reference = domainArray.getObjReference(index);
                SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
                GUID domainId = new GUID(domain.getId());
                //Iterate policies with fixed batch size
                int policyBatchSize = 50;
                int startIndex = 0;
                boolean morePolicies = true;
                for(int i = 0; morePolicies; i++){
                    // For i = 2 this gives 2 * 50 + 1 = 101, the first policy of the third page.
                    startIndex = i * policyBatchSize + 1;
                    ServerLogger.debugThread(Level.INFO,processingMessage
                                                 + " domainId:" + domainId
                                                 + " startIndex:" + startIndex
                                                 + " policyBatchSize:" + policyBatchSize
                                                 + " morePolicies:" + String.valueOf(morePolicies));
                    TopLevelObject[] avPolicies = manager.getTopLevelObjectsByType(transactionId, "AvPolicy", domainId, policyBatchSize, startIndex, true, false);
                    if (avPolicies == null) {
                        break;
                    }
                    // A page shorter than the batch size is the last one; it is still processed
                    // before the loop ends.
                    if(avPolicies.length < policyBatchSize){
                        morePolicies = false;
                    }
                    //Updated and Save Mac related settings
                    ServerLogger.debugThread(Level.INFO, processingMessage
                                                 + " domain:" + domainId
                                                 + " retrieved policy size:" + avPolicies.length
                                                 + " morePolicies:" + String.valueOf(morePolicies));
                    for (int idx = 0; idx < avPolicies.length; idx++) {
                        AvPolicy avPolicy = (AvPolicy)avPolicies[idx];
                        if (null != avPolicy) {
                            // Each of the three Optional chains runs its block only when every
                            // object along the path exists, so a policy lacking Mac settings is
                            // left as is.
                            Optional.of(avPolicy).map(AvPolicy::getOptMacAvAutoProtect).map(MacAvAutoProtect::getOptAvFileAp).ifPresent(avFileAp-> {
                                ServerLogger.debugThread(Level.INFO, "Updating Mac AV autoprotect actions");
                                ApActions apActions = avFileAp.getOptApActions();
                                // When the auto-protect section has no ApActions, both flags stay
                                // null and prepareApActions treats them as true.
                                Boolean autoRepairInfectedFiles = null;
                                Boolean quarantineUnrepairableFiles = null;
                                if(apActions != null){
                                    autoRepairInfectedFiles = apActions.getOptAutoRepairInfectedFiles();
                                    quarantineUnrepairableFiles = apActions.getOptQuarantineUnrepairableFiles();
                                }
                                apActions = prepareApActions(apActions, autoRepairInfectedFiles, quarantineUnrepairableFiles);
                                avFileAp.setOptApActions(apActions);
                                ServerLogger.debugThread(Level.INFO, "Update done");
                            });
                            // For the general scan settings the two flags are read from the
                            // settings object itself, not from its ApActions.
                            Optional.of(avPolicy).map(AvPolicy::getOptMacAvScanPolicy).map(MacAvScanPolicy::getOptMacGeneralScanSettings).ifPresent(macGeneralScanSettings-> {
                                ServerLogger.debugThread(Level.INFO, "Updating common scan settings' actions");
                                ApActions apActions = macGeneralScanSettings.getOptApActions();
                                apActions = prepareApActions(apActions,
                                    macGeneralScanSettings.getOptAutoRepairInfectedFiles(),
                                    macGeneralScanSettings.getOptQuarantineUnrepairableFiles());
                                macGeneralScanSettings.setOptApActions(apActions);
                                ServerLogger.debugThread(Level.INFO, "Update done");
                            });
                            // The command scan keeps its own general scan settings, which are
                            // handled the same way as the common ones above.
                            Optional.of(avPolicy).map(AvPolicy::getOptMacAvScanPolicy).map(MacAvScanPolicy::getOptMacCommandScan).map(MacCommandScan::getOptMacGeneralScanSettings).ifPresent(macGeneralScanSettings-> {
                                ServerLogger.debugThread(Level.INFO, "Updating command scan settings' actions");
                                ApActions apActions = macGeneralScanSettings.getOptApActions();
                                apActions = prepareApActions(apActions,
                                    macGeneralScanSettings.getOptAutoRepairInfectedFiles(),
                                    macGeneralScanSettings.getOptQuarantineUnrepairableFiles());
                                macGeneralScanSettings.setOptApActions(apActions);
                                ServerLogger.debugThread(Level.INFO, "Update done");
                            });
                            //Update av policies for being modified
                            if(avPolicy.isDirty()) {
                                ServerLogger.debugThread(Level.WARNING, "AV policy [" + avPolicy.getId() + "][" + avPolicy.getName() +
                                    "] was modified for Mac AV actions settings. Updating it in the database.");
                                manager.updateTopLevelObject(avPolicy, domainId, transactionId, "Overwrite");
                            }
                        }
                    }
                }
            }
        } catch (ServerException exception) {
            // A ServerException ends the pass for all remaining domains and pages; it is printed
            // and recorded as a false result, and upgrade() goes on with the next pass.
            exception.printStackTrace();
            result = false;
        }
        ServerLogger.debugThread(Level.INFO, "upgradeFirewallPolicy>> Finished. The result is: " + result);
    }

    /**
     * Makes sure an ApActions exists and appends one locked MacroVirusAction group derived from
     * the two flags, where a null flag counts as true. For example, (true, false) gives first
     * action CLEAN and second LOG_ONLY, while (null, null) becomes (true, true) and gives CLEAN
     * then QUARANTINE.
     */
    private ApActions prepareApActions(ApActions apActions, Boolean autoRepairInfectedFiles, Boolean quarantineUnrepairableFiles){
        if (apActions == null) {
            apActions = new ApActions();

        }
        if(autoRepairInfectedFiles == null){
            autoRepairInfectedFiles = true;
        }
        if(quarantineUnrepairableFiles == null){
            quarantineUnrepairableFiles = true;
        }

        //Set Action Policy according to the new logic:
        //(AutoRepair, QuarantineUnrepair)
        //(0,0) -> (Log Only, Log Only)
        //(0,1) -> (Log Only, Log Only)
        //(1,1) -> (Clean, Quarantine)
        //(1,0) -> (Clean, Log Only)
        SecurityRiskGroup securityRiskGroup = new SecurityRiskGroup();
        // The group is appended to whatever groups the ApActions already holds; existing groups
        // are not removed or replaced.
        apActions.addSecurityRiskGroup(securityRiskGroup);
        securityRiskGroup.setName("MacroVirusAction");
        ApAction apAction = new ApAction();
        securityRiskGroup.setApAction(apAction);
        // Both actions are locked, whichever combination of flags produced them.
        apAction.setOptLockFirstAction(true);
        apAction.setOptLockSecondAction(true);
        if(autoRepairInfectedFiles){
            apAction.setFirstAction(ApAction.CLEAN);
            if(quarantineUnrepairableFiles){
                apAction.setSecondAction(ApAction.QUARANTINE);
            } else{
                apAction.setSecondAction(ApAction.LOG_ONLY);
            }
        } else{
            //quarantineUnrepairableFiles is a not related flag when autoRepairInfectedFiles is false
            apAction.setFirstAction(ApAction.LOG_ONLY);
            apAction.setSecondAction(ApAction.LOG_ONLY);
        }
        return apActions;
    }

    /**
     * Scans every site and resets the reindex schedule whose simple frequency is exactly 0 to
     * fixed values: frequency 2, start day "0", start hour "2", minute 0. A null frequency, a
     * missing maintenance object or missing reindex settings leave the site unchanged. A
     * ServerException is printed and ends the scan, but upgrade() continues.
     */
    private void updateSiteDbMaintenanceSetting(){
        final String processingMessage = "updateDbMaintenanceSetting>>";
        SemSite site = null;
        boolean update = false;
        try {
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            SemSiteArray siteArray = root.getSemSiteArray();
            for (int index = 0; index < siteArray.getObjReferenceCount(); index++) {
                ObjReference reference = siteArray.getObjReference(index);
                site = manager.getSemSiteObject(new GUID(reference.getTargetId()), transactionId);
                if(site != null){
                    ServerLogger.debugThread(Level.INFO, processingMessage + "Start checking SiteDBMaintenance setting from site." + "Site id: " + site.getId());
                    SiteDBMaintenance maintenance = site.getOptSiteDBMaintenance();
                    if(maintenance != null){
                        //Update the reIndex tasks setting.
                        ReIndexTaskSettings reIndexSetting = maintenance.getReIndexTaskSettings();
                        if(reIndexSetting != null){
                            Schedule schedule = reIndexSetting.getSchedule();
                            // The null check comes first because the frequency is a boxed value,
                            // and comparing a null with 0 would throw.
                            if(schedule.getOptSimpleFrequency() != null && schedule.getOptSimpleFrequency() == 0){
                                ServerLogger.debugThread(Level.INFO, processingMessage + " Detect invalid schedule frequency. Will reset it as default schedule.");
                                schedule.setOptSimpleFrequency(2);
                                schedule.setOptStartDayOfWeek("0");//Reset weekly schedule
                                schedule.setOptStartHour("2");
                                schedule.setOptStartMinute(0);
                                update = true;
                            }
                        }
                        // The site is saved with Overwrite as a whole object, so the schedule
                        // change is stored along with the rest of the site.
                        if(update){
                            ServerLogger.debugThread(Level.INFO, processingMessage + " Update SiteDBMaintenance to DB!");
                            manager.updateSemSiteObject(site, transactionId, "Overwrite");
                        }
                    }
                }
            }
        } catch (ServerException exception) {
            exception.printStackTrace();
        }
        ServerLogger.debugThread(Level.INFO, processingMessage + " End checking the SiteDBMaintenance setting. Updated: " + update);
    }

    /**
     * Fills in the server id on agent status rows for hub machines. The handler returns
     * hub-related machine names as map keys, with values unused here. For each site, every key is
     * compared case-insensitively with each server name, and on a match that server's id is
     * written to the rows for that name. Any exception is logged at INFO and not rethrown, so this
     * step never stops the upgrade.
     */
    private void updateHubAgentStatus() throws ServerException {
        ServerLogger.debugThread(Level.INFO, "SchemaLamborghiniRU1BetaToLamborghiniRU1RC>updateHubAgentInstallStatus>>start:");
        Connection conn = null;
        AgentStatusTableHandler asth = null;
        try {
            // A separate default database connection is used, apart from the manager's
            // transaction, so these row updates do not depend on that transaction.
            conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
            asth = new AgentStatusTableHandler(conn);

            Map<String, String> hubRecords = asth.findHubRelatedMachineNames();
            // A null map means there is nothing to update, and the site scan is skipped.
            if (hubRecords != null) {
                //Iterate sem site
                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
                SemSiteArray siteArray = root.getSemSiteArray();
                for (int index = 0; index < siteArray.getObjReferenceCount(); index++) {
                    ObjReference reference = siteArray.getObjReference(index);
                    SemSite semSite = manager.getSemSiteObject(new GUID(reference.getTargetId()), transactionId);
                    if (semSite != null) {
                        //update: set server id in agentstatus record
                        ServerArray serverArray = semSite.getServerArray();
                        Vector<SemServer> semServers = serverArray.getSemServer();
                        //Loop the two records, when name matches, set server id.
                        for (Iterator<Map.Entry<String, String>> it = hubRecords.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, String> pair = it.next();
                            // A name matching servers in several sites is updated once per
                            // matching server, so the last match processed sets the final id.
                            for (SemServer semServer : semServers) {
                                String sepmServerName = semServer.getName();
                                if (pair.getKey().equalsIgnoreCase(sepmServerName)) {
                                    asth.updateHubStatusServerId(pair.getKey(), semServer.getId());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ServerLogger.debugThread(Level.INFO, "updateHubAgentInstallStatus Exception:" + ex.toString());
        } finally {
            // The handler is closed before the connection it was built on, and both are closed
            // even when the lookup or an update throws.
            if (asth != null) {
                asth.close();
            }
            DatabaseUtilities.closeConnection(conn);
        }
        ServerLogger.debugThread(Level.INFO, "SchemaLamborghiniRU1BetaToLamborghiniRU1RC>updateHubAgentStatus>>finish!");
    }
}
