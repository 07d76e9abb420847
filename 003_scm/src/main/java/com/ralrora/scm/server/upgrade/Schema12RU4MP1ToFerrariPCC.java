package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.NotificationUtilities;
import com.ralrora.scm.server.licensemanager.GroupHIStatusHelper;
import com.ralrora.scm.server.liveupdate.ContentOptimizer;
import com.ralrora.scm.server.liveupdate.ContentStoreOptimizer;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PasswordExpirationCheckUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * This class contains methods and functionality for upgrading SEP database
 * content from 12RU4MP1 server database to Ferrari (12.1.5.0) PCC version.
 * It is used by both the SBE and the SEP upgrade paths.
 */
public class Schema12RU4MP1ToFerrariPCC extends SchemaUpgrade
{
    /**
     * Receives the new schema version and a history entry in upgrade(), and is written back there
     * only after the notifications have been created.
     */
    private final SemLocalSettings dbLocalSettings;
    
    /**
     * Chooses between the two NAC mapping strategies; it is only read when the product type is
     * "SEPE".
     */
    private final boolean isUpgradeFromSEPNoLicensingToSEP12xOnwards;
    
    /**
     * Forwarded to UpgradeUtil.updateSemAdministrators in upgrade(); it is not read anywhere else
     * here.
     */
    private final boolean isSBEUpgradePath;
    
    /**
     * Passes the fixed target version string and the config root to the superclass; upgrade()
     * later writes newVersion into the local settings and the history text.
     */
    public Schema12RU4MP1ToFerrariPCC(SemLocalSettings dbLocalSettings, SemConfigRoot root, boolean isSEPNoLicensingToSEPWithLicensing, boolean isSBEUpgradePath)
    {
        super("12.1.5.0", root);
        this.dbLocalSettings = dbLocalSettings;
        this.isUpgradeFromSEPNoLicensingToSEP12xOnwards = isSEPNoLicensingToSEPWithLicensing;
        this.isSBEUpgradePath = isSBEUpgradePath;
    }
    
    /**
     * Runs the upgrade to Ferrari (12.1.5.0).
     * @throws ServerException In case of any upgrade errors
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
    {
        // update the sem configuration root, sem administrator array, and the administrators
        
        UpgradeStep.UPGRADE_FROM_12RU4MP1_TO_FERRARIPCC.begin();

        ServerLogger.log(Level.INFO, "Upgrading from 12.1.4.0 to 12.1.5.0");

        // The array is read through the ConfigManager singleton but saved through the inherited
        // manager, both under the same transactionId, and "Overwrite" replaces the whole array
        // with the updated copy.
        SysAdministratorArray sysAdminArray = ConfigManager.getConfigManager().getSysAdministratorArray(transactionId);
        UpgradeUtil.updateSemAdministrators(sysAdminArray, isSBEUpgradePath);
        manager.updateSysAdministratorArray(sysAdminArray, transactionId, "Overwrite");
        
        // Domain and limited administrators are stored per domain rather than in the system array,
        // so they are handled separately for each domain referenced by the root's domain array.
        UpgradeUtil.updateDomainAndLimitedAdministrators(manager, transactionId, root.getSemDomainArray());

        // update the sem configuration root with new timestamp
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // update the dbLocalSettings with the new version
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        // Runs before the settings are saved, and its SQLException or MetadataException propagates
        // out of upgrade(), so a failure here leaves the new version unsaved by this method.
        addDefaultNotification();
        
        // update the same item in the database update history too.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.4.0 to " + newVersion);

        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // Only this write persists the version and history set above; until then they exist only
        // on the in-memory settings object.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
            
        // Both mapping methods catch checked exceptions and only log them, so a failure during NAC
        // mapping does not abort the upgrade; runtime exceptions still propagate.
        if (LicenseUtils.getProductType().equals("SEPE"))
        {
            ServerLogger.debugThreadInfo("Map HI status to Enable NAC. Upgrade from SEP without Licensing=" + isUpgradeFromSEPNoLicensingToSEP12xOnwards);
            
            if (isUpgradeFromSEPNoLicensingToSEP12xOnwards)
            {
                // for SEP without Licensing, map HI policy to the new NAC setting
                mapHIPolicyToEnableNAC(transactionId);
            }
            else
            {
                // otherwise, map the GROUP_HI_STATUS table entries only
                mapGroupHIStatusToEnableNAC(transactionId);
            }
        }
    }
    /**
     * Runs delta generation, then store optimization; each call blocks until its thread finishes,
     * and a failed first pass throws, so the second pass never starts. Both progress formats come
     * from the upgrade resource bundle before either pass begins.
     */
    public static void doContentStoreOptimization() throws Exception
    {
        // load from resource bundle for UI display text 
        String deltaGenProgressFormat =
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade",
                "progressPanel.ContentOptimization");

        String storeOptimizationProgressFormat =
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade",
                "progressPanel.ContentStoreOptimization");

        // generate deltas
        updateContents(ContentOptimizer.OPERATION_TYPE.GENERATE_DELTAS, deltaGenProgressFormat);
        // update the store to be optimized
        updateContents(ContentOptimizer.OPERATION_TYPE.OPTIMIZE_STORE, storeOptimizationProgressFormat);
    }
    /**
     * @throws SQLException
     * @throws MetadataException
     */
    private void addDefaultNotification() throws SQLException, MetadataException
    {
        ServerLogger.log(Level.INFO, "Creating default Notification during Upgrade for Ferrari");
        // Notifications are created on the connection tied to transactionId, the same id the other
        // upgrade writes use.
        NotificationUtilities notifyUtility = new NotificationUtilities();
        notifyUtility.createPredefinedNotifications(MetadataManager.getMetadataManager().getConnection(transactionId), false, false, "12.1.5.0");
        ServerLogger.log(Level.INFO, "Created default Notification records during Upgrade");
    }

    /**
     * Starts a ContentStoreOptimizer on its own thread, then polls every two seconds, formatting
     * the completion percentage into msgFormat and sending it to the upgrade UI until the thread
     * reports done. A zero thread result means success; anything else throws, after the finally
     * block has shown the failure message.
     */
    private static void updateContents(ContentOptimizer.OPERATION_TYPE opType, String msgFormat) throws Exception
    {
        ServerLogger.debugThreadFine("updateContents() " + opType.toString());
        ContentStoreOptimizer cso = new ContentStoreOptimizer(opType);
        cso.invokeAsThread();

        // Starts at -1 so that if anything throws before getThreadResult, including an interrupted
        // sleep, the finally block still sees a nonzero value and reports failure.
        int opResult = -1;

        // The first progress message opens a new line; every later one edits that line in place.
        boolean firstMessage = true; // first message prints on a new line
        int dotCounter = 0;
        // dots appended to the progress message
        String dotProgress = "....";

        String msg;

        try {
            // The do-while sends at least one progress message even when the thread finishes
            // before the first check.
            do {
                msg = MessageFormat.format(msgFormat, cso.getPercentCompleted());
                if (firstMessage) {
                    UpgradeTask.addNewLineStatMessage(msg);
                    firstMessage = false;
                } else {
                    // note <EDITLINE> tells UI panel to edit the last line of the
                    // message area instead of adding new line.
                    String panelMsg = "<EDITLINE>" + msg + dotProgress
                            .substring(0, (dotCounter++) % dotProgress.length() + 1);
                    UpgradeTask.addStatMessage(panelMsg);
                }
                // An InterruptedException from the sleep leaves this method with opResult still
                // -1, so the failure message is shown on the way out.
                Thread.sleep(2000);
            } while (!cso.isThreadDone());

            opResult = cso.getThreadResult();
            if (opResult != 0) {
                throw new Exception("Error: " + opType.toString()
                        + "- CSO op failed, details in ContentStoreOptimization*.log");
            }
            ServerLogger.debugThreadInfo(opType.toString() + "- CSO op succeeded.");
            // print succeeded as last message
            msg = MessageFormat.format(msgFormat, 100); // send 100% before exit
            ServerLogger.debugThreadInfo(msg);
            UpgradeTask.addStatMessage("<EDITLINE>" + msg);

            // print store optimization succeeded as last message
            if (opType == ContentOptimizer.OPERATION_TYPE.OPTIMIZE_STORE) {

                String statMsg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.server.upgrade.upgrade",
                        "progressPanel.ContentStoreOptimizationSucceeded");

                UpgradeTask.addNewLineStatMessage(statMsg);
            }

        } finally {
            // Runs on normal and exceptional exit; when opResult is nonzero the failure is logged
            // and shown, and any exception in flight, such as the one thrown for a nonzero result,
            // still propagates afterwards.
            if (opResult != 0) {
                // print failure of whole operation as last message
                String msgHeader = "Error: " + opType.toString() + "- CSO op failed";
                String msgDetail = msgHeader + ", details in ContentStoreOptimization*.log";
                ServerLogger.debugThreadSevere(msgDetail);

                String statMsg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.server.upgrade.upgrade",
                        "progressPanel.ContentStoreOptimizationFailed");

                UpgradeTask.addNewLineStatMessage(statMsg);
            }
        }
        ServerLogger.debugThreadFine("updateContents() done - " + opType.toString());
    }

    /**
     * This is mapping the HI status in the group_hi_status table to Enable NAC and save back to the database.
     * @param transactionId
     */
    private void mapGroupHIStatusToEnableNAC(GUID transactionId)
    {
        // Reads the HI-enabled rows that have both a domain and a group id, sorted by domain, and
        // sets Enable NAC on the agent policy of each matching group, merging it back. Runtime
        // exceptions are rethrown; any checked exception is logged and the remaining rows are
        // skipped. Only the result set and statement are closed here; the connection is left open.
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            Connection connection = MetadataManager.getMetadataManager().getConnection(transactionId);
            statement = connection.createStatement();
            String sqlStr = "SELECT DOMAIN_ID, GROUP_ID from GROUP_HI_STATUS WHERE HI_ENABLED=1 AND DOMAIN_ID IS NOT NULL AND GROUP_ID IS NOT NULL ORDER BY DOMAIN_ID ASC";
            resultSet = statement.executeQuery(sqlStr);

            String domain_id = null;
            String group_id = null;
            GUID domainGUID = null;
            SemAgentPolicy agentPolicy = null;
            SemDomain semDomain = null;
            SemClientGroupTree clientGroupTree = null;
            SemClientGroup group = null;
            EnforcerClient enforcerClient = null;
            String tempDomainID = null;
            
            if (resultSet != null)
            {
                while(resultSet.next())
                {
                    domain_id = resultSet.getString("DOMAIN_ID");
                    // The ORDER BY keeps all rows of a domain together, so the domain and its
                    // group tree load once per domain; rows (A,g1), (A,g2), (B,g3) load A once and
                    // B once.
                    if (tempDomainID == null || !domain_id.equals(tempDomainID))
                    {
                        // new domain
                        domainGUID = new GUID(domain_id);
                        tempDomainID = domain_id;
                        semDomain = manager.getSemDomainObject(domainGUID, transactionId);
                        // The domain's object reference points at its client group tree, which is
                        // fetched by that target id within the domain.
                        clientGroupTree = manager.getSemClientGroupTreeObject(new GUID(semDomain.getObjReference().getTargetId()), domainGUID, transactionId);
                    }
                    
                    group_id = resultSet.getString("GROUP_ID");
                    // A group id that is not in the current tree yields null and that row is
                    // skipped without a warning.
                    group = SemGroupUtils.getGroupById(clientGroupTree, group_id);
                    if (group != null)
                    {
                        agentPolicy = ServerUtil.getAgentPolicy(manager, semDomain, group, transactionId);
                        if (agentPolicy != null)
                        {
                            enforcerClient = agentPolicy.getOptEnforcerClient();
                            // A policy with no enforcer client section gets a new one so the NAC
                            // flag has somewhere to be set.
                            if (enforcerClient == null)
                            {
                                enforcerClient = new EnforcerClient();
                            }
                            enforcerClient.setOptEnableNetworkAccessControl(Boolean.TRUE);
                            agentPolicy.setOptEnforcerClient(enforcerClient);
                            // "Merge" saves the changed policy for this domain; this is done once
                            // per matching row.
                            manager.updateSemAgentPolicyObject(agentPolicy, domainGUID, transactionId, "Merge");
                        }
                    }
                }
            }
        }
        catch(RuntimeException rte)
        {
            throw rte;
        }
        catch (Exception ex)
        {
            ServerLogger.debugThreadWarning("Unable to successfully map Enable network access control setting");
            ServerLogger.debugThread(ex);
        }
        finally
        {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(statement);
        }
    }

    /**
     * For each domain, go through each group and each enabled location, and check whether an HI policy
     * is applied; if so, set Enable NAC on the group's agent policy, then save the HI status for this domain.
     * @param transactionId
     */
    private void mapHIPolicyToEnableNAC(GUID transactionId)
    {
        // For each domain in the config root, checks the root group and its child groups: every
        // location of a group's agent policy that is not explicitly disabled is looked up for an
        // applied HI policy reference. The first hit turns on Enable NAC, saves the policy and
        // records the group id. After each domain, the recorded ids go to
        // GroupHIStatusHelper.updateGroupHIStatus. Runtime exceptions are rethrown, and a checked
        // exception is logged and ends the whole scan.
        try
        {
            // The root is read again from the manager under transactionId instead of using the
            // root field.
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = root.getSemDomainArray();
            SemClientGroupTree clientGroupTree = null;
            SemDomain domain = null;
            GUID domainArrayGUID = null;
            Map<String, Boolean> changedGroupEnableNACMap = null;
            GUID groupTreeID = null;
            GUID domainGUID = null;
            String domainID = null; 
            SemClientGroup parentGroup = null;
            SemAgentPolicy agentPolicy = null;
            EnforcerClient enforcerClient = null;
            LocationArray locationArray = null;
            Location location = null;
            String locationTargetID = null;
            SemLocationConfig locationConfig = null;
            GUID locationGUID = null;
            AppliedPolicyArray appliedPolicy = null;
            ObjReference policyRef = null;
            ArrayList<SemClientGroup> groupList = null;
            int domainCount = 0;
            int locationCount = 0;
            
            domainCount = domainArray.getObjReferenceCount();
            for (int i = 0; i < domainCount; i++)
            {
                domainArrayGUID = new GUID(domainArray.getObjReference(i).getTargetId());
                domain = manager.getSemDomainObject(domainArrayGUID, transactionId);
                // A domain reference whose object cannot be loaded is skipped, and the scan moves
                // on to the next domain.
                if (domain != null)
                {
                    groupTreeID = new GUID(domain.getObjReference().getTargetId());
                    domainID = domain.getId();
                    domainGUID = new GUID(domainID);
                    // A new map per domain, so each helper call carries only that domain's groups.
                    changedGroupEnableNACMap = new HashMap<String, Boolean>();
                    clientGroupTree = manager.getSemClientGroupTreeObject(groupTreeID, domainGUID, transactionId);
                    parentGroup = clientGroupTree.getSemClientGroup();
                    groupList = new ArrayList<SemClientGroup>();
                    groupList.add(parentGroup);
                    // The root group is checked first, followed by the groups returned by
                    // SemGroupUtils.getChildGroups.
                    groupList.addAll(SemGroupUtils.getChildGroups(parentGroup));
                    for (SemClientGroup group : groupList)
                    {
                        agentPolicy = ServerUtil.getAgentPolicy(manager, domain, group, transactionId);
                        if (agentPolicy != null)
                        {
                            locationArray = agentPolicy.getAutoLocation().getLocationArray();
                            locationCount = locationArray.getLocationCount();
                            for (int k = 0; k < locationCount; k++)
                            {
                                location = locationArray.getLocation(k);
                                // just check Enable setting, default is true. If false, do nothing
                                if (!Boolean.FALSE.equals(location.getOptEnable()))
                                {
                                    locationTargetID = location.getObjReference().getTargetId();
                                    locationGUID = new GUID(locationTargetID);
                                    locationConfig = manager.getSemLocationConfigObject(locationGUID, domainGUID, transactionId);
                                    // A location whose config object cannot be loaded is logged
                                    // and skipped instead of failing the domain.
                                    if (locationConfig == null)
                                    {
                                        ServerLogger.debugThreadWarning("WARNING: sem location config object was lost, id=" + locationTargetID + ", ignore location: " + location.getName());
                                    }
                                    else
                                    {
                                        appliedPolicy = locationConfig.getOptAppliedPolicyArray();
                                        if (appliedPolicy != null)
                                        {
                                            // The "HostIntegrityApplied" reference is tried first,
                                            // and "LocalHostIntegrityPolicy" only when the first
                                            // is absent; either one counts as an applied HI
                                            // policy.
                                            policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "HostIntegrityApplied");
                                            if (policyRef == null)
                                            {
                                                policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "LocalHostIntegrityPolicy");
                                            }

                                            if (policyRef != null)
                                            {
                                                // HI policy applied set it to true
                                                changedGroupEnableNACMap.put(group.getId(), Boolean.TRUE);
                                                enforcerClient = agentPolicy.getOptEnforcerClient();
                                                if (enforcerClient == null)
                                                {
                                                    enforcerClient = new EnforcerClient();
                                                }
                                                enforcerClient.setOptEnableNetworkAccessControl(Boolean.TRUE);
                                                agentPolicy.setOptEnforcerClient(enforcerClient);
                                                ServerLogger.debugThreadFine("HI policy assigned to group, domain " + group.getId() + ", " + domainID);
                                                // update the changed agent policy to database 
                                                manager.updateSemAgentPolicyObject(agentPolicy, domainGUID, transactionId, "Merge");
                                                // One matching location is enough for a group;
                                                // checking further locations would only set the same
                                                // flag and save the policy again.
                                                break; // break location loop, go to next group
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The helper is called only when at least one group in this domain matched,
                    // and every value in the map is TRUE.
                    if (changedGroupEnableNACMap.size() > 0)
                    {
                        ServerLogger.debugThreadInfo("Updating database for domainID= " + domainID);
                        GroupHIStatusHelper.updateGroupHIStatus(domainID, changedGroupEnableNACMap);
                    }
                }
            }
        }
        catch(RuntimeException rte)
        {
            throw rte;
        }
        catch (Exception e)
        {
            ServerLogger.debugThreadWarning("Error during mapHIPolicyToGroupHIStatus");
            ServerLogger.debugThread(e);
        }
        finally
        {
            // This completion message is logged whether the scan finished or stopped on a checked
            // exception.
            ServerLogger.debugThreadWarning("Completed execution of mapHIPolicyToGroupHIStatus");
        }
    }
    
    /**
     * 
     * @param sysAdminArray array of system administrator objects that require update
     * 
     * @return updated system administrator array
     */
    private SysAdministratorArray updateSemAdministrators(SysAdministratorArray sysAdminArray)
    {
        // Works on the array in place and returns the same instance. A negative password age
        // becomes the product's default, a null age is left unchanged, and a missing
        // authentication method becomes SemAdministrator.DEFAULT.
        for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++)
        {
            SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(i);

            // Update the Password Age
            if (sysAdmin.getOptPasswordAge() != null)
            {
                if (sysAdmin.getOptPasswordAge().intValue() < 0)
                {
                    // The default depends on whether the product type is "SEPSB"; an age of -1 is
                    // replaced, while 0 or any positive age is kept.
                    int defaultPasswordAgeDays =
                        PasswordExpirationCheckUtil.getDefaultPasswordAgeDays(LicenseUtils.getProductType()
                            .equals("SEPSB"));
                    sysAdmin.setOptPasswordAge(defaultPasswordAgeDays);
                }
            }

            // Update the authentication method
            if (sysAdmin.getOptAuthenticationMethod() == null)
            {
                sysAdmin.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
                ServerLogger.log(Level.FINE, "Authentication method updated for admin " + sysAdmin.getName());
            }
        }
        return sysAdminArray;
    }

    /**
     * 
     * @param domainArray
     *            array of domain administrator objects that require update
     * 
     */
    private void updateDomainAndLimitedAdministrators(SemDomainArray domainArray)
    {
        // For each referenced domain, loads its AdminContext objects and applies the same
        // password-age and authentication fixes as for system administrators, saving only the
        // contexts that changed. Exceptions are caught per domain: the rest of that domain's
        // administrators are skipped, but the loop goes on with the next domain.
        int domainCount = domainArray.getObjReferenceCount();

        for (int index = 0; index < domainCount; index++)
        {
            GUID domainID = new GUID(domainArray.getObjReference(index).getTargetId());
            try
            {
                TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionId, "AdminContext", domainID);

                if (administrators != null)
                {
                    // For each administrator, update and save it
                    for (TopLevelObject administrator : administrators)
                    {
                        // The cast relies on the type query returning only AdminContext objects; a
                        // ClassCastException would be caught by the catch below like any other
                        // exception.
                        AdminContext adminContext = (AdminContext) administrator;
                        SemAdministrator semAdministrator = adminContext.getSemAdministrator();

                        boolean modified = false;
                        // Update the Password Age for the administrator object
                        if (semAdministrator.getOptPasswordAge() != null)
                        {
                            if (semAdministrator.getOptPasswordAge().intValue() < 0)
                            {
                                int defaultPasswordAgeDays =
                                        PasswordExpirationCheckUtil.getDefaultPasswordAgeDays(LicenseUtils.getProductType()
                                            .equals("SEPSB"));
                                semAdministrator.setOptPasswordAge(defaultPasswordAgeDays);
                                ServerLogger.log(Level.FINE, "Password expiration updated for admin " + semAdministrator.getName());
                                modified = true;
                            }
                        }

                        // Update the authentication method for the administrator object
                        if (semAdministrator.getOptAuthenticationMethod() == null)
                        {
                            semAdministrator.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
                            ServerLogger.log(Level.FINE, "Authentication method updated for admin " + semAdministrator
                                    .getName());
                            modified = true;
                        }

                        // The flag keeps unchanged administrators from being written back.
                        if (modified)
                        {
                            // Save the administrator object
                            manager.updateAdminContextObject(adminContext, domainID, transactionId, "Overwrite");
                            ServerLogger.log(Level.FINE, "AdminContext updated in DB for admin "
                                    + semAdministrator.getName());
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // any exception, just log the exception and continue
                ServerLogger.debugThreadWarning("Error during updating DomainAndLimitedAdministrators");
                ServerLogger.debugThread(e);
            }
            finally
            {
                // The completion message is logged once per domain, whether or not that domain hit
                // an exception.
                ServerLogger.debugThreadWarning("Completed execution of updating DomainAndLimitedAdministrators");
            }
        }
    }
}
