package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * A server list switch tool which is used to fix broken server list references
 * of the agent policies in the SEPM database.
 *
 */
public class FixServerListTool extends SepmTool {
    /** The configuration manager. */
    private ConfigManager manager = ConfigManager.getConfigManager();

    /** The transactionId that we use to fix the policies. */
    private GUID transactionId;

    /** The local site Id. */
    private String localServerListId;

    /**
     * Constructor.
     *
     * @param serverHome home path of the SEP host
     */
    public FixServerListTool(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        logger.log(Level.INFO, "Initialized the database....");
        // Any exception is logged and swallowed, so the process ends normally even when the fix
        // fails. The transaction is committed only when at least one policy was changed.
        try {
            initDb(serverHome);
            this.transactionId = this.manager.startTransaction();
            if (switchServerList()) {
                this.manager.commitTransaction(transactionId);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
        } finally {
            // Rollback always runs after the commit attempt as well. An error from rolling back an
            // already-committed transaction is only printed.
            if (transactionId != null) {
                try {
                    this.manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }

            logger.log(Level.INFO, "Finished.");
        }
    }

    /**
     * Checks the SemAgentPolicy, if there is any broken reference to a nonexisting
     * server list it will switch to an available list.<br>
     * The first SemServerList of the domain is used if there is one; otherwise the
     * default server list of the local site is used.
     * 
     * @return <code>true</code> if any switch took place;<code>false</code>
     *         otherwise.
     * @throws ServerException in case of any error occurs
     */
    private boolean switchServerList() throws ServerException {
        logger.log(Level.INFO, "Start to fix server list reference in SemAgentPolicies...");
        logger.log(Level.INFO, "---------------");
        SemConfigRoot configRoot = this.manager.getSemConfigRootObject(transactionId);
        // Without a config root there is nothing to scan, so the transaction is left uncommitted.
        if (configRoot == null) {
            logger.log(Level.SEVERE,
                    "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
            return false;
        }
        // This call also sets localServerListId as a side effect, so it must run before the null
        // check on that field.
        HashSet<String> defServerListIds = getDefServerListIds(configRoot);
        // Both a non-empty set of active sites and an active local site are required. Without them
        // the fallback target in the loop below would be null.
        if (defServerListIds.isEmpty() || localServerListId == null) {
            logger.log(Level.SEVERE, "Local site missed. Suggest reconfig or reinstall SEPM before apply this tool.");
            return false;
        }
        logger.log(Level.INFO, "Default Server List number=" + defServerListIds.size());
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        int sum = 0;
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference objRef = domainArray.getObjReference(i);
            SemDomain domain = this.manager.getSemDomainObject(new GUID(objRef.getTargetId()),
                    transactionId);
            if (domain == null) {
                logger.log(Level.SEVERE, "DomainID: " + objRef.getTargetId() + " is not Found. Skip domain.");
                continue;
            }
            TopLevelObject[] sapList = manager.getTopLevelObjectsByType(transactionId, "SemAgentPolicy",
                    new GUID(domain.getId()));

            if (sapList == null || sapList.length == 0) {
                logger.log(Level.SEVERE, "No SemAgentPolicy in domain[id=" + domain.getId() + ", name="
                        + domain.getName() + "]. Skip domain.");
                continue;
            }
            logger.log(Level.INFO, "SemAgentPolicy number in domain[" + domain.getId() + "]=" + sapList.length);
            TopLevelObject serverList[] = manager.getTopLevelObjectsByType(transactionId, "SemServerList",
                    new GUID(domain.getId()));
            String firstSeverListId = null;
            HashSet<String> serverListIds = new HashSet<String>();
            if (serverList != null && serverList.length > 0) {
                // The first element returned becomes the replacement target. Which list that is
                // depends on the order of the lookup result.
                firstSeverListId = serverList[0].getId();
                for (int x = 0; x < serverList.length; x++) {
                    serverListIds.add(serverList[x].getId());
                }
            }
            logger.log(Level.INFO, "SemServerList number in domain[" + domain.getId() + "]=" + serverListIds.size());
            int fixCount = 0;
            for (int j = 0; j < sapList.length; j++) {
                SemAgentPolicy sap = (SemAgentPolicy) sapList[j];
                ObjReference objref = sap.getCommunication().getObjReference();
                String refID = objref.getTargetId();
                // A reference counts as valid if it names any active site or any server list of
                // the same domain. For example, a policy pointing at a deleted list in a domain
                // with two lists is repointed to the first of them.
                if (!defServerListIds.contains(refID) && !serverListIds.contains(refID)) {
                    logger.log(Level.INFO, "SemAgentPolicy[" + sap.getId() + "], broken reference=[id=" + refID
                            + ",type=" + objref.getTargetType() + "],fixing it...");
                    if (firstSeverListId != null) {
                        objref.setTargetId(firstSeverListId);
                        objref.setTargetType("SemServerList");
                        objref.setName("ServerListLink");
                    } else { // use default local site.
                        objref.setTargetId(localServerListId);
                        objref.setName("DefaultServerListLink");
                        objref.setTargetType("DefaultServerList");
                    }
                    sap.getCommunication().setObjReference(objref);
                    this.manager.updateSemAgentPolicyObject(sap, new GUID(domain.getId()), transactionId,
                            "Overwrite");
                    fixCount++;
                    logger.log(Level.INFO, "SemAgentPolicy[" + sap.getId() + "], fixed reference=[id="
                            + objref.getTargetId() + ",type=" + objref.getTargetType() + "]. Fixed.");
                }
            }
            sum += fixCount;
            logger.log(Level.INFO, "Fix count for domain[" + domain.getId() + "]=" + fixCount);
        }
        logger.log(Level.INFO, "---------------");
        logger.log(Level.INFO, "Total fix count=" + sum);
        // The return value drives the commit decision in the constructor, so a run that fixes
        // nothing never commits.
        return (sum > 0);
    }

    /**
     * Gets default server list info.
     * 
     * @param configRoot config root
     * 
     * @return The default server list Ids
     * 
     * @throws ServerException in case of any error occurs
     */
    @SuppressWarnings("deprecation")
    private HashSet<String> getDefServerListIds(SemConfigRoot configRoot) throws ServerException {
        // Collects ids of sites that are not suspended. The local site's id is recorded only if
        // that site is active and present in the root's site array.
        HashSet<String> all = new HashSet<String>();
        try {
            // Get all the Sites associated with ConfigRoot
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            List<ObjReference> allObjRefs = siteArray.getObjReference();
            Iterator<ObjReference> it = allObjRefs.iterator();
            SemLocalSettings local = manager.getSemLocalSettings(transactionId);
            String localSite = local.getSiteId();
            while (it.hasNext()) {
                ObjReference objRef = it.next();
                SemSite site = this.manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
                if (site == null) {
                    continue;
                }
                Boolean suspended = site.getOptSuspended();
                if (suspended == null) {
                    suspended = site.getDefSuspended();
                }
                if (!suspended) {
                    all.add(site.getId());
                    // A null local site id from the local settings would throw here and end the
                    // scan through the catch below.
                    if (localSite.equals(site.getId())) {
                        localServerListId = site.getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            all.clear();
        }

        return all;
    }

    /**
     * Entry point.
     * 
     * @param args Command line arguments. It should be only SepmHome.
     */

    public static void main(String[] args) {
        try {

            switch (args.length) {
            case 1: {
                break;
            }
            default: {
                // prepare for a failure to start with incorrect parameters
                System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.exit(1);
            }
            }

            initLogger(args[0], "FixServerListTool.log"); // $NON-NLS-1$
            Thread.currentThread().setName("FixServerListTool"); // $NON-NLS-1$
            new FixServerListTool(args[0]);

        } catch (Exception oE) {
            System.err.print("Error occurred.");
            // Catch oops and display them so we can tell what happened
            oE.printStackTrace();
            // fail with an exit status. It normally won't reach here.
            System.exit(1);
        }

    }
}
