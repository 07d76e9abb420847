/*
 * Sets the NTP allow-only-administrators option to true in every location of every client group
 * whose policy inheritance mode is USE_LOCAL, across all domains, inside one database transaction.
 * The constructor drives the run: it opens a text report, starts the transaction, calls fix, and
 * commits only in "work" mode. fix walks each domain's group tree and hands each group to
 * handleClientGroup, which recurses into subgroups and passes each location config to
 * setServerControlUpdateFirewallToWinAdmin. That method changes the config in memory and reports
 * whether it changed, so only changed configs are written back.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;

/**
 * Turns on the NTP "allow only administrators" setting for every location of
 * groups that use their own policy. Changes are only committed in "work" mode.
 */
public class SetLocationSpecificSettings extends SepmTool {

    /**
     * The field initializer runs before the constructor body, so the manager is obtained before
     * initDb; every lookup and update in this class goes through this single instance.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Set in the constructor before fix runs and read by all lookups below; reset to null once fix
     * returns, so the finally block rolls back only when an exception skipped that reset.
     */
    private GUID transactionId;
    /**
     * Stays null until the constructor opens the report file; reportAndLog skips writing while it
     * is null.
     */
    private OutputStreamWriter reporter = null;

    public static void main(String[] args) {
        try {
            // Exactly two arguments are accepted, the server home and the mode; any other count
            // prints the usage line and calls exitTool(1).
            switch (args.length) {
            case 2:
                break;
            default:
                System.err
                        .println("Usage: SetLocationSpecificSettings [SEPM server home] [\"test\"/\"work\"]");
                SepmTool.exitTool(1);
                break;
            }

            // The logger is set up before construction because the constructor logs right away.
            SepmTool.initLogger(args[0], "SetLocationSpecificSettings.log");
            Thread.currentThread().setName("SetLocationSpecificSettings");
            // All work runs inside the constructor; the instance itself is not kept.
            new SetLocationSpecificSettings(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public SetLocationSpecificSettings(String serverHome, String mode) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome
                + "]. Tool mode: " + mode);
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
        try {
            // The report goes to <serverHome>/logs/SetLocationSpecificSettings.txt in the platform
            // default charset; FileOutputStream without append truncates any report from an
            // earlier run.
            reporter = new OutputStreamWriter(new FileOutputStream(serverHome
                    + File.separator + "logs" + File.separator
                    + "SetLocationSpecificSettings.txt"), Charset
                    .defaultCharset());
            transactionId = manager.startTransaction();
            // fix only returns true, so whether changes are kept depends only on the mode; for
            // example "WORK" commits, while "test" ends the run without a commit.
            if (fix()) {
                // if commit or not.
                if (mode.equalsIgnoreCase("work")) {
                    logger.log(Level.INFO, "Commit db transaction: true");
                    manager.commitTransaction(transactionId);
                }
            }
            transactionId = null;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            SepmTool.exitTool(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
            if (reporter != null) {
                try {
                    reporter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Each message is written with a CRLF ending and flushed at once, so the report stays complete
     * even if a later step exits; a write failure only prints to stderr and does not stop the run.
     */
    private void reportAndLog(String message, boolean needLog) {
        if (needLog) {
            logger.log(Level.INFO, message);
        }
        if (reporter != null) {
            try {
                reporter.write(message + "\r\n");
                reporter.flush();
            } catch (IOException ex) {
                System.err.print("Error occurred in writing to report.");
            }

        }
    }

    /**
     * For each domain referenced from the config root, a header naming the domain is written, then
     * the domain's client group tree is loaded through the domain's own reference and its root
     * group is processed.
     */
    private boolean fix() throws Exception {
        // begin to fix the location specific settings
        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for (ObjReference ref : domainArray.getObjReference()) {
            SemDomain domain = manager.getSemDomainObject(
                    new GUID(ref.getTargetId()), transactionId);
            reportAndLog("", true);
            reportAndLog(
                    "=================================================================",
                    true);
            reportAndLog("Following group/location have been updated in domain: "
                    + domain.getName(), true);
            reportAndLog(
                    "==================================================================",
                    true);
            // The domain id scopes every later lookup and update for this domain's groups and
            // locations.
            GUID domainId = new GUID(domain.getId());
            GUID treeId = new GUID(domain.getObjReference().getTargetId());
            // check the client group
            SemClientGroupTree tree = manager.getSemClientGroupTreeObject(
                    treeId, domainId, transactionId);
            SemClientGroup group = tree.getSemClientGroup();
            handleClientGroup(group, domainId);
        }
        return true;
    }

    private void handleClientGroup(SemClientGroup group, GUID domainId)
            throws Exception {
        // The group's policy is found through the group's object reference, and its inheritance
        // mode decides whether this group's locations are touched.
        GUID groupPolicyId = new GUID(group.getObjReference().getTargetId());
        SemGroupPolicy semGrpPolicy = manager.getSemGroupPolicyObject(
                groupPolicyId, domainId);
        Inheritance inheritance = semGrpPolicy.getInheritance();
        if (inheritance.getMode().equals(Inheritance.USE_LOCAL)) {
            SemAgentPolicy agentPolicy = GroupManager
                    .getSemAgentPolicyFromGroupPolicy(semGrpPolicy, domainId,
                            transactionId);
            // A null agent policy means no locations are checked for this group, but its subgroups
            // are still visited below.
            if (agentPolicy != null) {
                LocationArray locArray = agentPolicy.getAutoLocation()
                        .getLocationArray();
                for (Location loc : locArray.getLocation()) {

                    GUID locConfigId = new GUID(loc.getObjReference()
                            .getTargetId());
                    SemLocationConfig locConfig = manager
                            .getSemLocationConfigObject(locConfigId, domainId,
                                    transactionId);
                    // Missing location configs are skipped without a report line.
                    if (locConfig != null) {
                        // The config is written back with "Overwrite" only when the setter reports
                        // a change, so locations that already allow only administrators are not
                        // rewritten.
                        if (setServerControlUpdateFirewallToWinAdmin(
                                GroupManager.getGroupFullPath(group),
                                loc.getName(), locConfig)) {
                            // update the location to DB
                            manager.updateSemLocationConfigObject(locConfig,
                                    domainId, transactionId, "Overwrite");
                        }
                    }
                }
            }
        }
        // Subgroups are visited depth-first whatever the parent's inheritance mode, so a USE_LOCAL
        // group under an inheriting parent is still processed.
        for (SemClientGroup subGroup : group.getSemClientGroup()) {
            handleClientGroup(subGroup, domainId);
        }
    }

    /**
     * Returns true only when the option was switched on in memory; the caller does the database
     * write.
     */
    private boolean setServerControlUpdateFirewallToWinAdmin(String groupName,
            String locName, SemLocationConfig locConfig) throws Exception {
        boolean isUpdate = false;
        String groupLocName = "Group - Loc:" + groupName + " - " + locName;
        UserInterface ui = locConfig.getOptUserInterface();
        if (ui == null) {
            // A location without a UI object is reported and left unchanged.
            reportAndLog(groupLocName + " doesn't have UI object.", true);
            return isUpdate;
        }

        Integer mode = ui.getOptMode();
        // A null mode is reported as SERVER_CTRL; otherwise the mode's value text is used.
        String modeString = (mode == null) ? "SERVER_CTRL" : ui.getOptModeValue();
        GeneralGui gui = ui.getGeneralGui();
        // The current setting is read through Utility.getBooleanValue from the optional value and
        // its default.
        Boolean allowOnlyAdmin = Utility.getBooleanValue(gui
                        .getOptNTPAllowOnlyAdmin(), gui
                        .getDefNTPAllowOnlyAdmin());

        // For example, group path "Default" and location "Office" with a false current value yield
        // "Group - Loc:Default - Office [mode: SERVER_CTRL]  **changed setting**" when the mode is
        // null.
        if (!allowOnlyAdmin) { // current value is not true
            gui.setOptNTPAllowOnlyAdmin(true);
            isUpdate = true;
            reportAndLog(groupLocName + " [mode: " + modeString
                    + "]  **changed setting**", true);
        } else {
            reportAndLog(groupLocName + " [mode: " + modeString + "]", true);
        }
        return isUpdate;
    }
}
