/*
 * Abstract base for workers that export a client install package, either once as a default export
 * when no groups are selected or once per selected group. doWork chooses between doExportDefault
 * and doExportToGroups, which both end in subclass hooks, and then deletes the package cache
 * folder. afterWork logs an admin event after a full success. The helpers poll the server for the
 * package file, place it into exportFullPath, write a paid license file, and pick a management
 * server list per group, caching each choice in serverListMap and commonServerList.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.dlg.InProgressDlg;
import com.ralrora.scm.console.ui.client.dlg.SelectDefaultMgmtServerDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.ServerNotReadyForExportException;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class export packages from the SMP server to each group
 *
 */

abstract public class ExportPackageWorker extends PackageWorker
{

	/**
	 * Package being exported, taken from the settings; the retrieval helpers and path builders
	 * read its package info and version.
	 */
	protected SoftwarePackageObject	packageObj			= null;
	/**
	 * Name of the license file written by the last addPaidLicense call; reset to null at the start
	 * of each call and left null when no license is written.
	 */
	String							licenseFileName		= null;
	/**
	 * Target folder of the current export, set by subclasses; cleanup and the error paths in
	 * doExportToGroups delete it.
	 */
	protected String				exportFullPath		= null;
	/**
	 * Root directory under which the per-group export paths are built.
	 */
	protected String				exportDir			= null;
	protected ArrayList<String>		listGroups			= null;
	/**
	 * Server list used for the current group; selectManagementServerForGroup replaces it only
	 * while its name matches the no-site default list name.
	 */
	protected SemServerList			serverList			= null;
	protected boolean				isSepCommunicationUpdater	= false;
	/**
	 * List chosen with the dialog's yes-to-all option, reused for later groups that have no entry
	 * in serverListMap.
	 */
	protected SemServerList			commonServerList	= null;
	/**
	 * Server list chosen for each group, keyed by group id, so the selection dialog is shown at
	 * most once per group for this worker.
	 */
	protected HashMap<String, SemServerList> serverListMap		= new HashMap<String, SemServerList>();
	public static final int			MAX_RETRY			= 6;
    
    /**
     * Bundle for the stop-warning strings set in createDlg; the other messages read the same
     * bundle name through MessageResources.
     */
    final private static MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.client.client");
	
	protected ExportPackageSettings settings;
	
	/**
	 * Copies the export inputs from the settings into fields for the helpers; doWork and
	 * doExportToGroups read the group list from the settings again when they run.
	 */
	public ExportPackageWorker(ExportPackageSettings settings) {
		this.agentMode = settings.getAgentMode();
		this.settings = settings;
		this.packageObj = settings.getExportedPackage();
		this.exportDir = settings.getExportedDir();
		this.listGroups = settings.getGroups();
		this.isSepCommunicationUpdater = settings.isSepCommunicationUpdater();
		this.clientExportZipFilePath = settings.getClientExportZipFilePath();
		this.setMsgBoxTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportPackageTitle"));
		this.setDlgTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportPackageDlgTitle"));

	}

	/**
	 * thread-safe execution
	 */
	@Override
	protected boolean doWork() throws ConsoleException
	{
		System.out.println(Utility.getPerformanceLog("custom deployment",
													 "export total time", true));

		//  retrieve list of groups from the export settings

		listGroups = settings.getGroups();

		boolean bResult = false;

		setRequestExport(true);

		// An absent or empty group list means a single default export; one or more groups send the
		// work through the per-group loop.
		if (listGroups == null || listGroups.size() == 0)
		{
			// export to Default
			bResult = doExportDefault();
		}
		else
		{
			bResult = doExportToGroups();
		}

		System.out.println(Utility.getPerformanceLog("custom deployment",
													 "do export total time", false));

		// The package cache folder is removed after either path, whether the export succeeded or
		// not.
		String pFolder = SoftwarePackageHandler.getPackageCacheFolder(settings);
		File fFile = new File(pFolder);
		if (fFile.exists())
			Utility.deleteDir(pFolder);

		return bResult;
	}

	/**
	 * thread safe ui display
	 */
	@Override
	protected void afterWork()
	{

		// log the admin event
		if (isAllDone)
		{
			// Only a fully completed export is logged; a logging failure never changes the result,
			// and only the one error code checked below sets needRelogin.
			try
			{
				ConsoleLogger.logAdminEvent(12291);
			}
			catch (Throwable ex)
			{
				System.out.println("ExportPackageWorker>> afterWork: Error-> failed to log!");
				if (ex instanceof ConsoleException && 
						((ConsoleException)ex).getErrorCode() == 285278208)
				{
					needRelogin = true;
				}
			}
		}
	}

	/**
	 * thread-safe execution
	 *
	 * @throws Exception
	 */
	abstract protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStep) throws Exception;

	/**
	 * thread-safe execution
	 */
	abstract protected boolean doExportDefault() throws ConsoleException;

	/**
	 * Runs the base cleanup first and then removes the current export folder, if there is one.
	 */
	@Override
	protected void cleanup()
	{
		super.cleanup();
		// exportFullPath is set by subclasses during export. If it is still null here, there is
		// nothing to delete.
		if (exportFullPath != null)
			Utility.deleteDir(new File(exportFullPath).getPath());
	}

	/**
	 * Writes the paid license into exportPath and returns its file name, or null when no license
	 * applies. License info is requested only for package types 105 and 151, so every other type
	 * returns null. A failure to fetch or to write the license is logged and rethrown as an
	 * Exception that carries the localized license error message. For example, type 105 with a
	 * needed license and non-blank content writes exportPath/<exported file name> and returns that
	 * name.
	 */
	protected String addPaidLicense(String exportPath, int packageType)
			throws Exception
	{
		String result = null;

		ClientPackageLicenseInfo info = null;
		licenseFileName = null;

		try
		{
			if (packageType == 105)
				info = GUIManager
						.getClientPackageLicenseInfo(packageType);
			else if (packageType == 151)
			{
				info = GUIManager
				.getClientPackageLicenseInfo(packageType);
			}
		}
		catch (Exception e)
		{

			ConsoleLogger.log("ExportPackageWorker>> addPaidLicense: Fail to retrieve latest paid license");
			ConsoleLogger.log(e);

			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportLicenseErrorMsg");
			throw new Exception(msg);

		}

		// A null info covers every package type other than the two above, as well as a null reply.
		if (info == null)
		{
			ConsoleLogger.log(" get null ClientPackageLicenseInfo in ExportPackageWorker for packageType="
					+ packageType);
			return null;
		}
		if (!info.getOptPackageNeedLicense())
		{
			ConsoleLogger
					.log("ExportPackageWorker >> No need to add license to package");
			return null;
		}

		String fileName = info.getOptExportedLicenseFileName();
		String licenseContent = info.getOptLicenseFileContent();
		// Null, empty or whitespace-only content produces no file.
		if (licenseContent == null || (licenseContent.trim().length() <= 0))
		{
			ConsoleLogger
					.log("ExportPackageWorker>> no paid license is added ");
			return null;
		}

		try
		{
			File licenseFile = new File(exportPath + File.separator + fileName);
			Utility.writeContentToFileEx(licenseFile, licenseContent);
			// licenseFileName is set only after the write succeeds.
			licenseFileName = fileName;
			ConsoleLogger.log("ExportPackageWorker>> addPaidLicense "
					+ licenseFileName);
			result = fileName;
		}
		catch (Exception e)
		{
			ConsoleLogger.log("ExportPackageWorker>> addPaidLicense: Fail to write paid licesne to file");
			ConsoleLogger.log(e);
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportLicenseErrorMsg");
			throw new Exception(msg);
		}

		return result;
	}
	
	

	/**
	 * Export the client package to groups, and display the progress
	 * based on SwingWorker
	 */
	protected boolean doExportToGroups()
	{
		// Looks up the domain's group tree once to get the global group, then for each selected id
		// builds a GroupObject, shows progress and calls doExportToGroup. On any failure it shows
		// a message and returns false at once, so later groups are not exported.
		TimeCounter counter = new TimeCounter();
		counter.start();
		System.out.println("ExportPackageWorker: " + counter.toString());

		ArrayList<String> listGroups = settings.getGroups();
		setProgressMsg(
			null,
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.prepareMsg"), true, true, 0);

		// With no groups this falls through to the no-group message and returns false; doWork
		// calls it only when there is at least one group.
		if (listGroups != null && listGroups.size() >= 1)
		{
			// retreive group object from sem group
			// get global group
			SemClientGroup groupGlobal = null;

			try
			{
				DataobjectManager data = DataobjectManager.getInstance();
				SemDomain domain = (SemDomain) data.getObjectByGUID(
						"SemDomain", Manager.getCurrentDomainId());
				// The domain references its group tree by id, and the tree supplies the global
				// group.
				String groupTreeId = domain.getObjReference().getTargetId();
				SemClientGroupTree tree = (SemClientGroupTree) DataobjectManager
						.getInstance().getObjectByGUID("SemClientGroupTree",
								groupTreeId);
				groupGlobal = tree.getSemClientGroup();
			}
			catch (ConsoleException ex)
			{
				System.out
						.println("ExportPackageWorker>> deExportToGroups: Exception while retrieving global group");

				Object[] args = { GroupHandler.getGlobalGroupName(),
						ex.getMessage() };
				String pattern = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.failedToRetrieveGlobalGroupInfoFromServerMsg");
				String message = MessageFormat.format(pattern, args);
				showMsgBox(message, true);

				needRelogin = ex.needRelogin();
				ex.printStackTrace();
				return false;
			}

			System.out.println("ExportPackageWorker: after group "
					+ counter.toString());
			if (isCancelled())
			{
				return false;
			}

			int groupCount = listGroups.size();
			// Splits the progress range evenly across the groups; for example, a maximum of 100
			// with 4 groups gives each doExportToGroup call a step of 25.0.
			double maxProgressStepPerGroup = (double) getMaxValue() / groupCount;
			for (int i = 0; i < listGroups.size(); i++)
			{
				String idGroup = listGroups.get(i);

				GroupObject groupObj = null;
				// An id equal to the global group's id is wrapped directly instead of being looked
				// up under the global group.
				if (!groupGlobal.getId().equals(idGroup))
				{
					try
					{
						groupObj = GroupHandler.getGroupById(groupGlobal,
								idGroup);
					}
					catch (ConsoleException ex)
					{
						Object[] args = { ex.getMessage() };
						String pattern = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"ExportPackageWorker.failedToRetrieveGroupInfoFromServerMsg");
						String message = MessageFormat.format(pattern, args);
						System.out
								.println("ExportPackageWorker>> deExportToGroups: Exception while retrieving group id="
										+ idGroup);
						showMsgBox(message, true);
						needRelogin = ex.needRelogin();
						ex.printStackTrace();
						return false;
					}
				}
				else
				{
					groupObj = new GroupObject(groupGlobal);
				}
				System.out.println("ExportPackageWorker: after groupObj "
						+ counter.toString());
				Object[] args = { GroupHandler.getGroupFullPath(groupObj) };
				String pattern = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.msgWorkingOnGroup");
				String message = MessageFormat.format(pattern, args);
				setProgressMsg(null, message, true, true, -1);
				if (isCancelled())
				{
					return false;
				}
				try
				{
					// A false result counts as a failure only when the worker was not cancelled
					// meanwhile; after a cancellation the loop goes on and the next isCancelled
					// check returns false.
					if (!doExportToGroup(groupObj, false, maxProgressStepPerGroup)
							&& !isCancelled())
					{
						System.out
								.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group="
										+ groupObj.getName());
						String msg = MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.msgExportPackageGroupFailed");
						Object[] nameArgs = { groupObj.getName() };
						String formatted = MessageFormat.format(msg, nameArgs);
						setProgressMsg(null, formatted, true, true, -1);
						showMsgBox(formatted, true);
						return false;
					}
					System.out.println("ExportPackageWorker: after doexport "
							+ counter.toString());
				}
				catch (ServerNotReadyForExportException ex)
				{
					// The server has not produced the package yet, so there is no retry by group
					// id: the partial folder is removed and the exception's message is shown.
					System.out
							.println("Reporting export failure as export package not yet created under client package");
					ex.printStackTrace();
					Utility.deleteDir(exportFullPath);
					showMsgBox(ex.getMessage(), true);
					return false;
				}
				catch (Exception e)
				{
					// Any other exception triggers one retry of the same group with isGroupID
					// true. Through generateExportFullPath, that empties the name-based folder and
					// exports to a folder named by group id and platform.
					System.out
							.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group="
									+ groupObj.getName());
					e.printStackTrace();

					// the path could be empty already
					Utility.deleteDir(exportFullPath); // clean up folder in
														// case of any exception
														// - e.g. exception from
														// zip file
					String failedPattern = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.msgFailedtoExportToGroup");
					String failedMessage = MessageFormat.format(
							failedPattern, new Object[] { groupObj.getName() });
					setProgressMsg(null, failedMessage, true, true, -1);

					String tryPattern = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.msgTryUsingGroupID");
					String tryMessage = MessageFormat.format(
							tryPattern, new Object[] { groupObj.getName(), groupObj.getId() });
					setProgressMsg(null, tryMessage, true, true, -1);
					try
					{
						// A failed retry ends the whole export; a message box appears only when
						// the retry throws.
						if (!doExportToGroup(groupObj, true, maxProgressStepPerGroup))
						{
							System.out
									.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group="
											+ groupObj.getName());
							return false;
						}
					}
					catch (Exception exception)
					{
						System.out
								.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group="
										+ groupObj.getName());
						showMsgBox(exception.getMessage(), true);
						return false;
					}
				}
			}

			if (isCancelled())
			{
				return false;
			}

			counter.stop();

			// Reached only when every selected group exported without an error or a cancellation.
			setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishMsg"), true, true, 10);
			setFinishMsg(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.completedSuccessfullyMsg"));
			return true;
		}
		showMsgBox(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.noGroupSelectedMsg"),
				true);
		return false;

	}
	
	protected boolean copyPackageFiles(String sourceDir, String targetDir)
	{
		// Shows the failed-copy message and returns false when Utility.copyDir reports failure.
		if (!Utility.copyDir(sourceDir, targetDir, false)) {
			showMsgBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.failedToCopyMsg"), true);
			return false;
		}
		return true;
	}

	/**
	 * Fetches the package as a single file through retrievePackagePhysicalFile.
	 */
	protected boolean retrieveZipPackagePhysicalFile() throws Exception
	{
		if (!retrievePackagePhysicalFile(true))
			return false;
		return true;
	}
	
	/**
	 * Asks the server for the package file by its checksum and polls until the file is ready. The
	 * first call passes false as the third argument and each later call passes true. A result of 1
	 * means ready, while 9 or 200 stop the polling and count as failure. The number of tries comes
	 * from scm.server.probegroupdir.threshold, default 6, with a 10-second sleep after each, so
	 * the default waits about a minute. Returns false with a message when the package info is
	 * missing or the result never becomes 1.
	 */
	protected boolean retrievePackagePhysicalFile(boolean singleFile) 
	{
		PackageInfo packageInfo = packageObj.getPackageInfo();
		if (packageInfo == null)
		{
			showMsgBox(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToRetrievePackageInforFromServerMsg"),
					true);
			return false;
		}
		int result = SoftwarePackageHandler.getFileByChecksum(
				packageInfo.getChecksum(), singleFile, false, this);
		int count = 0;
		int retries = 6;

		try
		{
			// A missing or unparsable property falls back to 6; a value of 0 or below skips the
			// polling, so only the first result counts.
			retries = Integer.parseInt(ScmProperties.get(
					"scm.server.probegroupdir.threshold",
					String.valueOf(retries)));
		}
		catch (Exception e)
		{
			retries = 6;
		}
		long sleepMsec = 1000 * 10L;
		boolean isReadyMsg = false;

		// keep asking the server until the file is ready, result 9 or 200
		// comes back, or the retry limit is reached
		while (result != 1 && result != 9 && count < retries && result != 200)
		{
			result = SoftwarePackageHandler.getFileByChecksum(
					packageInfo.getChecksum(), singleFile, true, this);
			// The waiting message is logged and shown once, on the first poll.
			if (!isReadyMsg)
			{
				ConsoleLogger
						.log(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"SoftwarePackageHandler.waitingForServer"));
				setProgressMsg(
						null,
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"SoftwarePackageHandler.waitingForServer"),
						false, true, 0);
				isReadyMsg = true;
			}
			count++;
			if (count <= retries)
			{
				try
				{
					Thread.sleep(sleepMsec);
				}
				catch (InterruptedException e)
				{

				}
			}
		}

		// Any final result other than 1, including 9, 200 or running out of tries, is reported as
		// a server-not-ready failure.
		if (result != 1)
		{
			setProgressMsg(
					null,
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"ExportPackageWorker.msgExportPackageFailedforGroup"),
					true, true, -1);
			setProgressMsg(
					null,
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"SoftwarePackageHandler.ServerNotReady"),
					true, true, 0);

			return false;
		}
		return true;
	}

	//
	// package file is on the server so we need to query its checksum
	protected boolean retrieveAndUnzipPackagePhysicalFile(boolean singleFile) throws Exception
	{
		// Fetches the package, then fills exportFullPath, so exportFullPath must be set before
		// this call. The multi-file form copies the cached FULL folder for this checksum. The
		// single-file form runs ZipUtil.runBT with the console's SEPMPackageTool.exe on the cached
		// FULL.ZIP.
		if (!retrievePackagePhysicalFile(singleFile))
			return false;
		if (isCancelled())
			return false;
		if (!singleFile)
		{
			String packageFolder = SoftwarePackageHandler
					.getPackageCacheFolder(settings);
			String srcFolder = packageFolder + File.separator
					+ packageObj.getPackageInfo().getChecksum()
					+ File.separator + "FULL"; // make sure file extraction path
												// is same as path to which
												// physee files are copied.
			return Utility.copyDir(srcFolder, exportFullPath, true);
		}
		else
		{
			String srcPackage = SoftwarePackageHandler
					.getPackageCacheFolder(settings)
					+ File.separator
					+ packageObj.getPackageInfo().getChecksum()
					+ File.separator + "FULL.ZIP";
			String ptEXEFile = NativeCommandUtilities
					.buildConsoleExe("SEPMPackageTool.exe")
					+ File.separator + "SEPMPackageTool.exe";
			// File names passed to runBT as its filter; the definition archive names depend on the
			// package version.
			ArrayList<String> arr = new ArrayList<String>();
			arr.add("packlist.xml");
			arr.add("sylink.xml");
			arr.add("setAid.ini");
			arr.add("setup.ini");
			String version = packageObj.getVersion();
			// When Utility.compareVersion ranks the version above 12.0, the three newer definition
			// archives are listed; otherwise VDefHub.zip and IPSDef.zip are listed.
			if (Utility.compareVersion(version, "12.0") > 0)
			{
				arr.add("VDefs.zip");
				arr.add("BashDefs.zip");
				arr.add("IDSDefs.zip");
			}
			else
			{
				arr.add("VDefHub.zip");
				arr.add("IPSDef.zip");
			}
			String[] file_filter = arr.toArray(new String[0]);
			StringBuffer logbuffer = new StringBuffer();
			return ZipUtil.runBT('d', srcPackage, null, exportFullPath,file_filter, ptEXEFile, logbuffer);
		}
	}
	
	protected void removeVdefandIpsZips(String srcFolder) {
		String srcVdef = srcFolder + File.separator + "VDefHub.zip";
		String srcIPSdef = srcFolder + File.separator + "IPSDef.zip";
	// remove the virus and IPS definition zips from the export folder
		Utility.removeFileFromDir(srcVdef, exportFullPath);
		Utility.removeFileFromDir(srcIPSdef, exportFullPath);
	}

	protected String generateCommunicationExportFullPathForGroup(GroupObject groupObj) {
		return getFullPathForSepCommunicationUpdater(exportDir, groupObj.getSemClientGroup());
	}
	
	protected String generateExportFullPathForGroup(GroupObject groupObj) {
		return generateExportFullPathForGroup(packageObj, exportDir, groupObj);
	}
	
	/**
	 * Returns the export folder for a group: the name-based path by default. With isGroupID true,
	 * it empties the name-based folder first and returns exportDir/<group id>_<platform>/<package
	 * display string>. A separator is added only if exportDir lacks one, and without a package
	 * only exportDir/<group id> is used. For example, exportDir C:\out, id abc and platform
	 * WIN64BIT give C:\out\abc_WIN64BIT\<display string>. A null or empty path throws with the
	 * invalid-path message.
	 */
	protected String generateExportFullPath(GroupObject groupObj, boolean isGroupID) throws Exception
	{
		String path = generateExportFullPathForGroup(groupObj);
		
		if (isGroupID)
		{
			// clean up the directory
			Utility.emptyDir(path, true);

			StringBuffer buf = new StringBuffer();
			buf.append(exportDir);
			if (!exportDir.endsWith(File.separator))
			{
				buf.append(File.separator);
			}

			String dir = groupObj.getId();
			buf.append(dir);
			if (packageObj != null)
			{
				// add OS information
				buf.append("_");
				buf.append(packageObj.getPackageInfo().getOptPlatformType());
			
				buf.append(File.separator);
				buf.append(packageObj.getClientPackageDisplayString());
			}
			path = buf.toString();
		}

		if (path != null && (path.length() > 0))
		{
			return path;
		}
		else
		{
			throw new Exception(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.pathInvalidMsg"));
		}
	}
	
	protected boolean isSMBProduct()
	{
		return LicenseObject.getInstance().isSBProduct();
	}

	protected boolean isSNACProductSupported()
	{
		LicenseObject lObj = LicenseObject.getInstance();
		// True when the license is either the SNAC-only kind or the all-products kind.
		return (lObj.isSNACOnlyProduct() || lObj.isALLProduct());
	}
	
	/**
	 * Returns true when SoftwarePackageHandler.getFile gives a non-empty temp file name for
	 * pFile's target id and size.
	 */
	protected boolean getHIContentFileFromServer(PhysicalFile pFile,
			String targetFilePath) throws Exception
	{
		String tempFileName = SoftwarePackageHandler.getFile(pFile
				.getObjReference().getTargetId(), pFile.getFileSize());
		if (StringUtilities.isEmpty(tempFileName))
		{
			return false;
		}
		return true;
	}
	/**
	 * Chooses another list only while the current list is the no-site default, matched by its
	 * localized name. It tries this group's stored list first, then a yes-to-all list, and only
	 * then the SelectDefaultMgmtServerDlg. Returns false if the dialog is cancelled or gives no
	 * list; otherwise serverList holds the choice. serverList must be set before the call, since
	 * its name is read first.
	 */
	protected boolean selectManagementServerForGroup(GroupObject groupObj)
	{
		boolean result = true;
		if (serverList.getName().equals(
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"ExportPackageWorker.DefPolicyManagerListNameForNoSite")))
		{
			// check if already has specific server for this group
			serverList = serverListMap.get(groupObj.getId());
			if (serverList == null)
			{
				// check if there is common server chosen already
				serverList = commonServerList;
				if (serverList == null)
				{
					SelectDefaultMgmtServerDlg serverDlg = new SelectDefaultMgmtServerDlg(
							groupObj);
					if (serverDlg.isCancel())
						return false;
					serverList = serverDlg.getSemServerList();
					if (serverList == null)
						return false;
					// The dialog's choice is stored for this group and, with yes-to-all, also kept
					// for all later groups.
					serverListMap.put(groupObj.getId(), serverList);
					if (serverDlg.isYesToAll())
					{
						commonServerList = serverList;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * After the base dialog is built, an InProgressDlg listener gets the export-specific
	 * stop-warning title and text; any other listener is left as it is.
	 */
	@Override
	protected void createDlg(SwingWorker worker, String title, String msg)
	{
		super.createDlg(worker, title, msg);
		if (this.progressListener instanceof InProgressDlg)
		{
			((InProgressDlg)progressListener).setStopWarningMsg(MSG_RES.getString("ExportPackageWorker.stopWarningTitle")
					, MSG_RES.getString("ExportPackageWorker.stopWarningMsg"));
		}	
	}
	
	public ExportPackageSettings getSettings() {
		return settings;
	}
}
