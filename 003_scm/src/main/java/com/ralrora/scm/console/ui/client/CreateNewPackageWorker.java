/*
 * Runs one package-creation job on a progress worker. doWork resolves the source into a temp
 * directory, locates the config files, sets the package checksum, rewrites the config with a
 * server list and install options, zips the result and adds it through SoftwarePackageHandler. A
 * source that is a plain file ending in the index-0 package extension takes a separate import
 * path, doImportInfo, which reads package metadata and adds the zip it names directly. The tempDir
 * and fileZip fields are computed early, rewritten for zipped sources and deleted by cleanup,
 * while isPackageAdded tells afterCancellation whether the package added to the server must be
 * removed through deletePackage.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUIDGenerator;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * Thread for managing package creation progress.
 *
 */
public class CreateNewPackageWorker extends PackageWorker {
	/**
	 * Package being built; doWork and doImportInfo read its source path, name and package object,
	 * and deletePackage removes it from the server after a late cancel.
	 */
	private CurrentPackageObject currentPackage = null;
	/**
	 * Set in the constructor from the source path; doWork replaces it for zipped sources before
	 * zipping and adding, and cleanup deletes whatever path it holds last.
	 */
	private String fileZip = null;				// full path of zip file
	
	// the list of servers selected in the import dialog
	SemServerList serverListForImport = null;
	
	/**
	 * Set true only after the add (and, on the import path, the live-update re-registration)
	 * succeeds; isCreateDone reads it.
	 */
	private boolean isCreateDone = false;
	/**
	 * True only between a successful server add and the end of the job, so afterCancellation
	 * deletes the package only when one was actually added.
	 */
	private boolean isPackageAdded = false;
	/**
	 * Working directory chosen in doWork; it stays null until then, so cleanup skips it when the
	 * job stops before that point.
	 */
	private String tempDir = null;
	
	/**
	 * Bundle used by createDlg for the stop-warning texts; other lookups name the same bundle
	 * through MessageResources directly.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
		  "com.ralrora.scm.console.ui.client.client");
	
	/**
	 * Derives the default zip path from the source path at construction, before any zipped-source
	 * handling in doWork can replace it. A non-null import server list later bypasses the default
	 * server list lookup.
	 */
	public CreateNewPackageWorker(CurrentPackageObject currentPackage) {
		this.currentPackage = currentPackage;
		fileZip = generateZipFilePath(currentPackage);
		serverListForImport = currentPackage.getImportServerList();
		isCreateDone = false;
		
		setMsgBoxTitle(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.createNewPackageTitle"));
		setDlgTitle(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.creatingPackageDlgTitle"));
	}
	
	/**
	 * Same setup as the other constructor, but the caller's title is used for both the message box
	 * and the progress dialog.
	 */
	public CreateNewPackageWorker(CurrentPackageObject currentPackageObject, String title) {
		this.currentPackage = currentPackageObject;
		fileZip = generateZipFilePath(currentPackage);
		serverListForImport = currentPackage.getImportServerList();
		isCreateDone = false;
		
		setMsgBoxTitle(title);
		setDlgTitle(title);
	}
	
	/**
	 * Removes the server copy first so that super.afterCancellation runs after the package is
	 * gone; a cancel before the add leaves isPackageAdded false and deletes nothing.
	 */
	protected void afterCancellation() {	
		System.out.println("CreateNewPackageWorker>> doCancellation: cancelling...");
		if (isPackageAdded) {
			deletePackage();
		}
		super.afterCancellation();
		System.out.println("CreateNewPackageWorker>> doCancellation: cancelled!");
	}
	
	/**
	 * Deletes the zip and the temp tree produced by doWork before the base cleanup runs; the temp
	 * dir is emptied first and then removed.
	 */
	protected void cleanup() {
		if (null != fileZip) {
			Utility.deleteFile(fileZip);
		}
		
		if (null != tempDir) {
			Utility.emptyDir(tempDir, true);
			Utility.deleteDir(tempDir);
		}
		super.cleanup();
	}
	
	/**
	 * When the job neither completed nor was cancelled and no step stored a message, a generic
	 * error message is set so the base finish handling still has text to show.
	 */
	public void finished() {
		if (!isAllDone && !isCancelled()) {
			// This means some unexpected error happened
			if (StringUtilities.isEmpty(finishMsg)) {
				setFinishMsg(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.errorHappenedMsg"));
			}
		}
		super.finished();
	}
	
	//empty
	protected void afterWork () {
		//do nothing
	}
	
	/**
	 * Changes a source path ending in the index-2 package extension to the same stem with the
	 * index-1 extension; for example stem "C:\pkg\client" plus the index-2 extension becomes
	 * "C:\pkg\client" plus the index-1 extension. Other paths are left untouched.
	 */
	private void checkDatandConvert() {
        String newDir = "";
		String sourceDir = currentPackage.getSrcDirectory();
		System.out.println("CreateNewPackageWorker>> checkDatandConvert-> Source dir is..." + sourceDir);
		if(sourceDir != null && sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(2))) {
			String datext = ConstantValue.getSupportedpackagefiletypesByIndex(2);
			String zipext = ConstantValue.getSupportedpackagefiletypesByIndex(1);
			// Strips exactly the length of the index-2 extension, so the stem keeps everything
			// before it.
			String fileName = sourceDir.substring(0, sourceDir.length() - datext.length());
			newDir = fileName + zipext;
			System.out.println("CreateNewPackageWorker>> checkDatandConvert-> new Source dir is..." + newDir);
			currentPackage.setSrcDirectory(newDir);
		}
		
	}
	
	/**
	 * Main job body; returns true only when the package was zipped, added and re-registered. Every
	 * false return leaves the finish message to finished or to the message box already shown.
	 */
	protected boolean doWork() {
		boolean isMacZipPackage = false;
		boolean isWinZipPackage = false;
		boolean isLinuxZipPackage = false;
		
		if (isCancelled()) {
			return false;
		}

		// The extension rewrite only happens when the AjaxSwing manager reports it is running;
		// otherwise the source path is used as given.
		if(AjaxSwingManager.isAjaxSwingRunning()) {
			checkDatandConvert();
		}
		
		String sourceDir = currentPackage.getSrcDirectory();
		System.out.println("CreateNewPackageWorker>> doWork-> Source dir is..." + sourceDir);
		// A plain file with the index-0 extension is handed whole to doImportInfo, and the rest of
		// this method is skipped.
		if(sourceDir != null && !new File(sourceDir).isDirectory() && sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(0)) ) {
			
			try {
				System.out.println("CreateNewPackageWorker>> doWork-> Reading meta data...");
				return doImportInfo(sourceDir);
			} catch (ConsoleException ex){
				// need to check whether the error is related SEM server busy or
				// performing update and show the message to user.
				if (ex.getErrorCode() == 369360896) {
					// For this one error code, the localized server-busy prefix is joined to the
					// exception text and shown; other console errors are only printed.
					String msg = MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.serverBusy")
							+ ex.getMessageString();
					showMsgBox(msg, false);
				} else {
					ex.printStackTrace();
				}
				return false;
				
			} catch(Exception ex) {
				showMsgBox(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"CreateNewSoftwareDlg.error"), true);
				ex.printStackTrace();
				return false;
				
			}
		}
		
		// A plain file with the index-1 extension is a zipped package; its platform string picks
		// Mac, Linux or, for anything else, Windows handling.
		if(sourceDir != null && !new File(sourceDir).isDirectory() && sourceDir.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(1))) { //zip file
			if("Mac".equals(currentPackage.getPackagePlatformString())){
				isMacZipPackage = true;
			} else if (ConstantValue.isLinuxPlatform(currentPackage.getPackagePlatformString())) {
				isLinuxZipPackage = true;
			} else 
				isWinZipPackage = true;
		}
		
		System.out.println("CreateNewPackageWorker>> doWork-> Package format is windows zip ="+ isWinZipPackage);
		System.out.println("CreateNewPackageWorker>> doWork-> Package format is mac zip ="+ isMacZipPackage);
		System.out.println("CreateNewPackageWorker>> doWork-> Package format is linux zip ="+ isLinuxZipPackage);
		
		//Show source dir
		Object[] args = new Object[] { sourceDir };
		String text = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.sourceDirectoryofPackageMsg");
		String fm = MessageFormat.format(text, args);
		setProgressMsg(null, fm, true, true,0);
		
		// Zipped sources get a temp dir named after the zip without its extension; this method
		// copies nothing into it, so it must already hold the package contents. Directory sources
		// get generateTempDir's "<source>Temp" directory instead.
		if (isMacZipPackage || isWinZipPackage || isLinuxZipPackage) {
			if(isMacZipPackage) {
				// For zipped packages the temp dir is the zip path with its extension removed, so
				// it sits beside the zip. For Mac, fileZip is moved inside that dir under the
				// source's name; for Windows and for Linux it is that dir
				// plus "Temp.zip".
				tempDir = generateTempDirForZipPkg(currentPackage.getSrcDirectory());
				fileZip = tempDir + File.separator + currentPackage.getNameFromSrcDirectory();
			}
			else {
				//if windows or linux zip package 
				System.out.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg called ...");
				tempDir = generateTempDirForZipPkg(currentPackage.getSrcDirectory());
				// No separator is added, so for tempDir "C:\pkg\client" the zip becomes
				// "C:\pkg\clientTemp.zip", a sibling of the temp dir.
				fileZip = tempDir + "Temp" + ".zip";
			}
		} else
			tempDir = generateTempDir(currentPackage);
		
		System.out.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg created tempDir=" + tempDir);
		System.out.println("CreateNewPackageWorker>> doWork-> generateTempDirForZipPkg created fileZip=" + fileZip);
		
		//Show temp dir
		Object[] tempDirArgs = new Object[] { tempDir };
		text = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.tempDirectoryofPackageMsg");
		fm = MessageFormat.format(text, tempDirArgs);
		setProgressMsg(null, fm, true, true,0);
	
		// Keeps the top-level temp dir, because the Mac branch below moves tempDir one level
		// deeper and the zip step and final cleanup need the outer directory.
		String actualPackageDir = tempDir;
		if(isMacZipPackage){
			// in the zip mac package, one first level dir,so get it and concat to get mac package dir
			String srcDirectoryName = "";
			// Takes the name of a subdirectory found in the listing; if several exist, the last
			// one returned wins, and if none exist the name stays empty, so tempDir only gains a
			// trailing separator.
			for(File file : new File(tempDir).listFiles()) {
				if(file!=null && file.isDirectory()){
					srcDirectoryName = file.getName();
				}
			}
			tempDir = tempDir + File.separator + srcDirectoryName;
		}
		
		// Only directory sources are copied; zipped sources already use the temp dir as their
		// working tree.
		if (!isMacZipPackage && !isWinZipPackage && !isLinuxZipPackage) {
			if (!doCopySourceToTemp(sourceDir, tempDir)) {
				return false;
			}
		}

		if (isCancelled()) {
			return false;
		}

		SoftwarePackageObject packageObj = currentPackage.getSoftwarePackageObject();
		String targetDir = tempDir;
		// Packages that are not yet unrolled are unpacked into a "target" subfolder, and all later
		// steps (config, checksum, zip) work on that folder instead of tempDir.
		if (!PackageUtil.isUnrolledPackage(tempDir)) {
			setProgressMsg(null, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.unrollCABMsg"), true, true, 4);
			String srcDir =  tempDir;
			targetDir = srcDir + File.separator + "target";
			if(!doUnrollCABFile(packageObj, tempDir, targetDir)) {
				return false;
			}
		}
		
		String configFileDir = targetDir;
		// need to check whether the targetDir contains sylink.xml file. If not, check in "Configuration" dir
		MacPackageFormatHelper pkgFmtHelper = null;
		
		// The config dir is searched in order: targetDir itself, then its "Configuration" folder,
		// then the relative path MacPackageFormatHelper reports for the source; the helper built
		// here is reused by the Mac zip step.
		if (!new File(targetDir + File.separator + "sylink.xml").exists()){
			configFileDir = targetDir + File.separator + "Configuration";
			if (!new File(configFileDir + File.separator + "sylink.xml").exists()) {
				pkgFmtHelper = new MacPackageFormatHelper(sourceDir);
				configFileDir = targetDir + File.separator + pkgFmtHelper.getRelativeConfigDirPath();
			}
		}
		
		if (isCancelled()) {
			return false;
		}

		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.generatingPackListMsg"), true, true, 2);
		
		
		// get build number from package object		
		String packageBuildNumber = packageObj.getBuildNumber();		
		// A missing or empty build number stops the job, since the packlist step below needs it.
		if (packageBuildNumber == null 
			|| packageBuildNumber.length() < 1) {
            this.showMsgBox(MessageResources.getInstance()
			                      .getString("com.ralrora.scm.console.ui.client.client",
							 "CreateNewPackageWorker.failedToRetrieveBuildNumberMsg"),
				true);
			return false;
		}
		
		System.out.println("CreateNewPackageWorker>> doWork: buildnumber=" + packageBuildNumber);
		String newPackageChecksum = "";
		// Non-Mac packages get a fresh checksum from the packlist tool run over targetDir; Mac
		// zipped packages keep the checksum already stored in setaid.ini.
		if(!isMacZipPackage){
			System.out.println("This is not a Mac package so calculate checksum for the same.");

			// do call packlist
			// get exe dir			
			String packListExePath = null;
			try {
				packListExePath = NativeCommandUtilities.buildConsoleExe("packlist.exe");
			} catch (IOException ex) {
			    ex.printStackTrace();
			    this.showMsgBox(ex.getMessage(), true);
				return false;
			}
			
			if (packListExePath == null || packListExePath.length() < 1) {
				System.out.println("CreateNewPackageWorker>> doWork: Warning-> no exe dir!");
				return false;
			}

			// Registers the extracted tool for removal so it does not outlive the job.
			addFileToCleanUpList(packListExePath + File.separator
					+ "packlist.exe");

			// targetDir is passed as both the scan root and the output location; a null result
			// means the tool failed and the job stops.
			newPackageChecksum = PackageUtil.generatePackList(packListExePath,
					packageBuildNumber, targetDir, targetDir, true);
			
			// check the result
			System.out.println("package checksum for the client package is: " + newPackageChecksum);
			
			if (newPackageChecksum == null) {
				this.showMsgBox(MessageResources.getInstance()
									.getString("com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToGetNewChecksumMsg"),
									true);
				return false;
			}
			
			packageObj.setCheckSum(newPackageChecksum);
		}else{
			System.out.println("This is a mac package. Do not calculate checksum. Only read from setaid.ini");
			// if it's a zipped mac package, just read the package check sum from setaid.ini
			newPackageChecksum = PackageUtil
					.readPackageChecksumfromSetaidIni(configFileDir);

			// An empty or missing stored checksum is replaced by a new GUID string so setaid.ini
			// is never rewritten with an empty value.
			if (newPackageChecksum == null || newPackageChecksum.length() == 0) {
				
				// if package checksum is missing, generate a new checksum for it.
				newPackageChecksum = GUIDGenerator.getInstance().getGUIDString();
				System.out.println("As package checksum is missing assign a new GUID for checksum: "+ newPackageChecksum);
			}
			// check the result
			System.out.println("package checksum for the client package is: "+ newPackageChecksum);
			packageObj.setCheckSum(newPackageChecksum);
		}
		
		if (isCancelled()) {
			return false;
		}
		
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.modifyingConfigFileMsg"), true, true, 3);
		
		// modify the config file with the server list.
		// if the list is null,  it means that it is not the export. So use default server list.
		if (serverListForImport == null) {
			// With no import server list, the default list is used; if none can be obtained, the
			// job stops.
			serverListForImport = getDefaultServerList();
			if (serverListForImport == null) {
				return false;
			}
		}
		// Writes the server list into the config found in configFileDir before the ini files are
		// changed.
		if (!modifyConfigXml(serverListForImport, null, configFileDir, true)) {
			return false;
		}
		
		ClientInstallPoolObject poolSettings = null;
		try {
		     poolSettings = new ClientInstallPoolObject();
		} catch (ConsoleException e1) {
			return false;
		}
		
		List<ClientInstallationSettingObject> listInstall;
		try {
			// installation settings currently hold a single object, so the first one is used
			listInstall = poolSettings.getAllObjects();
		} catch (ConsoleException e1) {
		    
			return false;
		}
		
		// Only the first installation-setting object is read; a null entry is replaced by a new
		// default object, and missing reboot options come from RebootOptionsPanel's defaults.
		ClientInstallationSettingObject settings = listInstall.get(0);
		if (settings == null) {
			settings =  new ClientInstallationSettingObject();
		}
		RebootOptions options = settings.getOptRebootOptions();
	      if (options == null) {
	            options =  RebootOptionsPanel.getDefaultRebootOptions();
	        }
		String version =  currentPackage.getSoftwarePackageObject().getVersion(); 
	    // Passing null as the setting object makes getInstallationOption return the package
	    // object's option, so the ini files receive the package's own installation option, the new
	    // checksum, the reboot options and the package version.
	    if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,getInstallationOption(null, packageObj), null ,false, configFileDir, true,false, options, version)) {
		return false;
		}
		
		//check cancellation	
		if (isCancelled()) {
			return false;
		}

		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.zippingFolderMsg"), true, true, 4);
		
		// zip the folder
		if (isMacZipPackage) {
			// delete packlist.xml
			deletePacklistFile(actualPackageDir);
			// for mac zipped package, put those files to save time
			boolean isZipSuccess = false;
			try {
				// Mac zipped packages are not re-zipped: the existing zip at fileZip is updated
				// through an external tool, after packlist.xml is deleted from the outer temp dir.
				String outputFolder = actualPackageDir;
				String zipFilePath = fileZip;
				String exePath;
				
				exePath = NativeCommandUtilities
						.buildConsoleExe("SEPMPackageTool.exe")
						+ File.separator + "SEPMPackageTool.exe";

				if (exePath != null && exePath.length() > 0) {
					addFileToCleanUpList(exePath);
				}

				if (pkgFmtHelper == null)
					pkgFmtHelper = new MacPackageFormatHelper(sourceDir);
				String pkgName = pkgFmtHelper.getPackageName();
				// Entry paths inside the zip are built from the package name and config dir path
				// with forward slashes; only sylink.xml, setAid.ini and setup.ini are passed as
				// the filter.
				String pathPrefix = pkgName + "/"
						+ pkgFmtHelper.getConfigDirPathWithSeperator() + "/";
				String configFile = pathPrefix + "sylink.xml";
				String setAidIni = pathPrefix + "setAid.ini";
				String setupIni = pathPrefix + "setup.ini";

				String[] extract_filter = { configFile, setAidIni, setupIni };
				// Any exception from the tool lookup or the update is mapped to a false result,
				// which ends the job.
				isZipSuccess = PackageUtil.putFilesToZipFile(zipFilePath,
						outputFolder, outputFolder, extract_filter, exePath);
				System.out.println("result : " + isZipSuccess);
			} catch (Exception e) {
				isZipSuccess = false;
			}
			if (!isZipSuccess)
				return isZipSuccess;
		} else if (!doCreateZipFile(targetDir, fileZip, isLinuxZipPackage)) {
			return false;
		}
			
		//check cancellation	
		if (isCancelled()) {
			return false;
		}
		
		// Reset before the add so that a cancel during or after a failed add never triggers a
		// delete.
		isPackageAdded = false;
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.addingPackageMsg"), true, true, 7);
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.doNotCancel"), true, true, 7);
		
		// The add uses fileZip, so for zipped sources this is the rewritten path chosen above, not
		// the one from the constructor.
		if (!doAddPackage(currentPackage, fileZip)) {
			return false;
		}
		
		isPackageAdded = true;
		
		//check cancellation	
		if (isCancelled()) {
			return false;
		}
		// Set before the live-update re-registration, so isCreateDone reports true even if that
		// re-registration then fails and the job returns false.
		isCreateDone = true;
		
		try {
			LuUtility.reRegisterLiveUpdateEntries();
		} catch(ConsoleException ex){
			ex.printStackTrace();
			return false;
		}
		
		// finishing up
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.finishingActionMsg"), true, true, 10);
		
		// Points tempDir back to the outer directory so that cleanup removes the whole extracted
		// tree, including the Mac subfolder level.
		if(isMacZipPackage || isWinZipPackage || isLinuxZipPackage)
			tempDir = actualPackageDir;
		// Called here on success so the finish messages below come after the files are deleted.
		cleanup();
		
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.doneMsg"), true, true, 10);
		setFinishMsg(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.completedSuccessfullyMsg"));
		
		return true;
	}
	
	/**
	 * Unrolls into targetDir and collects any failure text in a map under "Error_Message"; the
	 * dialog is shown only when the unroll failed and the job was not cancelled, so a user stop
	 * raises no error box.
	 */
	private boolean doUnrollCABFile(SoftwarePackageObject packageObj,
			                        String srcDir, String targetDir) {
		
		Map<String,String> retMap = new HashMap<String,String>();
		boolean ok = PackageUtil.doUnrollCABFile(packageObj.getSoftwarePackage(), srcDir, targetDir, retMap);
		
		if (!ok && !isCancelled()) {
			String errorMsg = retMap.get("Error_Message");
			String text = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.errorUnrollCAB");
			Object[] errorArgs = new Object[] {errorMsg};
			text = MessageFormat.format(text, errorArgs);
	
			JOptionPane.showMessageDialog(Manager.getFrame(), text);
		}
		
		return ok;
	}
	
	/**
	 * Empties the temp dir first so files left from an earlier run are not mixed into the new
	 * package, then copies the source tree recursively.
	 */
	private boolean doCopySourceToTemp(String sourceDir, String tempDir) {
		System.out.println("CreateNewPackageWorker>> doCopySourceToTemp->  copy src ="
				+sourceDir + " to temp= " + tempDir);
		
		Utility.emptyDir(tempDir, true);
		
		if (!Utility.copyDir(sourceDir, tempDir, true)) {
			showMsgBox(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"CreateNewPackageWorker.failedToCopyMsg"), true);
			return false;
		}

		// remove the AppRemover folder from the copy
		Utility.delete(new File(tempDir, "AppRemover"));

		return true;
	}

	/** 
	 *  create zip*/
	private boolean doCreateZipFile(String sourceDir, String zipFileName, boolean isLinux) {
		// Deletes any old zip first, then times the zip run with counter; any Throwable, including
		// errors, becomes a failure message and a false result.
		System.out
				.println("CreateNewPckageWorker>> doCreateZipFile: Begin... source="
						+ sourceDir + ", zipFileName=" + zipFileName);

		try {
			Utility.deleteFile(zipFileName);

			counter.start();

			System.out
					.println("CreateNewPckageWorker>> doCreateZipFile: zipping the source dir...");
			// The isLinux flag is handed to ZipUtil unchanged; other package types pass false.
			ZipUtil.zipData(-1, sourceDir,
					zipFileName, false, isLinux);


			counter.stop();
		} catch (Throwable ex) {
			System.out
					.println("CreateNewPckageWorker>> doCreateZipFile: Exception... ");
			ex.printStackTrace();

			showMsgBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.failedToCreateZipFileMsg"), true);
			return false;
		}
		System.out.println("CreateNewPckageWorker>> doCreateZipFile: Done! elapsed time="
				+ getTimeCounterDisplayString());

		return true;
	}

	// enables or disables the stop button of the progress dialog
	private void enableStopButton(boolean enable){
		if (progressListener instanceof InProgressDlg) {
			((InProgressDlg)progressListener).enableStopButton(enable);
		}
	}
	
	/**
	 * Disables the dialog's stop button for the whole server add and re-enables it in finally,
	 * matching the "do not cancel" message shown before the call. The handler's boolean is
	 * returned as is, so a plain false result shows no message here.
	 */
	private boolean doAddPackage(
			CurrentPackageObject currentPackage, String zipFileName) {
		boolean isSuccess = false;
		
		System.out.println("CreateNewPckageWorker>> doAddPackage: Begin...");

		try {
			counter.start();
			enableStopButton(false);
			isSuccess = SoftwarePackageHandler.addPackage(currentPackage,
					zipFileName);
			counter.stop();
		} catch (ConsoleException ex) {	
			System.out.println("CreateNewPckageWorker>> doAddPackage: ConsoleException... ");
			// need to check whether the error is related SEM server busy or performing update and
			// show the message to user.
			if (ex.getErrorCode() == 369360896) {
				String msg = MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"CreateNewPackageWorker.serverBusy")
						+ ex.getMessageString();
				showMsgBox(msg, false);
				return false;
			}else {
				ex.printStackTrace();
				showMsgBox(MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.failedToAddPackageMsg"),
						    true);
				return false;
			}
		} catch (Throwable ex) {
			System.out.println("CreateNewPckageWorker>> doAddPackage: Exception... ");
			ex.printStackTrace();
			showMsgBox(MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.client.client",
										"CreateNewPackageWorker.failedToAddPackageMsg"),
								true);
			return false;
		} finally {
			enableStopButton(true);
		}
		
		System.out.println("CreateNewPckageWorker>> doAddPackage: Done! elapsed time="
				+ getTimeCounterDisplayString());
		return isSuccess;
	}

	/**
	 * Get installation option. If "settingObj" is not null, get the
	 * installation option from it. Else, get from "packageObj".
	 */
	private InstallationOption getInstallationOption(
			ClientInstallationSettingObject settingObj,
			SoftwarePackageObject packageObj) {
		// A non-null setting object takes precedence; doWork always passes null, so there the
		// package object's option is used.
		if (settingObj != null) {
			return settingObj.getInstallationOption();
		}
		return packageObj.getInstallationOption();
	}

	/**
	 * Reading this flag also makes the export control visible when creation finished, so the query
	 * has a side effect.
	 */
	public boolean isCreateDone() {
		if(isCreateDone) {
			setExportVisible(true);
		}
		
		return isCreateDone;
	}

    /**
     * Generate a zip file name based on the package source dir info.
     * @param cpo CurrentPackageObject
     * @return String
     */
    public static String generateZipFilePath(CurrentPackageObject cpo) {
        // Appends ".zip" to generateTempDir's result; for source "C:\pkg\client" this gives
        // "C:\pkg\clientTemp.zip".
        String path = generateTempDir(cpo) + ".zip";
        return path;
    }
    /**
     * Generate a zip file name based on zipped package path.
     * @param cpo CurrentPackageObject
     * @return String
     */
    public static String generateZipFilePathForZipPkg(CurrentPackageObject cpo) {
        // Same base as generateTempDir, with ".zip" added only when the path does not already end
        // with it.
        String path = generateTempDir(cpo);
        if(!path.endsWith(".zip"))
        	path = path + ".zip";
        
        return path;
    }
    /**
     * Generate a temp dir name based on the package source dir info.
     * @param cpo CurrentPackageObject
     * @return String
     */
    public static  String generateTempDir(CurrentPackageObject cpo) {
        // Appends "Temp" with no separator, so the temp dir sits beside the source:
        // "C:\pkg\client" becomes "C:\pkg\clientTemp".
        String path = cpo.getSrcDirectory() + "Temp";
        return path;
    }
    /**
     * Generate a temp dir name based on the zipped package source dir info.
     * @param zippedPkgPath path of the zipped package
     * @return String
     */
    public static  String generateTempDirForZipPkg(String zippedPkgPath) {
    	// For an existing file, parent plus separator plus name rebuilds the same path; otherwise
    	// the whole path is used as the parent, so "C:\pkg\dir" becomes "C:\pkg\dir\dir". A
    	// trailing index-1 extension is then removed.
    	File zipFile = new File(zippedPkgPath);
        String zipFilePath = zippedPkgPath;
        if(zipFile.isFile())
        	zipFilePath = zipFile.getParent();
        String path = zipFilePath + File.separator + zipFile.getName();
        String zipext = ConstantValue.getSupportedpackagefiletypesByIndex(1);
		if(path.endsWith(zipext)) {
			path = path.substring(0, path.length() - zipext.length());
		}
        
        return path;
    }
    
    /**
     * Removes packlist.xml only when it exists in the given directory.
     */
    private static void deletePacklistFile(String tmpDir) {
    	File packListXml = new File(tmpDir + File.separator + "packlist.xml");
    	if (packListXml.exists())
    		Utility.deleteFile(packListXml.getPath());
    }
    
	// deletes the package that was added before the cancellation
	public void deletePackage()	{         
		try {
			// The server delete runs on a background worker while this thread shows a wait dialog;
			// the worker's finished callback disposes that dialog, and sw.get then waits for the
			// delete to end.
			SwingWorker sw = new SwingWorker() {
				public Object construct() {
					boolean result = false;
					try {
						SoftwarePackageHandler.delPackage(currentPackage);
						result = true;
					} catch(Exception e)
					{
						// A failed delete is only printed; the worker result stays false and no
						// message is shown.
						System.out.println("Exception while deleting the cancelled package: " +
								            currentPackage.getPackageName());
					}
					return result;
				}
				public void finished() {
					if(deleteOnCancelDlg != null) {
						deleteOnCancelDlg.setCursor(Cursor.getDefaultCursor());
						deleteOnCancelDlg.dispose();
					}
				}
			};
			sw.start();
			// If SEM server is busy it will take time to cancel. So show waiting dialog
			String heading = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.cancel.delpackage.heading");
			String msg = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.cancel.delpackage.pleaseWait");

			// Stored in a field so the background worker's finished callback can reset the cursor
			// and dispose it.
			deleteOnCancelDlg = new SimpleProgressDlg(Manager.getFrame(), heading, msg, true);
			deleteOnCancelDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			deleteOnCancelDlg.setVisible(true);
			sw.get();
		} catch(Throwable ex) {
			//do nothing
			ex.printStackTrace();
		}
	}
	
	/**
	 * Wait dialog shown while a cancelled package is deleted; null until deletePackage creates it.
	 */
	private SimpleProgressDlg deleteOnCancelDlg = null;
   
	//used for import
    private boolean doImportInfo(String sourceInfo) throws ConsoleException, IOException, SAXException, ValidationException {
    	// Import path: gets the zip named by the source file, reads its package metadata, checks
    	// the package type against the license, checks the zip's integrity and adds the zip.
    	// Exceptions are left for doWork to report.
    	String zipFile = SoftwarePackageHandler.getZipFile(sourceInfo);
		
		if (isCancelled()) {
			return false;
		}

		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.readingPackageMsg"), true, true, 7);			
		
		SoftwarePackage sp = PackageUtil.readSoftwarePackage(sourceInfo);
		
		// check package type, to see whether the license is right or not
		int importType = sp.getPackageInfo().getType();
		// A package type that the current license does not accept gets a multi-line message box,
		// the progress dialog is closed and nothing is added.
		if (!isCorrectPackageType(importType)) {
			  MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),
				      MessageResources.getInstance().getString(
					   "com.ralrora.scm.console.ui.client.client",
					   "CurrentPackageTablePanel.addNewPackageMsg")
				);
			
			  optionPane.init(PackageUtil.getLicenseAbsenceMsg(importType), 60, 0, -1);
			  optionPane.show();
			  disposeDialog();
			  return false;
		}
		
		// Name and description are read before the package object is replaced, so the values
		// already set on the current package, not those read from the file, end up on sp.
		String packageName  = currentPackage.getPackageName();
		String description  = currentPackage.getDescription();
	
		currentPackage.setSoftwarePackage(sp);
		
		//set name and description
		sp.setName(packageName);
		sp.setOptDescription(description);
		
		//check cancellation	
		if (isCancelled()) {
			return false;
		}
		isPackageAdded = false;

		try {
			// Verifies the zip against the metadata before any server call; an IOException is
			// shown with its own message and ends the import.
			PackageUtil.checkCompressedPackageFileIntegrity(zipFile, sp);
		} catch (IOException e) {
			// show the error message
			MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),       
                    MessageResources.getInstance().getString(
							   "com.ralrora.scm.console.ui.client.client",
							   "CurrentPackageTablePanel.addNewPackageMsg"));
			optionPane.init(e.getMessage(), 60, 0, -1);
			optionPane.show();
			disposeDialog();
			return false;
		}
		
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.addingPackageMsg"), true, true, 7);
		setProgressMsg(null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"CreateNewPackageWorker.doNotCancel"), true, true, 7);
		
		boolean isSuccess = false;
		try {
			// The stop button is off only during the add, and finally turns it back on even when
			// addPackage throws.
			enableStopButton(false);
			isSuccess = SoftwarePackageHandler.addPackage(currentPackage, zipFile);
		} finally {
			enableStopButton(true);
		}
			
	    if (isSuccess) {
			isPackageAdded = true;
			
			// hide the export button if the version is between 12.0.0.0 and 12.1.0.0 (exclusive)
			// and the product is not SB
			boolean showExport = true;
			String version =  currentPackage.getSoftwarePackageObject().getVersion();
			if(Utility.compareVersion(version, "12.1.0.0")<0 
				&& Utility.compareVersion(version, "12.0.0.0")>0){
				if(!LicenseObject.getInstance().isSBProduct()){
					showExport = false;
					setExportBtnVisible(showExport);
				}
			}
		}
		
		//check cancellation	
		if (isCancelled()) {
			return false;
		}
		
		if (isSuccess) {
			// Unlike doWork, a re-registration failure here throws to the caller instead of
			// returning false.
			LuUtility.reRegisterLiveUpdateEntries();
			setProgressMsg(null, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.doneMsg"), true, true, 10);			
			setFinishMsg(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"CreateNewPackageWorker.completedSuccessfullyMsg"));
			isCreateDone = true;
		} else {
			// A false add result closes the progress dialog without a message from this method.
			disposeDialog();
		}
		return isSuccess;
    }
	
    /**
     * Accepts the import type only when one of the license flags matches: one flag allows type
     * 105, another allows type 151, and the third allows either. Any other type or license
     * combination is rejected.
     */
    private boolean isCorrectPackageType(int iType) {
    	LicenseObject lObj = LicenseObject.getInstance();
   
    	if (lObj.isSAVOnlyProduct() && iType == 105) {
			return true;
		}

		if (lObj.isSNACOnlyProduct() && iType == 151) {
			return true;
		}
		
		if (lObj.isALLProduct() && 
				(iType == 105
						|| iType == 151)) {
			return true;
		}
		return false;
	}
	
	public CurrentPackageObject getCurrentPackageObject(){
		return currentPackage;
	}
	
	protected void createDlg(SwingWorker worker, String title, String msg)
	{
		// After the base dialog is created, an InProgressDlg gets the stop-warning title and text
		// from MSG_RES; other listener types are left as they are.
		super.createDlg(worker, title, msg);
		if (progressListener instanceof InProgressDlg) {
			((InProgressDlg)progressListener).setStopWarningMsg(
					 MSG_RES.getString("CreateNewPackageWorker.stopWarningTitle"), 
					 MSG_RES.getString("CreateNewPackageWorker.stopWarningMsg"));
		}
	}
}
