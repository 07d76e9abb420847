/*
 * Walks every domain referenced from the SEM config root, loads each domain's client group tree
 * and recursively rewrites the ADsPath of AD node and AD tree groups, replacing the old text with
 * the new. A tree is written back only when at least one group in it changed. All reads and writes
 * share one transaction held in a field. The constructor commits it only when the mode is "work"
 * in any letter case; any other mode lets the finally block roll it back, so such runs only log
 * the changes.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Tool to replace the host name in AdsPath with IP address in all OU groups in
 * SEM database. Changes are committed only in "work" mode.
 */
public class FixOuGroupADsPath extends SepmTool {

    private ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Set by the constructor before replaceAdsPath runs, read by both overloads, and cleared after
     * a commit so the finally block skips the rollback.
     */
    private GUID transactionId;

    /**
     * Needs exactly four arguments: server home, mode, the old host name and the new IP address;
     * all the work happens in the constructor.
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 4:
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. 4 parameters are required.");
                System.err.println("Parameter description:");
                System.err.println("1st :[tomcat server home]");
                System.err.println("2nd :[tool mode]");
                System.err
                        .println("3rd :[the host name in AdsPath needs to be replaced]");
                System.err
                        .println("4th :[the IP address will replace into AdsPath]");
                SepmTool.exitTool(1);
                break;
            }
            initLogger(args[0], "FixOuGroupADsPath.log");
            Thread.currentThread().setName("FixOuGroupADsPath");
            new FixOuGroupADsPath(args[0], args[1], args[2], args[3]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    public FixOuGroupADsPath(String serverHome, String mode, String oldAdsPath,
            String newAdsPath) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]." + " Tool mode: "
                + mode);
        logger.log(Level.INFO, "Old AdsPath:[" + oldAdsPath + "]."
                + " New AdsPath: [" + newAdsPath + "]");
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();
            replaceAdsPath(oldAdsPath, newAdsPath);

            // For example, "WORK" commits the transaction, while "test" leaves transactionId set
            // and the finally block discards every change.
            if ("work".equalsIgnoreCase(mode)) {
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
        }

        logger.log(Level.INFO, "Finished.");
    }

    private void replaceAdsPath(String oldAdsPath, String newAdsPath)
            throws Exception {
        // The domain list comes from the config root object, and each reference's target ID is
        // loaded as a SemDomain.
        SemDomainArray domainArray = manager.getSemConfigRootObject(
                transactionId).getSemDomainArray();
        for (ObjReference ref : domainArray.getObjReference()) {
            SemDomain domain = manager.getSemDomainObject(
                    new GUID(ref.getTargetId()), transactionId);
            GUID domainId = new GUID(domain.getId());
            logger.log(Level.INFO, "");
            logger.log(Level.INFO, "***********************************************************************");
            logger.log(Level.INFO, "Replace AD paths in following OU groups in Domain: "
                    + domain.getName());
            logger.log(Level.INFO, "***********************************************************************");
            // The tree ID comes from the domain's own object reference, and the domain ID is
            // passed along with it to scope the lookup.
            SemClientGroupTree tree = manager
                    .getSemClientGroupTreeObject(new GUID(domain
                            .getObjReference().getTargetId()), domainId,
                            transactionId);
            SemClientGroup myCompany = tree.getSemClientGroup();

            if (replaceAdsPath(myCompany, oldAdsPath, newAdsPath)) {
                logger.log(Level.INFO, "Some OU groups are updated.");
                // The whole tree is written back in "Overwrite" mode, so one changed group saves
                // the entire tree.
                manager.updateSemClientGroupTreeObject(tree, domainId,
                        transactionId, "Overwrite");
            }
        }
    }

    /**
     * Returns true when this group or any descendant changed. Children are visited whatever the
     * group's type, but only ADNODE and ADTREE groups are rewritten.
     */
    private boolean replaceAdsPath(SemClientGroup group, String oldAdsPath,
            String newAdsPath) throws Exception {
        boolean isUpdated = false;
        Integer type = group.getOptType();

        if (SemClientGroup.ADNODE.equals(type)
                || SemClientGroup.ADTREE.equals(type)) {
            String adsPath = group.getOptADsPath();
            if (adsPath != null && adsPath.indexOf(oldAdsPath) != -1) {
                group.setOptADsPath(adsPath.replaceAll(oldAdsPath, newAdsPath));
                logger.log(Level.INFO, GroupManager.getGroupFullPath(group) + ": ["
                        + adsPath + "] --> [" + group.getOptADsPath() + "]");
                isUpdated = true;
            }
        }

        for (SemClientGroup sub : group.getSemClientGroup()) {
            // The recursive call runs for every child whatever isUpdated already holds, so all
            // groups in the subtree are processed.
            isUpdated |= replaceAdsPath(sub, oldAdsPath, newAdsPath);
        }

        return isUpdated;
    }
}
