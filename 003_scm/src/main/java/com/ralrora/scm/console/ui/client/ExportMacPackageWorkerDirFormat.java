/*
 * Exports a client install package as a Mac directory layout, either once for the default group or
 * once per selected group. The constructor picks the mode from the settings' group list and keeps
 * the package, target folder and group list in inherited fields. Both export methods follow the
 * same path: create the folder, download and unzip the package, run packlist.exe to write the pack
 * list and checksum, then rewrite the configuration XML. The per-group export also fetches the
 * group's server list, profile, whitelist files and policy, and spreads its progress evenly over
 * six sub-steps. afterWork records an admin event once everything is done.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

public class ExportMacPackageWorkerDirFormat extends ExportPackageWorker {
	/**
	 * True only when the settings give no groups, meaning a null or empty list; for example, two
	 * selected groups set it to false.
	 */
	boolean isExportDefault = true;

	public ExportMacPackageWorkerDirFormat(ExportPackageSettings settings) {
		super(settings);
		// Fills listGroups, packageObj and exportDir from the settings that the super constructor
		// received, so it has to run after that call.
		setSettings();
	}
	@Override
	public void setAgentMode(int mode){
		// The stored mode is later passed to retrieveGroupProfile for each group export.
		this.agentMode = mode;
	}
	private void setSettings() {
		listGroups = settings.getGroups();
		if (listGroups != null && listGroups.size() != 0) {
			isExportDefault = false;
		} else {
			isExportDefault = true;

		}
		packageObj = settings.getExportedPackage();
		exportDir = settings.getExportedDir();
		// In default mode the finish message starts as the error text, and only the last step of
		// doExportDefault replaces it with the success text, so any early return leaves the error
		// message in place.
		if (isExportDefault) {
			setFinishMsg(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.errorHappenedMsg"));
		} 
	}

	@Override
	protected void afterWork() {
		// The admin event is logged only when isAllDone is set; a failed export logs nothing.
		if (isAllDone) {
			try {
				// log the package export as an admin event
				ConsoleLogger
						.logAdminEvent(12291);
			} catch (Throwable ex) {
				// Every Throwable is caught, so a logging failure never escapes afterWork or
				// changes the export result.
				System.out
						.println("ExportPackageWorker>> afterWork: Error-> failed to log!");
				if (ex instanceof ConsoleException) {
					// this error code requires logging in again
					if (((ConsoleException) ex).getErrorCode() == 285278208) {
						// Only this error code marks the session for re-login; other
						// ConsoleExceptions are printed and otherwise ignored.
						needRelogin = true;
					}
				}
			}
		}
	}

	@Override
	protected void cleanup() {
	}

	@Override
	protected boolean doExportDefault() {
		String progressMsg = "";
		setProgressMsg(
				null,
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.prepareMsg"),
				true, true, 0);

		// first step: create the directory for exporting
		exportFullPath = generateExportFullPathForDefault(packageObj, exportDir);

		// The unknown-type message is built from the package type in advance, but it is shown only
		// when no export path could be generated.
		Object[] args = { Integer.toString(packageObj.getType()) };
		String listMsg = MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.unknowPackageTypeMsg");
		progressMsg = MessageFormat.format(listMsg, args);
		if (exportFullPath == null || exportFullPath.length() <= 0) {
			showMsgBox(progressMsg, true);
			return false;
		}

		Object[] args2 = { exportFullPath };
		listMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				"ExportPackageWorker.createFolderMsg");
		progressMsg = MessageFormat.format(listMsg, args2);
		setProgressMsg(null, progressMsg, true, true, 1);
		// Cancellation is checked between phases, so a cancelled export stops before the next
		// phase begins.
		if (isCancelled()) {
			return false;
		}

		if (!createExportDir(exportFullPath)) {
			listMsg = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.failedToCreateExportPathMsg");
			progressMsg = MessageFormat.format(listMsg, args2);
			showMsgBox(progressMsg, true);
			return false;
		}

		// phase two: retrieve package data from server and unzip it
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.retrievingPackageDataFromServer"),
				true, true, 7);

		if (isCancelled()) {
			return false;
		}

		try {
			System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",true));
			// retrieve physical data
			if (!retrieveAndUnzipPackagePhysicalFile(false)) {
				return false;
			}
			System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",false));
		} catch (Exception ime) {
			showMsgBox(ime.getMessage(), true);
			return false;

		}

		// phase three: retrieve build number from package object and use it to
		// generate packlist
		String packListExePath = null;
		try {
			packListExePath = NativeCommandUtilities
					.buildConsoleExe("packlist.exe");
		} catch (IOException mme) {
			mme.printStackTrace();
			showMsgBox(mme.getMessage(), true);
			return false;
		}

		if (packListExePath == null || packListExePath.length() < 1) {
			System.out
					.println("ExportPackageWorker>> doExportDefault: Warning-> no exe dir!");
			return false;
		}
		// packlist.exe is added to the cleanup list before the build-number check, so it is listed
		// even when a later step fails.
		addFileToCleanUpList(packListExePath + File.separator + "packlist.exe");
		String sBuildNumber = packageObj.getBuildNumber();
		if (sBuildNumber == null || sBuildNumber.length() < 1) {
			listMsg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToRetrieveBuildNumberMsg");

			showMsgBox(listMsg, true);
			return false;
		}

		System.out.println("ExportPackageWorker>> doExportDefault: buildnumber="
				+ sBuildNumber);
		// The export folder is both the input and the output of packlist, and a null checksum
		// means the pack list was not produced.
		String tmpChecksum = PackageUtil.generatePackList(packListExePath,
				sBuildNumber, exportFullPath, exportFullPath, true);
		if (tmpChecksum == null) {
			listMsg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToGetNewChecksumMsg");
			showMsgBox(listMsg, true);
			return false;
		}

		// phase four: modify the configuration file for the export
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.modifyingConfigurationFileMsg"),
				true, true, 8);
		if (isCancelled()) {
			return false;
		}
		// the preferred group is the default group's path below its parent group
		GroupObject tempGroup = GroupHandler.getDefaultGroupObject();
		// The default group must have a parent, because its name is read here; for example,
		// "Clients" under "Global" gives the preferred group "Global\Clients".
		GroupObject globalGroup = tempGroup.getParentGroup();
		String preferredGroup = globalGroup.getName() + "\\"
				+ tempGroup.getName();

		if (!modifyConfigXmlForExport(preferredGroup, serverList, exportFullPath, true)){
			return false;
		}
		// modify the setup.ini if idc option is unchecked
		try {
			String setupIni = exportFullPath + File.separator + "setup.ini";
			// setup.ini is rewritten only when the package supports the setting and the telemetry
			// install option is disabled; if the option is enabled, the file is left untouched.
			if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
				SemConfigRoot rootObj = DataobjectManager.getInstance()
						.getSemConfigRoot();
				boolean idcOpt = rootObj.getOptTelemetryClientInstallData()
						.getOptEnabled();
				if (!idcOpt) {
					if (!PackageUtil.modifySetupIni(setupIni, idcOpt)) {
						return false;
					}
				}
			}
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		setProgressMsg(
				null,
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.fiinishMsg"), true,
				true, 10);

		// This replaces the error finish message that setSettings set for default mode.
		setFinishMsg(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"ExportPackageWorker.CompletedSuccessfullyMsg"));
		return true;
	}

	@Override
	protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID,
			double maxProgressStepPerGroup) throws Exception {
		// 1.for a group, first create directory for it.
		// 2.get groupProfile from server and unzip it
		// 3.modify...
		String progressMsg = "";
		// The six progress increments below match these sub-steps, so the bar moves a full
		// maxProgressStepPerGroup per group; for example, a step of 30 starting at 40 goes 45, 50,
		// 55, 60, 65, 70.
		int subStepsPerGroup = 6;
		// The bar value is cast to int when displayed, so with uneven steps such as 10/6 ≈ 1.67
		// the shown values are truncated.
		double progressStepPerThing = maxProgressStepPerGroup / subStepsPerGroup;
		double curBarValue = getProgressValue();

		// Each group gets its own folder, and the shared field is overwritten so that the later
		// steps work on this group's path.
		exportFullPath = generateExportFullPathForGroup(groupObj);

		Object[] args2 = { exportFullPath };
		progressMsg = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"ExportPackageWorker.creatFolderMsg");
		progressMsg = MessageFormat.format(progressMsg, args2);
		curBarValue += progressStepPerThing;
		setProgressMsg(null, progressMsg, false, true, (int) curBarValue);
		if (isCancelled()) {
			return false;
		}

		if (!createExportDir(exportFullPath)) {
			progressMsg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToCreateExportPath");
			progressMsg = MessageFormat.format(progressMsg, args2);
			// In group mode, failures such as this one throw an exception carrying the localized
			// text instead of showing a message box, so the caller handles how the error is
			// reported.
			throw new Exception(progressMsg);
		}

		curBarValue += progressStepPerThing;
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.retrievingGroupServerListMsg"),
				false, true, (int) curBarValue);
		if (isCancelled()) {
			return false;
		}

		// The group's server list is stored in the shared field before the management server is
		// chosen, and it is later written into the group's config XML.
		serverList = retrieveGroupServerList(groupObj);
		if (!selectManagementServerForGroup(groupObj)) {
			return false;
		}

		curBarValue += progressStepPerThing;
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.retrievingPackageDataFromServerMsg"),
				false, true, (int) curBarValue);
		if (isCancelled()) {
			return false;
		}

		System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",true));
		// retrieve physical data
		if (!retrieveAndUnzipPackagePhysicalFile(false)) {
			return false;
		}
		System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",false));

		curBarValue += progressStepPerThing;
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.retrievingGroupProfileFromServer"),
				false, true, (int) curBarValue);
		if (isCancelled()) {
			return false;
		}

		String preferredGroup = null;
		// The group's full path is used both when fetching the profile and as the preferred group
		// in the config XML.
		preferredGroup = GroupHandler.getGroupFullPath(groupObj);
		if (!retrieveGroupProfile(groupObj, packageObj, exportFullPath,
				preferredGroup, agentMode)) {
			return false;
		}
		if (isCancelled()) {
			return false;
		}

		// mac needs the whitelist files
		ArrayList<String> listWhiteListFiles = new ArrayList<String>();
		if (!retrieveAndZipWhiteListFiles(groupObj, exportFullPath,
				            listWhiteListFiles)){
			return false;
		}
		
		// generate the packlist and new checksum, then modify the configuration
		String packListExePath = null;
		try {
			packListExePath = NativeCommandUtilities
					.buildConsoleExe("packlist.exe");
		} catch (IOException mme) {
			mme.printStackTrace();
			// The IOException is rethrown as a plain Exception with the same message, which
			// matches how the other group-mode errors are reported.
			throw new Exception(mme.getMessage());
		}

		if (packListExePath == null || packListExePath.length() < 1) {
			System.out.println("ExportPackageWorker>> doExportToGroup: Warning"
					+ "-> no exe dir!");
			return false;
		}

		addFileToCleanUpList(packListExePath + File.separator + "packlist.exe");
		String sBuildNumber = packageObj.getBuildNumber();
		// A missing build number is an error here because packlist needs it to generate the pack
		// list.
		if (sBuildNumber == null || sBuildNumber.length() < 1) {
			throw new Exception(MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToRetrieveBuildNumberMsg"));
		}

		System.out.println("ExportPackageWorker>> doExportToGroup: buildnumber="
				+ sBuildNumber);
		String tmpChecksum = null;
		tmpChecksum = PackageUtil.generatePackList(packListExePath, sBuildNumber,
				exportFullPath, exportFullPath, true);
		if (tmpChecksum == null) {
			progressMsg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToGetNewChecksumMsg");
			throw new Exception(progressMsg);
		}

		curBarValue += progressStepPerThing;
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"ExportPackageWorker.modifyingConfigFileMsg"),
				false, true, (int) curBarValue);
		if (isCancelled()) {
			return false;
		}

		// get the group policy...
		GroupPolicyObject groupPolicy = null;
		try {
			// A failed policy lookup is printed and rethrown with its original message, so no
			// config is written without the group's policy.
			groupPolicy = PolicyHandler
					.getGroupPolicyByGroup(groupObj);
		} catch (Exception igdme) {
			igdme.printStackTrace();
			throw new Exception(igdme.getMessage());
		}

		// Unlike the default export, the group's policy is passed in as well, so its settings go
		// into the exported configuration.
		if (!modifyConfigXmlForExportEx(preferredGroup, serverList,
				exportFullPath, groupPolicy, true)) {
			return false;
		}

		// The sixth increment brings the bar to the group's full share, just as this group's
		// export finishes.
		curBarValue += progressStepPerThing;
		setProgressMsg(
				null,
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.finishingMsg"), false,
				false, (int) curBarValue);

		return true;
	}

}
