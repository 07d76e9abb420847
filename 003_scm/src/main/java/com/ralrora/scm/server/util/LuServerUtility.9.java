package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.schema.FirstLuState;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * This class implements helper fuctions for LU
 */
public class LuServerUtility
{
    private static final String LU_UTIL_EXE_PATH;

    /**
     * Keys are text looked for inside content names, and values are ping types.
     * getPingTypeForContentName reads this map.
     */
    static final HashMap<String, Integer> contentPingTypeMapping;

    /**
     * Filled by initializeMonikerToContenMapping. Keys are client monikers and values are
     * "categoryName;product" strings.
     */
    private static volatile HashMap<String, String> monikerToContenMapping;

    /**
     * This method is used to get LuConfig from
     * Site object in configDB
     * 
     * @param manager :ConfigManager
     * @param transID :GUID
     */
    public static LuConfig getLuConfig(
        ConfigManager manager, GUID transID) throws ServerException
    {
        LuConfig luConfig = null;
        SemLocalSettings localSettings =
            ConfigManager.getReadonlyConfigManager().getSemLocalSettings(
                transID);
        String siteId1 = localSettings.getSiteId();
        SemSite site =
            ConfigManager.getReadonlyConfigManager().getSemSiteObject(
                new GUID(siteId1), transID);
        // Returns a clone rather than the site's own LuConfig object. The site is the one whose id
        // is stored in the local settings.
        luConfig = (LuConfig) site.getOptLuConfig().clone();
        return luConfig;
    }

    /**
     * Method to check if the client group refers to a Content policy that has
     * content set to "Named Version" on any of the content items
     * 
     * @param clientGroup
     * @param transId
     * @return boolean
     * @throws ServerException
     */
    public static boolean isContentNamedVersionUsed(
        SemClientGroup clientGroup, GUID transId) throws ServerException
    {
        boolean isNamedVersionUsed = false;

        SemAgentPolicy serverclientAgntPolicyObj =
            Spa50CompilerHandler.getSemAgentPolicy(
                clientGroup, transId, new HashSet<>(), false);
        LuContentSelection serverLuContentSelection =
            serverclientAgntPolicyObj.getOptLuContentSelection();
        // A group policy without a content selection counts as not using Named Version.
        if (serverLuContentSelection != null)
        {
            ObjReference cntPolicyRef =
                serverLuContentSelection.getObjReference();
            LuContentPolicy serverLuContentPolicy =
                ConfigManager
                    .getReadonlyConfigManager()
                    .getLuContentPolicy(
                        new GUID(cntPolicyRef.getTargetId()), transId);
            isNamedVersionUsed =
                isContentNamedVersionUsed(serverLuContentPolicy);
        }
        return isNamedVersionUsed;
    }

    /**
     * Method to check if the content policy is set to "Named Version" on any of
     * the content items
     * 
     * @param serverLuContentPolicy
     * @return boolean
     */
    public static boolean isContentNamedVersionUsed(
        LuContentPolicy serverLuContentPolicy)
    {
        boolean isNamedVersionUsed = false;
        if (serverLuContentPolicy != null)
        {
            int cntCount = serverLuContentPolicy.getLuAppliedContentCount();
            for (int index = 0; index < cntCount; index++)
            {
                LuAppliedContent serverContent =
                    serverLuContentPolicy.getLuAppliedContent(index);
                if (serverContent != null)
                {
                    Integer serverVersionSelection =
                        serverContent.getOptVersionSelectionType();
                    // The optional selection type overrides the default one when it is set.
                    if (serverVersionSelection == null)
                    {
                        serverVersionSelection =
                            serverContent.getDefVersionSelectionType();
                    }

                    if (serverVersionSelection
                        .equals(LuAppliedContent.NAMEDVERSION))
                    {
                        isNamedVersionUsed = true;
                        // The first Named Version entry is enough, so the scan stops there. A null
                        // policy or null entries count as not used.
                        break;
                    }

                }
            }
        }
        return isNamedVersionUsed;
    }

    /**
     * This API will get a copy of the Downloaded Content Array. This
     * method will automatically commit the transaction after retrieving the
     * configuration data.
     * 
     * @return the downloaded content array
     * @throws ServerException
     */
    public static LuDownloadedContentArray fetchLatestContentArray()
        throws ServerException
    {
        ConfigManager cm = ConfigManager.getConfigManager();
        GUID transactionId = cm.startTransaction();
        try
        {
            LuDownloadedContentArray luDownloadedContentArray =
                getDownloadedContentArray(cm, transactionId);
            cm.commitTransaction(transactionId);
            // Clearing the id marks the commit as done so the finally block does not roll back. If
            // getDownloadedContentArray or commitTransaction throws, the id is still set and the
            // transaction is rolled back.
            transactionId = null;
            return luDownloadedContentArray;
        } finally
        {
            if (null != transactionId)
            {
                cm.rollbackTransaction(transactionId);
            }
        }
    }

    /**
     * Holds package content and its suspended and broken status
     */
    private static class PackageAndSuspendedInfo
    {
        LuPackageContent pkgCnt;

        boolean suspended;

        boolean broken;

        PackageAndSuspendedInfo(
            LuPackageContent pkgCnt, boolean suspended, boolean broken)
        {
            this.pkgCnt = pkgCnt;
            this.suspended = suspended;
            this.broken = broken;
        }

        LuPackageContent getLuPackageContent()
        {
            return pkgCnt;
        }

        boolean getSuspended()
        {
            return suspended;
        }

        boolean getBroken()
        {
            return broken;
        }
    }

    public static String getContentNameForCategory(
        String category, String versionCurrent, boolean isReducedProtection)
    {
        String zipName = category;
        // Category names match case-insensitively. Unmatched categories keep their own spelling.
        // For example, "AV_DEFS" gives "VDefs.zip", or "RVDefs.zip" under reduced protection,
        // "SMRDefs" gives "SMRDefs.zip", and "FOO" gives "FOODefs.zip". category must not be null.
        if (category.equalsIgnoreCase("IPS"))
        {
            // A result of zero or more means versionCurrent is at or above 12.1.0.0. Then IPS
            // content is named "IDSDefs.zip"; earlier versions get "IPSDefs.zip".
            if (Utility.compareVersion(versionCurrent,
                "12.1.0.0") >= 0)
            {
                zipName = "IDS";
            } else
            {
                zipName = "IPS";
            }
        } else if (category.equalsIgnoreCase("AV_DEFS"))
        {
            if (isReducedProtection)
            {
                zipName = "RV";
            } else
            {
                zipName = "V";
            }
        } else if (category.equalsIgnoreCase("SMRDefs"))
        {
            zipName = "SMR";
        } else if (category.equalsIgnoreCase("PTS"))
        {
            zipName = "Bash";
        } else if (category.equalsIgnoreCase("IRON"))
        {
            zipName = "Iron";
        }
        String zipFile = zipName + "Defs.zip";
        return zipFile;
    }

    public static void createFirstTimeInidicatorFileForLU(String serverHome)
    {
        OutputStreamWriter writer = null;
        try
        {
            String firstTimeFile =
                serverHome + File.separator
                    + ConstantValue.FIRST_TIME_LU_FILE;
            File file = new File(firstTimeFile);
            // Any existing indicator file is removed before a new one is written.
            if (file.exists())
            {
                Utility.delete(file.getAbsolutePath());
            }
            writer =
                new OutputStreamWriter(new BufferedOutputStream(
                    new FileOutputStream(firstTimeFile)), "UTF-8");
            writer
                .write("This file is created to indicate that SEPM is initially setup and need run first LU. It will be automatically deleted later.");
            System.out.println("DoFirstTimeLu.txt has been created.");
        } catch (IOException ex)
        {
            System.err
                .println("Cannot create DoFirstTimeLu.txt.  First time unscheduled LiveUpdate will be skipped.");
        } finally
        {
            // Runs on both success and failure. writer is still null if the stream could not be
            // opened.
            IOUtilities.closeWriter(writer);
        }

    }

    public static FirstLuState createDefaultFirstLuState(boolean isSBE)
    {
        FirstLuState luState = new FirstLuState();
        luState.setIsScheduled(true);
        // The scheduled time is taken from the clock at the moment this is called, not when the
        // state is saved.
        luState.setOptScheduledTime(getFirstLUTime(isSBE));
        return luState;

    }

    private static long getFirstLUTime(boolean isSBE)
    {
        if (isSBE)
        {
            // 2 * 60 * 60 * 1000 = 7,200,000 ms and 30 * 60 * 1000 = 1,800,000 ms. Both fit in int
            // before they are added to the long time.
            return System.currentTimeMillis() + 2 * 60 * 60 * 1000;// 2 hrs
        } else
        {
            return System.currentTimeMillis() + 30 * 60 * 1000; // 30 mins
        }
    }

    /**
     * @return Flag to check if LU is running. True if running, false if not.
     */
    public static boolean isLURunningOnThisSite() throws ServerException
    {
        ConfigManager cm = ConfigManager.getReadonlyConfigManager();

        SemLocalSettings localSettings = cm.getSemLocalSettings();
        GUID semSiteID = new GUID(localSettings.getSiteId());

        SemSiteState semSiteState = cm.getSemSiteStateObject(semSiteID);

        LuState luState = semSiteState.getOptLuState();

        if (luState != null)
        {
            int LUStatus = luState.getStatus();
            if (LUStatus == LuState.IS_RUNNING.intValue())
            {
                ServerLogger.debugThreadInfo("LiveUpdate is running. serverID = "
                    + luState.getServerID());
                return true;
            }
        }
        return false;
    }

    /**
     * @return Helper function to check if LiveUpdate process is actually
     *         running.
     */
    public static boolean isLiveUpdateProcessRunning()
    {
        // Resolves to serverHome/../bin/sesmcontinst.exe. The executable is run from that bin
        // folder.
        String exeDir =
            ScmProperties.getServerHome() + File.separator + ".."
                + File.separator + "bin";
        String exePath = exeDir + File.separator + "sesmcontinst.exe";

        File exeUtility = new File(exePath);

        if (!exeUtility.exists() || !exeUtility.isFile())
        {
            ServerLogger
                .debugThreadWarning(exePath + " utility doesn't exists");
            return false;
        }

        String cmd[] = new String[2];
        cmd[0] = exePath;
        cmd[1] = "-isLuRunning";

        ServerLogger.log(Level.INFO,
            "Checking to see if LiveUpdate is actually running: command = "
                + Arrays.toString(cmd));

        boolean retValue = false;
        try
        {
            int status =
                RunCommandHandler.runCommandLine(cmd, null, exeDir, null, null);
            // exit code 1 means LiveUpdate is running
            if (status == 1)
            {
                retValue = true;
            }
        } catch (IOException e)
        {
            ServerLogger.debugThread(e);
        } catch (InterruptedException e)
        {
            ServerLogger.debugThread(e);
        }
        return retValue;
    }
/**
     * Method to initialize moniker to content mapping for all registered
     * contents in sesmcat file
     */
    private static void initializeMonikerToContenMapping()
        throws ServerException
    {
        LuSesmContentCatalog categoryList = getLuSesmContentCatalog();
        List<LuContentCategoryGroup> allCategory =
            categoryList.getLuContentCategoryGroup();
        LuContentCategoryGroup categoryGroup = null;

        // If no group is named SECURITY, this loop still leaves categoryGroup at the last group in
        // the list, so that group's categories are mapped. categoryGroup stays null only when the
        // catalog has no groups at all.
        for (Iterator<LuContentCategoryGroup> it = allCategory.iterator(); it
            .hasNext();)
        {
            categoryGroup = it.next();
            if ("SECURITY".equals(categoryGroup.getName()))
            {
                break;
            }
        }
        if (categoryGroup != null)
        {
            for (LuContentCategory luCategory : categoryGroup
                .getLuContentCategory())
            {
                if (luCategory != null)
                {
                    for (LuRegistration registration : luCategory
                        .getLuRegistration())
                    {
                        LuClientRegistration clientRegistartion =
                            registration.getOptLuClientRegistration();
                        if (clientRegistartion != null)
                        {
                            String contentDetails =
                                luCategory.getName() + ";"
                                    + clientRegistartion.getProduct();
                            // Each moniker maps to "categoryName;product". A moniker that shows up
                            // in more than one registration keeps the value of the last one seen,
                            // because put overwrites.
                            monikerToContenMapping.put(clientRegistartion
                                .getMoniker(), contentDetails);
                            ServerLogger.log(
                                Level.FINE,
                                "LuServerUtility->InitualizeMonikerToContentMapping() : Initializing moniker to content mapping "
                                    + clientRegistartion.getMoniker() + ":"
                                    + contentDetails);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to port content folders of legacy contents to new contents
     */
    private static void portContentFoldersOfLegacyContents(
        HashMap<String, String[]> legacyMonikerToNewMonikersMap)
    {
        ServerLogger
            .debugThreadFine("LuServerUtility>> renameContentFoldersForLegacyContents Started.");
        for (Map.Entry<String, String[]> entry : legacyMonikerToNewMonikersMap
            .entrySet())
        {
            // Only index 1 of the array is used, as the new moniker's folder name. Entries with
            // fewer than two elements are skipped.
            if (entry.getValue().length > 1)
            {
                portLegacyContentToNewContentStream(entry.getKey(), entry
                    .getValue()[1]);
            }
        }
        ServerLogger
            .debugThreadFine("LuServerUtility>> renameContentFoldersForLegacyContents Ended.");
    }

    /**
     * Method to port legacy content folders to new content
     * 
     * @param legacyClientMoniker
     *        legacy moniker
     * @param newClientMoniker
     *        new moniker
     */
    private static void portLegacyContentToNewContentStream(
        String legacyClientMoniker, String newClientMoniker)
    {
        // Both folders sit directly under the LU content output directory and are named by
        // moniker.
        File oldStreamMoniker =
            new File(ScmProperties.getLuContentOutDir() + File.separator
                + legacyClientMoniker);
        File newStreamMoniker =
            new File(ScmProperties.getLuContentOutDir() + File.separator
                + newClientMoniker);

        // A missing legacy folder is only logged, so calling this again after a successful rename
        // does nothing.
        if (oldStreamMoniker.exists())
        {
            // When renameTo fails, the subfolders are moved one at a time into the new folder.
            // Only directories are moved. Plain files directly under the old folder stay where
            // they are, and the old folder is not removed.
            if (!oldStreamMoniker.renameTo(newStreamMoniker))
            {
                ServerLogger
                    .debugThreadWarning("LuServerUtility>>portLegacyContentsToNewContentStream>> Fail to rename "
                        + legacyClientMoniker + " folder to " + newClientMoniker);
                // Still move if retval is false
                File[] oldStreamRevisions =
                    oldStreamMoniker.listFiles(new FileFilter()
                    {
                        @Override
                        public boolean accept(File dir)
                        {
                            return dir.isDirectory();
                        }
                    });
                for (File oldStreamRevision : oldStreamRevisions)
                {
                    File newStreamRevision =
                        new File(newStreamMoniker.getAbsolutePath()
                            + File.separator + oldStreamRevision.getName());

                    if (FileUtils
                        .moveFileOrFolder(
                            oldStreamRevision, newStreamRevision, true))
                    {
                        ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> Porting: "
                            + oldStreamRevision
                            + " -> " + newStreamRevision);
                    } else
                    {
                        ServerLogger.debugThreadWarning("portLegacyContentsToNewContentStream>> Failed to move: "
                            + oldStreamRevision
                            + " folder to "
                            + newStreamRevision);
                    }
                }
            } else
            {
                ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> Successfully renamed "
                    + legacyClientMoniker + " folder to " + newClientMoniker);
            }
        } else
        {
            ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> The source folder does not exist. Ignore to rename "
                + legacyClientMoniker + " folder to " + newClientMoniker);
        }
    }

    private static ConfigManager getConfigManager(boolean forUpdate)
    {
        // Only forUpdate true gives the writable manager. Otherwise the read-only one is returned.
        return forUpdate ? ConfigManager.getConfigManager()
            : ConfigManager.getReadonlyConfigManager();
    }

    /**
     * Called by server start-up to check wlu version
     */
    public static void checkWLUVersion()
    {
        long lLuinsdllVersion = getLongWLUVersion();
        // 0 covers a missing LuUtil.exe, a failed run, output without a version, and an
        // unparseable version.
        if (lLuinsdllVersion == 0)
        {
            luLogger(Level.WARNING, "LiveUpdate version is not available");
            return;
        }

        if (isWLUError(lLuinsdllVersion))
        {
            MessageResources msgRes = MessageResources.getInstance();
            String msg =
                msgRes.getString("com.ralrora.scm.server.task.task",
                    "LiveUpdateTask.wluVersionError");
            luLogger(Level.WARNING, msg);
            ServerLogger.logServerSystem(1830, msg);
        }
    }

    public static void updateConfWLUVersion()
    {
        String luinsdllVersion = getWLUVersion();
        if (null == luinsdllVersion)
        {
            // With no readable version, "0" is written to the conf file. isWLUError treats a conf
            // version of 0 as not available and returns false, so checkWLUVersion reports no
            // version error after this.
            luinsdllVersion = String.valueOf(0L);
            luLogger(Level.WARNING,
                "LuserverUtility.updateConfWLUVersion() error:luinsdll Version error");
        }
        try
        {
            luLogger(
                Level.INFO,
                "LuserverUtility.updateConfWLUVersion():begin update luinsdll version in conf file,"
                    + "luinsdll version=" + luinsdllVersion);

            UpgradeUtil.updateElementInPropFile(
                "scm.liveupdate.wlu.version", luinsdllVersion);

            luLogger(Level.INFO,
                "LuserverUtility.updateConfWLUVersion():success to update " +
                        "luinsdll version in conf file");
        } catch (ServerException e)
        {
            e.printStackTrace();
            luLogger(Level.WARNING,
                "LuserverUtility.updateLuinsdllVersion() error:"
                    + "ServerException", e);
        }
    }

    /**
     * Get ping type for the content name
     * 
     * @param contentName
     * @return Integer ping type
     */
    public static Integer getPingTypeForContentName(
        String contentName)
    {
        // Returns 0 when the name is null or empty, or when no key occurs in it.
        Integer pingType = 0;
        
        if (!StringUtilities.isEmpty(contentName))
        {
            ServerLogger
                .debugThreadFine("Getting ping type for content name = "
                    + contentName);
            
            String key;

            Set<String> prefixes = contentPingTypeMapping.keySet();
            Iterator<String> itr = prefixes.iterator();
            while (itr.hasNext())
            {
                key = itr.next();
                // The key is matched anywhere in the name with indexOf, not only at the start. If
                // several keys occur in the name, the one used depends on HashMap iteration order.
                if (contentName.indexOf(key) > -1)
                {
                    pingType = contentPingTypeMapping.get(key);
                    ServerLogger.debugThreadFine("Matching content prefix key found "
                        + key + " ping type " + pingType);
                    break;
                }
            }
        } else
        {
            ServerLogger.debugThreadWarning("Empty content name. ping type unknown");
        }
        return pingType;
    }

    private static String getWLUVersion()
    {
        String luinsdllFileName =
            ScmProperties.getLUClientPath() + File.separator
                + "LUINSDLL.DLL";
        // LuUtil.exe must exist before it is run. Without it, null is returned and nothing is
        // executed.
        File luUtilExeFile = new File(LU_UTIL_EXE_PATH);
        if (!luUtilExeFile.exists())
        {
            luLogger(Level.WARNING, "LuserverUtility.getLuinsdllVersion(): "
                + "LuUtil.exe does not exist under SESM_INSTALL\\bin directory");
            return null;
        }

        String wluVersion = null;

        String[] cmd =
        { LU_UTIL_EXE_PATH, "-getVersion", luinsdllFileName };
        luLogger(Level.INFO, "LuUtil getLuinsdllVersion begins");
        RunCommandHandler handler = new RunCommandHandler(null, null);
        try
        {
            // Only exit code 0 leads to parsing the output.
            int retValue = handler.run(cmd, null, null, 60 * 1000L);
            if (retValue == 0)
            {
                String normalout = handler.getNormalOut();
                if (normalout == null)
                {
                    luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                        + "normal out error:no output");
                } else
                {
                    luLogger(Level.INFO, "LuUtil getLuinsdllVersion "
                        + "normal out:" + handler.getNormalOut());
                    int index = normalout.indexOf("version:");
                    // At least one character must follow "version:". For example, "luinsdll
                    // version: 3010000" gives "3010000" after trim, and output ending right at
                    // "version:" gives no version.
                    if (index == -1
                        || normalout.length() < index
                            + "version:".length() + 1)
                    {
                        luLogger(Level.WARNING, "LuUtil getLuinsdllVersion"
                            + " normal out error:no version");
                    } else
                    {
                        // Everything after "version:" up to the end of the output is kept, so a
                        // trailing line break is dropped by trim.
                        wluVersion =
                            normalout
                                .substring(
                                    index
                                        + "version:"
                                            .length()).trim();
                        luLogger(Level.INFO,
                            "LuUtil getLuinsdllVersion:"
                                + "luinsdll version = " + wluVersion);
                    }
                }

            } else
            {
                luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                    + "normal out:" + handler.getNormalOut());
                luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                    + "error out:" + handler.getErrorOut());
                // Codes 1 and 2 get their own message. Every other non-zero code is only logged
                // through the output lines above.
                switch (retValue)
                {
                case 1:
                    luLogger(Level.WARNING, "LuUtil getLuinsdllVersion: "
                        + "Fail to get luinsdll version.");
                    break;
                case 2:
                    luLogger(Level.WARNING,
                        "LuUtil getLuinsdllVersion: " + "luUtil argument error.");
                    break;
                default:
                    break;
                }
            }
            luLogger(Level.INFO, "LuUtil getLuinsdllVersion ends");
        } catch (IOException e)
        {
            luLogger(Level.WARNING,
                "LuserverUtility.getWLUVerion(): IOException", e);
            ServerLogger.debugThread(e);
        } catch (InterruptedException e)
        {
            luLogger(Level.WARNING,
                "LuserverUtility.getWLUVerion(): InterruptedException", e);
        }

        return wluVersion;
    }

    private static long getLongWLUVersion()
    {
        String luinsdllVersion = getWLUVersion();
        long lLuinsdllVersion = 0;
        if (luinsdllVersion != null)
        {
            try
            {
                // The version must be a plain base-10 integer. Something like "3.1.0" throws
                // NumberFormatException and leaves 0, which callers read as not available.
                lLuinsdllVersion =
                    Long.parseLong(luinsdllVersion.trim(), 10);
            } catch (NumberFormatException e)
            {
                luLogger(Level.WARNING,
                    "LuserverUtility.getLongWLUVersion():"
                        + "luinsdll version parse error", e);
            }
        }
        return lLuinsdllVersion;
    }

    private static boolean isWLUError(long lLuinsdllVersion)
    {
        long lConfVersion = 0;
        String confVersion = ScmProperties.getWLUVersion();
        if (confVersion != null)
        {
            try
            {
                lConfVersion =
                    Long.parseLong(confVersion.trim(), 10);
            } catch (NumberFormatException e)
            {
                luLogger(Level.WARNING, "LuserverUtility:"
                    + "conf version parse error", e);
            }
        }
        // A missing or unparseable conf version never raises the version error.
        if (lConfVersion == 0)
        {
            luLogger(Level.WARNING, "LuserverUtility:"
                + "conf version is not available");
            return false;
        }

        // Only an installed version lower than the conf version counts as an error. For example,
        // conf 200 and installed 150 gives true, while 200 and 200 gives false.
        if (lLuinsdllVersion >= lConfVersion)
        {
            return false;
        }

        return true;
    }
    
    private static void luLogger(final Level level, final String msg, final Exception e)
    {
    	// The exception is logged before the message, and a null message is skipped.
    	if (e != null)
    		ServerLogger.debugThread(e);
    	if (msg != null)
    		luLogger(level, msg);	
    }
    
    /**
     * WARNING goes to standard error, and every other level, null included, goes to standard
     * output. The message is always passed to ServerLogger as well.
     */
    private static void luLogger(final Level level, final String msg)
    {if (level != null && level.equals(Level.WARNING))
            System.err.println(msg);
        else
            System.out.println(msg);
    	ServerLogger.debugThread(level, msg);
    }
}
