/*
 * Exports communication settings, without an install package, for each selected group. The
 * constructor copies groups, the single-file flag, target folder and agent mode out of the
 * settings. For each group, doExportToGroup then creates the folder, exports the group policy's
 * sylink, drops the platform files and writes the options XML. If the single-file flag is set, it
 * also zips the folder and renames the zip. Progress messages and cancel checks sit between the
 * steps, and afterWork logs an admin event only when the whole export finished.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportSepCommunicationPackageWorker extends ExportPackageWorker
{
	private static Logger logger = Logger.getLogger(ExportSepCommunicationPackageWorker.class.getName());

	/**
	 * True when the settings carry no groups (null or empty list), false otherwise; set once in
	 * setSettings.
	 */
	boolean isExportDefault = true;

	boolean isManaged = false;

	public ExportSepCommunicationPackageWorker(ExportPackageSettings settings)
	{
		super(settings);
		// Must run after super(settings), because it reads the settings object the base
		// constructor stores.
		setSettings();
	}

	private void setSettings()
	{
		listGroups = settings.getGroups();
		if (listGroups == null || listGroups.size() == 0)
		{
			isExportDefault = true;
		}
		else
		{
			isExportDefault = false;
		}

		isCreateExe = settings.isSingleExe();
		exportDir = settings.getExportedDir();
		setAgentMode(settings.getAgentMode());
	}

	@Override
	protected void afterWork()
	{
		// Log Admin event
		if (isAllDone)
		{
			try
			{
				// Logged only when isAllDone is set, so a cancelled or failed export records no
				// event.
				ConsoleLogger.logAdminEvent(12291);
			}
			catch (Throwable t)
			{
				logger.log(Level.SEVERE, "ExportPackageWorker>> afterWork: Error-> failed to log!");
				// session is expired, relogin is needed...
				if (t instanceof ConsoleException)
				{
					// A logging failure never stops the export; only an invalid-session
					// ConsoleException marks the worker as needing a new login, and every other
					// error is just logged.
					if (ErrorCode.INVALID_SESSION == ((ConsoleException) t).getErrorCode())
						needRelogin = true;
				}
			}
		}
	}

	/**
	 * Exports communication settings to a group, including export path
	 * creation, sylink export, single zip creation, etc
	 * 
	 * @param groupObj
	 *            the group object
	 * @param isGroupID
	 *            not used by this worker
	 * @param maxProgressStepPerGroup
	 *            the maximum progress bar step for this group
	 * @return whether exporting is successful
	 * @throws Exception
	 */
	@Override
	protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup) throws Exception
	{
		final double POSTFIX_STEP_COUNT_FOR_FIXED_NUMBER_OF_CONTEXTS = 6;
		final double POSTFIX_STEP_COUNT_FOR_COMMS_EXPORT_WITH_EXE = POSTFIX_STEP_COUNT_FOR_FIXED_NUMBER_OF_CONTEXTS;

		// With a single file the group's share of the bar is split into 7 sub-steps, otherwise 6;
		// for example, 42 per group with exe gives an increment of 6, without gives 7.
		int totalSubSteps = isCreateExe ? (int) POSTFIX_STEP_COUNT_FOR_COMMS_EXPORT_WITH_EXE + 1
				: (int) POSTFIX_STEP_COUNT_FOR_COMMS_EXPORT_WITH_EXE;
		double increment = maxProgressStepPerGroup / totalSubSteps;
		double currentProgressValue = getProgressValue();

		exportFullPath = generateCommunicationExportFullPathForGroup(groupObj);

		// Selects both the sylink drop flavour and which options XML writer is used below.
		String platform = settings.isMacCommunicationSettings() ? "Mac" : "Windows";

		String str;
		String fm;
		Object[] obj = { exportFullPath };

		str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.creatFolderMsg");
		fm = MessageFormat.format(str, obj);

		// Update progress bar
		currentProgressValue = currentProgressValue + increment;
		// The first message is skipped under AjaxSwing, but the later progress messages are always
		// sent.
		if (!AjaxSwingCommonUtil.isAjaxSwingRunning())
			setProgressMsg(null, fm, false, true, (int) currentProgressValue);

		// Check if the export is cancelled
		if (isCancelled())
			return false;

		// Create the export path
		if (!createExportDir(exportFullPath))
		{
			str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.failedToCreateExportPath");
			fm = MessageFormat.format(str, obj);
			throw new Exception(fm);
		}

		// Update progress bar
		currentProgressValue = currentProgressValue + increment;
		setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				"ExportPackageWorker.retrievingGroupServerListMsg"), false, true, (int) currentProgressValue);
		// Check if the export is cancelled
		if (isCancelled())
			return false;

		// Retrieve the group policy to export the sylink from
		GroupPolicyObject groupPolicy = null;
		try
		{
			groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
		}
		catch (Exception e)
		{
			LoggerUtilities.logException(e);
			// Rethrows with only the message, so callers see a plain Exception whatever the policy
			// lookup threw.
			throw new Exception(e.getMessage());
		}

		PolicyHandler.exportSylink(exportFullPath, groupPolicy, agentMode, false);

		// Any result other than 1 ends this group with false rather than an exception, leaving the
		// folder and sylink already written in place.
		int retValue = SoftwarePackageHandler.getSylinkDrop(exportFullPath, platform);

		if (retValue != 1)
			return false;

		if ("Mac".equals(platform))
		{
			PackageUtil.writeSylinkdropOptionsXMLForMac(exportFullPath, null);
		}
		else
		{
			PackageUtil.writeSylinkdropOptionsXML(exportFullPath, null);
		}

		if (isCreateExe == true)
		{
			// Make a single zip
			currentProgressValue = currentProgressValue + increment;
			setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ExportPackageWorker.creatingSingleExeFileMsg"), false, true, (int) currentProgressValue);

			// Check if the export is cancelled
			if (isCancelled())
				return false;

			try
			{
				// A false result throws a plain Exception, which the IOException handler below
				// does not catch, so it leaves this method unchanged.
				if (createSingleZip(exportFullPath, clientExportZipFilePath) == false)
				{
					str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.failedToCreateSingleZipUnderMsg");
					fm = MessageFormat.format(str, obj);
					throw new Exception(fm);
				}				
			}
			catch (IOException e)
			{
				LoggerUtilities.logException(e);
				Object[] pathAndErrorArgs = { exportFullPath, e.getMessage() };
				str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
						"ExportPackageWorker.failedToCreateSingleZipUnder01Msg");
				fm = MessageFormat.format(str, pathAndErrorArgs);
				throw new Exception(fm);
			}
			File targetZipFile = new File(exportFullPath, "setup.zip");
			File renamedFile = new File(exportFullPath, "SepCommunicationUpdater.zip");

			// The code assumes createSingleZip wrote setup.zip into the export folder; a failed
			// rename is only printed and the group still counts as exported.
			boolean renamed = targetZipFile.renameTo(renamedFile);
			if (!renamed)
				System.out.println("PackageWorker>> rename to " + renamedFile + " failed!");
		}

		currentProgressValue = currentProgressValue + increment;
		setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishingMsg"),
				false, false, (int) currentProgressValue);

		return true;
	}

	/**
	 * Wraps setup.zip from the export folder into SepCommunicationUpdater.exe with MakeSFX, then
	 * strips everything but .exe files from the folder, even when MakeSFX failed.
	 */
	protected boolean createSingleExe() throws IOException
	{
		// the result value
		boolean result = true;

		// the single exe full path
		String targetExe;

		// get exe dir
		String exeDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
		if (exeDir == null || exeDir.length() < 1)
		{
			System.out.println("PackageWorker>> createSingleExe: Warning-> no exe dir for MakeSFX.exe!");
			return false;
		}
		else
		{
			// The built MakeSFX.exe is queued for cleanup only when a folder was returned.
			addFileToCleanUpList(exeDir + File.separator + "MakeSFX.exe");
		}

		File targetExeFile = new File(exportFullPath, "SepCommunicationUpdater.exe");
		targetExe = targetExeFile.getAbsolutePath();
		System.out.println("PackageWorker>> createSingleExe: single exe=" + targetExe);
		// Get the setup.zip
		String zipFilePath = exportFullPath + File.separator + "setup.zip";

		try
		{
			result = PackageUtil.runMakeSFX(exeDir, targetExe, zipFilePath);
		}
		catch (Throwable t)
		{
			// Any throwable from MakeSFX, including errors, becomes a false result so the cleanup
			// below still runs.
			result = false;
			System.out.println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
			LoggerUtilities.logException(t);
		}

		// save the path for JDrop
		if (AjaxSwingCommonUtil.isAjaxSwingRunning())
		{
			// Under AjaxSwing the exe path replaces the download path and the operation is closed,
			// whether or not MakeSFX succeeded.
			clientExportZipFilePath = targetExe;

			AjaxSwingManager.endOperation();
		}

		if (result == false)
		{
			System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip=" + zipFilePath + ", target exe="
					+ targetExe);
		}

		// remove files except the exe
		removeAllFileExceptExe(exportFullPath);
		return result;
	}

	/**
	 * Removes all files in folder targetDir except exe file
	 * 
	 * @param targetDir
	 *            the full path of target directory
	 * @return whether any file is removed
	 */
	private static boolean removeAllFileExceptExe(String targetDir)
	{
		// Only the top level is scanned; the ".exe" match is case-sensitive, so a name ending in
		// ".EXE" is deleted. For setup.zip, Sylink.xml and SepCommunicationUpdater.exe, the first
		// two are removed and true is returned.
		File dir = new File(targetDir);
		String Name;
		boolean succeeded = false;
		/***********************************************************************
		 * DELETE ALL FILES IN DIR EXCEPT THE .EXE FILES *******************
		 **********************************************************************/
		if ((dir.exists()) && (dir.isDirectory()))
		{
			File[] fileList = dir.listFiles();
			if (fileList != null)
			{
				for (int i = 0; i < fileList.length; i++)
				{
					if (fileList[i].exists())
					{
						Name = fileList[i].getName();
						if (Name != null)
						{
							if (!Name.endsWith(".exe"))
							{

								System.out.println("PackageWorker>> removeAllFileExceptExe: Name Of the file deleted" + fileList[i].getName());
								boolean deleted = fileList[i].delete();
								if (!deleted)
								{
									System.out.println("PackageWorker>> delete " + fileList[i].getName() + " failed!");
								}
								// Set on every attempt, so true can be returned even when each
								// delete failed; a non-empty subfolder is one such failed delete.
								succeeded = true;
							}
						}
					}
				}
			}
		}
		return succeeded;
	}

	@Override
	protected boolean doExportDefault()
	{
		// Reports success without writing anything; this worker produces output only through
		// doExportToGroup.
		return true;
	}
}
