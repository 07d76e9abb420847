package com.ralrora.scm.server.task;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AutoUpgrade;
import com.ralrora.scm.common.configobject.rpc.ClientPackage;
import com.ralrora.scm.common.configobject.rpc.RebootOptions;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentUpdateSiteLock;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.UpdateGroupsHelper;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class PackageTask extends TimerTask {

    private boolean fixBrokenLinks = false;

    /**
     * Static pool shared by every PackageTask. Tasks handed to onTask while the pool is null,
     * before startPublisher or after stopPublisher, are dropped without error.
     */
    private static class GroupPublishThread {

        // profile publisher thread pool
        private volatile static ExecutorService profileExecutorPool = null;

        /**
         * Create thread pool for profile publisher
         */
        public static void startPublisher() {
            ServerLogger.debugThreadInfo("GroupPublishThread start...");
            profileExecutorPool = Executors.newFixedThreadPool(publisherThreadNum);
        }

        /**
         * Close the thread pool of profile publisher
         */
        public static void stopPublisher() {

            try {
                if (profileExecutorPool != null) {
                    ServerLogger.debugThreadInfo("Shutting down GroupPublishThread ...");
                    profileExecutorPool.shutdown();
                    // Waits with no limit for queued group publishes to finish before the field is
                    // cleared. If interrupted, the field stays set and the interrupt is only
                    // logged.
                    profileExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    profileExecutorPool = null;
                }

                ServerLogger.debugThreadInfo("GroupPublishThread stopped successfully.");
            } catch (InterruptedException ex) {
                ServerLogger.log(ex);
            }
        }

        /**
         * Execute task
         */
        public static void onTask(Runnable task) {
            // ensure that the profileExecutorPool is alive.
            if (profileExecutorPool != null) {
                profileExecutorPool.execute(task);
            }
        }
    }
    private String kcs;   // absolute path of kcs
    private String outbox;    // absolute path of outbox directory
    private String contentLU; //Path where content info and binaries are stored.
    private LuDownloadedContentArray luContentArray = null;

    private class ProfileExecutor implements Runnable {

        String groupID = null;
        String theadName = null;

        public ProfileExecutor(String id, String name) {
            groupID = id;
            theadName = name;
        }

        @Override
        public void run() {
            // The pool thread takes the submitter's name so log lines carry it. The name is not
            // restored after the task ends.
            Thread.currentThread().setName(theadName);
            try {
                if (groupID != null) {
                    // The profile cache is saved before publishing. The publish step is skipped
                    // when the group has no outbox folder. A ServerException is logged, not
                    // rethrown, so one group's failure does not end the pool thread.
                    saveGroupProfileCache(groupID);

                    File folder = new File(outbox + File.separator + groupID);
                    if (folder.isDirectory()) {
                        publishPackage(folder);
                    }
                }
            } catch (ServerException e) {
                ServerLogger.log(e);
            }
        }
    }

    private void updateInfoForAutoupgrade(Map<SoftwarePackage, ClientPackage> pkgMap,
            UpdateGroupsHelper.PackageInfoCollector collector) throws ServerException {
        try {
            // With no packages there is nothing to rename, and the collector is not built.
            if (pkgMap.size() <= 0) { // server may not have any packages
                return;
            }

            collector.buildPkgMap();
            // mark the type of new windows packages with ".1"
            if (collector.hasNewWinPackages()) {
                ServerLogger.log(Level.INFO, "PackageTask, updateInfoForAutoupdate, process windows amber or late packages");
                List<SoftwarePackage> winNewPackageList = collector.getWinNewPackages();
                for (SoftwarePackage pkg : winNewPackageList) {
                    ClientPackage clientPackage = pkgMap.get(pkg);
                    if (clientPackage != null) {
                        changeTypeString(clientPackage);
                    }
                }
            }

            // Both legacy and Amber packages are present
            if (collector.containMultipleVersionPackages()) {
                ServerLogger.log(Level.INFO, "PackageTask, updateInfoForAutoupdate, process both legacy and Amber packages");

                Map<SoftwarePackage, SoftwarePackage> newLegacyPkgMap = collector.getPkgMap();
                Iterator<Map.Entry<SoftwarePackage, SoftwarePackage>> itr = newLegacyPkgMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<SoftwarePackage, SoftwarePackage> entry = itr.next();
                    SoftwarePackage legacyPkg = entry.getValue();
                    SoftwarePackage newPkg = entry.getKey();

                    ClientPackage newClientPackage = pkgMap.get(newPkg);
                    ClientPackage legacyClientPackage = pkgMap.get(legacyPkg);

                    // Types and products are renamed only when both packages of a new/legacy pair
                    // have client packages. A type "T" becomes "T.1".
                    if (newClientPackage != null && legacyClientPackage != null) {
                        changeTypeString(newClientPackage);
                        changeProductString(legacyClientPackage);
                    }
                }
            }
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    private void changeTypeString(ClientPackage clientPackage) {
        String type = clientPackage.getType();
        clientPackage.setType((type + ".1"));
    }

    private void changeProductString(ClientPackage clientPackage) {
        String product = clientPackage.getOptProduct();
        // A null or empty product is left unchanged. Otherwise " Legacy" is appended, so "Client"
        // becomes "Client Legacy".
        if (!StringUtilities.isEmpty(product)) {
            clientPackage.setOptProduct(product + " Legacy");
        }
    }

    /* buildRebootOptions -
     * 		builds the RPC reboot options, taking each optional value
     * 		or else its default value
     */
    public RebootOptions buildRebootOptions(com.ralrora.scm.common.configobject.schema.RebootOptions serverRebootOptions) {
        // A null input is replaced by an empty schema object, so every field below takes its def
        // value.
        if (serverRebootOptions == null) {
            serverRebootOptions = new com.ralrora.scm.common.configobject.schema.RebootOptions();
        }
        RebootOptions rpcRebootOptions = new RebootOptions();
        rpcRebootOptions.setOptRandomize(serverRebootOptions.getOptRandomize() != null ? serverRebootOptions.getOptRandomize() : serverRebootOptions.getDefRandomize());
        rpcRebootOptions.setOptRandomizeHours(serverRebootOptions.getOptRandomizeHours() != null ? serverRebootOptions.getOptRandomizeHours() : serverRebootOptions.getDefRandomizeHours());
        rpcRebootOptions.setOptRebootDay(serverRebootOptions.getOptRebootDay() != null ? serverRebootOptions.getOptRebootDay() : serverRebootOptions.getDefRebootDay());
        rpcRebootOptions.setOptRebootMinutes(serverRebootOptions.getOptRebootMinutes() != null ? serverRebootOptions.getOptRebootMinutes() : serverRebootOptions.getDefRebootMinutes());
        rpcRebootOptions.setOptRebootSchedule(serverRebootOptions.getOptRebootSchedule() != null ? serverRebootOptions.getOptRebootSchedule() : serverRebootOptions.getDefRebootSchedule());
        rpcRebootOptions.setOptCountdown(serverRebootOptions.getOptCountdown() != null ? serverRebootOptions.getOptCountdown() : serverRebootOptions.getDefCountdown());
        rpcRebootOptions.setOptRebootMethod(serverRebootOptions.getOptRebootMethod() != null ? serverRebootOptions.getOptRebootMethod() : serverRebootOptions.getDefRebootMethod());
        rpcRebootOptions.setOptHardReboot(serverRebootOptions.getOptHardReboot() != null ? serverRebootOptions.getOptHardReboot() : serverRebootOptions.getDefHardReboot());
        rpcRebootOptions.setOptAutoReboot(serverRebootOptions.getOptAutoReboot() != null ? serverRebootOptions.getOptAutoReboot() : serverRebootOptions.getDefAutoReboot());
        rpcRebootOptions.setOptMaxSnoozeCount(serverRebootOptions.getOptMaxSnoozeCount() != null ? serverRebootOptions.getOptMaxSnoozeCount() : serverRebootOptions.getDefMaxSnoozeCount());
        // rebootMessage will always be set
        if (serverRebootOptions.getOptPromptMessage() == null) {
            // Unlike the other fields, the fallback comes from the message resources, not from a
            // def getter.
            rpcRebootOptions.setOptPromptMessage(MessageResources.getInstance().getString(
                    "com.ralrora.scm.server.publisher.compiler.compiler",
                    "Spa50ProfileCompiler.rebootDefaultMessage"));
        } else {
            rpcRebootOptions.setOptPromptMessage(serverRebootOptions.getOptPromptMessage());
        }
        rpcRebootOptions.setOptPromptUser(serverRebootOptions.getOptPromptUser() != null ? serverRebootOptions.getOptPromptUser() : serverRebootOptions.getDefPromptUser());
        rpcRebootOptions.setOptPromptType(serverRebootOptions.getOptPromptType() != null ? serverRebootOptions.getOptPromptType() : serverRebootOptions.getDefPromptType());
        rpcRebootOptions.setOptSnoozeInterval(serverRebootOptions.getOptSnoozeInterval() != null ? serverRebootOptions.getOptSnoozeInterval() : serverRebootOptions.getDefSnoozeInterval());
        rpcRebootOptions.setOptDisplayTimeout(serverRebootOptions.getOptDisplayTimeout() != null ? serverRebootOptions.getOptDisplayTimeout() : serverRebootOptions.getDefDisplayTimeout());
        return rpcRebootOptions;
    }

    private void saveConfigxml(File folder, AutoUpgrade outAutoUpgrade) throws ServerException {
        OutputStream os = null;
        try {
            // create Config.xml
            os = new BufferedOutputStream(new FileOutputStream(new File(folder, "Config.xml")));
            outAutoUpgrade.writeXML(os);
            os.flush();
        } catch (IOException e) {
            throw new ServerException(e);
        } catch (ValidationException e) {
            throw new ServerException(e);
        } finally {
            IOUtilities.closeOutputStream(os);
        }
    }

    /**
     * publish profile per group using thread pool
     */
    private void publishGroup(String groupID) {
        // The thread name is captured here, at submit time, not when the task runs.
        GroupPublishThread.onTask(new ProfileExecutor(groupID, Thread.currentThread().getName()));
    }

    private void encWhiteList(File folder, String fileName) throws ServerException {

        Process p = null;

        try {
            String[] cmd = new String[4];
            // The tool is given a backslash path under the server home and three arguments: the
            // folder's canonical path, the file name, and kcs.
            cmd[0] = ScmProperties.getServerHome() + "\\bin\\semencrt.exe";
            cmd[1] = folder.getCanonicalPath();
            cmd[2] = fileName;
            cmd[3] = kcs;

            p = RunCommandHandler.getInstance().getProcess(cmd);

            // Blocks until the tool exits. Output is read and logged only for a non-zero exit
            // code, and that exit code is not turned into an exception.
            int ret = p.waitFor();
            if (ret == 0) {
                // successful
            } else {
                InputStream is = p.getInputStream();
                byte[] buf = new byte[is.available()];
                is.read(buf);
                String line = new String(buf);
                ServerLogger.log(Level.SEVERE, "PackageTask.encWhiteList(): " + line);
            }

        } catch (IOException e) {
            throw new ServerException(e);
        } catch (InterruptedException e) {
            throw new ServerException(e);
        } finally {
            RunCommandHandler.getInstance().closeProcess(p);
        }
    }

    private void createGroupDirectory(String id) throws ServerException {
        String agentPath = outbox + File.separator + id;
        File dirFile = new File(this.outbox, id);
        // An existing directory returns at once, so the default files are copied only when the
        // directory is first created.
        if (dirFile.exists()) {
            return;
        }
        boolean ret = dirFile.mkdir();
        // A mkdir failure is only logged. If default holds any files, the first copy then fails
        // and throws a ServerException.
        if (!ret) {
            ServerLogger.debugThreadFine("Failed to create directory : " + dirFile.toString());
        }

        byte[] bytes = new byte[1024];
        int c = -1;
        {
            // copy the files of the default directory into the new one
            File defaultFile = new File(this.outbox, "default");
            String[] fileNames = defaultFile.list();
            // list() returns null when the default directory is missing, and then nothing is
            // copied.
            int len = (fileNames == null) ? 0 : fileNames.length;
            for (int i = 0; i < len; i++) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(new File(defaultFile, fileNames[i])));
                    out = new BufferedOutputStream(new FileOutputStream(agentPath + File.separator + fileNames[i]));
                    while ((c = in.read(bytes)) != -1) {
                        out.write(bytes, 0, c);
                    }
                    out.flush();
                } catch (Exception e) {
                    throw new ServerException(e);
                } finally {
                    IOUtilities.closeInputStream(in);
                    IOUtilities.closeOutputStream(out);
                }
            }
        }
    }

    // Delete the directory and its files
    private void deleteGroupDirectory(String id) throws IOException {
        File dirFile = new File(this.outbox, id);
        if (!dirFile.exists()) {
            return;
        }
        // Deletion is not recursive. A subdirectory that is not empty fails to delete, and then
        // the directory itself fails too; both failures are only logged.
        String[] files = dirFile.list();
        int len = (files == null) ? 0 : files.length;

        // remove all file
        for (int i = 0; i < len; i++) {
            File file = new File(dirFile, files[i]);
            boolean ret = file.delete();
            if (!ret) {
                ServerLogger.debugThreadFine("Failed to remove file : " + file.toString());
            }
        }
        boolean ret = dirFile.delete();
        if (!ret) {
            ServerLogger.debugThreadFine("Failed to remove file : " + dirFile.toString());
        }
    }

    private boolean publishLiveUpdateDirectory(ConfigManager manager,
            int numberOfContentRevisions, int namedversions) throws ServerException, IOException {
        File outboxLUFolder = new File(this.contentLU);

        // Create the directory if it doesn't exist; a failure is only logged.
        if (!outboxLUFolder.exists()) {
            // mkdir creates one level only, so the parent of contentLU must already exist.
            boolean ret = outboxLUFolder.mkdir();
            if (!ret) {
                ServerLogger.debugThreadFine("Failed to create directory : " + outboxLUFolder.toString());
            }
        }

        // Revisions kept on disk are the plain count plus the named versions. For example, 3
        // revisions and 2 named versions keep 5.
        int numberOfContentRevsToKeepOnDisk = numberOfContentRevisions + namedversions;

        HashMap<String, PhysicalFile> dbFileMap = new HashMap<String, PhysicalFile>();

        // This set holds any broken obj links found during publish runs
        Set<BrokenLink> speculativeBrokenLinks = new HashSet<BrokenLink>();

        // Holding CONTENT_DIRECTORY_MUTEX keeps this publish from overlapping the broken-link
        // probe, which takes the same monitor and replaces luContentArray.
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            // While the cached array is null, nothing is published or cleaned up and false is
            // returned, so no speculative broken links are reported.
            if (luContentArray == null) {
                return false;
            }

            // The array is fetched again so publishing works from the latest content, not from the
            // copy cached by the last probe.
            luContentArray = LuServerUtility.fetchLatestContentArray();

            for (LuDownloadedContent luContent : luContentArray.getLuDownloadedContent()) {
                if (luContent != null && luContent.getOptClientMoniker() != null) {

                    LuContentFacade contentFacade = new LuContentFacade(luContent);

                    for (ObjReference pFileObj : contentFacade.getNonNullObjReferences()) {
                        if (pFileObj != null) {
                            publishContent(manager, contentFacade, pFileObj, speculativeBrokenLinks, dbFileMap, numberOfContentRevsToKeepOnDisk);
                        }
                    }
                }
            }
            //here write all client moniker to info file.
            writeContentInfoToFile(SchemaHelper.getClientMonikerList(luContentArray));

            // Get all the entries except TempCache to prepare for processing
            File[] monikerFolders = outboxLUFolder.listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return !name.equalsIgnoreCase("TempCache");
                        }
                    });

            cleanupStaleContents(manager, monikerFolders, numberOfContentRevsToKeepOnDisk);
        }

        // True only when publishContent added at least one link to the set. The link is a guess,
        // so it is checked again under the site lock, which logs "incorrect speculation" when it
        // finds none.
        return !speculativeBrokenLinks.isEmpty();
    }

    private void checkContentBrokenLinkWithSiteLock(ConfigManager manager) throws ServerException, IOException {
        String LOG_PREFIX = "PackageTask::checkContentBrokenLinkWithSiteLock>> ";
        ServerLogger.debugThreadFine(LOG_PREFIX + "Probing for Broken links with Site level lock...");
        // Same monitor as publishLiveUpdateDirectory, so no publish runs while links are probed or
        // fixed. The site lock also coordinates with other threads or servers holding the Content
        // Update Site lock.
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            ContentUpdateSiteLock contentSiteLock = new ContentUpdateSiteLock();
            try {
                Set<BrokenLink> brokenLinks = probeForContentBrokenLinks(manager, contentSiteLock);
                if (brokenLinks.isEmpty()) {
                    ServerLogger.debugThreadFine("No broken links found, incorrect speculation.");
                    return;
                }

                if (fixBrokenLinks) {
                    ServerLogger.debugThreadInfo(LOG_PREFIX + "Begin to probe/fix broken link...");
                    BrokenLinkFixer.doFix(brokenLinks);
                } else {
                    ServerLogger.debugThreadFine(LOG_PREFIX + "Broken links found, but skipping them: fixBrokenLinks = " + fixBrokenLinks);
                }

                ServerLogger.debugThreadInfo(LOG_PREFIX + "Finished probing/fixing broken links.");
            } catch (Exception e) {
                ServerLogger.debugThreadWarning(LOG_PREFIX + "Exception occurred while probing/fixing for broken links!: " + e.getMessage());
                return;
            } finally {
                // The array is fetched again on every exit, including the early return for no
                // links and the exception path, so the next publish sees the content as it stands
                // after any fix.
                luContentArray = LuServerUtility.fetchLatestContentArray();
                contentSiteLock.releaseLock();
            }
        }
    }

    private Set<BrokenLink> probeForContentBrokenLinks(ConfigManager manager,
                                                       ContentUpdateSiteLock contentSiteLock)
            throws ServerException {
        String LOG_PREFIX = "PackageTask::probeForContentBrokenLinks>> ";
        Set<BrokenLink> brokenLinks = new HashSet<BrokenLink>();

        // Check if it's not locked by another server yet
        if (contentSiteLock.tryLock()) {
            luContentArray = LuServerUtility.fetchLatestContentArray();

            if (luContentArray == null) {
                ServerLogger.debugThreadFine(LOG_PREFIX + "Empty content array, no broken links identified");
                return brokenLinks;
            }

            for (LuDownloadedContent luContent : luContentArray.getLuDownloadedContent()) {
                if (luContent != null && luContent.getOptClientMoniker() != null) {

                    LuContentFacade contentFacade = new LuContentFacade(luContent);

                    for (ObjReference pFileObj : contentFacade.getNonNullObjReferences()) {
                        if (pFileObj == null) {
                            ServerLogger.debugThreadSevere(LOG_PREFIX + "Null obj reference found: " + contentFacade.toString());
                            continue;
                        }

                        // A reference with no PhysicalFile record is recorded as PHYSICAL_FILE,
                        // keyed by the content's reference. A record whose binary has no data is
                        // recorded as BINARY_FILE, keyed by the file's own reference.
                        PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pFileObj.getTargetId()),
                                                                           null);
                        if (pFile == null) {
                            ServerLogger.log(Level.SEVERE, LOG_PREFIX + "Error: Broken content link detected! Content: " + luContent.getOptClientMoniker() +
                                             " Revision: " + luContent.getSequenceNum() + " Reference Type: " + pFileObj.getObjectTypeName() +
                                             " ID: " + pFileObj.getTargetId() + "Content: " + contentFacade);
                            BrokenLink brokenLink = BrokenLink.newInstance(pFileObj, luContent, BrokenLink.TYPE.PHYSICAL_FILE);
                            brokenLinks.add(brokenLink);
                            continue;
                        }

                        boolean fileExists = AgentPackage.isBinaryFileExistsWithData(pFile.getObjReference().getTargetId());
                        if (!fileExists) {
                            ServerLogger.log(Level.SEVERE, LOG_PREFIX + "Error: Broken content link detected! Content: " + luContent.getOptClientMoniker() +
                                             " Revision: " + luContent.getSequenceNum() + " Reference Type: " + pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() +
                                             " binFileID: " + pFile.getObjReference().getTargetId() +
                                             " FileName: " + pFile.getFileName() +
                                             " FileType: " + pFile.getOptFileType() +
                                             " TypeName: " + "Content: " + contentFacade);

                            BrokenLink brokenLink = BrokenLink.newInstance(pFile.getObjReference(), pFile, BrokenLink.TYPE.BINARY_FILE);
                            brokenLinks.add(brokenLink);
                        }
                    }

                    // brokenLinks collects breaks across all contents, so this message appears
                    // only while no earlier content has had a break.
                    if (brokenLinks.isEmpty()) {
                        ServerLogger.debugThreadInfo(LOG_PREFIX + "No Broken links found for content: " + contentFacade.toString());
                    }
                }
            }
        } else {
            ServerLogger.debugThreadInfo(LOG_PREFIX + "Will recheck later, other thread/server has acquired Content Update Site lock");
        }

        return brokenLinks;
    }

}
