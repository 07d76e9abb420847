package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Description: This is the class for upgrading to ferrari schema version 12.1.5.3.
 */
public class SchemaFerrariBeta1ToFerrariBeta2 extends SchemaUpgrade
{
    /**
     * Local settings object that collects the new schema version and history entry in memory until
     * upgrade() saves it. It also supplies the site id used to find the LuConfig.
     */
    private final SemLocalSettings dbLocalSettings;

    SchemaFerrariBeta1ToFerrariBeta2(final SemLocalSettings dbLocalSettings, final SemConfigRoot root)
    {
        super("12.1.5.3", root);

        this.dbLocalSettings = dbLocalSettings;
    }

    @Override
    public void upgrade() throws ServerException, InterruptedException, SQLException, MetadataException
    {
        UpgradeStep.UPGRADE_FROM_FERRARIBETA1_TO_FERRARIBETA2.begin();

        ServerLogger.log(Level.INFO, "Upgrading from 12.1.5.2 to 12.1.5.3");

        // Writes the config root first in Overwrite mode, before any of the per-object edits
        // below.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // Set database schema version in SemLocalSettings
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // Remove EFAVT from Submission Control content category
        removeEFAVTFromSCDCategory(root);  

        // Remove duplicate PackageLuFile entries from each existing SPK
        updatePackageLuFiles();

        // Add DatabaseUpdateHistory
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();

        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.5.2 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // Saves the version and history in one write. It comes before the revision step, whose
        // failures are only logged, so the schema version is already stored by then.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
        //update luconfig revision number
        updateLuConfigRevisionNumber(transactionId);
    }  
    
    /**
     * Walks from the root's global pool to the content catalog pool's reference and loads the
     * catalog by its target id. These links are not null-checked here, so the global pool, the
     * catalog pool and its reference must all exist.
     */
    private void removeEFAVTFromSCDCategory(final SemConfigRoot root) throws ServerException
    {
        ServerLogger.debugThreadInfo("SchemaFerrariBeta1ToFerrariBeta2() -> removeEFAVTFromSCDCategory() looking up content catalog");
        GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
        LuSesmContentCatalogPool sesmPool = luGlobalPool.getOptLuSesmContentCatalogPool();
        ObjReference objRef = sesmPool.getObjReference();
        LuSesmContentCatalog catalog = manager.getLuSesmContentCatalog(new GUID(objRef.getTargetId()), null, transactionId);
        int grpCount = catalog.getLuContentCategoryGroupCount();
        boolean catalogModified = false;

        // Scans every group and category rather than stopping at the first match, so repeated
        // SECURITY groups or SUBMISSION_CONTROL categories are each handled. Both name checks are
        // exact and case-sensitive.
        for (int i = 0; i < grpCount; i++) {
            LuContentCategoryGroup categoryGroup = catalog.getLuContentCategoryGroup(i);
            ServerLogger.debugThreadInfo("SchemaFerrariBeta1ToFerrariBeta2() -> removeEFAVTFromSCDCategory() content category group name = "+ categoryGroup.getName());
            if (categoryGroup.getName().equals("SECURITY")) {
                ServerLogger.debugThreadInfo("SECURITY category group found. Looking for SUBMISSION CONTROL category");
                int categoryCount = categoryGroup.getLuContentCategoryCount();
                for (int j = 0; j < categoryCount; j++) {
                    LuContentCategory category = categoryGroup.getLuContentCategory(j);
                    ServerLogger.debugThreadInfo("SchemaFerrariBeta1ToFerrariBeta2() -> removeEFAVTFromSCDCategory() content category name = "+ category.getName());
                    if (category.getName().equals("SUBMISSION_CONTROL")) {
                        ServerLogger.debugThreadInfo("SUBMISSION_CONTROL category found. Looking for EFAVT registartion");
                        for (LuRegistration registration : category.getLuRegistration()) {
                            ServerLogger.debugThreadInfo("registration.getLuServerRegistration().product name = " + registration.getLuServerRegistration().getProduct());
                            // Remove only registrations whose server and client monikers both match the known EFAVT monikers
                            if ((registration.getLuServerRegistration().getMoniker().equals("{409B0A0A-A5DD-476e-B4CE-C290EF0AAD85}")
                                    ||registration.getLuServerRegistration().getMoniker().equals("{6AA9001D-0A93-1B94-019E-979B3AE8E0B0}"))
                                    && registration.getOptLuClientRegistration() != null 
                                    && (registration.getOptLuClientRegistration().getMoniker().equals("{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}") 
                                    || registration.getOptLuClientRegistration().getMoniker().equals("{8020CBD2-0BA5-4FFD-BB3E-57CB42C6513C}"))) {
                                ServerLogger.debugThreadInfo("Removing "+registration.getLuServerRegistration().getProduct() +" from SUBMISSION_CONTROL category");
                                // Removes the matched registration from its category and marks the
                                // catalog as changed so it is written once after the scan.
                                category.removeLuRegistration(registration);
                                catalogModified = true;
                            }
                        }
                    }
                }
            }
        }
        // The catalog is saved only if at least one registration was removed; otherwise nothing is
        // written.
        if (catalogModified) {
            manager.updateLuSesmContentCatalog(catalog, null, transactionId, "Overwrite");
            ServerLogger.debugThreadInfo("updated content catalog after EFAVT removal");
        }
    }

    /**
     * Normalises the site's LuConfig number of revisions against the default and the configured
     * maximum. The transactionId parameter shadows the inherited field; upgrade() passes that same
     * field. Any exception is caught and logged, so this step never fails the upgrade.
     */
    private void updateLuConfigRevisionNumber(GUID transactionId)
    {
        System.out.println("SchemaFerrariBeta1ToFerrariBeta2 >> updateLuConfigRevisionNumber > enter");
        try {
            // The site is found by the id stored in the local settings; a site with no LuConfig is
            // left untouched.
            String siteId = dbLocalSettings.getSiteId();
            SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
            LuConfig luConfig = site.getOptLuConfig();
            Integer maxRevisionsAllowed = ContentDeltaProperties.getMaxContentRevisionAllowed();
            System.out.println("SchemaFerrariBeta1ToFerrariBeta2 >> updateLuConfigRevisionNumber > " + "maxRevisionsAllowed="+ maxRevisionsAllowed);
            if (luConfig != null) {
                Integer numRevisions = luConfig.getOptNumberOfRevisions();
                System.out.println("SchemaFerrariBeta1ToFerrariBeta2 >> updateLuConfigRevisionNumber > " + "optNumRevisions="+ numRevisions);
                int defaultNumberOfRevision = LuServerUtility.getDefaultNumberOfRevisions();
                boolean updated = true;
                // Example with a default of 3 and a maximum of 10: unset becomes 3; 1 and 3 are
                // left and not saved; 2 becomes 3; 12 becomes 10 and a status message is added. A
                // value like 5 matches no branch, so updated stays true and the site is saved with
                // 5 unchanged.
                if (numRevisions == null) {
                    // if  optNumRevisions not set, set it
                    numRevisions = defaultNumberOfRevision;
                } else if (numRevisions.intValue() == 1) {
                    // leave it
                    updated = false;
                } else if (numRevisions ==  defaultNumberOfRevision) {
                    // A value already equal to the default needs no write.
                    updated = false;
                } else if(numRevisions < defaultNumberOfRevision) {
                    numRevisions = defaultNumberOfRevision;
                    System.out.println("SchemaFerrariBeta1ToFerrariBeta2 >> updateLuConfigRevisionNumber"+ " > updating number of revisions to =" +numRevisions);
                } else if(numRevisions > maxRevisionsAllowed) {
                    // change the value to maxRevisionsAllowed
                    final String msgFormat = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "progressPanel.ContentMaxRevisionAdjustment");
                    // The localised message is filled with the current count and the maximum, then
                    // added as a new line in the upgrade status output.
                    final String msg = MessageFormat.format(msgFormat, numRevisions, maxRevisionsAllowed);
                    UpgradeTask.addNewLineStatMessage(msg);
                    ServerLogger.debugThreadWarning(String.format("Number of Content revisions set too high: %s, " + "Adjusted Max Content revisions too: %s", numRevisions,maxRevisionsAllowed));
                    numRevisions = maxRevisionsAllowed;
                }
                // Sets the value back on the LuConfig and site and overwrites the site object in
                // the database.
                if (updated) {
                    luConfig.setOptNumberOfRevisions(numRevisions);
                    site.setOptLuConfig(luConfig);
                    //update the database
                    manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
                }
            }
        } catch (Exception e) {
            // Failures such as a missing site or config are logged with their stack trace and not
            // rethrown.
            ServerLogger.debugThreadWarning( "Error during updateLuConfigRevisionNumber" ); 
            ServerLogger.debugThread(e);
        } finally {
            ServerLogger.debugThreadInfo("Completed execution of updateLuConfigRevisionNumber");
        }
    }
    
    
    /**
     * Loads every SoftwarePackage top-level object and removes PackageLuFile entries whose file
     * name repeats one already seen, ignoring case. A null or empty result skips the loop.
     */
    private void updatePackageLuFiles() throws ServerException
    {
        TopLevelObject[] sp = manager.getTopLevelObjectsByType(transactionId, "SoftwarePackage", null);
        System.out.println("Start updating SoftwarePackage in updatePackageLuFiles...");
        if (sp != null && sp.length > 0) {
            for (TopLevelObject element : sp) {
                SoftwarePackage softwarePackage = (SoftwarePackage) element;
                System.out.println("Processing SoftwarePackage " + softwarePackage.getName());
                PackageInfo pi = softwarePackage.getPackageInfo();
                StringBuffer initialFileNamesMessage = new StringBuffer("Initial: ");
                StringBuffer finalFileNamesMessage = new StringBuffer("Final: ");
                // Holds the lower-cased names seen so far in this package, so the first spelling
                // of a name is kept. Example: A.dat, a.DAT, b.dat gives Initial: A.dat a.DAT b.dat
                // and Final: A.dat b.dat.
                Vector<String> uniqueFileNames = new Vector<String>();
                for (PackageLuFile luFile: pi.getPackageLuFile()) {
                    String fileName = luFile.getFileName();
                    String fileNameLowerCase = fileName.toLowerCase();
                    if (uniqueFileNames.contains(fileNameLowerCase)) {
                        pi.removePackageLuFile(luFile);
                    } else {
                        uniqueFileNames.add(fileNameLowerCase);    
                        finalFileNamesMessage.append(fileName).append(" ");
                    }
                    // Every name, kept or removed, goes into the initial listing; only kept names
                    // go into the final one.
                    initialFileNamesMessage.append(fileName).append(" ");
                }
                System.out.println(initialFileNamesMessage.toString());
                System.out.println(finalFileNamesMessage.toString());
                // IDs are reset and the package is overwritten for every package, including ones
                // where nothing was removed.
                DeterministicIdWasher.resetSoftwarePackageIDs(softwarePackage);
                manager.updateSoftwarePackageObject(softwarePackage, null, transactionId, "Overwrite");
                System.out.println("Updated SoftwarePackage " + softwarePackage.getName());
            }
        }
    }
}
