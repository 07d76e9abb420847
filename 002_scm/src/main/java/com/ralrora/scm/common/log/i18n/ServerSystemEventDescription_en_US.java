/*
 * Builds the English descriptions for server system log events by filling the inherited
 * serverSystemMap with Integer event codes as keys and text looked up from a message resource file
 * as values. All of the work happens in the constructor. The res field is initialised first, and
 * then one put per event code reads a resource string under a key of the form
 * "ServerSystemEventDescription_en_US." plus an event name. The codes fall into blocks of 256, one
 * block per subsystem: replication, backup, auth server, intrusion prevention libraries, live
 * update, host search, RR content, certificates and JNDI. Within a block, numbering starts at 1.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerSystemEventConstants;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * The class extends LogEventDescription, which supplies serverSystemMap, and implements
 * ServerSystemEventConstants. The event codes here are written as numeric literals, so nothing in
 * this class ties a literal to a named constant of that interface.
 */
public class ServerSystemEventDescription_en_US extends LogEventDescription implements ServerSystemEventConstants {

    /**
     * As an instance field initializer, this runs after the superclass constructor returns and
     * before the first statement of the constructor body that follows super(). That order means
     * res is already set when the puts below call getString. The argument is the base name of the
     * resource bundle that holds every text used in this class.
     */
    private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.common.log.log");

    /**
     * Every instance repeats the whole fill. Each construction calls res.getString once per put,
     * including the 1819 key that is put twice, so the cost grows with the number of entries.
     */
    public ServerSystemEventDescription_en_US() {
        // The superclass constructor runs before any put. Whatever LogEventDescription does to
        // prepare serverSystemMap is therefore finished before this body writes to it.
        super();

        // Each code is block times 256 plus an index that starts at 1. Here 257 is 1 * 256 + 1,
        // the first entry of the general server block, which runs up to 275. The map value is the
        // resource text, not the key string.
        serverSystemMap.put(new Integer(257), res.getString("ServerSystemEventDescription_en_US.ServerStartupSuc"));
        serverSystemMap.put(new Integer(258), res.getString("ServerSystemEventDescription_en_US.ServerStartupFailed"));
        serverSystemMap.put(new Integer(259), res.getString("ServerSystemEventDescription_en_US.ServerShutdownGracefully"));
        serverSystemMap.put(new Integer(260), res.getString("ServerSystemEventDescription_en_US.ServerCreated"));
        serverSystemMap.put(new Integer(261), res.getString("ServerSystemEventDescription_en_US.SiteCreated"));
        serverSystemMap.put(new Integer(262), res.getString("ServerSystemEventDescription_en_US.PackagePublished"));
        serverSystemMap.put(new Integer(263), res.getString("ServerSystemEventDescription_en_US.SiteLicenseExceed"));
        serverSystemMap.put(new Integer(264), res.getString("ServerSystemEventDescription_en_US.OrgImportingStarted"));
        serverSystemMap.put(new Integer(265), res.getString("ServerSystemEventDescription_en_US.OrgImportingSuc"));
        serverSystemMap.put(new Integer(266), res.getString("ServerSystemEventDescription_en_US.OrgImportingFailed"));
        serverSystemMap.put(new Integer(267), res.getString("ServerSystemEventDescription_en_US.AgentSweepingstarted"));
        serverSystemMap.put(new Integer(268), res.getString("ServerSystemEventDescription_en_US.AgentSweepingSummary"));
        serverSystemMap.put(new Integer(269), res.getString("ServerSystemEventDescription_en_US.AgentSweepingSuc"));
        serverSystemMap.put(new Integer(270), res.getString("ServerSystemEventDescription_en_US.AgentSweepingFailed"));
        serverSystemMap.put(new Integer(271), res.getString("ServerSystemEventDescription_en_US.DBLogSwept"));
        serverSystemMap.put(new Integer(272), res.getString("ServerSystemEventDescription_en_US.ServerUpgradeSuc"));
        serverSystemMap.put(new Integer(273), res.getString("ServerSystemEventDescription_en_US.ScheduledReportingFailed"));
        serverSystemMap.put(new Integer(274), res.getString("ServerSystemEventDescription_en_US.ThreatCatTaskSummary"));
        // 275 is 256 + 19, so the general server block ends after 19 consecutive entries, 257
        // through 275.
        serverSystemMap.put(new Integer(275), res.getString("ServerSystemEventDescription_en_US.ServerProcessStateLocked"));

        //---------------------------------------------------------------------------------
        // Replication
        //
        serverSystemMap.put(new Integer(769), res.getString("ServerSystemEventDescription_en_US.ReplicationFromRemoteSiteStarted"));
        // Replication codes start in block 3, because 769 is 3 * 256 + 1. The block runs without
        // gaps from 769 to 782, giving 14 entries.
        serverSystemMap.put(new Integer(770), res.getString("ServerSystemEventDescription_en_US.ReplicationFailedtoLoginRemoteSite"));
        serverSystemMap.put(new Integer(771), res.getString("ServerSystemEventDescription_en_US.UnableFetchChangedDataFromRemoteSite"));
        serverSystemMap.put(new Integer(772), res.getString("ServerSystemEventDescription_en_US.ReplicationFinishedSuc"));
        serverSystemMap.put(new Integer(773), res.getString("ServerSystemEventDescription_en_US.ReplicationFailed"));
        serverSystemMap.put(new Integer(774), res.getString("ServerSystemEventDescription_en_US.ReplicationMergeFailed"));
        serverSystemMap.put(new Integer(775), res.getString("ServerSystemEventDescription_en_US.UnableConnectRemoteSite"));
        serverSystemMap.put(new Integer(776), res.getString("ServerSystemEventDescription_en_US.NameChangedForResolvingMergeConflict"));
        serverSystemMap.put(new Integer(777), res.getString("ServerSystemEventDescription_en_US.GroupFullPathTooLong"));
        serverSystemMap.put(new Integer(778), res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataStarted"));
        serverSystemMap.put(new Integer(779), res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFinishedSuc"));
        serverSystemMap.put(new Integer(780), res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFailed"));
        serverSystemMap.put(new Integer(781), res.getString("ServerSystemEventDescription_en_US.ReplicationDeadlockandKilled"));
        serverSystemMap.put(new Integer(782), res.getString("ServerSystemEventDescription_en_US.ReplicationDataReceived"));

        //---------------------------------------------------------------------------------
        // Data backup
        //
        serverSystemMap.put(new Integer(1025), res.getString("ServerSystemEventDescription_en_US.BackupConnectionFailed"));
        // Backup codes use block 4: 1025 is 4 * 256 + 1, and the block runs to 1030, giving six
        // entries.
        serverSystemMap.put(new Integer(1026), res.getString("ServerSystemEventDescription_en_US.BackupDataFetchFailed"));
        serverSystemMap.put(new Integer(1027), res.getString("ServerSystemEventDescription_en_US.BackupFileWriteFailed"));
        serverSystemMap.put(new Integer(1028), res.getString("ServerSystemEventDescription_en_US.BackupUnknownFailed"));
        serverSystemMap.put(new Integer(1029), res.getString("ServerSystemEventDescription_en_US.BackupSuc"));
        serverSystemMap.put(new Integer(1030), res.getString("ServerSystemEventDescription_en_US.BackupStarted"));
        
        //---------------------------------------------------------------------------------
        // Auth Server
        //
        serverSystemMap.put(new Integer(1281), res.getString("ServerSystemEventDescription_en_US.UnexpectedExceptionOccurred"));
        // Auth server codes use block 5: 1281 is 5 * 256 + 1. All six codes from 1281 to 1286 get
        // an entry.
        serverSystemMap.put(new Integer(1282), res.getString("ServerSystemEventDescription_en_US.ConnectMailServerFailed"));
        // The puts for 1285, 1284 and 1283 come in descending order. Each key is distinct, so the
        // order of these calls has no effect on what a later lookup by code returns.
        serverSystemMap.put(new Integer(1285), res.getString("ServerSystemEventDescription_en_US.CreateSocketError"));
        serverSystemMap.put(new Integer(1284), res.getString("ServerSystemEventDescription_en_US.SetNonblockIOSocketFailed"));
        serverSystemMap.put(new Integer(1283), res.getString("ServerSystemEventDescription_en_US.RadiusPortUsed"));
        serverSystemMap.put(new Integer(1286), res.getString("ServerSystemEventDescription_en_US.ServerError"));

        //---------------------------------------------------------------------------------
        // Intrusion prevention libraries
        //
        serverSystemMap.put(new Integer(1537), res.getString("ServerSystemEventDescription_en_US.AddInstrusionPreventionLib"));
        // Intrusion prevention library codes use block 6: 1537 is 6 * 256 + 1, and the block runs
        // to 1540.
        serverSystemMap.put(new Integer(1538), res.getString("ServerSystemEventDescription_en_US.DeletedInstrusionPreventionLib"));
        serverSystemMap.put(new Integer(1539), res.getString("ServerSystemEventDescription_en_US.UpdatedIntrusionPreventionLib"));
        serverSystemMap.put(new Integer(1540), res.getString("ServerSystemEventDescription_en_US.IntrusionPreventionLibUptoDate"));

        //---------------------------------------------------------------------------------
        // Live Update
        //
        serverSystemMap.put(new Integer(1793), res.getString("ServerSystemEventDescription_en_US.LuStarted"));
        // Live update codes use block 7, starting at 1793, which is 7 * 256 + 1. Most entries here
        // follow one after another up to 1826.
        serverSystemMap.put(new Integer(1794), res.getString("ServerSystemEventDescription_en_US.LuSuccessed"));
        serverSystemMap.put(new Integer(1795), res.getString("ServerSystemEventDescription_en_US.LuFailed"));
        serverSystemMap.put(new Integer(1796), res.getString("ServerSystemEventDescription_en_US.LuRunNowSuccessed"));
        serverSystemMap.put(new Integer(1797), res.getString("ServerSystemEventDescription_en_US.LuRunNowFailed"));
        serverSystemMap.put(new Integer(1798), res.getString("ServerSystemEventDescription_en_US.LuRetryStarted"));
        serverSystemMap.put(new Integer(1799), res.getString("ServerSystemEventDescription_en_US.LuRetrySuccessed"));
        serverSystemMap.put(new Integer(1800), res.getString("ServerSystemEventDescription_en_US.LuRetryFailed"));
        // 1819 is registered again further down; the later entry replaces this one.
        serverSystemMap.put(new Integer(1819), res.getString("ServerSystemEventDescription_en_US.LiveUpdateContentCleanup"));
        // After the out-of-sequence put for 1819, numbering picks up again at 1802 and rises one
        // by one to 1822.
        serverSystemMap.put(new Integer(1802), res.getString("ServerSystemEventDescription_en_US.LuManualTaskStarted"));
        serverSystemMap.put(new Integer(1803), res.getString("ServerSystemEventDescription_en_US.LuRetryOverMaxWindow"));
        serverSystemMap.put(new Integer(1804), res.getString("ServerSystemEventDescription_en_US.LuRetryFailedTryAgain"));
        serverSystemMap.put(new Integer(1805), res.getString("ServerSystemEventDescription_en_US.LuRetryPassScheduledTime"));
        serverSystemMap.put(new Integer(1806), res.getString("ServerSystemEventDescription_en_US.LuLuallLaunched"));
        serverSystemMap.put(new Integer(1807), res.getString("ServerSystemEventDescription_en_US.LuLuallExitedAbnormally"));
        serverSystemMap.put(new Integer(1808), res.getString("ServerSystemEventDescription_en_US.LuLuallFinished"));
        serverSystemMap.put(new Integer(1809), res.getString("ServerSystemEventDescription_en_US.LuLaunchLuallFailed"));
        serverSystemMap.put(new Integer(1810), res.getString("ServerSystemEventDescription_en_US.LuUploadingContent"));
        serverSystemMap.put(new Integer(1811), res.getString("ServerSystemEventDescription_en_US.LuFilePathNotExist"));
        serverSystemMap.put(new Integer(1812), res.getString("ServerSystemEventDescription_en_US.LuContentCategoryInserted"));
        serverSystemMap.put(new Integer(1813), res.getString("ServerSystemEventDescription_en_US.LuContentCategoryUpdated"));
        serverSystemMap.put(new Integer(1814), res.getString("ServerSystemEventDescription_en_US.LuPackageDownloaded"));
        serverSystemMap.put(new Integer(1815), res.getString("ServerSystemEventDescription_en_US.LuPackageFailed"));
        serverSystemMap.put(new Integer(1816), res.getString("ServerSystemEventDescription_en_US.LuContentDownloaded"));
        serverSystemMap.put(new Integer(1817), res.getString("ServerSystemEventDescription_en_US.LuWrongUrlParam"));
        serverSystemMap.put(new Integer(1818), res.getString("ServerSystemEventDescription_en_US.LuDownloadFailed"));
        // This put runs last for code 1819, so a lookup by 1819 returns the LuUpdateContentCleanup
        // text. The LiveUpdateContentCleanup string put earlier is still read from res during
        // construction, but it is not the stored value afterwards.
        serverSystemMap.put(new Integer(1819), res.getString("ServerSystemEventDescription_en_US.LuUpdateContentCleanup"));
        serverSystemMap.put(new Integer(1820), res.getString("ServerSystemEventDescription_en_US.HiTemplateUpdated"));
        serverSystemMap.put(new Integer(1821), res.getString("ServerSystemEventDescription_en_US.LuTimeout"));
        serverSystemMap.put(new Integer(1822), res.getString("ServerSystemEventDescription_en_US.LuSetNextStartTimeAndServer"));
        // The numbering steps from 1822 to 1824, and the block closes at 1826.
        serverSystemMap.put(new Integer(1824), res.getString("ServerSystemEventDescription_en_US.LuContentFailed"));
        serverSystemMap.put(new Integer(1825), res.getString("ServerSystemEventDescription_en_US.LuContentUpToDate"));
        serverSystemMap.put(new Integer(1826), res.getString("ServerSystemEventDescription_en_US.LuReRun"));

        //---------------------------------------------------------------------------------
        // Unagented host search and client remote
        //
        serverSystemMap.put(new Integer(2049), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsStarted"));
        // Unagented host search and client remote codes use block 8: 2049 is 8 * 256 + 1. The
        // first three codes are for the host search and the next three are for client remote,
        // ending at 2054.
        serverSystemMap.put(new Integer(2050), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedNormally"));
        serverSystemMap.put(new Integer(2051), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedAbnormally"));
        serverSystemMap.put(new Integer(2052), res.getString("ServerSystemEventDescription_en_US.ClientRemoteStarted"));
        serverSystemMap.put(new Integer(2053), res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedNormally"));
        serverSystemMap.put(new Integer(2054), res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedAbnormally"));
        
        //---------------------------------------------------------------------------------
        // RR content
        //
        serverSystemMap.put(new Integer(2305), res.getString("ServerSystemEventDescription_en_US.RRContentInstallSuccessed"));
        // RR content codes use block 9: 2305 is 9 * 256 + 1. Block 9 has two entries, one for a
        // successful install and one for a failed install.
        serverSystemMap.put(new Integer(2306), res.getString("ServerSystemEventDescription_en_US.RRContentInstallFailed"));

        //---------------------------------------------------------------------------------
        // Certificates
        //
        serverSystemMap.put(new Integer(4097), res.getString("ServerSystemEventDescription_en_US.CertificateMatched"));
        // Certificate codes use block 16, because 4097 is 16 * 256 + 1. The single JNDI entry that
        // follows uses block 17, since 4353 is 17 * 256 + 1. Both blocks follow the same
        // index-from-1 rule as the lower blocks.
        serverSystemMap.put(new Integer(4098), res.getString("ServerSystemEventDescription_en_US.CertificateNotmatched"));

        //---------------------------------------------------------------------------------
        // JNDI
        //
        serverSystemMap.put(new Integer(4353), res.getString("ServerSystemEventDescription_en_US.JndiIgnoredSomeData"));

    }

}
