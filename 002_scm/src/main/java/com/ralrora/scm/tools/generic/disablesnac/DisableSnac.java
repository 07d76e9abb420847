/*
 * Turns off network access control (SNAC) in client groups that carry their own policy, across
 * every domain, and records the affected group paths in a report file under the server home's logs
 * directory. The constructor opens the report and one transaction, then disable reads each domain
 * from the config root. For each domain it starts at the root group of the client group tree, and
 * disableSnacInClientGroup recurses through all sub-groups. A group whose agent policy has network
 * access control enabled loses its enforcer client settings and the policy is overwritten. The
 * transaction is committed only in "work" mode and only when some group changed; otherwise it is
 * rolled back.
 */
package com.ralrora.scm.tools.generic.disablesnac;

import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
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

/*
 * This tool is to disable SNAC for the affected clients. One client group can have more than one sub-group.
 */
public class DisableSnac extends SepmTool {
    /**
     * reportAndLog writes to the report only while this is non-null.
     */
    private OutputStreamWriter reporter = null;
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;

    public static void main(String[] args) {

        try {
            // Exactly two arguments are expected, server home then mode; any other count prints
            // usage and calls exitTool(1).
            switch (args.length) {
            case 2:
                // do nothing
                break;
            default:
                System.err.println("Usage: DisableSnac [SEPM server home] [\"test\"/\"work\"]");
                SepmTool.exitTool(1);
            }
            initLogger(args[0], "DisableSnac.log");
            Thread.currentThread().setName("DisableSnac");
            new DisableSnac(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public DisableSnac(String serverHome, String mode) throws Exception {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            // Opened before the transaction starts, so if this fails transactionId is still null
            // and the finally block has nothing to roll back.
            reporter =
                    new OutputStreamWriter(
                            new FileOutputStream(serverHome + File.separator + "logs" + File.separator + "DisableSnacReport.txt"),
                            Charset.defaultCharset());
            transactionId = manager.startTransaction();

            // disable runs in both modes; in test mode, or when it returns false because no group
            // changed, transactionId stays set and the finally block rolls back.
            if (disable() && mode.equalsIgnoreCase("work")) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                transactionId = null;
            }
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
            // The report is closed after any rollback, whether or not an error occurred.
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
     * Writes the message to the report with a CRLF ending and, when needLog is true, also to the
     * log. Flushing each message keeps the report complete up to any later failure. A write error
     * only prints to stderr.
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

    private boolean disable() throws Exception {
        boolean isUpdate = false;

        // iterate through the domains
        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for (ObjReference ref : domainArray.getObjReference()) {
            SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()), transactionId);

            reportAndLog("", true);
            reportAndLog("========================================================================", true);
            reportAndLog("Disable SNAC in following client groups in domain: " + domain.getName(), true);
            reportAndLog("========================================================================", true);

            // The compound |= still evaluates the call after an earlier domain returned true, so
            // every domain is processed.
            isUpdate |= disableSnacInDomain(domain);
        }

        return isUpdate;
    }

    private boolean disableSnacInDomain(SemDomain domain) throws Exception {
        boolean isUpdate = false;

        if (domain != null) {
            GUID domainId = new GUID(domain.getId());
            // The domain's object reference points to its client group tree, whose root group
            // starts the recursion.
            GUID treeId = new GUID(domain.getObjReference().getTargetId());

            SemClientGroupTree tree = manager.getSemClientGroupTreeObject(treeId, domainId, transactionId);
            SemClientGroup group = tree.getSemClientGroup();

            isUpdate |= disableSnacInClientGroup(group, domainId);
        }

        return isUpdate;
    }

    private boolean disableSnacInClientGroup(SemClientGroup group, GUID domainId) throws Exception {
        boolean isUpdate = false;

        // only groups with their own (non-inherited) policy are changed
        GUID groupPolicyId = new GUID(group.getObjReference().getTargetId());
        SemGroupPolicy semGrpPolicy = manager.getSemGroupPolicyObject(groupPolicyId, domainId);

        Inheritance inheritance = semGrpPolicy.getInheritance();
        if (inheritance.getMode().equals(Inheritance.USE_LOCAL)) {
            SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(semGrpPolicy, domainId, transactionId);
            // A null agent policy leaves this group unchanged, but its sub-groups are still
            // visited below.
            if (agentPolicy != null) {
                EnforcerClient enforcer = agentPolicy.getOptEnforcerClient();
                // The enabled flag is read through Utility.getBooleanValue from the optional
                // setting and its default.
                if (enforcer != null
                        && Utility.getBooleanValue(enforcer.getOptEnableNetworkAccessControl(), enforcer.getDefEnableNetworkAccessControl())) {
                    String fullPath = GroupManager.getGroupFullPath(group);
                    logger.log(Level.INFO, "Found SNAC enabled group: " + agentPolicy.getId() + "  " + fullPath);
                    // The path goes only to the report here, since the log line above already
                    // records it with the policy id.
                    reportAndLog(fullPath, false);

                    isUpdate = true;

                    // Only a policy with SNAC enabled loses its enforcer settings.
                    agentPolicy.setOptEnforcerClient(null);
                    // Written with "Overwrite" in the shared transaction, so the change lasts only
                    // if the constructor commits.
                    manager.updateSemAgentPolicyObject(agentPolicy, domainId, transactionId, "Overwrite");
                }
            }
        }

        // Sub-groups are visited whether this group inherits or was changed, so a group with its
        // own policy under an inheriting parent is still handled.
        for (SemClientGroup subGroup : group.getSemClientGroup()) {
            isUpdate |= disableSnacInClientGroup(subGroup, domainId);
        }

        return isUpdate;
    }
}
