/*
 * Removes sites marked as suspended from the configuration held by one or more servers, working
 * through remote server connections. Login lines are read from a text file and each server's site
 * list is gathered into shared maps and sets, which every later step reads. Dialogs ask the user
 * to confirm before any change. For each server, suspended site objects, their root references,
 * and the server state and site state entries tied to them are deleted or trimmed, each object in
 * its own transaction. In test mode every transaction is rolled back, so the run only writes the
 * log and the report file.
 */
package com.ralrora.scm.tools.generic.site;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteInUse;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.util.ServerCommunicator;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class RemoveSuspendedSites extends SepmTool {
    /**
     * Report file writer, opened in the constructor and closed in its finally block; while it is
     * null, reportAndLog only logs.
     */
    private OutputStreamWriter reporter = null;
    /**
     * True only when the mode argument equals "work" ignoring case; commitTransaction reads it to
     * choose between commit and rollback.
     */
    private boolean isWorkMode;

    /**
     * One logged-in connection per accepted line of the site info file, kept in file order;
     * collection and removal both walk this list in that order.
     */
    private List<ServerCommunicator> communicators = new ArrayList<ServerCommunicator>();
    /**
     * Site id to site name across all servers; if two servers report the same id, the last one
     * read sets the name.
     */
    private Map<String, String> siteIdToNameMap = new HashMap<String, String>();
    /**
     * Site id to the servers listed under that site, merged across all servers. Every site id seen
     * during collection gets an entry, so lookups for valid or suspended ids never return null.
     */
    private Map<String, Set<ServerInfo>> siteIdToServerInfosMap = new HashMap<String, Set<ServerInfo>>();
    /**
     * Ids of sites whose suspended flag was true on at least one server; the removal steps test
     * membership against this set.
     */
    private Set<String> suspendedSiteIds = new HashSet<String>();

    /**
     * Expects exactly two arguments, the server home and the mode; any other count prints usage
     * and calls exitTool(1). All work runs inside the constructor.
     */
    public static void main(String args[]) {
        try {
            switch (args.length) {
                case 2:
                    break;
                default:
                    System.err.println("Usage: RemoveSuspendedSites [SEPM server home] [\"test\"/\"work\"]");
                    exitTool(1);
            }
            // The logger is set up before construction, since the constructor logs from its first
            // line.
            initLogger(args[0], "RemoveSuspendedSites.log");
            Thread.currentThread().setName("RemoveSuspendedSites");
            new RemoveSuspendedSites(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            exitTool(1);
        }
    }

    /**
     * Runs the whole tool in order: open the database, open the report, read the login file,
     * collect sites, validate and confirm, then remove. A false result from reading or validating
     * ends the run without changes.
     */
    public RemoveSuspendedSites(String serverHome, final String mode) throws Exception {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);
        // Any mode other than "work", such as "test" or a mistyped word, leaves isWorkMode false,
        // so every transaction is rolled back.
        isWorkMode = "work".equalsIgnoreCase(mode);

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            // FileOutputStream without append truncates the report, so each run replaces the
            // previous one.
            reporter = new OutputStreamWriter(new FileOutputStream(
                    serverHome + File.separator + "logs" + File.separator + "RemoveSuspendedSitesReport.txt"),
                                              Charset.defaultCharset());

            // The schema format version is passed to each ServerCommunicator when it logs in.
            final String sepmVersion = getSepmSchemaVersion();
            logger.log(Level.INFO, "SEPM version: " + sepmVersion);

            if (readConfigureFile(serverHome, sepmVersion)) {
                final Map<String, List<String>> validSites = collectSiteInfos();

                if (validateSuspendedSites(validSites)) {
                    reportAndLog("Start to remove the suspended sites.", false);
                    removeSuspenedSites();
                }
                else {
                    reportAndLog("Exit the tool!", false);
                }
            }
        } catch (Exception ex) {
            // Failures from any step are logged and end in exitTool(1). The finally block still
            // closes the report writer.
            logger.log(Level.SEVERE, "Error occurred.", ex);
            exitTool(1);
        } finally {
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
     * Every message goes to the log. It is also written to the report only when needReport is true
     * and the report is open. Each write is flushed, so the report stays complete if a later step
     * fails. Write errors print to stderr and never stop the tool.
     */
    private void reportAndLog(final String message, final boolean needReport) {
        logger.log(Level.INFO, message);

        if (reporter != null && needReport) {
            try {
                reporter.write(message + "\r\n");
                reporter.flush();
            } catch (IOException ex) {
                System.err.print("Error occurred in writing to report file.");
            }
        }
    }

    /**
     * Reads the format version from the configuration root through the local ConfigManager, which
     * needs the database that initDb opened.
     */
    private String getSepmSchemaVersion() throws Exception {
        final ConfigManager manager = ConfigManager.getConfigManager();
        final SemConfigRoot configRoot = manager.getSemConfigRootObject(null);
        return configRoot.getFormatVersion();
    }

    /**
     * Returns true only when every non-comment line logged in and the user pressed Yes. It returns
     * false at the first badly formed line, and it rethrows any login failure after showing it.
     */
    private boolean readConfigureFile(final String serverHome,
            final String sepmVersion) throws Exception {
        // The path is cut at the first "tomcat", matched in any case, and Tools\SiteInfo.txt is
        // appended. For example, "D:\App\tomcat" gives "D:\App\Tools\SiteInfo.txt". Without
        // "tomcat", indexOf returns -1 and substring throws.
        final String siteConfigFile = serverHome.substring(0, serverHome.toLowerCase().indexOf("tomcat")) + "Tools" + File.separator
                + "SiteInfo.txt";

        final StringBuffer siteInfo = new StringBuffer();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(siteConfigFile), Charset.defaultCharset()))) {
            String dataLine = reader.readLine();

            while (dataLine != null) {
                if (dataLine.startsWith("#")) {
                    // Skip the comments
                    dataLine = reader.readLine();
                    continue;
                }

                // Repeats until no double space is left, so a run of any length shrinks to one
                // space. For example, "srv  admin   pw" becomes "srv admin pw".
                while (dataLine.indexOf("  ") != -1) {
                    // Collapse repeated spaces into one.
                    dataLine = dataLine.replace("  ", " ");
                }

                // A leading space leaves an empty first token, and an empty line splits into one
                // empty token. Both fail the three-field check and end the read.
                final String[] data = dataLine.split(" ");

                if (data.length == 3) {
                    // Format: [server] [adminName] [password]
                    try {
                        // Each password is encrypted before it is handed to ServerCommunicator,
                        // which then logs in with it.
                        final String encryptedPwd = Utility.encryptLatest(data[2]);

                        reportAndLog("Login to server [" + data[0] + "] starts...", false);
                        communicators.add(new ServerCommunicator(data[0], data[1], encryptedPwd, sepmVersion));
                        reportAndLog("Login to server [" + data[0] + "] ends.", false);
                        // Collects the names of servers that logged in, to show them in the
                        // confirmation dialog.
                        siteInfo.append(data[0] + "\n");
                    } catch (Exception ex) {
                        final String message = "Cannot login SEPM server: " + data[0] + "\n" + ex.getMessage();
                        reportAndLog(message, false);
                        // The error dialog blocks until closed. The exception is then rethrown, so
                        // one failed login stops the whole run.
                        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
                        throw ex;
                    }
                } else {
                    final StringBuffer msg = new StringBuffer();
                    msg.append("Incorrect format (length needs to be 3.\n\nLength:" + data.length + ". ");

                    for (final String str : data) {
                        msg.append("[" + str + "] ");
                    }

                    reportAndLog(msg.toString(), false);
                    JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.PLAIN_MESSAGE);
                    // A bad line ends reading without asking for confirmation. Connections already
                    // opened stay in the communicators list.
                    return false;
                }

                dataLine = reader.readLine();
            }

            final String mesage = "You have input the following site login information:\n\n"
                    + siteInfo.toString() + "\nContinue?\n\n";

            // Any answer other than Yes cancels before any server data is read.
            if (JOptionPane.showConfirmDialog(null, mesage, "Please confirm sites information", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                reportAndLog("readSiteInfo: Contunue the process!", false);
                return true;
            }

            reportAndLog("readSiteInfo: Canceled the process!", false);
            return false;
        }
    }

    /**
     * For each connection, reads the root's site references and loads each site. It fills
     * siteIdToNameMap, siteIdToServerInfosMap and suspendedSiteIds, and returns a map from each
     * non-suspended site id to the URLs of the servers that show it as not suspended.
     */
    private Map<String, List<String>> collectSiteInfos() throws Exception {
        reportAndLog("collectSiteInfos starts.", false);

        final Map<String, List<String>> validSiteIdToServerUrlsMap = new HashMap<String, List<String>>();

        for (final ServerCommunicator comm : communicators) {
            reportAndLog("collectSiteInfos: from " + comm.getServerUrl() + " starts.", false);

            // The root is fetched by a fixed object id; the same id is used in updateSemSite and
            // updateSemConfigRoot.
            final SemConfigRoot root = (SemConfigRoot) comm.getObject("SemConfigRoot",
                                                                      "B655E64D0A320801000000E164041B79");

            if (root == null) {
                throw new Exception("SemConfigRoot is null!");
            }

            final SemSiteArray siteArray = root.getSemSiteArray();

            for (final ObjReference ref : siteArray.getObjReference()) {// Get all site names.
                final SemSite site = (SemSite) comm.getObject("SemSite",
                                                              ref.getTargetId());
                final String siteId = site.getId();

                siteIdToNameMap.put(siteId, site.getName());
                reportAndLog("Collect: site(id,name) " + siteId + "," + site.getName(), false);

                // Servers of the same site id seen from several connections are merged into one
                // set.
                Set<ServerInfo> serverInfos = siteIdToServerInfosMap.get(siteId);
                if (serverInfos == null) {
                    serverInfos = new HashSet<ServerInfo>();
                    siteIdToServerInfosMap.put(siteId, serverInfos);
                }

                for (final SemServer server : site.getServerArray().getSemServer()) {
                    serverInfos.add(new ServerInfo(server.getId(), server.getName()));
                }

                // Combines the site's optional and default suspended values. One site can be
                // suspended on one server and valid on another, and then its id lands in both
                // collections.
                final boolean suspened = Utility.getBooleanValue(site.getOptSuspended(),
                                                                 site.getDefSuspended());

                if (suspened) {
                    suspendedSiteIds.add(siteId);
                } else {
                    List<String> urls = validSiteIdToServerUrlsMap.get(siteId);

                    if (urls == null) {
                        urls = new ArrayList<String>();
                        validSiteIdToServerUrlsMap.put(siteId, urls);
                    }

                    urls.add(comm.getServerUrl());
                }
            }

            reportAndLog("collectSiteInfos: from " + comm.getServerUrl() + " ends.", false);
        }

        // Both listings go to the report, so it holds the full site picture even when the user
        // later cancels.
        printValidSites(validSiteIdToServerUrlsMap);
        printSuspendedSites();

        return validSiteIdToServerUrlsMap;
    }

    /**
     * Writes each valid site with the server URLs that show it as valid and its merged server
     * list, with a blank line between sites.
     */
    private void printValidSites(final Map<String, List<String>> validSites) {
        reportAndLog("", false);
        reportAndLog("=================================", true);
        reportAndLog("======== Valid Sites: " + validSites.size() + "    =====", true);
        reportAndLog("=================================", true);

        int count = 0;

        for (final Map.Entry<String, List<String>> entry : validSites.entrySet()) {
            if (count > 0) {
                reportAndLog("", true);
            }

            final String siteId = entry.getKey();
            reportAndLog("Valid site(id,name): " + siteId + "," + siteIdToNameMap.get(siteId), true);

            final List<String> serverUrls = entry.getValue();
            serverUrls.forEach(url -> reportAndLog("  ServerUrl: " + url, true));

            final Set<ServerInfo> serverInfos = siteIdToServerInfosMap.get(siteId);
            serverInfos.forEach(info -> reportAndLog("  Server(id,name): "
                    + info.getServerId()
                    + "," + info.getServerName(), true));

            count++;
        }
    }

    /**
     * Writes each suspended site with its merged server list, using the same layout as
     * printValidSites.
     */
    private void printSuspendedSites() {
        reportAndLog("", true);
        reportAndLog("====================================", true);
        reportAndLog("======= Suspended Sites: " + suspendedSiteIds.size() + "    =====", true);
        reportAndLog("====================================", true);

        int count = 0;

        for (final String siteId : suspendedSiteIds) {
            if (count > 0) {
                reportAndLog("", true);
            }

            reportAndLog("Suspended site(id,name): " + siteId + "," + siteIdToNameMap.get(siteId), true);

            final Set<ServerInfo> serverInfos = siteIdToServerInfosMap.get(siteId);
            serverInfos.forEach(info -> reportAndLog("  Server(id,name): "
                    + info.getServerId()
                    + "," + info.getServerName(), true));

            count++;
        }
        reportAndLog("================================", true);
    }

    /**
     * Has three outcomes. If any suspended id is also valid on some server, it lists those servers
     * and returns false. If there are no suspended sites, it reports that and returns false.
     * Otherwise it returns true only when the user presses Yes. For example, site A suspended on
     * server 1 but valid on server 2 lists server 2's URL and stops the tool.
     */
    private boolean validateSuspendedSites(final Map<String, List<String>> validSites) throws Exception {
        final StringBuffer errMsg = new StringBuffer();
        final StringBuffer msg = new StringBuffer();

        for (final String id : suspendedSiteIds) {
            final String siteName = siteIdToNameMap.get(id);
            msg.append(siteName + "\n");

            if (validSites.containsKey(id)) {
                errMsg.append("Suspended site [" + siteName + "] is a valid site on following site(s):\n");
                final List<String> validSiteUrls = validSites.get(id);

                for (final String url : validSiteUrls) {
                    errMsg.append(url + "\n");
                }

                reportAndLog("Invalid suspended site (siteId,siteName): " + id + "," + siteName, false);
            }
        }

        if (errMsg.length() > 0) {
            JOptionPane.showMessageDialog(null, errMsg, "Error", JOptionPane.PLAIN_MESSAGE);
            return false;
        }

        if (msg.length() > 0) {
            msg.insert(0, "This tool will remove the following suspended sites: \n");
            msg.append("\nContinue?\n");
            // "No" or closing the dialog stops the tool.
            return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, msg, "Information", JOptionPane.YES_NO_OPTION);
        }

        JOptionPane.showMessageDialog(null, "No suspended sites found.\n\nTool exits.", "Info", JOptionPane.PLAIN_MESSAGE);
        return false;
    }

    /**
     * Applies the four updates to every connection in turn. updateSemSite runs before
     * updateSemConfigRoot because it finds sites through the root's references, which the root
     * update removes. An exception in any step aborts the remaining servers, while commits already
     * made on earlier objects and servers stay.
     */
    private void removeSuspenedSites() throws Exception {
        reportAndLog("removeSuspenedSites starts.", false);
        int count = 0;

        for (final ServerCommunicator comm : communicators) {
            if (count > 0) {
                reportAndLog("", true);
            }

            reportAndLog("--------------------------------------------------------------------", true);
            reportAndLog("--- removeSuspenedSites: from " + comm.getServerUrl() + " starts -----", true);
            reportAndLog("--------------------------------------------------------------------", true);

            updateSemSite(comm);
            updateSemConfigRoot(comm);
            updateSemServerState(comm);
            updateSemSiteState(comm);

            reportAndLog("-------------------------------------------------------------------", true);
            reportAndLog("--- removeSuspenedSites: from " + comm.getServerUrl() + " ends -----", true);
            reportAndLog("-------------------------------------------------------------------", true);
            count++;
        }

        reportAndLog("removeSuspenedSites ends.", false);
    }

    /**
     * Visits the state object of every server id from every site. An entry owned by a server of a
     * suspended site is deleted. Otherwise, replication entries that name a suspended site as
     * source or listener client are removed. A missing state is only reported, marked as an issue
     * if the server belongs to a valid site.
     */
    private void updateSemServerState(final ServerCommunicator comm) throws Exception {
        reportAndLog("******** updateSemServerState starts.", true);
        final Set<String> allServerIds = getAllServerIdsFromAllSites();
        final Set<String> suspendedServerIds = getSuspendedServerIdsFromSuspendedSites();

        reportAndLog("allServerIds count: " + allServerIds.size(), false);

        // Holds the id of the latest transaction so the catch block can roll it back. It is set
        // only for objects that exist.
        GUID transactionId = null;

        for (final String serverId : allServerIds) {
            reportAndLog("serverId: " + serverId, false);

            try {
                final SemServerState srvState = (SemServerState) comm.getObject("SemServerState", serverId, serverId);

                if (srvState == null) {
                    if (suspendedServerIds.contains(serverId)) {
                        reportAndLog("Server state(serverId): " + serverId + " --> NULL. Ignore (from suspended site)", true);
                    } else {
                        reportAndLog("Server state(serverId): " + serverId + " --> NULL. Has issue (from valid site)", true);
                    }
                } else {
                    // Each existing state object gets its own transaction, committed or rolled
                    // back before the next id.
                    transactionId = comm.startTransaction("Merge");

                    final String ownerId = srvState.getOwnerId();
                    if (suspendedServerIds.contains(ownerId)) {// Delete ServerState for suspended sites.
                        comm.deleteObject(srvState, transactionId);
                        reportAndLog("Server state(id,ownerId): " + srvState.getId() + "," + ownerId + " --> Delete", true);
                    } else {
                        boolean isUpdated = false;

                        // Counting down from the last index means removing entry i does not shift
                        // the entries still to be visited.
                        for (int i = srvState.getReplicationStateCount(); --i >= 0;) {
                            final ReplicationState repState = srvState.getReplicationState(i);

                            if (suspendedSiteIds.contains(repState.getOptReplicatorClientSourceSiteId())
                                    || suspendedSiteIds.contains(repState.getOptReplicatorListenerClientSiteId())) {
                                srvState.removeReplicationState(repState);
                                isUpdated = true;
                            }
                        }

                        if (isUpdated) {
                            comm.updateObject(srvState, "Merge", transactionId);
                            reportAndLog("Server state(id,ownerId): " + srvState.getId() + "," + ownerId + " --> Update",
                                         true);
                            reportAndLog(srvState.getString(), true);
                        } else {
                            reportAndLog("Server state(id,ownerId): " + srvState.getId() + "," + ownerId + " --> No change",
                                         true);
                        }
                    }

                    // In test mode this rolls the transaction back, so deletes and updates are
                    // only reported.
                    commitTransaction(comm, transactionId);
                }
            } catch (Exception ex) {
                comm.rollbackTransaction(transactionId);
                throw ex;
            }
        }

        reportAndLog("updateSemServerState ends.", false);
    }

    /**
     * Visits the state of every site id seen during collection. An entry whose owner is a
     * suspended site is deleted and every other entry is left as it is. A missing state is only
     * reported.
     */
    private void updateSemSiteState(final ServerCommunicator comm) throws Exception {
        reportAndLog("******** updateSemSiteState starts.", true);
        final Set<String> allSiteIds = siteIdToServerInfosMap.keySet();

        GUID transactionId = null;

        for (final String siteId : allSiteIds) {
            try {
                final SemSiteState siteState = (SemSiteState) comm.getObject("SemSiteState", siteId, siteId);

                if (siteState == null) {
                    if (suspendedSiteIds.contains(siteId)) {
                        reportAndLog("Site state(siteId): " + siteId + " --> NULL. Ignore (from suspended site)", true);
                    } else {
                        reportAndLog("Server state(siteId): " + siteId + " --> NULL. Has issue (from valid site)", true);
                    }
                } else {
                    transactionId = comm.startTransaction("Merge");

                    final String ownerId = siteState.getOwnerId();
                    if (suspendedSiteIds.contains(ownerId)) {// Delete SiteState for suspended sites.
                        comm.deleteObject(siteState, transactionId);
                        reportAndLog("Site state(id,ownerId): " + siteState.getId() + "," + ownerId + " --> Delete", true);
                    } else {
                        reportAndLog("Site state(id,ownerId): " + siteState.getId() + "," + ownerId + " --> No change", true);
                    }

                    commitTransaction(comm, transactionId);
                }
            } catch (Exception ex) {
                comm.rollbackTransaction(transactionId);
                throw ex;
            }
        }

        reportAndLog("updateSemSiteState ends.", false);
    }

    /**
     * Reloads the root from this server and visits each referenced site. A suspended site is
     * deleted. For any other site, each software package cache that lists a suspended site in use
     * either loses that entry or, when it is the only one, is removed whole. The site is written
     * back only if something changed.
     */
    private void updateSemSite(final ServerCommunicator comm) throws Exception {
        reportAndLog("******** updateSemSite starts.", true);

        final SemConfigRoot root = (SemConfigRoot) comm.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");

        if (root == null) {
            throw new Exception("SemConfigRoot is null!");
        }

        final SemSiteArray siteArray = root.getSemSiteArray();

        GUID transactionId = null;

        for (final ObjReference ref : siteArray.getObjReference()) {
            try {
                final String siteId = ref.getTargetId();
                // Sites are re-read here instead of reused from collection, so the edit starts
                // from the server's current copy.
                final SemSite site = (SemSite) comm.getObject("SemSite", siteId);

                if (site == null) {
                    if (suspendedSiteIds.contains(siteId)) {
                        reportAndLog("Site(id,name): " + siteId + "," + siteIdToNameMap.get(siteId)
                                + " --> NULL. Ignore (suspended site)", true);
                    } else {
                        reportAndLog("Site(id,name): " + siteId + "," + siteIdToNameMap.get(siteId)
                                + " --> NULL. Has issue (valid site)", true);
                    }
                } else {
                    transactionId = comm.startTransaction("Merge");

                    if (suspendedSiteIds.contains(site.getId())) {// Delete suspended site.
                        comm.deleteObject(site, transactionId);
                        reportAndLog("Site(id,name): " + site.getId() + "," + site.getName() + " --> Delete", true);
                    } else {
                        boolean isSiteUpdated = false;
                        final ReplicationCache repCache = site.getReplication().getOptReplicationCache();

                        if (repCache != null) {
                            final SoftwarePackageCacheArray spCacheArray = repCache.getOptSoftwarePackageCacheArray();
                            if (spCacheArray != null) {

                                // Both loops count down, so removals never shift entries that have
                                // not been visited yet.
                                for (int i = spCacheArray.getSoftwarePackageCacheCount(); --i >= 0;) {
                                    final SoftwarePackageCache spCache = spCacheArray.getSoftwarePackageCache(i);

                                    for (int j = spCache.getSiteInUseCount(); --j >= 0;) {
                                        final SiteInUse usedSite = spCache.getSiteInUse(j);

                                        if (suspendedSiteIds.contains(usedSite.getSiteId())) {
                                            // For example, a cache whose single in-use entry is a
                                            // suspended site is dropped entirely, while a cache
                                            // listing a suspended and a valid site keeps only the
                                            // valid one.
                                            if (spCache.getSiteInUseCount() == 1) {// No need to keep the cache
                                                spCacheArray.removeSoftwarePackageCache(spCache);
                                                // With j at 0, the loop's --j makes it -1 and ends
                                                // the inner loop, so the removed cache is not read
                                                // again.
                                                j = 0; // Leave the inner loop, the cache has been removed.
                                            } else {
                                                spCache.removeSiteInUse(usedSite);
                                            }

                                            isSiteUpdated = true;
                                        }
                                    }
                                }
                            }
                        }

                        if (isSiteUpdated) {
                            comm.updateObject(site, "Merge", transactionId);
                            reportAndLog("Site(id,name): " + site.getId() + "," + site.getName() + " --> Update", true);
                            reportAndLog(site.getString(), true);
                        } else {
                            reportAndLog("Site(id,name): " + site.getId() + "," + site.getName() + " --> No change", true);
                        }
                    }

                    commitTransaction(comm, transactionId);
                }
            } catch (Exception ex) {
                comm.rollbackTransaction(transactionId);
                throw ex;
            }
        }

        reportAndLog("updateSemSite ends.", false);
    }

    /**
     * In one transaction, drops every site reference in the root whose target is a suspended site,
     * and updates the root only when at least one was removed. The transaction is still committed
     * or rolled back when nothing changed.
     */
    private void updateSemConfigRoot(final ServerCommunicator comm) throws Exception {
        reportAndLog("******** updateSemConfigRoot starts.", true);

        GUID transactionId = null;

        try {
            transactionId = comm.startTransaction("Merge");

            final SemConfigRoot root = (SemConfigRoot) comm.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");

            if (root == null) {
                throw new Exception("SemConfigRoot is null!");
            }

            final SemSiteArray siteArray = root.getSemSiteArray();
            boolean isUpdated = false;

            // A descending index keeps removals from skipping the reference that follows each
            // removed one.
            for (int i = siteArray.getObjReferenceCount(); --i >= 0;) {
                final ObjReference ref = siteArray.getObjReference(i);

                if (suspendedSiteIds.contains(ref.getTargetId())) {
                    siteArray.removeObjReference(ref);
                    reportAndLog("Deleted site from siteArray(id): " + ref.getTargetId(), false);
                    isUpdated = true;
                }
            }

            if (isUpdated) {
                comm.updateObject(root, "Merge", transactionId);
                reportAndLog("Updated ConfigRoot: " + root.getString(), true);
            }

            commitTransaction(comm, transactionId);
        } catch (Exception ex) {
            comm.rollbackTransaction(transactionId);
            throw ex;
        }

        reportAndLog("updateSemConfigRoot ends.", false);
    }

    /**
     * Collects the ids of every server under every site in the merged map. The result is a set of
     * strings, so a server listed under several sites is visited once.
     */
    private Set<String> getAllServerIdsFromAllSites() {
        final Set<String> serverIds = new HashSet<String>();

        for (final Map.Entry<String, Set<ServerInfo>> entry : siteIdToServerInfosMap.entrySet()) {
            for (final RemoveSuspendedSites.ServerInfo info : entry.getValue()) {
                serverIds.add(info.getServerId());
            }
        }

        return serverIds;
    }

    /**
     * Collects the ids of servers listed under suspended sites. Every suspended id has an entry in
     * siteIdToServerInfosMap, so the inner lookup never returns null.
     */
    private Set<String> getSuspendedServerIdsFromSuspendedSites() {
        final Set<String> serverIds = new HashSet<String>();

        for (final String siteId : suspendedSiteIds) {
            final Set<ServerInfo> serverInfos = siteIdToServerInfosMap.get(siteId);

            for (final RemoveSuspendedSites.ServerInfo info : serverInfos) {
                serverIds.add(info.getServerId());
            }
        }

        return serverIds;
    }

    /**
     * The only place where a change is made permanent. In work mode it commits, and in any other
     * mode it rolls back, which turns test mode into a dry run.
     */
    private void commitTransaction(final ServerCommunicator comm, final GUID transactionId) throws Exception {
        if (isWorkMode) {
            comm.commitTransaction(transactionId);
        } else {
            comm.rollbackTransaction(transactionId);
        }
    }

    /**
     * Holds the id and name of one server as read from a site's server array. It defines no equals
     * or hashCode, so set membership compares instances.
     */
    private static class ServerInfo {
        private String serverId;
        private String serverName;

        public ServerInfo(final String serverId, final String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
