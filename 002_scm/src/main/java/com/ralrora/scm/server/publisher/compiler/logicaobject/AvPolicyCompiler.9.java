package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.ApScanOptions;
import com.ralrora.scm.common.configobject.agent.BusinessMessageText;
import com.ralrora.scm.common.configobject.agent.DAMessageText;
import com.ralrora.scm.common.configobject.agent.DANotificationOptions;
import com.ralrora.scm.common.configobject.agent.DiskTypes;
import com.ralrora.scm.common.configobject.agent.DownloadAdvisorOptions;
import com.ralrora.scm.common.configobject.agent.FileListingDetails;
import com.ralrora.scm.common.configobject.agent.FolderListingDetails;
import com.ralrora.scm.common.configobject.agent.MacAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.MessageText;
import com.ralrora.scm.common.configobject.agent.MountDiskScanOptions;
import com.ralrora.scm.common.configobject.agent.NotificationOptions;
import com.ralrora.scm.common.configobject.agent.Path;
import com.ralrora.scm.common.configobject.agent.ScanOptions;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApFileScanDetails;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.util.PolicyUtils;
import com.ralrora.scm.server.util.ServerLogger;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Compiles the server-side AvPolicy schema object into agent config objects. Lookups use
 * slash-separated paths relative to the source object, with @ marking attributes, and fall back to
 * the given default.
 */
public class AvPolicyCompiler implements CompilerInt {

	/**
	 * Built once at class load and shared by all calls; only its disk-type defaults are read.
	 */
	private static final OptimizedMountScan DEF_MAC_OPT_MOUNT_SCAN = PolicyUtils.getDefaultOptimizedMountScan(null);
	/**
	 * Alternation order matters: "\r\n" is tried first so a CRLF pair becomes one escape rather
	 * than two. "a\r\nb" and "a\rb" both yield "a\nb" with a literal backslash and n.
	 */
	private final Pattern pattern = Pattern.compile("(\\r\\n)|\\r|\\n");
	/**
	 * Per-instance state set as a side effect of getDownloadAdvisorOptions. It stays null until
	 * that method runs and then holds the threshold from the most recent call.
	 */
	private Integer downloadAdvisorValueForCloudScan = null;

	/**
	 * Every option set here carries the same applyMode. Values missing from the policy take the
	 * schema defaults.
	 */
	private MacAVAutoProtect getAVAutoProtectForMac(final AvPolicy serverAvPolicy, final Integer applyMode, final String locationId) {

		final AvFileAp avFileApDefaults = new AvFileAp();
		final Boolean enableFileAutoProtect = (Boolean) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/@Enable",
				avFileApDefaults.getDefEnable());
		final Boolean lockEnableFileAutoProtect = (Boolean) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/@LockEnableFileAp",
				avFileApDefaults.getDefLockEnableFileAp());

		final MacAVAutoProtect agentMacAVAutoProtect = new MacAVAutoProtect();
		agentMacAVAutoProtect.setName(CompilerUtil.createName(agentMacAVAutoProtect, locationId));
		agentMacAVAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
		agentMacAVAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
		agentMacAVAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);

		final ApActions schemaApActions = (ApActions) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/ApActions", null);
		final APActions agentAPActions = getMacAPActions(schemaApActions, applyMode);
		agentMacAVAutoProtect.setOptAPActions(agentAPActions);
		// Mac scan options are derived from the compiled actions, not from the policy, so this
		// must follow getMacAPActions. A null action set or macro virus action would throw there.
		agentMacAVAutoProtect.setOptScanOptions(getMacScanOptions(agentAPActions));
		// Null when the policy has no ApFileNotifications element.
		agentMacAVAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "MacAvAutoProtect"));
		agentMacAVAutoProtect.setOptCompressedFiles(getMacCompressedFiles(serverAvPolicy, "MacAvAutoProtect/AvFileAp"));
		agentMacAVAutoProtect.setOptApScanOptions(getMacApScanOptions(serverAvPolicy));
		agentMacAVAutoProtect.setOptMountDiskScanOptions(getMacMountDiskScanOptions(serverAvPolicy));
		agentMacAVAutoProtect.setOptOptimizedMountScan(getOptimizedMountScanOptions(serverAvPolicy));

		return agentMacAVAutoProtect;
	}

	private static MountDiskScanOptions getMacMountDiskScanOptions(final AvPolicy serverAvPolicy) {

		MountDiskScanOptions agentMdso = null;
		final com.ralrora.scm.common.configobject.schema.MountDiskScanOptions defaultMDSOptions = new com.ralrora.scm.common.configobject.schema.MountDiskScanOptions();
		// Null when the element is absent; every lookup below supplies a default for that case.
		// The result is always a new, non-null object.
		final com.ralrora.scm.common.configobject.schema.MountDiskScanOptions schemaMdso = (com.ralrora.scm.common.configobject.schema.MountDiskScanOptions) getValue(
				serverAvPolicy, "MacAvAutoProtect/AvFileAp/MountDiskScanOptions", null);

		agentMdso = new MountDiskScanOptions();
		agentMdso.setEnabled((Boolean) getValue(schemaMdso, "@Enabled", defaultMDSOptions.getDefEnabled()));
		agentMdso.setShowProgress((Boolean) getValue(schemaMdso, "@ShowProgress", defaultMDSOptions.getDefShowProgress()));

		final DiskTypes agentDts = new DiskTypes();
		final com.ralrora.scm.common.configobject.schema.DiskTypes defDts = new com.ralrora.scm.common.configobject.schema.DiskTypes();

		agentDts.setOptAll((Boolean) getValue(schemaMdso, "DiskTypes/@All", defDts.getDefAll()));
		agentDts.setOptAudioVideoDisk((Boolean) getValue(schemaMdso, "DiskTypes/@AudioVideoDisk", defDts.getDefAudioVideoDisk()));
		agentDts.setOptDataDisk((Boolean) getValue(schemaMdso, "DiskTypes/@DataDisk", defDts.getDefDataDisk()));
		agentDts.setOptIPOD((Boolean) getValue(schemaMdso, "DiskTypes/@IPOD", defDts.getDefIPOD()));
		agentDts.setOptAllOtherDisks((Boolean) getValue(schemaMdso, "DiskTypes/@AllOtherDisks", defDts.getDefAllOtherDisks()));

		agentMdso.setOptDiskTypes(agentDts);

		return agentMdso;

	}

	private static com.ralrora.scm.common.configobject.agent.OptimizedMountScan getOptimizedMountScanOptions(final AvPolicy serverAvPolicy) {

		final com.ralrora.scm.common.configobject.agent.OptimizedMountScan agentOms = new com.ralrora.scm.common.configobject.agent.OptimizedMountScan();

		// Any failure is logged and swallowed. setOptDiskTypes is the last step, so on failure the
		// returned object has no disk types, but it is never null.
		try {

			final com.ralrora.scm.common.configobject.schema.DiskTypes defDts = DEF_MAC_OPT_MOUNT_SCAN.getOptDiskTypes();
			final OptimizedMountScan schemaOms = (OptimizedMountScan) getValue(serverAvPolicy, "MacAvAutoProtect/AvFileAp/OptimizedMountScan", null);

			final DiskTypes agentDts = new DiskTypes();
			agentDts.setOptDataDisk((Boolean) getValue(schemaOms, "DiskTypes/@DataDisk", defDts.getDefDataDisk()));
			agentDts.setOptAllOtherDisks((Boolean) getValue(schemaOms, "DiskTypes/@AllOtherDisks", defDts.getDefAllOtherDisks()));

			agentOms.setOptDiskTypes(agentDts);

		} catch (final Exception ex) {
			ServerLogger.log(Level.SEVERE, "Exception while parsing OptimizedMountScanOptions for AV Policy");
			ServerLogger.log(ex);
		}

		return agentOms;
	}

	/**
	 * Always returns a non-null object. Missing scan options fall back to the schema default for
	 * where files are scanned.
	 */
	private static ApScanOptions getMacApScanOptions(final AvPolicy serverAvPolicy) {

		final com.ralrora.scm.common.configobject.schema.ApScanOptions defaultSchemaApScanOptions = new com.ralrora.scm.common.configobject.schema.ApScanOptions();
		final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions = (com.ralrora.scm.common.configobject.schema.ApScanOptions) getValue(
				serverAvPolicy, "MacAvAutoProtect/AvFileAp/ApScanOptions", null);

		ApScanOptions agentApScanOptions = null;

		agentApScanOptions = new ApScanOptions();

		final Integer whereToScanFiles = (Integer) getValue(schemaApScanOptions, "@WhereToScanFiles",
				defaultSchemaApScanOptions.getDefWhereToScanFiles());

		agentApScanOptions.setWhereToScanFiles(whereToScanFiles);

		agentApScanOptions.setOptFileListingDetails(getFileListingDetails(schemaApScanOptions));
		agentApScanOptions.setOptFolderListingDetails(getFolderListingDetails(schemaApScanOptions));

		return agentApScanOptions;
	}

	private static com.ralrora.scm.common.configobject.agent.FileListingDetails getFileListingDetails(
			final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions) {

		final com.ralrora.scm.common.configobject.schema.FileListingDetails dbFld = (com.ralrora.scm.common.configobject.schema.FileListingDetails) getValue(
				schemaApScanOptions, "FileListingDetails", null);
		final FileListingDetails agentFld = new FileListingDetails();

		// A null or empty listing yields an empty details object, never null.
		if (null != dbFld && dbFld.getAbsolutePathCount() > 0) {
			final int tmpLimit = dbFld.getAbsolutePathCount();
			Path tmpAbs = null;
			for (int idx = 0; idx < tmpLimit; idx++) {
				tmpAbs = new Path();
				tmpAbs.setOptContent(dbFld.getAbsolutePath(idx).getContent());
				agentFld.addPath(tmpAbs);
			}
		}

		return agentFld;
	}

	private static com.ralrora.scm.common.configobject.agent.FolderListingDetails getFolderListingDetails(
			final com.ralrora.scm.common.configobject.schema.ApScanOptions schemaApScanOptions) {

		final com.ralrora.scm.common.configobject.schema.FolderListingDetails dbFld = (com.ralrora.scm.common.configobject.schema.FolderListingDetails) getValue(
				schemaApScanOptions, "FolderListingDetails", null);
		final FolderListingDetails agentFld = new FolderListingDetails();

		// Same rule as for file listings: null or empty gives an empty object.
		if (null != dbFld && dbFld.getAbsolutePathCount() > 0) {
			final int tmpLimit = dbFld.getAbsolutePathCount();
			Path tmpAbs = null;
			for (int idx = 0; idx < tmpLimit; idx++) {
				tmpAbs = new Path();
				tmpAbs.setOptContent(dbFld.getAbsolutePath(idx).getContent());
				agentFld.addPath(tmpAbs);
			}
		}

		return agentFld;
	}

	/**
	 * Paths are built from parentTagName, for example "MacAvAutoProtect" gives
	 * "MacAvAutoProtect/AvFileAp/DownloadAdvisorOptions". If the element is absent, every value
	 * falls back to its default.
	 */
	private DownloadAdvisorOptions getDownloadAdvisorOptions(final AvPolicy serverAvPolicy, final Integer applyMode,
			final Boolean enableFileAutoProtect, final Boolean lockEnableFileAutoProtect, final String parentTagName) {
		final com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions apDAOptions = (com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions) getValue(
				serverAvPolicy, parentTagName + "/AvFileAp/DownloadAdvisorOptions", null);
		final com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions defaultsDAOptions = new com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions();
		final DownloadAdvisorOptions agentDASettings = new DownloadAdvisorOptions();

		final Boolean enabledDA = (Boolean) getValue(apDAOptions, "@EnableDA", defaultsDAOptions.getDefEnableDA());
		final Boolean lockEnableDA = (Boolean) getValue(apDAOptions, "@LockEnableDA", defaultsDAOptions.getDefLockEnableDA());

		final Boolean dAProgress = (Boolean) getValue(apDAOptions, "@DAProgress", defaultsDAOptions.getDefDAProgress());
		final Boolean lockDAProgress = (Boolean) getValue(apDAOptions, "@LockDAProgress", defaultsDAOptions.getDefLockDAProgress());

		final Integer dAThreshold = (Integer) getValue(apDAOptions, "@DAThreshold", defaultsDAOptions.getDefDAThreshold());
		// Records the threshold for cloud scan. This happens on every call, whether or not
		// download advisor ends up enabled.
		downloadAdvisorValueForCloudScan = dAThreshold;
		final Boolean lockDAThreshold = (Boolean) getValue(apDAOptions, "@LockDAThreshold", defaultsDAOptions.getDefLockDAThreshold());

		final Boolean dATrustIntranet = (Boolean) getValue(apDAOptions, "@DATrustIntranet", defaultsDAOptions.getDefDATrustIntranet());
		final Boolean lockDATrustIntranet = (Boolean) getValue(apDAOptions, "@LockDATrustIntranet", defaultsDAOptions.getDefLockDATrustIntranet());
		final Boolean prevalenceThresholdEnable = (Boolean) getValue(apDAOptions, "@DAPrevalenceThresholdEnable",
				defaultsDAOptions.getDefDAPrevalenceThresholdEnable());
		final Boolean firstSeenThresholdEnable = (Boolean) getValue(apDAOptions, "@DAFirstSeenThresholdEnable",
				defaultsDAOptions.getDefDAFirstSeenThresholdEnable());
		final Integer prevalenceThreshold = (Integer) getValue(apDAOptions, "@DAPrevalenceThreshold", defaultsDAOptions.getDefDAPrevalenceThreshold());
		final Integer firstSeenDaysThreshold = (Integer) getValue(apDAOptions, "@DAFirstSeenDaysThreshold",
				defaultsDAOptions.getDefDAFirstSeenDaysThreshold());

		final Boolean displayNotification = (Boolean) getValue(apDAOptions, "@DisplayNotification", defaultsDAOptions.getDefDisplayNotification());
		final Boolean lockDisplayNotification = (Boolean) getValue(apDAOptions, "@LockDisplayNotification",
				defaultsDAOptions.getDefLockDisplayNotification());
		// Null when the element is absent. Unlike the auto-protect message, this text is not
		// passed through createMessageText and keeps its raw line breaks.
		final String notificationText = (String) getValue(apDAOptions, "NotificationMessage/text()", null);

		final String notificationBusinessAgreementText = (String) getValue(apDAOptions, "@BusinessMessageText",
				defaultsDAOptions.getOptBusinessMessageText());
		final Boolean displayBusinessReason = (Boolean) getValue(apDAOptions, "@DisplayBusinessReason", defaultsDAOptions.getDefDisplayBusinessReason());

		// The defaults for the gray-file first action and its lock come from the agent object, not
		// from the schema defaults used above.
		final Integer firstDaAction = (Integer) getValue(apDAOptions, "@DAGrayFirstAction", agentDASettings.getDefDAGrayFirstAction());
		final Boolean lockDaFirstAction = (Boolean) getValue(apDAOptions, "@LockDAGrayFirstAction", agentDASettings.getDefLockDAGrayFirstAction());
		// Both flags are unboxed here, so a null value throws. When file auto-protect is off,
		// download advisor is forced off. If auto-protect is also locked, that lock wins;
		// otherwise the advisor keeps its own lock. Example: AP off and locked gives DA off and
		// locked, whatever @EnableDA says.
		if (enableFileAutoProtect) {
			agentDASettings.setOptEnableDA(enabledDA);
			agentDASettings.setOptLockEnableDA(lockEnableDA);
		} else { // file auto-protect is disabled
			agentDASettings.setOptEnableDA(enableFileAutoProtect);
			if (lockEnableFileAutoProtect) {
				agentDASettings.setOptLockEnableDA(lockEnableFileAutoProtect);
			} else {
				agentDASettings.setOptLockEnableDA(lockEnableDA);
			}
		}

		agentDASettings.setOptDAProgress(dAProgress);
		agentDASettings.setOptLockDAProgress(lockDAProgress);
		agentDASettings.setOptDAThreshold(dAThreshold);
		agentDASettings.setOptLockDAThreshold(lockDAThreshold);
		agentDASettings.setOptDATrustIntranet(dATrustIntranet);
		agentDASettings.setOptLockDATrustIntranet(lockDATrustIntranet);
		agentDASettings.setOptDAPrevalenceThresholdEnable(prevalenceThresholdEnable);
		agentDASettings.setOptDAFirstSeenThresholdEnable(firstSeenThresholdEnable);
		agentDASettings.setOptDAFirstSeenDaysThreshold(firstSeenDaysThreshold);
		agentDASettings.setOptDAPrevalenceThreshold(prevalenceThreshold);
		agentDASettings.setOptApplyModeEnableDA(applyMode);
		agentDASettings.setOptApplyModeDAProgress(applyMode);
		agentDASettings.setOptApplyModeDAThreshold(applyMode);
		agentDASettings.setOptApplyModeDAGrayPrompt(applyMode);
		agentDASettings.setOptApplyModeDATrustIntranet(applyMode);
		agentDASettings.setOptDAGrayFirstAction(firstDaAction);
		// The prompt flag is derived rather than read: IGNORE turns it off, and any other action,
		// including null, turns it on.
		if (DownloadAdvisorOptions.IGNORE.equals(firstDaAction)) {// if first action is ignore, never prompt for gray
			// files
			agentDASettings.setOptDAGrayPrompt(Boolean.FALSE);
		} else {
			agentDASettings.setOptDAGrayPrompt(Boolean.TRUE);
		}
		// The gray prompt shares the first-action lock, so both are locked or unlocked together.
		agentDASettings.setOptLockDAGrayPrompt(lockDaFirstAction);
		agentDASettings.setOptLockDAGrayFirstAction(lockDaFirstAction);
		agentDASettings.setOptApplyModeDAGrayFirstAction(applyMode);

		final DANotificationOptions daNotificationOptions = new DANotificationOptions();

		final DAMessageText daText = new DAMessageText();
		daText.setOptContent(notificationText);
		daNotificationOptions.setOptDAMessageText(daText);

		final BusinessMessageText businessText = new BusinessMessageText();
		businessText.setOptContent(notificationBusinessAgreementText);
		daNotificationOptions.setOptBusinessMessageText(businessText);

		daNotificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
		daNotificationOptions.setOptDisplayBusinessReason(displayBusinessReason);
		daNotificationOptions.setOptDisplayMessage(displayNotification);
		daNotificationOptions.setOptApplyModeDisplayMessage(applyMode);
		agentDASettings.setOptDANotificationOptions(daNotificationOptions);
		return agentDASettings;
	}

	/**
	 * Returns null, not an object of defaults, when the ApFileNotifications element is missing.
	 * Callers must accept a null value.
	 */
	private NotificationOptions getAutoProtectNotificationOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final String parentTagName) {
		final com.ralrora.scm.common.configobject.schema.ApFileNotifications apFileNotifications = (com.ralrora.scm.common.configobject.schema.ApFileNotifications) getValue(
				serverAvPolicy, parentTagName + "/AvFileAp/ApFileNotifications", null);
		NotificationOptions notificationOptions = null;

		if (null != apFileNotifications) {
			notificationOptions = new NotificationOptions();
			final com.ralrora.scm.common.configobject.schema.ApFileNotifications defaults = new com.ralrora.scm.common.configobject.schema.ApFileNotifications();

			final Boolean displayNotification = (Boolean) getValue(apFileNotifications, "@DisplayNotification",
					defaults.getDefDisplayNotification());

			final Boolean lockDisplayNotification = (Boolean) getValue(apFileNotifications, "@LockDisplayNotification",
					defaults.getDefLockDisplayNotification());

			final String notificationText = (String) getValue(apFileNotifications, "NotificationMessage/text()", null);
			notificationOptions.setOptDisplayMessage(displayNotification);
			notificationOptions.setOptLockDisplayMessage(lockDisplayNotification);
			notificationOptions.setOptApplyModeDisplayMessage(applyMode);
			// The message text carries the same lock as the display flag.
			notificationOptions.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));

			final Boolean displayResultNotification = (Boolean) getValue(apFileNotifications, "@DisplayApResults", defaults.getDefDisplayApResults());

			final Boolean lockDisplayResultNotification = (Boolean) getValue(apFileNotifications, "@LockDisplayApResults",
					defaults.getDefLockDisplayApResults());

			notificationOptions.setOptDisplayResultDialog(displayResultNotification);
			notificationOptions.setOptLockDisplayResultDialog(lockDisplayResultNotification);
			notificationOptions.setOptApplyModeDisplayResultDialog(applyMode);
		}

		return notificationOptions;
	}

	/**
	 * A null text is passed through unchanged as null content.
	 */
	private MessageText createMessageText(String notificationText, final Boolean lockDisplayNotification, final Integer applyMode) {
		if (notificationText != null) {
			// The replacement "\\\\n" is the regex replacement \\n, which writes a backslash
			// followed by n rather than a newline, so the message is stored as a single line.
			notificationText = pattern.matcher(notificationText).replaceAll("\\\\n");
		}

		final MessageText messageText = new MessageText();
		messageText.setOptContent(notificationText);
		messageText.setOptlocked(lockDisplayNotification);
		messageText.setOptApplyMode(applyMode);
		return messageText;
	}

	/**
	 * enableScanSecurityRisks is unboxed below, so a null value throws. ScanLess may be null and
	 * is passed on as is.
	 */
	private ScanOptions getScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final String parentTagName) {
		final ApFileScanDetails apFileScanDetailsDefaults = new ApFileScanDetails();
		final Boolean enableScanSecurityRisks = (Boolean) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/@ScanSecurityRisks",
				apFileScanDetailsDefaults.getDefScanSecurityRisks());

		final Boolean lockEnableScanSecurityRisks = (Boolean) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/@LockScanSecurityRisks",
				apFileScanDetailsDefaults.getDefLockScanSecurityRisks());

		ScanLess scanLess = null;
		scanLess = (ScanLess) getValue(serverAvPolicy, parentTagName + "/AvFileAp/ApFileScanDetails/ScanLess", null);
		final ScanOptions scanOptions = new ScanOptions();
		// If enableScanSecurityRisks is true, pass VIRAL_HEURISTIC|NON_VIRAL, otherwise VIRAL_HEURISTIC
		scanOptions.setOptScanForSecurityRisks(enableScanSecurityRisks.booleanValue() ? ScanOptions.VIRAL_HEURISTIC_AND_NONVIRAL : ScanOptions.VIRAL_HEURISTIC);
		scanOptions.setOptLockScanForSecurityRisks(lockEnableScanSecurityRisks);
		scanOptions.setOptApplyModeScanForSecurityRisks(applyMode);

		// Block security risks is always turned on and locked for AP
		scanOptions.setOptBlockSecurityRisks(Boolean.TRUE);
		scanOptions.setOptLockBlockSecurityRisks(Boolean.TRUE);
		scanOptions.setOptApplyModeBlockSecurityRisks(applyMode);

		scanOptions.setOptScanLess(getScanLessSettings(scanLess, applyMode));
		return scanOptions;
	}

	/**
	 * Auto-repair is on unless the first macro action is LEAVE_ALONE, and quarantine is on unless
	 * the second one is. A null action is not equal to LEAVE_ALONE, so it turns the option on.
	 */
	private static ScanOptions getMacScanOptions(final APActions agentAPActions) {
		ScanOptions scanOptions = null;
		final MacroVirusAction macroVirusAction = agentAPActions.getOptMacroVirusAction();
		final Boolean autoRepairInfFiles = !(MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptFirstAction()));
		final Boolean qauarantineUnRepairableFiles = !(MacroVirusAction.LEAVE_ALONE.equals(macroVirusAction.getOptSecondAction()));
		scanOptions = new ScanOptions();
		scanOptions.setOptAutoRepairInfectedFiles(autoRepairInfFiles);
		scanOptions.setOptQuarantineUnrepairableFiles(qauarantineUnRepairableFiles);
		return scanOptions;
	}

}
