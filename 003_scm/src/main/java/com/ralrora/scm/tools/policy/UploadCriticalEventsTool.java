/*
 * Sets the "upload critical events immediately" communication flag to a value given on the command
 * line, across every SemDomain found. For each domain it finds the SemClientGroupTree, takes its
 * root group and recurses through all child groups. Groups that do not inherit from their parent
 * get the flag set on their agent policy's communication settings. Locations of that policy whose
 * SemLocationConfig overrides communication get the flag too. All writes share one transaction.
 * The manager and transactionID fields are set in uploadCriticalEvents and read by every helper,
 * so the helpers only work when called from there.
 */
package com.ralrora.scm.tools.policy;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Command line tool to update Enable Critical Event Upload setting for all the
 * domains in the system
 */
public class UploadCriticalEventsTool extends SepmTool {
    /**
     * Assigned in uploadCriticalEvents and used by every helper for reads and writes.
     */
    private ConfigManager manager;
    /**
     * The target value, taken from Boolean.parseBoolean in main, so any text other than "true" (in
     * any case) means false.
     */
    private boolean enableCriticalEventsUpload;
    /**
     * Non-null only while the transaction is open; it is cleared after a successful commit so that
     * the finally block rolls back only when the commit did not happen.
     */
    private GUID transactionID;
    private String serverHome;

    public UploadCriticalEventsTool(final String serverHome, final boolean enableCriticalEventsUpload) {
        // Only null is checked here; the path itself is first used by initDb in
        // uploadCriticalEvents.
        if (null == serverHome) {
            throw new IllegalArgumentException("serverHome should not be null");
        }
        this.serverHome = serverHome;
        this.enableCriticalEventsUpload = enableCriticalEventsUpload;
    }

    public void uploadCriticalEvents() {
        manager = ConfigManager.getConfigManager();
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // The database must be initialised before startTransaction is called on the manager.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionID = manager.startTransaction();
            logger.log(Level.INFO, "Enable Critical Events Upload: " + enableCriticalEventsUpload);
            updateCriticalEventsSetting();
            logger.log(Level.INFO, "Commit db transaction: start");
            manager.commitTransaction(transactionID);
            logger.log(Level.INFO, "Commit db transaction: end");
            // Clearing the id marks the commit as done, so the finally block does not try to roll
            // back a committed transaction.
            transactionID = null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateCriticalEventsSetting() throws Exception {
        // A null result ends the run without changes, and an empty array simply skips the loop;
        // the commit still runs afterwards.
        TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
        if (domains == null) {
            logger.log(Level.SEVERE, "SEPM doesn't have SemDomain objects. Return from here.");
            return;
        }
        logger.log(Level.INFO, "Iterating domains: start");

        for (int i = 0; i < domains.length; i++) {
            SemDomain domainObj = (SemDomain)domains[i];
            logger.log(Level.INFO, "---------------- Processing domain '" + domainObj.getName() +
                "' ----------------");
            GUID domainID = new GUID(domainObj.getId());
            // The domain's object reference is read as the id of its client group tree, which is
            // looked up under the same domain id.
            GUID semCGTreeID = new GUID(domainObj.getObjReference().getTargetId());
            SemClientGroupTree semCGTree = manager.getSemClientGroupTreeObject(semCGTreeID,
                                                                               domainID);
            // A domain without a group tree is skipped and logged, and the remaining domains are
            // still processed.
            if (semCGTree == null) {
                logger.log(Level.SEVERE,
                           "SEPM Domain " + domainObj.getName() +
                           " doesn't have SemClientGroupTree object. Skip this domain.");
                continue;
            }
            // Only the tree's root group is passed on; the recursive overload below reaches all of
            // its descendants.
            SemClientGroup semCG = semCGTree.getSemClientGroup();
            updateCriticalEventsSetting(semCG, domainID);
        }
        logger.log(Level.INFO, "Iterating domains: end");
    }

    /**
     * Walks the group tree depth-first. Children are visited whatever the parent's inheritance
     * mode, so a child that does not inherit is still updated under a parent that does, and vice
     * versa.
     */
    private void updateCriticalEventsSetting(SemClientGroup semCG, GUID domainID) throws Exception {
        GUID semGroupPolicyId = new GUID(semCG.getObjReference().getTargetId());
        SemGroupPolicy semGroupPolicy =
            manager.getSemGroupPolicyObject(semGroupPolicyId, domainID);
        String groupName = semCG.getName();
        logger.log(Level.INFO, "Group: " + groupName);
        // Groups in USE_PARENT mode are only logged; only groups with their own policy have their
        // settings changed.
        if (!semGroupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
            updateNonInheritedClientGroup(semCG, semGroupPolicy, domainID);
        } else {
            logger.log(Level.INFO, "    Group '" + groupName + "' is inherited.");
        }
        int cgCount = semCG.getSemClientGroupCount();
        for (int i = 0; i < cgCount; i++) {
            SemClientGroup childSemCG = semCG.getSemClientGroup(i);
            updateCriticalEventsSetting(childSemCG, domainID);
        }
    }

    /**
     * Sets the flag and returns true only when it differs from the current value, and a null
     * current value counts as different. For example, null with a target of false sets false and
     * returns true; true with a target of true returns false and changes nothing.
     */
    private boolean updateCriticalEventsSetting(Communication currentComm) {
        Boolean currentValue = currentComm.getOptAllowClientUploadCriticalEventImmediately();
        if (currentValue == null ||
            currentValue.booleanValue() != enableCriticalEventsUpload) {
            currentComm.setOptAllowClientUploadCriticalEventImmediately(enableCriticalEventsUpload);
            return true;
        } else {
            return false;
        }
    }

    private void updateNonInheritedClientGroup(SemClientGroup semCG, SemGroupPolicy semGroupPolicy,
                                               GUID domainID) throws Exception {
        String groupName = semCG.getName();
        // The agent policy is found through the group policy's object references, not through the
        // group itself.
        SemAgentPolicy semAgentPolicy = getSemAgentPolicy(semGroupPolicy, domainID);
        if (semAgentPolicy == null) {
            logger.log(Level.SEVERE,
                       "    SemAgentPolicy is null for the group '" + groupName +
                       "'");
            return;
        }

        /* Update the group level communication setting of the agent policy */
        if (updateCriticalEventsSetting(semAgentPolicy.getCommunication())) {
            manager.updateSemAgentPolicyObject(semAgentPolicy, domainID, transactionID,
                                               "Overwrite");
            logger.log(Level.INFO, "    Updated the setting for the group '" + groupName + "'");
        } else {
            logger.log(Level.INFO,
                       "    Didn't update for the group '" + groupName +
                       "' as new and current settings are same.");
        }

        /* Get Communication object for all the locations attached to this client group */
        LocationArray locationArray = semAgentPolicy.getAutoLocation().getLocationArray();
        int locCount = locationArray.getLocationCount();
        for (int j = 0; j < locCount; j++) {
            Location location = locationArray.getLocation(j);
            String locationName = location.getName();
            ObjReference objReference = location.getObjReference();
            SemLocationConfig semLocationConfig =
                manager.getSemLocationConfigObject(new GUID(objReference.getTargetId()),
                                                   domainID);
            Communication comm = semLocationConfig.getOptCommunication();
            // A non-null Communication means the location overrides the group settings, so it must
            // be changed as well or that location keeps its old value.
            if (comm != null) {
                /* The location overrides the communication setting, so update it as well */
                if (updateCriticalEventsSetting(comm)) {
                    manager.updateSemLocationConfigObject(semLocationConfig, domainID,
                                                          transactionID,
                                                          "Overwrite");
                    logger.log(Level.INFO, "        Updated the setting for the location '" +
                               locationName + "'");
                } else {
                    logger.log(Level.INFO, "        Didn't update for the location '" +
                               locationName + "' as new and current settings are same.");

                }
            } else {
                /* If Communication object is null, that means nothing is overriden. No need to change */
                logger.log(Level.INFO, "        Communication object doesn't exist for location '" +
                           locationName + "'. It might be using Group Level settings.");
            }
        }
    }

    /**
     * Returns the first object reference whose target type is "SemAgentPolicy", so any later ones
     * are ignored; if there is none it returns null, and the caller logs this and skips the group.
     */
    private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy semGroupPolicy,
                                             GUID domainID) throws Exception {
        int objRefCount = semGroupPolicy.getObjReferenceCount();
        for (int i = 0; i < objRefCount; i++) {
            ObjReference objRef = semGroupPolicy.getObjReference(i);
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
                SemAgentPolicy temp =
                    manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainID);
                return temp;
            }
        }
        return null;
    }

    public static void main(final String[] args) throws Exception {
        // Exactly two arguments are needed; any other count prints the usage text and exits with
        // status -1.
        switch (args.length) {
        case 2: // passed all args
            break;
        default:
            System.err.println("[" + args.length + "] parameters received. This tool needs 2 arguments.");
            System.err.println("Supported parameters:");
            System.err.println("1st :[tomcat server home] >> compulsory");
            System.err.println("2nd :[true/false] >> compulsory");
            System.exit(-1);
        }

        initLogger(args[0], UploadCriticalEventsTool.class.getSimpleName() + ".log");
        UploadCriticalEventsTool tool =
            new UploadCriticalEventsTool(args[0], Boolean.parseBoolean(args[1]));
        tool.uploadCriticalEvents();
    }
}
