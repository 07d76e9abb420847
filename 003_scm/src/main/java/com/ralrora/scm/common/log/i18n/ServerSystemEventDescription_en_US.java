/*
 * Builds an English lookup table from numeric server system event codes to display text, as a
 * subclass of LogEventDescription. The constructor reads one string per code from a single message
 * resource bundle and stores it in serverSystemMap, which is inherited from the base class. The
 * table is complete as soon as an instance exists, and every text is read at that moment, not when
 * it is used. The field res must exist before the constructor body runs, and Java's initialisation
 * order makes sure of that. Nothing in this class reads the map back.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerSystemEventConstants;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * Implements ServerSystemEventConstants, but the constructor writes literal numbers instead of
 * naming those constants. A change to a constant's value therefore does not reach this table on
 * its own; the matching literal below must be edited too.
 */
public class ServerSystemEventDescription_en_US extends LogEventDescription
		implements ServerSystemEventConstants {
	/**
	 * Instance field initialisers run after the LogEventDescription constructor and before this
	 * class's constructor body. So by the time the puts below call getString, res is already built
	 * and the superclass has done its own setup of serverSystemMap. This one resource object
	 * serves every lookup in the constructor.
	 */
	private final MessageResourcesFile res = 
		new MessageResourcesFile("com.ralrora.scm.common.log.log");

	/**
	 * Fills the inherited serverSystemMap with one English text per server system event code. Each
	 * text is read from the "com.ralrora.scm.common.log.log" resources under a key named after this
	 * class. Renaming the class does not rename those keys, so they must keep the
	 * "ServerSystemEventDescription_en_US." prefix or the lookups change.
	 */
	public ServerSystemEventDescription_en_US() {
		// Each put pairs a boxed code with text read once here, so a later edit to the resource
		// file is seen only by a new instance. new Integer makes a distinct object on every call.
		// A lookup can therefore succeed only where serverSystemMap compares keys by equals, as
		// java.util maps do; in that case a caller's Integer.valueOf(257) finds this entry because
		// both values are 257.
		serverSystemMap.put(new Integer(257), res.getString(
				"ServerSystemEventDescription_en_US.ServerStartupSuc"));
		// Codes 257 to 276 run one after another. 257 is 256 + 1, and each later run in this list
		// also starts at 1 above a multiple of 256: 769 = 3*256 + 1, 1025 = 4*256 + 1, and so on.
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
		serverSystemMap.put(new Integer(275), res.getString("ServerSystemEventDescription_en_US.ServerProcessStateLocked"));
		serverSystemMap.put(new Integer(276), res.getString("ServerSystemEventDescription_en_US.ServerWhitelistBlacklistLiveUpdate"));
		// 281 comes straight after 276, so 277 to 280 have no entry in this table.
		serverSystemMap.put(new Integer(281), res.getString("ServerSystemEventDescription_en_US.ServerResourceLocked"));
		// This run starts at 769 (3*256 + 1) and reaches 783 without gaps, giving fifteen codes in
		// all.
		serverSystemMap.put(new Integer(769), res.getString("ServerSystemEventDescription_en_US.ReplicationFromRemoteSiteStarted"));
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
		serverSystemMap.put(new Integer(780),res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFailed"));
		serverSystemMap.put(new Integer(781), res.getString("ServerSystemEventDescription_en_US.ReplicationDeadlockandKilled"));
		serverSystemMap.put(new Integer(782), res.getString("ServerSystemEventDescription_en_US.ReplicationDataReceived"));
		serverSystemMap.put(new Integer(783), res.getString("ServerSystemEventDescription_en_US.ReplicationDbVersionNoMatch"));
		// Six codes run from 1025 (4*256 + 1) to 1030. BackupStarted is written last even though
		// it is one of these six codes.
		serverSystemMap.put(new Integer(1025), res.getString("ServerSystemEventDescription_en_US.BackupConnectionFailed"));
		serverSystemMap.put(new Integer(1026), res.getString("ServerSystemEventDescription_en_US.BackupDataFetchFailed"));
		serverSystemMap.put(new Integer(1027), res.getString("ServerSystemEventDescription_en_US.BackupFileWriteFailed"));
		serverSystemMap.put(new Integer(1028), res.getString("ServerSystemEventDescription_en_US.BackupUnknownFailed"));
		serverSystemMap.put(new Integer(1029), res.getString("ServerSystemEventDescription_en_US.BackupSuc"));
		serverSystemMap.put(new Integer(1030), res.getString("ServerSystemEventDescription_en_US.BackupStarted"));
		
		// 1281 is 5*256 + 1. The codes 1283 to 1286 that follow belong to the same 1281-based run.
		serverSystemMap.put(new Integer(1281), res.getString("ServerSystemEventDescription_en_US.UnexpectedExceptionOccurred"));
		serverSystemMap.put(new Integer(1282), res.getString("ServerSystemEventDescription_en_US.ConnectMailServerFailed"));
		
		// These four puts appear out of numeric order (1285, 1284, 1283, 1286). Each one writes
		// its own distinct key, so the order of the calls does not change which text each code
		// maps to.
		serverSystemMap.put(new Integer(1285), res.getString("ServerSystemEventDescription_en_US.CreateSocketError"));
		serverSystemMap.put(new Integer(1284), res.getString("ServerSystemEventDescription_en_US.SetNonblockIOSocketFailed"));
		serverSystemMap.put(new Integer(1283), res.getString("ServerSystemEventDescription_en_US.RadiusPortUsed"));
		serverSystemMap.put(new Integer(1286), res.getString("ServerSystemEventDescription_en_US.ServerError"));
		
		// 1537 is 6*256 + 1. Key strings are matched exactly against the resource file, spelling
		// included. Keys such as AddInstrusionPreventionLib must stay as written unless the
		// resource file changes in the same way.
		serverSystemMap.put(new Integer(1537), res.getString("ServerSystemEventDescription_en_US.AddInstrusionPreventionLib"));
		serverSystemMap.put(new Integer(1538), res.getString("ServerSystemEventDescription_en_US.DeletedInstrusionPreventionLib"));
		serverSystemMap.put(new Integer(1539), res.getString("ServerSystemEventDescription_en_US.UpdatedIntrusionPreventionLib"));
		serverSystemMap.put(new Integer(1540), res.getString("ServerSystemEventDescription_en_US.IntrusionPreventionLibUptoDate"));
		serverSystemMap.put(new Integer(1541), res.getString("ServerSystemEventDescription_en_US.PolicyContentNoBinaryFile"));
		
		// The run that starts at 1793 (7*256 + 1) reaches 1838. Codes 1801, 1823 and 1830 have no
		// put in this constructor.
		serverSystemMap.put(new Integer(1793), res.getString("ServerSystemEventDescription_en_US.LuStarted"));
		serverSystemMap.put(new Integer(1794), res.getString("ServerSystemEventDescription_en_US.LuSuccessed"));
		serverSystemMap.put(new Integer(1795), res.getString("ServerSystemEventDescription_en_US.LuFailed")); 
		serverSystemMap.put(new Integer(1796), res.getString("ServerSystemEventDescription_en_US.LuRunNowSuccessed"));
		serverSystemMap.put(new Integer(1797), res.getString("ServerSystemEventDescription_en_US.LuRunNowFailed"));
		serverSystemMap.put(new Integer(1798), res.getString("ServerSystemEventDescription_en_US.LuRetryStarted"));
		serverSystemMap.put(new Integer(1799), res.getString("ServerSystemEventDescription_en_US.LuRetrySuccessed"));
		serverSystemMap.put(new Integer(1800), res.getString("ServerSystemEventDescription_en_US.LuRetryFailed"));
		serverSystemMap.put(new Integer(1819), res.getString("ServerSystemEventDescription_en_US.LiveUpdateContentCleanup"));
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
		serverSystemMap.put(new Integer(1819), res.getString("ServerSystemEventDescription_en_US.LuUpdateContentCleanup"));
		serverSystemMap.put(new Integer(1820), res.getString("ServerSystemEventDescription_en_US.HiTemplateUpdated"));
		serverSystemMap.put(new Integer(1821), res.getString("ServerSystemEventDescription_en_US.LuTimeout"));
		serverSystemMap.put(new Integer(1822), res.getString("ServerSystemEventDescription_en_US.LuSetNextStartTimeAndServer"));
		// 286 is written here among the 1793-based codes, but it falls numerically with the
		// 257-based run above. The position of a put affects the result only when two puts share a
		// key. 286 is written nowhere else, so it maps to the SecurityValidationFailed text.
		serverSystemMap.put(new Integer(286), res.getString("ServerSystemEventDescription_en_US.SecurityValidationFailed"));
		serverSystemMap.put(new Integer(1824), res.getString("ServerSystemEventDescription_en_US.LuContentFailed"));
		serverSystemMap.put(new Integer(1825), res.getString("ServerSystemEventDescription_en_US.LuContentUpToDate"));
		serverSystemMap.put(new Integer(1826), res.getString("ServerSystemEventDescription_en_US.LuReRun"));
		serverSystemMap.put(new Integer(1827), res.getString("ServerSystemEventDescription_en_US.LuContentUnavailable"));
		serverSystemMap.put(new Integer(1828), res.getString("ServerSystemEventDescription_en_US.LuManualLUCancelled"));
		serverSystemMap.put(new Integer(1829), res.getString("ServerSystemEventDescription_en_US.LuDelayed"));
		
		// Codes 1831 to 1838 cover install and then upgrade, each in the same order: Started,
		// Cancelled, Failed, Successed. "Successed" is part of the key names and must be kept so
		// the keys match the resource file.
		serverSystemMap.put(new Integer(1831), res.getString("ServerSystemEventDescription_en_US.LuDuringInstallStarted"));
		serverSystemMap.put(new Integer(1832), res.getString("ServerSystemEventDescription_en_US.LuDuringInstallCancelled"));
		serverSystemMap.put(new Integer(1833), res.getString("ServerSystemEventDescription_en_US.LuDuringInstallFailed"));
		serverSystemMap.put(new Integer(1834), res.getString("ServerSystemEventDescription_en_US.LuDuringInstallSuccessed"));
		serverSystemMap.put(new Integer(1835), res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeStarted"));
		serverSystemMap.put(new Integer(1836), res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeCancelled"));
		serverSystemMap.put(new Integer(1837), res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeFailed"));
		serverSystemMap.put(new Integer(1838), res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeSuccessed"));
		
		// Six codes from 2049 (8*256 + 1) to 2054. Each group of three runs Started,
		// FinishedNormally, FinishedAbnormally.
		serverSystemMap.put(new Integer(2049), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsStarted"));
		serverSystemMap.put(new Integer(2050), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedNormally"));
		serverSystemMap.put(new Integer(2051), res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedAbnormally"));
		serverSystemMap.put(new Integer(2052), res.getString("ServerSystemEventDescription_en_US.ClientRemoteStarted"));
		serverSystemMap.put(new Integer(2053), res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedNormally"));
		serverSystemMap.put(new Integer(2054), res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedAbnormally"));
		
		// 2305 is 9*256 + 1. This run has only a success entry and a failure entry.
		serverSystemMap.put(new Integer(2305), res.getString("ServerSystemEventDescription_en_US.RRContentInstallSuccessed"));
		serverSystemMap.put(new Integer(2306), res.getString("ServerSystemEventDescription_en_US.RRContentInstallFailed"));
		
		// 4097 is 16*256 + 1, a jump from the 9*256 run just above. No code from 10*256 + 1 to
		// 15*256 + 1 (2561 to 3841) has an entry here.
		serverSystemMap.put(new Integer(4097), res.getString("ServerSystemEventDescription_en_US.CertificateMatched"));
		serverSystemMap.put(new Integer(4098), res.getString("ServerSystemEventDescription_en_US.CertificateNotmatched"));
		// 4353 (17*256 + 1) is the only code in its run.
		serverSystemMap.put(new Integer(4353), res.getString("ServerSystemEventDescription_en_US.JndiIgnoredSomeData"));
		// 4609 is 18*256 + 1. It and 4610 are the only two codes in their run.
		serverSystemMap.put(new Integer(4609), res.getString("ServerSystemEventDescription_en_US.SendEmailFailed"));
		serverSystemMap.put(new Integer(4610), res.getString("ServerSystemEventDescription_en_US.SendEmailDirectlyToMailServerFailed"));

		// Eight codes from 4865 (19*256 + 1) to 4872. Keys such as LicenseTrailwareImported,
		// LicenseUpgradeLicneseImported and LicenseOverdepolyment must match the resource file
		// letter for letter, as they are written.
		serverSystemMap.put(new Integer(4865), res.getString("ServerSystemEventDescription_en_US.LicenseChainAdded"));
		serverSystemMap.put(new Integer(4866), res.getString("ServerSystemEventDescription_en_US.LicenseChainRenewed"));
		serverSystemMap.put(new Integer(4867), res.getString("ServerSystemEventDescription_en_US.LicenseChainDeleted"));
		serverSystemMap.put(new Integer(4868), res.getString("ServerSystemEventDescription_en_US.LicenseTrailwareImported"));
		serverSystemMap.put(new Integer(4869), res.getString("ServerSystemEventDescription_en_US.LicenseUpgradeLicneseImported"));
		serverSystemMap.put(new Integer(4870), res.getString("ServerSystemEventDescription_en_US.LicenseExpired"));
		serverSystemMap.put(new Integer(4871), res.getString("ServerSystemEventDescription_en_US.LicenseOverdepolyment"));
		serverSystemMap.put(new Integer(4872), res.getString("ServerSystemEventDescription_en_US.LicenseTrialwareRemoved"));

		// 5121 is 20*256 + 1. Key suffixes vary across this list (Suc, Success, Successed), so
		// copy an existing key exactly instead of inferring its ending.
		serverSystemMap.put(new Integer(5121), res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogStarted"));
		serverSystemMap.put(new Integer(5122), res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogSuccess"));
		serverSystemMap.put(new Integer(5123), res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogFailed"));

		// 5377 (21*256 + 1) to 5379 follows the same Started, Success, Failed order as the block
		// above.
		serverSystemMap.put(new Integer(5377), res.getString("ServerSystemEventDescription_en_US.RebuildIndexesStarted"));
		serverSystemMap.put(new Integer(5378), res.getString("ServerSystemEventDescription_en_US.RebuildIndexesSuccess"));
		serverSystemMap.put(new Integer(5379), res.getString("ServerSystemEventDescription_en_US.RebuildIndexesFailed"));

		// 5633 (22*256 + 1) and 5634 are the highest codes this constructor writes.
		serverSystemMap.put(new Integer(5633), res.getString("ServerSystemEventDescription_en_US.ContentDeltaTooLarge"));
		serverSystemMap.put(new Integer(5634), res.getString("ServerSystemEventDescription_en_US.ContentDeltaMergeFailed"));
	}
}
