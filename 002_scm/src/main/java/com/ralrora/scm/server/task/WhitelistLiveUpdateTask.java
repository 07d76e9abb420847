/*
 * Runs as a timer task that pulls an allow and deny list revision from an FTP, UNC or HTTP
 * location and applies it to fingerprint lists and group agent policies through ConfigManager. For
 * scheduled runs, run first checks a static running flag and a sync interval. doWork then calls
 * canDoWork to fetch and parse index.ini and compare its revision with the cached one,
 * loadSourceFile to fetch and unpack the archive it names, and validIndexAndContent to resolve
 * every section into file mappings. Two instance lists carry those mappings into the two update
 * passes, which share one transaction; the new revision is cached only after commit. The steps
 * pass state through instance fields, so they only work in this order.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.WhitelistLiveUpdateConfig;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniNode;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniRoot;
import com.ralrora.scm.util.ini.IniSection;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Each instance holds per-run state in its fields. The running flag and the last run time are
 * static and shared by every instance.
 */
public class WhitelistLiveUpdateTask extends TimerTask {
    public static final String TASK_NAME = "WhitelistLiveUpdateTask";
    /**
     * Localized message templates looked up by key; templates with placeholders are filled in
     * through MessageFormat.
     */
    private static MessageResourcesFile res = new MessageResourcesFile(
        "com.ralrora.scm.server.task.task");
    /**
     * Source locations and credentials. Each getter takes true for the index.ini location and
     * false for the content archive location.
     */
    private WhitelistLiveUpdateTaskInfo addressInfo = null;
    /**
     * Parsed index.ini, set by canDoWork and walked again by validIndexAndContent, so canDoWork
     * must have returned true first.
     */
    private IniFile indexIni = null;
    /**
     * Fingerprint list mappings filled by validFingerprintListSection. Cleared at the start of
     * validIndexAndContent and in doWork's finally block.
     */
    private ArrayList<FingerprintListFileMap> listFingerprintListFile =
        new ArrayList<FingerprintListFileMap>();
    /**
     * Group mappings filled by validApplicationNameListSection, with the same clearing points as
     * the fingerprint list mappings.
     */
    private ArrayList<GroupApplicationFileMap> listGroupApplicationFile =
        new ArrayList<GroupApplicationFileMap>();
    /**
     * Archive name from the SourceFile property of [Revision]. canDoWork checks that it resolves
     * inside both inbox folders before loadSourceFile joins it into paths and URLs.
     */
    private String sourceFileName = null;
    /**
     * Raw Revision value from index.ini, compared against lastRevision and cached after a
     * successful commit.
     */
    private String latestRevision = null;
    /**
     * Revision plus the optional description in parentheses, used only in messages and passed to
     * the fingerprint update helper.
     */
    private String latestRevisionDesc = null;
    /**
     * Revision last applied. It is read from cached properties at the start of canDoWork and
     * written back only after a commit.
     */
    private String lastRevision = null;
    /**
     * True when index.ini came from the remote location in this run. False means canDoWork fell
     * back to the copy in the content folder, and loadSourceFile then downloads nothing.
     */
    private boolean indexDodwnloaded = false;
    /**
     * True only for the no-argument constructor. It makes run apply the running flag, enable
     * switch and interval checks, and load addresses from the server config.
     */
    private boolean fromSEPMScheduler = false;
    /**
     * Marks that this instance set the static running flag, so only this instance clears the flag
     * in run's finally block.
     */
    private boolean ownsRunningFlag = false;

    /**
     * Shared by all instances. initRunConfig sets it and the owning instance clears it when its
     * run ends; only scheduled runs read or set it.
     */
    private static boolean m_isRunning = false;
    /**
     * Server time of the last run whose doWork returned true. It starts at -1, so the first
     * interval check passes because now minus -1 exceeds any interval.
     */
    private static long lastRunTime = -1L;
    /**
     * Shared ConfigManager used for object lookups during validation and for policy reads and
     * writes during the update passes.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Starts with empty address info, which initRunConfig refills from the local server's config
     * on each scheduled run.
     */
    public WhitelistLiveUpdateTask() {
        super();
        addressInfo = new WhitelistLiveUpdateTaskInfo();
        this.fromSEPMScheduler = true;
    }

    /**
     * Uses the caller's addresses and skips the running flag, enable switch and interval checks in
     * run. A successful doWork still updates the shared last run time.
     */
    public WhitelistLiveUpdateTask(WhitelistLiveUpdateTaskInfo addressInfo) {
        this.addressInfo = addressInfo;
        this.fromSEPMScheduler = false;
    }

    @Override
    public void run() {
        // The thread is renamed for the length of the run, and the old name is restored in
        // finally.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("WhitelistLiveUpdateTask");
        TaskMonitor.start("WhitelistLiveUpdateTask");
        try {
            long now = TimeUtil.getServerTime();
            // Only scheduled runs call initRunConfig. A false result returns at once, but finally
            // still clears the running flag if this instance had claimed it before failing a later
            // check.
            if (fromSEPMScheduler && !initRunConfig(now)) {
                return;
            }
            // doWork returns true both on success and when there is nothing new to apply, so both
            // advance the last run time. A failure leaves it unchanged, and the next interval is
            // measured from the last good run.
            if (doWork()) {
                setLastRunTime(now);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Cleared only by the owner, so a run that was skipped because another was active does
            // not reset the active run's flag.
            if (ownsRunningFlag) {
                ownsRunningFlag = false;
                setIsRunning(false);
            }
            TaskMonitor.stop("WhitelistLiveUpdateTask");
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Replaces the address object used by later download calls. On scheduled runs initRunConfig
     * still overwrites its URL, user name and password fields.
     */
    public void setAddressInfo(WhitelistLiveUpdateTaskInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    /**
     * Claims the static running flag first, then loads the local server's config. Returns true
     * only when the feature is enabled and the sync interval has passed. Example: a sync frequency
     * of 30 gives 30 * 60 * 1000 = 1,800,000 ms. With lastRunTime 1,000,000 and now 2,000,000, the
     * difference of 1,000,000 falls short, so it logs a wait of 800 s and returns false. A missing
     * or non-positive frequency falls back to 10 minutes, which is 600,000 ms.
     */
    private boolean initRunConfig(long now) {
        // When another run holds the flag, this returns before ownsRunningFlag is set, so run's
        // finally block leaves the flag alone.
        if (m_isRunning) {
            ServerLogger.debugThreadFine("WhitelistLiveUpdateTask: Another WhitelistLiveUpdateTask is running! Skip this time!");
            return false;
        }
        m_isRunning = true;
        ownsRunningFlag = true;

        WhitelistLiveUpdateConfig config = getWhitelistLiveUpdateConfig();
        // A null config, or a null or false enable option, returns false; the flag stays owned and
        // run clears it later.
        if (config != null && config.getOptEnable() != null && config.getOptEnable().booleanValue()) {
            // true selects the index.ini address and false the content archive address; both come
            // from the same config on every run.
            addressInfo.setUrl(config.getOptUrlForIndex(), true);
            addressInfo.setUrl(config.getOptUrlForContent(), false);
            addressInfo.setUserName(config.getOptUserNameForIndex(), true);
            addressInfo.setUserName(config.getOptUserNameForContent(), false);
            addressInfo.setPassword(config.getOptPasswordForIndex(), true);
            addressInfo.setPassword(config.getOptPasswordForContent(), false);
            long frequency = -1L;
            if (config.getOptSyncFreq() != null && config.getOptSyncFreq().intValue() > 0) {
                frequency = config.getOptSyncFreq().intValue() * 60 * 1000L;
            } else {
                frequency = 10 * 60 * 1000L;
            }
            long diff = now - lastRunTime;
            if (diff < frequency) {
                ServerLogger.debugThreadFine("WhitelistLiveUpdateTask>> run: no need to start! waiting time=" + ((frequency - diff) / 1000L) + "s");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * Downloads index.ini by the first transport that addressInfo reports for the index location,
     * falling back to the copy in INBOX_CONTENT, then reads [Revision]. Returns true only when
     * Revision is non-blank and compares greater than the cached revision, and SourceFile stays
     * inside both inbox folders. doWork treats every false from here as a skip, not a failure.
     * Sets indexIni, latestRevision, latestRevisionDesc, sourceFileName and indexDodwnloaded for
     * the later steps.
     */
    public boolean canDoWork() throws Throwable
    {
        lastRevision = WhitelistUtility.getCachedProperties("Last Revision");
        WhitelistUtility.checkFolderExistence(WhitelistUtility.INBOX_CONTENT,true);
        File indexFile = null;
        String msg = "Beginning to download index.ini from \"" + addressInfo.getUrl(true) + "\".";
        WhitelistUtility.log(msg, Level.WARNING, false);
        // FTP is tried before UNC and UNC before HTTP. If none of the three checks matches,
        // indexFile stays null and the fallback below is used.
        if (addressInfo.isFtpUsed(true))
        {

            // The FTP helper takes server, port and path separately and stores index.ini in
            // INBOX_DOWNLOAD.
            indexFile = WhitelistUtility.ftpDownLoadFile(addressInfo.getFtpServer(true), addressInfo
                    .getFtpPort(true), addressInfo.getFtpPath(true), addressInfo
                    .getUserName(true), addressInfo.getPassword(true), "index.ini",
                    WhitelistUtility.INBOX_DOWNLOAD);
        }else if (addressInfo.isUncUsed(true))
        {
            // Normalizes the location to backslashes and drops one trailing backslash before
            // appending the file name. Example: //host/share/ becomes \\host\share\, then
            // \\host\share, and finally \\host\share\index.ini.
            String uncServer = addressInfo.getUrl(true);
            uncServer = uncServer.replace("/", "\\");
            if ("\\".equals(String.valueOf(uncServer.charAt(uncServer.length()-1))) )
            {
                uncServer = uncServer.substring(0, uncServer.length() -1);
            }
            String indexUNC = uncServer + "\\" + "index.ini";
            indexFile = WhitelistUtility.getFileByUNC(indexUNC, addressInfo
                    .getUserName(true), addressInfo.getPassword(true)
                    , WhitelistUtility.INBOX_DOWNLOAD, "index.ini");
        }
        else if (addressInfo.isHttpUsed(true))
        {
            // The HTTP location gets /index.ini appended as is, so a base URL that already ends in
            // a slash yields a double slash.
            String indexHttp =  addressInfo.getUrl(true) + "/index.ini";
            indexFile = WhitelistUtility.downloadFileByHTTP(indexHttp,
                    WhitelistUtility.INBOX_DOWNLOAD, "index.ini");
        }
        // Reset on every call so a value from an earlier run never makes loadSourceFile download
        // against an index that did not arrive.
        indexDodwnloaded = false;
        if (indexFile != null && indexFile.exists())
        {
            // A download counts only if a file object came back and exists on disk.
            msg = "Downloading index.ini from \"" + addressInfo.getUrl(true) + "\" succeeded!.";
            WhitelistUtility.log(msg, Level.INFO, false);
            indexDodwnloaded = true;
        }
        else
        {
            msg = "Downloading index.ini from \"" + addressInfo.getUrl(true) + "\" failed!.";
            WhitelistUtility.log(msg, Level.WARNING, false);
        }
        // The fallback is the index.ini that copyDownloadFiles placed in INBOX_CONTENT on an
        // earlier run. A successful run empties that folder, so the copy is there when an earlier
        // run copied files and then failed.
        if (indexDodwnloaded == false)
        {
            indexFile = new File(WhitelistUtility.INBOX_CONTENT + File.separator +
                                                 "index.ini");
            if (indexFile == null || ! indexFile.exists() ||
                indexFile.isDirectory())
            {
                msg = "Cannot find index.ini from \"" +
                                                 WhitelistUtility.INBOX_CONTENT +
                                                 "\"!";
                WhitelistUtility.log(msg, Level.WARNING, false);
                return false;
            }
        }

        // Parsed as UTF-8; a failed parse ends the check with a localized severe message.
        indexIni = new IniFile();
        if (indexIni.read(indexFile.getAbsolutePath(), "UTF-8") == false)
        {
            msg = res.getString(
                            "WhitelistLiveUpdateTask.CannotLoadIndexFile");
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        IniRoot root = indexIni.getRoot();
        IniSection section = root.getSectionByName("Revision");
        // A missing [Revision] section is logged at INFO and treated as nothing to do.
        if (section == null)
        {
            msg = "Cannot find section \"[Revision]\" in file: \"index.ini!";
            WhitelistUtility.log(msg, Level.INFO, false);
            return false;
        }
        IniProperty prop = null;
        prop = section.getPropertyByName("Revision");
        if (prop == null)
        {
            msg = res.getString(
                            "WhitelistLiveUpdateTask.CannotFindSectionRevision");
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        latestRevision = prop.getValue();
        if (latestRevision == null || latestRevision.trim().length() <= 0)
        {
            msg = res.getString(
                            "WhitelistLiveUpdateTask.CannotFindRevisionNumber");
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        // Example: Revision 105 with Description weekly gives 105 (weekly); a blank description
        // leaves just 105.
        latestRevisionDesc = latestRevision;

        prop = section.getPropertyByName("Description");
        if (prop != null)
        {
            if (prop.getValue().trim().length() > 0)
            {
                latestRevisionDesc += " (" + prop.getValue().trim() + ")";
            }
        }
        String msgTmp = "Revision number is \"" + latestRevisionDesc +
                        "\" in file \"index.ini!";
        WhitelistUtility.log(msgTmp, Level.INFO, false);

        //Whether need to update allow and deny list
        if (lastRevision != null)
        {
            // String.compareTo orders revisions character by character. Cached 104 and index 105
            // give a positive result and the run proceeds; an equal or smaller value skips. With
            // no cached revision, any readable index proceeds.
            if (latestRevision.compareTo(lastRevision) <= 0)
            {
                msg = "No new whitelist and blacklist revision for LiveUpdating, skip!";
                WhitelistUtility.log(msg, Level.INFO, false);
                return false;
            }
        }

        // Looked up only after the revision check, so an index with an old revision is skipped
        // even if it has no SourceFile.
        prop = section.getPropertyByName("SourceFile");
        if (prop == null)
        {
            msg = res.getString(
                            "WhitelistLiveUpdateTask.CannotFindSectionSourceFile");
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        sourceFileName = prop.getValue();
        msgTmp = "Source file name is \"" + sourceFileName + "\" in file \"index.ini!";
        WhitelistUtility.log(msgTmp, Level.INFO, false);
        // The name must resolve strictly inside both folders because it is joined to
        // INBOX_DOWNLOAD for the saved archive and appended to the content location. For example,
        // ../x.zip resolves above the folder and an empty name resolves to the folder itself, and
        // both are rejected.
        if (sourceFileName == null
            || !isInsideFolder(WhitelistUtility.INBOX_DOWNLOAD, sourceFileName)
            || !isInsideFolder(WhitelistUtility.INBOX_CONTENT, sourceFileName))
        {
            msg = "Source file name \"" + sourceFileName + "\" in file \"index.ini is invalid!";
            WhitelistUtility.log(msg, Level.SEVERE, false);
            return false;
        }

        return true;
    }

    /**
     * Canonicalizes the folder and the folder-plus-name path, which resolves . and .. and symbolic
     * links. Accepts only a target strictly below the folder. Path.startsWith compares whole name
     * elements, so base /data/in does not contain /data/in2/x reached through ../in2/x. An
     * IOException during canonicalization counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name)
    {
        try
        {
            File base = new File(folder + File.separator).getCanonicalFile();
            File target = new File(folder + File.separator + name).getCanonicalFile();
            return !target.equals(base) && target.toPath().startsWith(base.toPath());
        }
        catch (IOException e)
        {
            return false;
        }
    }
    /**
     * Fetches sourceFileName from the content location, using the same transport order as the
     * index, then rebuilds INBOX_CONTENT from index.ini and the unpacked archive. When canDoWork
     * used the fallback index, it returns true at once and the files already in INBOX_CONTENT are
     * used as they are.
     */
    public boolean loadSourceFile() throws Throwable {
        if (indexDodwnloaded == false)
        {
            return true;
        }
        String msg = MessageFormat.format(res.getString(
                        "WhitelistLiveUpdateTask.DownloadingSourceFileFrom"),
                        addressInfo.getUrl(false));
        WhitelistUtility.log(msg, Level.INFO, true);

        File sourceFile = null;
        if (addressInfo.isFtpUsed(false))
        {

            sourceFile = WhitelistUtility.ftpDownLoadFile(addressInfo.getFtpServer(false), addressInfo
                    .getFtpPort(false), addressInfo.getFtpPath(false), addressInfo
                    .getUserName(false), addressInfo.getPassword(false),
                    sourceFileName, WhitelistUtility.INBOX_DOWNLOAD);
        }else if (addressInfo.isUncUsed(false))
        {
            // Same backslash normalization as for the index, with the archive name appended
            // instead of index.ini.
            String uncServer = addressInfo.getUrl(false);
            uncServer = uncServer.replace("/", "\\");
            if ("\\".equals(String.valueOf(uncServer.charAt(uncServer.length()-1))) )
            {
                uncServer = uncServer.substring(0, uncServer.length() -1);
            }
            uncServer += "\\" + sourceFileName;
            sourceFile = WhitelistUtility.getFileByUNC(uncServer, addressInfo
                    .getUserName(false), addressInfo.getPassword(false)
                    , WhitelistUtility.INBOX_DOWNLOAD, sourceFileName);
        }
        else if (addressInfo.isHttpUsed(false))
        {
            String urlHttp =  addressInfo.getUrl(false) + "/" + sourceFileName;
            sourceFile = WhitelistUtility.downloadFileByHTTP(urlHttp,
                    WhitelistUtility.INBOX_DOWNLOAD,sourceFileName);
        }
        // A transport that matched but produced no file, or no matching transport at all, fails
        // the run rather than skipping it, so the last run time is not advanced.
        if (sourceFile == null || ! sourceFile.exists())
        {
            msg = MessageFormat.format(
                                    res.getString(
                                            "WhitelistLiveUpdateTask.DownloadSourceFileFailed"),
                                    sourceFileName,
                                    addressInfo.getUrl(false));
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        // Runs only after the archive is known to exist, because copyDownloadFiles empties the
        // content folder first.
        copyDownloadFiles(sourceFile);
        msg = MessageFormat.format(
                    res.getString(
                        "WhitelistLiveUpdateTask.DownloadSourceFileSucceeded"),
                    sourceFileName,addressInfo.getUrl(false));
        WhitelistUtility.log(msg, Level.INFO, true);
        return true;
    }

    /**
     * Empties INBOX_CONTENT, then copies the downloaded index.ini and unzips the archive into it,
     * so the content folder pairs an index with the archive it names. That index copy is what
     * canDoWork falls back to on a later run when the download fails.
     */
    private void copyDownloadFiles(File sourceFile) throws Throwable
    {
        WhitelistUtility.checkFolderExistence(WhitelistUtility.INBOX_CONTENT,true);

        // Emptied first so files from an older archive cannot pass the existence checks in the
        // validators.
        Utility.emptyDir(WhitelistUtility.INBOX_CONTENT,false);

        //copy index.ini file to WhitelistUtility.INBOX_CONTENT
        String fileDownloaded = WhitelistUtility.INBOX_DOWNLOAD + File.separator + "index.ini";
        String targetIndexFile = WhitelistUtility.INBOX_CONTENT + File.separator + "index.ini";
        Utility.copyFile(fileDownloaded,targetIndexFile);

        //copy the other text files to WhitelistUtility.INBOX_CONTENT
        ZipUtil.unzipFile(sourceFile,WhitelistUtility.INBOX_CONTENT);
    }

    /**
     * Turns each property of a fingerprint list section into a FingerprintListFileMap. The
     * property name is the list name, looked up as a ComputerImage in the domain; the value holds
     * the file name and action parsed by getFileNameAction. Non-property children are skipped. The
     * first bad entry returns false and leaves earlier entries in listFingerprintListFile, which
     * callers clear before validation and after the run.
     */
    private boolean validFingerprintListSection(IniSection section,GUID domainId,String domainName) throws ServerException
    {
        String msg = null;
        IniNode childNodePro = null;
        IniProperty prop = null;
        String fingerprintListName = null;
        String fileName = null;
        String action = null;
        int count = section.getChildrenCount();
        String fingerpringListId = null;
        for (int iPro = 0; iPro < count; iPro++)
        {
            childNodePro = section.getChild(iPro);
            if (childNodePro == null || childNodePro instanceof IniProperty == false)
            {
                continue;
            }
            prop = (IniProperty)childNodePro;
            fingerprintListName = prop.getName();
            fileName = getFileNameAction(prop.getValue(),true);
            action = getFileNameAction(prop.getValue() ,false);
            // The action is checked before the file name, so a value that has no action word is
            // reported as missing its action.
            if (action == null || action.trim().length() <= 0)
            {
                msg = MessageFormat.format(
                                        res.getString(
                                                "WhitelistLiveUpdateTask.CannotFindActionTypeInSection"),
                                        prop.getName(),section.getName());
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            if (fileName == null || fileName.trim().length() <= 0)
            {
                msg = MessageFormat.format(
                                        res.getString(
                                                "WhitelistLiveUpdateTask.CannotFindFileNameInSection"),
                                        prop.getName(),section.getName());
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }

            // Lookup is by name within the domain; when several objects match, the first object's
            // id is taken.
            TopLevelObject objs[] = manager.
                                    getTopLevelObjectsByName(null,
                "ComputerImage",
                fingerprintListName, domainId,
                                                    false);
            if (objs == null || objs.length <= 0)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindFingerprintList"),
                                    fingerprintListName);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            fingerpringListId = objs[0].getId();
            // The file must be a regular file inside INBOX_CONTENT, that is, delivered in the
            // archive. The containment check rejects names such as ../x.txt.
            File file = new File(WhitelistUtility.INBOX_CONTENT + File.separator + fileName);
            if (! isInsideFolder(WhitelistUtility.INBOX_CONTENT, fileName) ||
                ! file.exists() || file.isDirectory())
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindFileForFingerprintList"),
                                    fileName,WhitelistUtility.INBOX_CONTENT,fingerprintListName);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            FingerprintListFileMap tempMap = new
                                             FingerprintListFileMap(domainId.
                getStringRepresentation(), domainName, fingerpringListId,
                                                    fingerprintListName,
                                                    fileName,action);
            // Entries are kept in section order, and the update pass later walks them in that
            // order.
            listFingerprintListFile.add(tempMap);
        }
        return true;
    }
    /**
     * Turns each property of an application name list section into a GroupApplicationFileMap,
     * where the property name is a group path in the domain's client group tree. The path must
     * lead to a group with its own policy rather than its parent's, whose agent policy exists and
     * has a lockdown set. The named file must be in INBOX_CONTENT. The agent policy id is what
     * gets recorded for the update pass.
     */
    private boolean validApplicationNameListSection(IniSection section,GUID domainId,String domainName) throws ServerException
    {
        String msg = null;
        IniNode childNode = null;
        IniProperty prop = null;
        int count = section.getChildrenCount();
        String groupId = null;
        String fileName = null;
        String action = null;
        String groupPath = null;
        SemClientGroupTree groupTree = null;
        for (int i = 0; i < count; i++)
        {
            childNode = section.getChild(i);
            if (childNode == null || childNode instanceof IniProperty == false)
            {
                continue;
            }
            prop = (IniProperty)childNode;
            groupPath = prop.getName();
            fileName = getFileNameAction(prop.getValue(),true);
            action = getFileNameAction(prop.getValue() ,false);
            if (action == null || action.trim().length() <= 0)
            {
                msg = MessageFormat.format(
                                        res.getString(
                                                "WhitelistLiveUpdateTask.CannotFindActionTypeInSection"),
                                        prop.getName(),section.getName());
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            if (fileName == null || fileName.trim().length() <= 0)
            {
                msg = MessageFormat.format(
                                        res.getString(
                                                "WhitelistLiveUpdateTask.CannotFindFileNameInSection"),
                                        prop.getName(),section.getName());
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            HashMap<GUID, SemClientGroupTree> mapDomainGroupTree = new HashMap
                            <GUID, SemClientGroupTree> ();
            groupTree = mapDomainGroupTree.get(domainId);
            if (groupTree == null)
            {
                groupTree = GroupManager.retrieveClientGroupTree(domainId,
                    null);
                mapDomainGroupTree.put(domainId, groupTree);
            }
            // findGroupByPath resolves the property name against the domain's tree; if nothing
            // matches, the entry is rejected.
            SemClientGroup semClientGroup = GroupManager.findGroupByPath(groupPath,
                                                                        groupTree);
            if (semClientGroup == null)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindSemClientGroup"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }

            if (semClientGroup.getObjReference() == null)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindObjReference"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // The group's object reference target id is the id under which its group policy is
            // fetched.
            groupId = semClientGroup.getObjReference().getTargetId();
            //for group
            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new
                GUID(groupId), domainId,
                                                    null);
            if (groupPolicy == null)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindSemGroupPolicy"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            Inheritance inheritance = groupPolicy.getInheritance();
            // Groups whose inheritance mode is USE_PARENT are rejected, so only groups holding
            // their own policy are updated.
            if (Inheritance.USE_PARENT.equals(inheritance.getMode()))
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.GroupUseParentPolicy"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            //agent
            SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroup(
                groupPolicy, domainId);
            if (agentPolicy == null)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindSenAgentPolicy"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // A null lockdown set is reported as system lockdown disabled for the group. The
            // update pass repeats this check inside the transaction.
            if (WhitelistUtility.getLockdownSet(agentPolicy) == null)
            {
                msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.SystemLockdownDisabled"),
                                    groupPath);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // The same containment and regular-file checks as for fingerprint list files.
            File file = new File(WhitelistUtility.INBOX_CONTENT + File.separator + fileName);
            if (! isInsideFolder(WhitelistUtility.INBOX_CONTENT, fileName) ||
                ! file.exists() || file.isDirectory())
            {
                msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.CannotFindFileInFolder"),
                                fileName,WhitelistUtility.INBOX_CONTENT);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // Stores the agent policy id rather than the group id, because the update pass edits
            // the agent policy directly.
            GroupApplicationFileMap tempMap = new
                GroupApplicationFileMap(domainId.getStringRepresentation(),
                                        domainName, groupPath,
                                        agentPolicy.getId(), fileName,action);
            listGroupApplicationFile.add(tempMap);
        }
        return true;
    }
    /**
     * Maps every domain name to its id, then walks the index.ini sections whose names contain
     * fingerprintlist or applicationnamelist, ignoring case. Takes the domain name after the first
     * " - " and hands the section to the matching validator. Other sections, including [Revision],
     * are ignored. Returns false at the first unknown domain or invalid section and logs the
     * section name.
     */
    public boolean validIndexAndContent() throws ServerException
    {
        listFingerprintListFile.clear();
        listGroupApplicationFile.clear();
        HashMap<String, GUID> mapSemDomain = new HashMap<String, GUID> ();
        TopLevelObject domainObjects[] = manager.getTopLevelObjectsByType(null,
                                                                          "SemDomain",
                                                                          null);
        SemDomain obj = null;
        for (int i = 0; i < domainObjects.length; i++)
        {
            obj = (SemDomain)domainObjects[i];
            // Names are the keys, so if two domains share a name, the later one in the array wins.
            mapSemDomain.put(obj.getName(), new GUID(obj.getId()));
        }
        String msg = null;
        IniRoot root = indexIni.getRoot();
        IniNode childNodeSec = null;
        IniSection section = null;
        boolean isFingerSection = false;
        boolean isAppSection = false;
        int posDomain = -1;
        String domainName = null;
        String sectionName = null;
        GUID domainId = null;

        for (int iSec = 0; iSec < root.getChildrenCount(); iSec++)
        {
            childNodeSec = root.getChild(iSec);
            if (childNodeSec == null || childNodeSec instanceof IniSection == false)
            {
                continue;
            }
            section = (IniSection)childNodeSec;
            sectionName = section.getName();
            // A section name containing both words is checked by both validators.
            isFingerSection = (sectionName.toLowerCase().indexOf("fingerprintlist") >= 0);
            isAppSection = (sectionName.toLowerCase().indexOf("applicationnamelist") >= 0);
            if (isFingerSection == false && isAppSection == false)
            {
                continue;
            }
            //Get domain ID via domain name from section name
            posDomain = sectionName.indexOf(" - ");
            // A posDomain of -1 means there is no separator, and 0 means nothing precedes it; both
            // are rejected.
            if (posDomain <= 0)
            {
                msg = res.getString(
                                "WhitelistLiveUpdateTask.CannotFindDomainNameFromIndex");
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // Rejects a name that ends with the separator, which would leave an empty domain name.
            if (posDomain + 3 >= sectionName.length())
            {
                msg = res.getString(
                                "WhitelistLiveUpdateTask.CannotFindDomainNameFromIndex");
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            domainName = sectionName.substring(posDomain + 3);
            // Exact, case-sensitive match against the domain names loaded above.
            domainId = mapSemDomain.get(domainName);
            if (domainId == null)
            {
                msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.CannotFindSemDomain"),
                                domainName);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }

            if (isFingerSection)
            {
                if (!validFingerprintListSection(section,domainId,domainName))
                {
                    msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.SectionInvalid"),
                                    sectionName);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
            }
            if (isAppSection)
            {
                if (!validApplicationNameListSection(section,domainId,domainName))
                {
                    msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.SectionInvalid"),
                                    sectionName);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Splits a property value such as "apps.txt" APPEND into its file name and action word.
     * Returns the name when fetchName is true and the action otherwise. The action words are
     * matched case-sensitively anywhere in the value, and the name is the trimmed text before the
     * chosen word. Null input, or a value with none of the three words, returns null.
     */
    private String getFileNameAction(String value,boolean fetchName)
    {
        if (value == null)
        {
            return null;
        }
        String fileName = null;
        String actionType = null;
        int posApp = value.indexOf("APPEND");
        int posRem = value.indexOf("REMOVE");
        int posRep = value.indexOf("REPLACE");
        if (posApp < 0 && posRem < 0 && posRep < 0)
        {
            return null;
        }
        // APPEND is tested before REMOVE and REPLACE, and a word at index 0 matches no branch.
        // Example: APPEND.txt REMOVE has posApp 0, so the REMOVE branch yields name APPEND.txt and
        // action REMOVE. REMOVE.txt APPEND yields name REMOVE.txt and action APPEND. A value that
        // starts with its only action word leaves both results null.
        if (posApp > 0)
        {
            fileName = value.substring(0,posApp).trim();
            actionType = "APPEND";
        }
        else if (posRem > 0)
        {
            fileName = value.substring(0,posRem).trim();
            actionType = "REMOVE";
        }
        else if (posRep > 0)
        {
            fileName = value.substring(0,posRep).trim();
            actionType = "REPLACE";
        }

        if (fetchName)
        {
            if (fileName == null)
            {
                return null;
            }
            // Returns the text between the first quote and the next one. For "apps.txt" APPEND,
            // the part before APPEND trims to the quoted name, and the result is apps.txt. Without
            // a closing quote, everything after the opening quote is kept. A quote as the last
            // character returns null. Unquoted names come back trimmed.
            int posQuote = fileName.indexOf("\"");
            if (posQuote >= 0)
            {
                if (posQuote +1 >= fileName.length())
                {
                    return null;
                }
                fileName = fileName.substring(posQuote+1);
                posQuote = fileName.indexOf("\"");
                if (posQuote >= 0)
                {
                    fileName = fileName.substring(0, posQuote);
                }
            }
            return fileName;
        }
        else
        {
            return actionType;
        }
    }
    /**
     * Applies one file's applications to every group mapping that names the file, ignoring case.
     * Each agent policy is reloaded under transactionID and its lockdown set is checked again
     * before the APPEND, REMOVE or REPLACE helper runs. A result above zero means the policy
     * changed, so it is merged back and logged. Zero writes nothing. Below zero returns false. An
     * action outside the three words leaves result at 0.
     */
    private boolean updateApplicationNamesToGroups(ArrayList<AdditionalAllowedFile>
        listFiles, String fileName, GUID transactionID) throws ServerException,
        MetadataException
    {
        if (listFiles == null || listFiles.size() <= 0)
        {
            String msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindValidApplicationInFile"),
                                    fileName);
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        GroupApplicationFileMap groupPolicy = null;
        GUID agentPolicyId = null;
        GUID domainId = null;
        SemAgentPolicy agentPolicy = null;
        String action = null;
        String msg = null;
        int result = 0;
        for (int iAppGroup = 0; iAppGroup < listGroupApplicationFile.size();
            iAppGroup++)
        {
            groupPolicy = listGroupApplicationFile.get(iAppGroup);
            agentPolicyId = new GUID(groupPolicy.getAgentPolicyId());
            domainId = new GUID(groupPolicy.getDomainId());
            action = groupPolicy.getAction();
            String groupPath = groupPolicy.getGroupPath();
            // Mappings for other files are skipped; the caller invokes this once per distinct file
            // name.
            if (fileName.equalsIgnoreCase(groupPolicy.getFileName()))
            {
                agentPolicy = manager.getSemAgentPolicyObject(
                    agentPolicyId,
                    domainId, transactionID);
                if (agentPolicy == null)
                {
                    msg = MessageFormat.format(
                                 res.getString(
                                 "WhitelistLiveUpdateTask.CannotFindSenAgentPolicy"),
                                 groupPath);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                if (WhitelistUtility.getLockdownSet(agentPolicy) == null)
                {
                    msg = MessageFormat.format(
                                     res.getString(
                                     "WhitelistLiveUpdateTask.SystemLockdownDisabled"),
                                     groupPath);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                result = 0;
                if ("APPEND".equalsIgnoreCase(action))
                {
                    result = WhitelistUtility.appendApplicationsToGroup(listFiles,
                        agentPolicy);
                }
                else if ("REMOVE".equalsIgnoreCase(action))
                {
                    result = WhitelistUtility.removeApplicationsFromGroup(listFiles, agentPolicy);
                }
                else if ("REPLACE".equalsIgnoreCase(action))
                {
                    result = WhitelistUtility.
                             replaceApplicationsToGroup(listFiles, agentPolicy);
                }
                if (result > 0)
                {// Contents are  updated
                    // reset test to lockdown feature if it is enabled
                    if (WhitelistUtility.isTestMode(agentPolicy) || result == 2)
                    {
                        WhitelistUtility.resetTestTimer(agentPolicy);
                    }

                    // Written under transactionID, which doWork commits only after both update
                    // passes return true.
                    manager.updateSemAgentPolicyObject(agentPolicy, domainId,
                                                       transactionID, "Merge");
                    // Records a policy change for the domain, site and server, with an event
                    // description built from group path, file and action.
                    ServerPolicyLogRecord policyRecord = new
                        ServerPolicyLogRecord(
                                              domainId.getStringRepresentation(),
                                              ScmProperties.getSiteId(),
                                              ScmProperties.getServerId(),
                                              2,
                                              agentPolicy.getId(), " ",
                                              WhitelistUtility.
                                              getEventDesc(agentPolicy,
                        groupPath, fileName, action),
                                              null);
                    ServerLogger.log(policyRecord);
                    msg = MessageFormat.format(
                                     res.getString(
                                     "WhitelistLiveUpdateTask.UpdateApplicationToGroupSucceeded"),
                                     fileName,
                                     groupPath,
                                     groupPolicy.getDomainName());
                    WhitelistUtility.log(msg, Level.INFO, true);
                }
                else if (result < 0)
                {
                    msg = MessageFormat.format(
                            res.getString(
                            "WhitelistLiveUpdateTask.UpdateApplicationToGroupFailed"),
                            fileName,
                            groupPath,
                            groupPolicy.getDomainName());
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Applies one file's fingerprints to every fingerprint list mapping that names the file,
     * ignoring case. Each list's ComputerImage is loaded under transactionID and passed to
     * updateChecksumToComputerImage with the action and latestRevisionDesc. The first failure
     * returns false, so doWork never reaches commit.
     */
    private boolean updateFingerprintsToFingerprintLists(TreeSet<String>
        listFingerprints, String fileName, GUID transactionID) throws Throwable
    {
        if (listFingerprints == null || listFingerprints.size() <= 0)
        {
            String msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindValidFingerprintInFile"),
                                    fileName);
            WhitelistUtility.log(msg, Level.SEVERE, true);
            return false;
        }
        FingerprintListFileMap fingerPolicy = null;
        GUID fingerprintListId = null;
        GUID domainId = null;
        String action = null;
        String msg = null;
        for (int iAppFingerList = 0; iAppFingerList < listFingerprintListFile.size();
            iAppFingerList++)
        {
            fingerPolicy = listFingerprintListFile.get(iAppFingerList);
            fingerprintListId = new GUID(fingerPolicy.getFingerprintId());
            domainId = new GUID(fingerPolicy.getDomainId());
            action = fingerPolicy.getAction();
            if (fileName.equalsIgnoreCase(fingerPolicy.getFileName()))
            {
                ComputerImage computerImage = manager.
                                              getComputerImageObject(fingerprintListId,
                    domainId, transactionID);
                if (computerImage == null)
                {
                    msg = MessageFormat.format(
                                         res.getString(
                                         "WhitelistLiveUpdateTask.CannotFindComputerImage"),
                                     fingerPolicy.getFingerprintListName());
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                // The revision description goes to the helper together with the list name, file
                // and action for this mapping.
                if (WhitelistUtility.updateChecksumToComputerImage(
                    listFingerprints, computerImage, fileName,
                    fingerPolicy.getFingerprintListName(), action,
                    latestRevisionDesc, transactionID) == false)
                {
                    msg = MessageFormat.format(
                                         res.getString(
                                         "WhitelistLiveUpdateTask.UpdateFileToFingerprintListFailed"),
                                         fileName,
                                         fingerPolicy.getFingerprintListName(),
                                         fingerPolicy.getDomainName());
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                else
                {
                    msg = MessageFormat.format(
                                            res.getString(
                                            "WhitelistLiveUpdateTask.UpdateFileToFingerprintListSucceeded"),
                                            fileName,
                                            fingerPolicy.getFingerprintListName(),
                                            fingerPolicy.getDomainName());
                    WhitelistUtility.log(msg, Level.INFO, true);
                }
            }
        }
        return true;
    }
    /**
     * Walks the group mappings and parses each distinct file name once, keyed exactly as written
     * in index.ini. The overload above then applies that file to every mapping naming it, so a
     * file shared by three groups is read once and applied three times. A missing file, or one
     * with no applications, stops the pass.
     */
    private boolean updateApplicationNamesToGroups(GUID transactionID) throws Throwable
    {
        GroupApplicationFileMap groupFile = null;
        String fileName = null;
        File file = null;
        String msg = null;
        HashMap<String, String> mapFiles = new HashMap<String, String> ();
        for (int iAppFile = 0; iAppFile < listGroupApplicationFile.size();
            iAppFile++)
        {
            groupFile = listGroupApplicationFile.get(iAppFile);
            fileName = groupFile.getFileName();
            // Repeats the validator's existence check without the containment test; every name
            // here already passed that test during validation.
            file = new File(WhitelistUtility.INBOX_CONTENT + File.separator + fileName);
            if (! file.exists() || file.isDirectory())
            {
                msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.CannotFindFileInFolder"),
                                fileName,WhitelistUtility.INBOX_CONTENT);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            // The first sighting of a name triggers parsing and applying; later mappings with the
            // same name are already covered.
            if (mapFiles.get(fileName) == null)
            {
                mapFiles.put(fileName,fileName);
                ArrayList<AdditionalAllowedFile> listFiles = WhitelistUtility.
                    getApplicationsFromFile(file);
                if (listFiles == null || listFiles.size() <= 0)
                {
                    msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindValidApplicationInFile"),
                                    fileName);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                if (!updateApplicationNamesToGroups(listFiles, fileName, transactionID))
                {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Walks the fingerprint list mappings and reads each distinct file once into a set of
     * fingerprints. The overload above then applies the set to every list mapping naming that
     * file. A missing file or an empty set stops the pass with false.
     */
    private boolean updateFingerprintsToFingerprintLists(GUID transactionID) throws Throwable
    {
        FingerprintListFileMap fingerprintFile = null;
        String fileName = null;
        File file = null;
        String msg = null;
        HashMap<String, String> mapFiles = new HashMap<String, String> ();
        for (int iAppFile = 0; iAppFile < listFingerprintListFile.size();
            iAppFile++)
        {
            fingerprintFile = listFingerprintListFile.get(iAppFile);
            fileName = fingerprintFile.getFileName();
            file = new File(WhitelistUtility.INBOX_CONTENT + File.separator + fileName);
            if (! file.exists() || file.isDirectory())
            {
                msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.CannotFindFileInFolder"),
                                fileName,WhitelistUtility.INBOX_CONTENT);
                WhitelistUtility.log(msg, Level.SEVERE, true);
                return false;
            }
            if (mapFiles.get(fileName) == null)
            {
                mapFiles.put(fileName,fileName);
                // The TreeSet keeps the fingerprints sorted and drops duplicates from the file.
                TreeSet<String> listFingerprints = new TreeSet<String> ();
                WhitelistUtility.readChecksumFile(WhitelistUtility.INBOX_CONTENT +
                    File.separator +
                    fileName, listFingerprints, false);
                // An empty set is rejected before any list is touched.
                if (listFingerprints.size() <= 0)
                {
                    msg = MessageFormat.format(
                                    res.getString(
                                    "WhitelistLiveUpdateTask.CannotFindValidFingerprintInFile"),
                                    fileName);
                    WhitelistUtility.log(msg, Level.SEVERE, true);
                    return false;
                }
                if (!updateFingerprintsToFingerprintLists(listFingerprints,
                    fileName, transactionID))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the whole update. Returns true when canDoWork finds nothing to apply or when every step
     * succeeds. Returns false when loading, validation or either update pass fails, or anything
     * throws. The update passes share one ConfigManager transaction, started only after
     * validation, so a validation failure never opens one. On success the revision is cached under
     * Last Revision and INBOX_CONTENT is emptied.
     */
    private boolean doWork() throws Throwable
    {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try{

            String msg = "Checking if allow and deny list LiveUpdating is necessary.";
            WhitelistUtility.log(msg, Level.INFO, false);
            // Every false from canDoWork, including a download or parse failure, counts as a skip
            // here and returns true, so run still advances the last run time.
            if (canDoWork() == false)
            {
                msg = "Skip the allow and deny list LiveUpdate!";
                WhitelistUtility.log(msg, Level.INFO, false);
                return true;
            }
            msg = "Allow and deny list LiveUpdating will be scheduled soon!";
            WhitelistUtility.log(msg, Level.INFO, false);
            String msgBegin = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.UpdateAllowDenyListForRevisionBegin"),
                                latestRevisionDesc);
            WhitelistUtility.log(msgBegin, Level.INFO, true);
            if (loadSourceFile() == false)
            {
                return false;
            }

            msg = "Checking if configuration in file index.ini and source file are valid.";
            WhitelistUtility.log(msg, Level.INFO, false);
            if (validIndexAndContent() == false)
            {
                return false;
            }

            msg = "Index file and source file are valid, beginning updating them to SEPM.";
            WhitelistUtility.log(msg, Level.INFO, false);

            IdentityHelper.getValueForId(ScmProperties.
                getServerId());
            msg = "Starting DB transaction to update allow and deny list to SEPM.";
            WhitelistUtility.log(msg, Level.INFO, false);

            transactionID = configManager.startTransaction();

            // Fingerprint lists are updated before groups, and a failure in either pass returns
            // before commit.
            msg = "Updating fingerprints from files to Fingerprint Lists in SEPM.";
            WhitelistUtility.log(msg, Level.INFO, false);
            //Update fingerprints from files to Fingerprint Lists
            if (updateFingerprintsToFingerprintLists(transactionID) == false)
            {
                return false;
            }
            msg = "Updating fingerprints from files to Fingerprint Lists in SEPM finished!";
            WhitelistUtility.log(msg, Level.INFO, false);

            //Update application names from files to specified application Groups
            msg = "Updating application names from files to specified groups in SEPM begin.";
            WhitelistUtility.log(msg, Level.INFO, false);

            if (updateApplicationNamesToGroups(transactionID) == false)
            {
                return false;
            }
            msg = "Updating application names from files to specified groups in SEPM finished!";
            WhitelistUtility.log(msg, Level.INFO, false);

            // Reached only when both passes return true.
            configManager.commitTransaction(transactionID);

            msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.UpdateAllowDenyListForRevisionSucceeded"),
                                latestRevisionDesc);
            WhitelistUtility.log(msg, Level.INFO, true);
            // The cache is written after commit, so a failed run keeps the old revision and the
            // same revision is tried again next time.
            lastRevision = latestRevision;
            WhitelistUtility.cacheProperties("Last Revision",lastRevision);
            // After this, canDoWork has no fallback index until a later run copies one in.
            Utility.emptyDir(WhitelistUtility.INBOX_CONTENT,false);
        }catch(Throwable e)
        {
            String msg = MessageFormat.format(
                                res.getString(
                                "WhitelistLiveUpdateTask.UpdateAllowDenyListForRevisionFailed"),
                                latestRevisionDesc);
            WhitelistUtility.log(msg, Level.SEVERE, true);
            e.printStackTrace();
            return false;
        }finally
        {
            // Runs on every exit once startTransaction has returned an id, including the early
            // false returns inside the try and the path after commit.
            if (transactionID != null)
            {
                configManager.rollbackTransaction(transactionID);
            }
            // Cleared so a later run on this instance starts with no mappings left from this one.
            listFingerprintListFile.clear();
            listGroupApplicationFile.clear();
            // Level.INFO.intValue() is 800. The download folder is emptied when the configured log
            // level is 800 or higher, for example WARNING at 900, and kept at finer levels such as
            // FINE at 500.
            if (Level.INFO.intValue() <= ScmProperties.getLogLevel())
            {
                Utility.emptyDir(WhitelistUtility.INBOX_DOWNLOAD,true);
            }
        }
        return true;
    }

    /**
     * One validated fingerprint list entry: domain, list id and name, file in INBOX_CONTENT, and
     * action word. Ids are stored as strings and turned back into GUIDs in the update pass.
     */
    private static class FingerprintListFileMap
    {
        private String domainName = null;
        private String domainId = null;
        private String fingerprintListName = null;
        private String fingerprintListId = null;
        private String fileName = null;
        private String action = null;
        public FingerprintListFileMap(String domainId,String domainName,
                               String fingerprintListId, String fingerprintListName,
                               String fileName, String action)
        {
            this.domainId = domainId;
            this.domainName = domainName;
            this.fingerprintListId = fingerprintListId;
            this.fingerprintListName = fingerprintListName;
            this.fileName = fileName;
            this.action = action;
        }
        public String getDomainName()
        {
            return domainName;
        }
        public String getDomainId()
        {
            return domainId;
        }
        public String getFingerprintListName()
        {
            return fingerprintListName;
        }
        public String getFingerprintId()
        {
            return fingerprintListId;
        }
        public String getFileName()
        {
            return fileName;
        }
        public String getAction()
        {
            return action;
        }
    }
    /**
     * One validated group entry: domain, group path used in messages, the agent policy id to
     * update, file and action.
     */
    private static class GroupApplicationFileMap
    {
        private String domainName = null;
        private String domainId = null;
        private String groupPath = null;
        private String agentPolicyId = null;
        private String fileName = null;
        private String action = null;
        public GroupApplicationFileMap(String domainId,String domainName,
                               String groupPath, String agentPolicyId,
                               String fileName, String action)
        {
            this.domainId = domainId;
            this.domainName = domainName;
            this.groupPath = groupPath;
            this.agentPolicyId = agentPolicyId;
            this.fileName = fileName;
            this.action = action;
        }
        public String getDomainName()
        {
            return domainName;
        }
        public String getDomainId()
        {
            return domainId;
        }
        public String getGroupPath()
        {
            return groupPath;
        }
        public String getAgentPolicyId()
        {
            return agentPolicyId;
        }
        public String getFileName()
        {
            return fileName;
        }
        public String getAction()
        {
            return action;
        }
    }

    /**
     * Finds the local server's live update settings. Loads the site by the configured site id,
     * scans its server array for the entry whose id equals the configured server id, and returns
     * that server's optional config. Returns null when the site or server is missing or a
     * ServerException is thrown.
     */
    private WhitelistLiveUpdateConfig getWhitelistLiveUpdateConfig(){
        WhitelistLiveUpdateConfig config = null;

        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            SemSite site = manager.getSemSiteObject(new GUID(ScmProperties.getSiteId()));
            if (site == null) return null;
            SemServer localServer = null;
            String serverId = ScmProperties.getServerId();
            ServerArray serverArray = site.getServerArray();
            for (int j = 0; j < serverArray.getSemServerCount(); j++) {
                SemServer server = serverArray.getSemServer(j);
                // The loop stops at the first server whose id matches.
                if (serverId.equals(server.getId())) {
                    localServer = server;
                    break;
                }
            }
            if (localServer != null) {
                config = localServer.getOptWhitelistLiveUpdateConfig();
            }
            return config;
        } catch (ServerException e) {
            e.printStackTrace();
        }
        return config;
    }


    /**
     * Called only from run's finally block, by the instance that owns the flag.
     */
    private static void setIsRunning(boolean running) {
        m_isRunning = running;
    }

    /**
     * Called from run after doWork returns true, for scheduled instances and for instances built
     * with explicit addresses.
     */
    private static void setLastRunTime(long now) {
        lastRunTime = now;
    }
}
