/*
 * Builds a client install package from a source the user picked and adds it to the server, running
 * as a background worker that reports progress to a dialog. doWork takes one of two routes. A
 * source ending in the index-0 extension goes to doImportInfo, which adds the compressed file that
 * source names. A plain folder or a zip-type source is staged in a temp folder. There its config
 * files are rewritten and a checksum is set, and the result is zipped and uploaded through
 * SoftwarePackageHandler. isPackageAdded tells afterCancellation whether the server copy must be
 * deleted. tempDir tells cleanup what to remove. isCreateDone is read later through
 * isCreateDone().
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.dlg.InProgressDlg;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Progress flags here are set only as doWork or doImportInfo passes each stage, so callbacks
 * running after a stop or failure can tell how far the work got.
 */
public class CreateNewPackageWorker extends PackageWorker {
	private CurrentPackageObject currentPackage = null;
	/**
	 * Path of the zip that is uploaded: "<src>Temp.zip" by default, replaced in doWork for
	 * zip-type sources.
	 */
	private String fileZip = null;
	/**
	 * Taken from the package object; when null, doWork falls back to getDefaultServerList before
	 * writing the config file.
	 */
	SemServerList serverListForImport = null;
	/**
	 * Set only after the server has accepted the package; isCreateDone() also uses it to decide on
	 * showing export.
	 */
	private boolean isCreateDone = false;
	/**
	 * True only while a package added in this run exists on the server, so afterCancellation knows
	 * to delete it.
	 */
	private boolean isPackageAdded = false;
	/**
	 * Working folder that cleanup empties and removes; null until doWork computes it, so cleanup
	 * is then a no-op.
	 */
	private String tempDir = null;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.client.client");
	/**
	 * Wait dialog shown by deletePackage; its background worker disposes it when the deletion
	 * ends.
	 */
	private SimpleProgressDlg deleteOnCancelDlg = null;

	/**
	 * Titles come from the client resource bundle; the zip path and server list are fixed here
	 * from the package as it stands now.
	 */
	public CreateNewPackageWorker(CurrentPackageObject currentPackage) {
		this.currentPackage = currentPackage;
		this.fileZip = generateZipFilePath(currentPackage);

		this.serverListForImport = currentPackage.getImportServerList();
		this.isCreateDone = false;

		String title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.createNewPackageTitle");

		setMsgBoxTitle(title);

		String dlgTitle = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.creatingPackageDlgTitle");
		setDlgTitle(dlgTitle);
	}

	/**
	 * The caller's title is used for both the message boxes and the progress dialog.
	 */
	public CreateNewPackageWorker(CurrentPackageObject currentPackageObject,
			String title) {
		this.currentPackage = currentPackageObject;
		this.fileZip = generateZipFilePath(currentPackage);
		this.serverListForImport = currentPackage.getImportServerList();
		this.isCreateDone = false;
		setMsgBoxTitle(title);
		setDlgTitle(title);
	}

	/**
	 * Rolls back a stopped run: when the server already holds the new package it is deleted before
	 * the base class finishes cancelling.
	 */
	protected void afterCancellation() {
		System.out
				.println("CreateNewPackageWorker>> doCancellation: cancelling...");
		if (isPackageAdded) {
			deletePackage();
		}
		super.afterCancellation();
		System.out
				.println("CreateNewPackageWorker>> doCancellation: cancelled!");
		return;
	}

	/**
	 * The folder is emptied recursively before deleteDir, which keeps the delete from failing on a
	 * non-empty folder.
	 */
	protected void cleanup() {
		if (null != tempDir) {
			Utility.emptyDir(tempDir, true);
			Utility.deleteDir(tempDir);
		}
		super.cleanup();
	}

	public void finished() {
		// When the work neither completed nor was cancelled and no step set a message, a generic
		// error text replaces the empty finish message.
		if (!isAllDone && !isCancelled() && StringUtilities.isEmpty(finishMsg)) {
			//there is error happened, change the error message.
			String finishedMsg = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.errorHappenedMsg");
			setFinishMsg(finishedMsg);
		}
		super.finished();
	}

	protected void afterWork() {

	}

	/**
	 * Used for the web console only: a source ending in the index-2 extension is renamed to the
	 * same base with the index-1 extension, e.g. "pkg"+datext becomes "pkg"+zipext, before doWork
	 * classifies it.
	 */
	private void checkDatandConvert() {
		String newDir = "";
		String sourceDir = currentPackage.getSrcDirectory();
		System.out
				.println("CreateNewPackageWorker>> checkDatandConvert-> Source dir is..." + sourceDir);
		if (sourceDir != null
				&& sourceDir.endsWith(ConstantValue
						.getSupportedpackagefiletypesByIndex(2))) {
			String datext = ConstantValue
					.getSupportedpackagefiletypesByIndex(2);
			String zipext = ConstantValue
					.getSupportedpackagefiletypesByIndex(1);
			String fileName = sourceDir.substring(0, sourceDir.length()
					- datext.length());
			newDir = fileName + zipext;
			System.out
					.println("CreateNewPackageWorker>> checkDatandConvert-> new Source dir is..." + newDir);
			currentPackage.setSrcDirectory(newDir);
		}
	}

	/**
	 * Stages are ordered: classify source, pick temp and zip paths, copy, locate config folder,
	 * set checksum, rewrite configs, zip, upload, re-register. Cancellation is checked between
	 * stages, and any failure returns false after showing its own message.
	 */
	protected boolean doWork() {
		boolean isMacZipPackage = false;
		boolean isWinZipPackage = false;
		boolean isLinuxZipPackage = false;

		if (isCancelled())
			return false;

		// Runs the extension swap only when the web console is running; otherwise the source path
		// is used unchanged.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(this::checkDatandConvert);

		String progressMsg;
		String sourceDir = currentPackage.getSrcDirectory();

		System.out.println("CreateNewPackageWorker>> doWork-> Source dir is..." + sourceDir);

		// An existing folder never takes this route even if its name ends in the index-0
		// extension; doImportInfo's result is returned directly and the rest of doWork is skipped.
		if (sourceDir != null && !(new File(sourceDir).isDirectory())
				&& sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(0))) {
			try {
				System.out.println("CreateNewPackageWorker>> doWork-> Reading meta data...");
				return doImportInfo(sourceDir);
			} catch (ConsoleException ex) {
				// A busy server gets a non-error box with the server's text appended; other
				// console errors are only logged, so finished then shows the generic error.
				if (ex.getErrorCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY) {
					String msg = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"CreateNewPackageWorker.serverBusy")
							+ ex.getMessageString();
					showMsgBox(msg, false);
				} else {
					LoggerUtilities.logException(ex);
				}
				return false;
			} catch (Exception ex) {
				String msg = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"CreateNewSoftwareDlg.error");
				showMsgBox(msg, true);
				LoggerUtilities.logException(ex);
				return false;
			}
		} else if (!isImportAllowed(currentPackage.getSoftwarePackage())) {
			return false;
		}
		// A zip-type source counts as Mac only for the exact platform string "Mac", as Linux when
		// ConstantValue says so, and as Windows in all other cases.
		if (sourceDir != null && !(new File(sourceDir).isDirectory())
				&& sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(1))) {
			if ("Mac".equals(currentPackage.getPackagePlatformString()))
				isMacZipPackage = true;
			else if (ConstantValue.isLinuxPlatform(currentPackage.getPackagePlatformString()))
				isLinuxZipPackage = true;
			else
				isWinZipPackage = true;
		}
		System.out
				.println("CreateNewPackageWorker>> doWork-> Package format is windows zip ="
						+ isWinZipPackage);
		System.out
				.println("CreateNewPackageWorker>> doWork-> Package format is mac zip ="
						+ isMacZipPackage);
		System.out
				.println("CreateNewPackageWorker>> doWork-> Package format is linux zip ="
						+ isLinuxZipPackage);

		Object[] fileNameArgs = { AjaxSwingUtil.getDisplayFileName(sourceDir) };
		String pattern = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.sourceDirectoryofPackageMsg");
		progressMsg = MessageFormat.format(pattern, fileNameArgs);
		setProgressMsg(null, progressMsg, true, true, 0);

		// generate the temp dir from source dir by appending "Temp"
		if (!isMacZipPackage) {
			if (!isWinZipPackage && !isLinuxZipPackage) {
				tempDir = generateTempDir(currentPackage);
			} else {
				System.out
						.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg called ...");
				tempDir = generateTempDirForZipPkg(currentPackage
						.getSrcDirectory());
				// in windows case we create temp directory on parent folder
				// of selected package zip file
				fileZip = tempDir + "Temp.zip";
			}
		} else {
			tempDir = generateTempDirForZipPkg(currentPackage.getSrcDirectory());
			fileZip = tempDir + File.separator
					+ currentPackage.getNameFromSrcDirectory();
		}
		System.out
				.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg created tempDir="
						+ tempDir);
		System.out
				.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg created fileZip="
						+ fileZip);

		Object[] tempDirArgs = { AjaxSwingUtil.getDisplayFileName(tempDir), };
		pattern = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.tempDirectoryofPackageMsg");
		progressMsg = MessageFormat.format(pattern, tempDirArgs);
		setProgressMsg(null, progressMsg, true, true, 0);

		// actualPackageDir keeps the top staging folder. For Mac, tempDir moves into the last
		// subfolder listFiles returns; with no subfolder it becomes temp plus a bare separator.
		String actualPackageDir = tempDir;
		if (isMacZipPackage && tempDir != null) {
			String srcDirectoryName = "";
			File tempDirFile = new File(tempDir);
			File[] fileList = tempDirFile.listFiles();
			if (fileList != null) {
				for (File file : fileList) {
					// Checks if the file is a directory.
					if (file != null && file.isDirectory()) {
						srcDirectoryName = file.getName();
					}
				}
			}
			tempDir = tempDir + File.separator + srcDirectoryName;
		}

		// Only plain folders are copied; zip-type sources are worked on in place in the folder
		// derived from the zip path.
		if (!isMacZipPackage && !isWinZipPackage && !isLinuxZipPackage) {
			if (!doCopySourceToTemp(sourceDir, tempDir)) {
				return false;
			}
		}

		if (isCancelled()) {
			return false;
		}

		SoftwarePackageObject packageObj = currentPackage
				.getSoftwarePackageObject();

		String targetDir = tempDir;
		// sylink.xml is looked for in three places in turn: directly in targetDir, then in its
		// Configuration subfolder, then in the relative path MacPackageFormatHelper gives for the
		// source.
		String configFileDir = targetDir; // Used to cover the case of older
											// packages for which sylink.xml is
											// in target dir only

		MacPackageFormatHelper pkgFmtHelper = null;

		if (!new File(targetDir + File.separator + "sylink.xml").exists()) {

			// Newer installers have a subfolder called "Configuration" for the
			// default package.
			configFileDir = targetDir + File.separator + "Configuration"; // For
																			// newer
																			// packages
			if (!new File(configFileDir + File.separator + "sylink.xml")
					.exists()) {
				pkgFmtHelper = new MacPackageFormatHelper(sourceDir);
				configFileDir = targetDir
						+ File.separator
						+ pkgFmtHelper
								.getRelativeConfigDirPath(); // Final location
																// where
																// sylink.xml is
																// present.
			}

		}

		if (isCancelled())
			return false;

		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.generatingPackListMsg"),
				true, true, 2);

		String packageBuildNumber = packageObj.getBuildNumber();

		// The build number is passed to the pack list generator, so a null or empty one stops the
		// run before any file is changed.
		if (packageBuildNumber == null || packageBuildNumber.length() < 1) {
			showMsgBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToRetrieveBuildNumberMsg"),
					true);
			return false;
		}

		System.out.println("CreateNewPackageWorker>> doWork: buildnumber="
				+ packageBuildNumber);

		// need to put packlist.exe in a certain directory. this maybe varies.
		String packListExePath;
		String newPackageChecksum = "";
		// For non-Mac packages, packlist.exe is placed in a folder by buildConsoleExe and queued
		// for cleanup. It scans targetDir to produce the checksum; a null result means generation
		// failed.
		if (!isMacZipPackage) {
			System.out
					.println("This is not a Mac package so calculate checksum for the same.");
			try {
				packListExePath = NativeCommandUtilities
						.buildConsoleExe("packlist.exe");
			} catch (IOException ex) {
				LoggerUtilities.logException(ex);
				showMsgBox(ex.getMessage(), true);
				return false;
			}
			if (packListExePath == null || packListExePath.length() < 1) {
				System.out
						.println("CreateNewPackageWorker>> doWork: Warning-> no exe dir!");
				return false;
			}
			addFileToCleanUpList(packListExePath + File.separator
					+ "packlist.exe");
			newPackageChecksum = PackageUtil.generatePackList(packListExePath,
					packageBuildNumber, targetDir, targetDir, true);
			System.out
					.println("package checksum for the client package is: "
							+ newPackageChecksum);
			if (newPackageChecksum == null) {
				showMsgBox(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"CreateNewPackageWorker.failedToGetNewChecksumMsg"),
						true);
				return false;
			}

			// Set new checksum
			packageObj.setCheckSum(newPackageChecksum);
		} else {
			System.out
					.println("This is a mac package. Do not calculate checksum. Only read from setaid.ini");
			newPackageChecksum = PackageUtil
					.readPackageChecksumfromSetaidIni(configFileDir);
			if (newPackageChecksum == null || newPackageChecksum.length() == 0) {
				newPackageChecksum = GUIDGenerator.getInstance()
						.getGUIDString();
				System.out
						.println("As package checksum is missing assign a new GUID for checksum: "
								+ newPackageChecksum);
			}
			System.out
					.println("package checksum for the client package is: "
							+ newPackageChecksum);

			// Set new checksum
			packageObj.setCheckSum(newPackageChecksum);
		}

		if (isCancelled()) {
			return false;
		}

		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.modifyingConfigFileMsg"),
				true, true, 3);

		if (serverListForImport == null) {
			serverListForImport = getDefaultServerList();
			if (serverListForImport == null) {
				return false;
			}
		}
		// Writes the chosen server list into the config file found in configFileDir; a false
		// result stops the run.
		if (!modifyConfigXml(serverListForImport, null, configFileDir, true))
			return false;

		ClientInstallPoolObject poolSettings = null;
		List<ClientInstallationSettingObject> listInstall = null;

		// Reboot options come from the first stored client install setting; if the pool or its
		// list cannot be read, the run stops without a message box.
		try {
			poolSettings = new ClientInstallPoolObject();
		} catch (ConsoleException poolEx) {
			return false;
		}

		try {
			listInstall = poolSettings.getAllObjects();
		} catch (ConsoleException listEx) {
			return false;
		}

		ClientInstallationSettingObject settings = listInstall.get(0);

		// A null first entry is replaced by a fresh settings object, and a null reboot option set
		// falls back to RebootOptionsPanel's defaults.
		if (settings == null) {
			settings = new ClientInstallationSettingObject();
		}

		RebootOptions options = settings.getOptRebootOptions();
		if (options == null) {
			options = RebootOptionsPanel.getDefaultRebootOptions();
		}

		String version = currentPackage.getSoftwarePackageObject()
				.getVersion();

		// Passing null settings to getInstallationOption makes the package's own installation
		// option the one written into setAid.ini and setup.ini.
		if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
				getInstallationOption(null, packageObj), null, false,
				configFileDir, true, false, options, version)) {
			return false;
		}

		if (isCancelled()) {
			return false;
		}
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.zippingFolderMsg"),
				true, true, 4);

		if (isMacZipPackage) {
			// delete old packlist
			deletePacklistFile(actualPackageDir);

			boolean isZipSuccess = false;
			try {

				String outputFolder = actualPackageDir;// output folder is
														// actualPackageDirectory
				String zipFilePath = fileZip;// Zip path
				String exePath = NativeCommandUtilities
						.buildConsoleExe("SEPMPackageTool.exe")
						+ File.separator + "SEPMPackageTool.exe";

				if (exePath != null && exePath.length() > 0) {
					addFileToCleanUpList(exePath);
				}

				if (pkgFmtHelper == null) {
					pkgFmtHelper = new MacPackageFormatHelper(sourceDir);
				}

				String pkgName = pkgFmtHelper.getPackageName();
				String pathPrefix = pkgName
						+ "/"
						+ pkgFmtHelper.getConfigDirPathWithSeperator()
						+ "/";

				String configFile = pathPrefix + "sylink.xml";
				String setAidIni = pathPrefix + "setAid.ini";
				String setupIni = pathPrefix + "setup.ini";

				String[] extract_filter = { configFile, setAidIni, setupIni };

				isZipSuccess = PackageUtil.putFilesToZipFile(zipFilePath,
						outputFolder, outputFolder, extract_filter, exePath);
				System.out.println("result : " + isZipSuccess);
			} catch (Exception e) {
				isZipSuccess = false;
			}

			if (!isZipSuccess) {
				// Zipping failed so handle error scenario
				return isZipSuccess;
			}

		} else if (!doCreateZipFile(targetDir, fileZip, isLinuxZipPackage)) {
			return false;
		}

		if (isCancelled())
			return false;

		// Reset just before the upload so a cancel that arrives while adding deletes nothing
		// unless the add succeeded.
		isPackageAdded = false;

		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.addingPackageMsg"),
				true, true, 7);
		// The "do not cancel" text matches doAddPackage disabling the stop button for the duration
		// of the upload.
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.doNotCancel"), true,
				true, 7);

		if (!doAddPackage(currentPackage, fileZip))
			return false;

		// From here on, cancelling deletes the uploaded package from the server.
		isPackageAdded = true;
		if (isCancelled())
			return false;

		isCreateDone = true;

		try {
			// A failure here is logged and returns false even though the package is already added
			// and isCreateDone is true.
			LuUtility.reRegisterLiveUpdateEntries();
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			return false;
		}
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.finishingActionMsg"),
				true, true, 10);

		// For zip-type sources tempDir is reset to the top staging folder, so cleanup removes the
		// whole folder rather than only the Mac subfolder.
		if (isMacZipPackage || isWinZipPackage || isLinuxZipPackage) {
			tempDir = actualPackageDir;
		}
		cleanup();
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.doneMsg"), true, true, 10);
		setFinishMsg(MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.client.client",
						"CreateNewPackageWorker.completedSuccessfullyMsg"));
		return true;
	}

	/**
	 * The temp folder is emptied first so files left from an earlier run are not packed. The TPAR
	 * folder is removed from the copy afterwards, so it never reaches the zip.
	 */
	private boolean doCopySourceToTemp(String sourceDir, String tempDir) {
		System.out
				.println("CreateNewPackageWorker>> doCopySourceToTemp-> "
						+ " copy src =" + sourceDir + " to temp= " + tempDir);
		// delete the temp dir first
		Utility.emptyDir(tempDir, true);
		if (!Utility.copyDir(sourceDir, tempDir, true)) {
			showMsgBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToCopyMsg"),
					true);
			return false;
		}
		// delete the TPAR folder
		Utility.delete(new File(tempDir, "TPAR"));
		return true;
	}

	/**
	 * Any existing zip is deleted first; counter times only the zipping, and any Throwable is
	 * reported as a failed zip.
	 */
	private boolean doCreateZipFile(String sourceDir, String zipFileName,
			boolean isLinux) {
		System.out.println("CreateNewPackageWorker>> doCreateZipFile: Begin..."
				+ " source=" + sourceDir + ", zipFileName=" + zipFileName);
		try {
			// delete the zip file first
			Utility.deleteFile(zipFileName);
			counter.start();
			System.out
					.println("CreateNewPackageWorker>> doCreateZipFile: zipping the source dir...");
			ZipUtil.zipData(-1, sourceDir, zipFileName, false, isLinux);
			counter.stop();
		} catch (Throwable ex) {
			System.out
					.println("CreateNewPackageWorker>> doCreateZipFile: Exception... ");
			LoggerUtilities.logException(ex);
			showMsgBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToCreateZipFileMsg"),
					true);
			return false;
		}
		System.out.println("CreateNewPackageWorker>> doCreateZipFile: "
				+ "Done! elapsed time=" + getTimeCounterDisplayString());
		return true;
	}

	/**
	 * Only an InProgressDlg listener has a stop button; other listeners are left alone.
	 */
	private void enableStopButton(boolean enable) {
		if (progressListener instanceof InProgressDlg) {
			((InProgressDlg) progressListener).enableStopButton(enable);
		}
	}

	/**
	 * The stop button is disabled for the upload and re-enabled in finally, whether the add
	 * succeeds, returns false or throws. A busy server gets a non-error box; other failures get
	 * the add-failed error.
	 */
	private boolean doAddPackage(CurrentPackageObject currentPackage,
			String zipFileName) {
		System.out.println("CreateNewPackageWorker>> doAddPackage: Begin...");
		try {
			counter.start();
			enableStopButton(false);
			if (!SoftwarePackageHandler.addPackage(currentPackage, zipFileName))
				return false;
			counter.stop();
		} catch (ConsoleException ex) {
			System.out
					.println("CreateNewPackageWorker>> doAddPackage: ConsoleException... ");
			if (ex.getErrorCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY) {
				String msg = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"CreateNewPackageWorker.serverBusy")
						+ ex.getMessageString();
				showMsgBox(msg, false);
			} else {
				LoggerUtilities.logException(ex);
				showMsgBox(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"CreateNewPackageWorker.failedToAddPackageMsg"),
						true);
			}
			return false;
		} catch (Throwable ex) {
			System.out
					.println("CreateNewPackageWorker>> doAddPackage: Exception... ");
			LoggerUtilities.logException(ex);
			showMsgBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToAddPackageMsg"),
					true);
			return false;
		} finally {
			enableStopButton(true);
		}
		System.out.println("CreateNewPackageWorker>> doAddPackage: Done!"
				+ " elapsed time=" + getTimeCounterDisplayString());
		return true;
	}

	/**
	 * A non-null settings object wins; otherwise the package's own installation option is
	 * returned.
	 */
	private InstallationOption getInstallationOption(
			ClientInstallationSettingObject settingObj,
			SoftwarePackageObject packageObj) {
		if (settingObj != null)
			return settingObj.getInstallationOption();
		return packageObj.getInstallationOption();
	}

	/**
	 * Has side effects: shows export when creation finished, and always reloads the package from
	 * DataobjectManager by id. A failed reload is only logged and the flag is still returned.
	 */
	public boolean isCreateDone() {
		if (isCreateDone) {
			setExportVisible(true);
		}
		// we need to update the currentPackage details
		try {
			currentPackage.setSoftwarePackage(DataobjectManager.getInstance()
					.getSoftwarePackage(currentPackage.getId()));
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
		}
		return isCreateDone;
	}

	/**
	 * Example: a source of "C:\pkg" gives "C:\pkgTemp.zip".
	 */
	public static String generateZipFilePath(CurrentPackageObject cpo) {
		return generateTempDir(cpo) + ".zip";
	}

	/**
	 * Same as generateZipFilePath but does not add a second ".zip" when the temp path already ends
	 * with one.
	 */
	public static String generateZipFilePathForZipPkg(CurrentPackageObject cpo) {
		String path = generateTempDir(cpo);
		if (!path.endsWith(".zip")) {
			path = path + ".zip";
		}
		return path;
	}

	public static String generateTempDir(CurrentPackageObject cpo) {
		return cpo.getSrcDirectory() + "Temp";
	}

	/**
	 * For an existing file, the path is rebuilt from parent and name and then the index-1
	 * extension is stripped, so "/p/a"+zipext gives "/p/a". A path that is not an existing file
	 * gets its last name appended again: "/p/a" gives "/p/a/a".
	 */
	public static String generateTempDirForZipPkg(String zippedPkgPath) {
		File zipFile = new File(zippedPkgPath);		
		String zipFilePath = zippedPkgPath;
		if (zipFile.isFile())
			zipFilePath = zipFile.getParent();
		String path = zipFilePath + File.separator + zipFile.getName();
		String zipext = ConstantValue.getSupportedpackagefiletypesByIndex(1);
		if (path.endsWith(zipext)) {
			path = path.substring(0, path.length()-zipext.length());
		}
		return path;
	}

	/**
	 * Removes packlist.xml from the given folder if present; used on the Mac route before
	 * re-zipping.
	 */
	private static void deletePacklistFile(String tmpDir) {
		File packListXml = new File(tmpDir + File.separator + "packlist.xml");
		if (packListXml.exists()) {
			Utility.deleteFile(packListXml.getPath());
		}
	}

	/**
	 * Deletion runs on a SwingWorker while the wait dialog is shown. sw.get() then waits for it,
	 * and the worker's finished disposes the dialog. A failed delete is only printed, and its
	 * result is not used.
	 */
	public void deletePackage() {
		try {
			SwingWorker sw = new SwingWorker() {
				public Object construct() {
					boolean result = false;
					try {
						SoftwarePackageHandler.delPackage(currentPackage);
						result = true;
					} catch (Exception e) {
						System.out.println("Exception while deleting "
								+ "the cancelled package: "
								+ currentPackage.getPackageName());
					}
					return result;
				}

				public void finished() {
					if (deleteOnCancelDlg != null) {
						deleteOnCancelDlg
								.setCursor(Cursor.getDefaultCursor());
						deleteOnCancelDlg.dispose();
					}
				}
			};

			sw.start();

			String heading = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.client",
							"CreateNewPackageWorker.cancel.delpackage.heading");
			String msg = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.client",
							"CreateNewPackageWorker.cancel.delpackage.pleaseWait");
			deleteOnCancelDlg = new SimpleProgressDlg(Manager.getFrame(),
					heading, msg, true);
			deleteOnCancelDlg.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

			deleteOnCancelDlg.setVisible(true);

			sw.get();
		} catch (Throwable ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Imports a package from its information file.
	 * 
	 * @param sourceInfo
	 *            the source package information file.
	 * @return true if successful.
	 */
	private boolean doImportInfo(String sourceInfo) throws ConsoleException,
			IOException, SAXException, ValidationException {
		// Resolves the compressed file the info file refers to, then validates before adding. The
		// order is: supported package, type allowed by the license, user's name and description
		// applied, integrity check, then the upload.
		boolean isSuccess = false;
		String zipFile = SoftwarePackageHandler.getZipFile(sourceInfo);
		if (isCancelled()) {
			return false;
		}

		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.readingPackageMsg"), true,
				true, 7);

		SoftwarePackage sp = PackageUtil.readSoftwarePackage(sourceInfo);
		int importType = sp.getPackageInfo().getType();

		if (!isImportAllowed(sp)) {
			return false;
		}

		// A package type the license does not cover shows the license-absence text for that type,
		// closes the dialog and returns false.
		if (!isCorrectPackageType(importType)) {
			MultiLineMsgBox optionPane = new MultiLineMsgBox(
					Manager.getFrame(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CurrentPackageTablePanel.addNewPackageMsg"));
			optionPane.init(PackageUtil.getLicenseAbsenceMsg(importType), 60,
					0, -1);
			optionPane.show();
			disposeDialog();
			return false;
		}

		// The user's name and description are read before setSoftwarePackage replaces the package
		// data, then copied onto the imported package.
		String packageName = currentPackage.getPackageName();
		String description = currentPackage.getDescription();

		currentPackage.setSoftwarePackage(sp);

		sp.setName(packageName);
		sp.setOptDescription(description);

		if (isCancelled()) {
			return false;
		}

		isPackageAdded = false;
		try {
			// An integrity failure shows the exception's own message, closes the dialog and
			// returns false before anything is uploaded.
			PackageUtil.checkCompressedPackageFileIntegrity(zipFile, sp);
		} catch (IOException e) {
			MultiLineMsgBox optionPane = new MultiLineMsgBox(
					Manager.getFrame(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CurrentPackageTablePanel.addNewPackageMsg"));
			optionPane.init(e.getMessage(), 60, 0, -1);
			optionPane.show();
			disposeDialog();
			return false;
		}
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.addingPackageMsg"),
				true, true, 7);
		setProgressMsg(
				null,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.doNotCancel"), true,
										true, 7);
		try {
			enableStopButton(false);
			isSuccess = SoftwarePackageHandler.addPackage(currentPackage,
					zipFile);
		} finally {
			enableStopButton(true);
		}
		if (isSuccess) {
			isPackageAdded = true;
			boolean showExport = true;
			String version = currentPackage.getSoftwarePackageObject()
					.getVersion();
			if (Utility.compareVersion(version, "12.1.0.0") < 0
					&& Utility.compareVersion(version, "12.0.0.0") > 0
					&& !LicenseObject.getInstance().isSBProduct()) {
				showExport = false;
				setExportBtnVisible(showExport);
			}
		}

		if (isCancelled()) {
			return false;
		}
		if (isSuccess) {
			LuUtility.reRegisterLiveUpdateEntries();
			setProgressMsg(null, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.doneMsg"), true, true, 10);
			setFinishMsg(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.client",
							"CreateNewPackageWorker.completedSuccessfullyMsg"));
			isCreateDone = true;
		} else {
			// On a failed add no message is set here, so finished falls back to the generic error
			// text.
			disposeDialog();
		}
		return isSuccess;
	}

	/**
	 * An unsupported package shows an error box and closes the dialog; callers then just return
	 * false.
	 */
	private boolean isImportAllowed(SoftwarePackage sp) {
		boolean isAllowed = true;
		if (!PackageUtil.isSoftwarePackageSupported(sp)) {
			// display an error msg and close the dialog
			MultiLineMsgBox errorMsgBox = new MultiLineMsgBox(Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"CurrentPackageTablePanel.error"));
			String errorText = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.client",
							"CurrentPackageTablePanel.sepImportNotAllowed");
			errorMsgBox.init(errorText, 80, 0, -1);
			errorMsgBox.show();
			disposeDialog();
			isAllowed = false;
		}
		return isAllowed;
	}

	/**
	 * Type 105 passes under isSAVOnlyProduct, 151 under isSNACOnlyProduct, and either under
	 * isALLProduct; every other combination is rejected.
	 */
	private boolean isCorrectPackageType(int iType) {
		LicenseObject lObj = LicenseObject.getInstance();

		if (lObj.isSAVOnlyProduct() && (iType == 105)) {
			return true;
		} else if (lObj.isSNACOnlyProduct() && (iType == 151)) {
			return true;
		} else if (lObj.isALLProduct()
				&& ((iType == 105) || (iType == 151))) {
			return true;
		}
		return false;
	}

	public CurrentPackageObject getCurrentPackageObject() {
		return currentPackage;
	}

    /**
     * Adds the stop-warning title and text to the base dialog when it is an InProgressDlg, so
     * pressing stop asks first.
     */
    @Override
    protected void createDlg(SwingWorker worker, String title, String msg) {
    	super.createDlg(worker, title, msg);    
    	if (progressListener instanceof InProgressDlg) {
    		((InProgressDlg) progressListener).setStopWarningMsg(
    				MSG_RES.getString("CreateNewPackageWorker.stopWarningTitle"),
    				MSG_RES.getString("CreateNewPackageWorker.stopWarningMsg"));
    	}
    }	
    	
}
