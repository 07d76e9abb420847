/*
 * Checks a chosen export directory before one or more software packages are exported, showing a
 * dialog for each problem and returning false when the export must not go ahead. The constructors
 * sum the package sizes in bytes into protected fields. validateExportDir then builds every export
 * path through PackageWorker, checks the path lengths, asks the subclass for the target and cache
 * space needed, and checks the directory and its free space. Finally it creates a missing
 * directory or empties non-empty ones after the user confirms. Subclasses supply the two space
 * calculations and may override the path length limits of 80 and 240 characters.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Class <code>AbstractExportPackageValidator</code>
 * defines the basic data summations and error message displays.
 *
 */
public abstract class AbstractExportPackageValidator {
	
	/**
	 * Byte sizes of the one exported package or, in batch mode, summed over all the selected
	 * packages.
	 */
	protected long pkg_size = 0L;
	protected long pkg_unzipped_size = 0L;
	protected long hbPkgSizeWithLatestContent = 0L;
	protected long lbPkgSizeWithLatestContent = 0L;
	protected long packageCoreSize = 0L;
	protected static final long ONE_MEGA_BYTE = 1024L * 1024L;
	private SoftwarePackageObject packageObj = null;
	/**
	 * When this list is non-null and non-empty, validateExportDir takes the batch branch and
	 * ignores packageObj.
	 */
	private List<SoftwarePackageObject> selectedPackageList = null;	//to batch export

	/**
	 * An extra disk space in bytes per package, 5MB
	 */
	protected final static long EXTRA_MARGIN_SPACE_PER_PACKAGE = 5L * ONE_MEGA_BYTE;
	
	protected AbstractExportPackageValidator(SoftwarePackageObject packageObj) {
		this.packageObj = packageObj;
		if (packageObj != null) {
			pkg_size = packageObj.getSize(); // in Bytes
			pkg_unzipped_size = packageObj.getUnZippedSize(); // in Bytes
			packageCoreSize = packageObj.getPkgSizeWithoutDefs();
		}
	}
	
	protected AbstractExportPackageValidator(List<SoftwarePackageObject> listPackageObj) {
		selectedPackageList = listPackageObj;
		// A null list leaves every total at zero and the list null, so validation runs the
		// single-package branch with no package.
		if (listPackageObj == null) return;
		for (SoftwarePackageObject pkgObj : listPackageObj) {
			pkg_size += pkgObj.getSize(); // in Bytes
			pkg_unzipped_size += pkgObj.getUnZippedSize(); // in Bytes
			packageCoreSize += pkgObj.getPkgSizeWithoutDefs();
		}
	}
	
	public String getGroupPathFromFullPath(String dirName, String full) {

		String path = "";
		if (full == null || (full.isEmpty()) || dirName == null
				|| (dirName.isEmpty()))
			return "";
		else {
			// Strips the directory prefix by its length alone. For dirName "C:\exp" and full
			// "C:\exp\Group1", the 6 leading characters are dropped and the result is "\Group1".
			path = full.substring(dirName.length());
			return path;
		}

	}

	private void dispayValidationErrorMessage(String fullpath, int limitDir,
			int limitFull) {
		// Message pattern arguments by position: {0} is the source limit, {1} the target limit and
		// {2} the path in question.
		Object[] obj = { Integer.toString(limitDir),
				Integer.toString(limitFull), fullpath };

		String str = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.client.client",
						"PackageWorker.pathCharacteresExceed0Msg");
		String fm = MessageFormat.format(str, obj);

		JOptionPane.showMessageDialog(Manager.getFrame(), fm,
				MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
				"PackageWorker.error"), JOptionPane.ERROR_MESSAGE);
	}
	
	private void dispayValidationWarningMessage(String fullpath, int limitFull) {
		Object[] obj = { Integer.toString(limitFull), fullpath };

		String str = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.client.client",
						"PackageWorker.pathCharacteresExceed0WarnMsg");
		String fm = MessageFormat.format(str, obj);

		JOptionPane.showMessageDialog(Manager.getFrame(), fm,
				MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
				"PackageWorker.warning"), JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Limits in characters. Overriding them changes both the checks and the numbers shown in the
	 * messages.
	 */
	protected int getMaxSourceDirLength() {
		return 80;
	}
	
	protected int getMaxTargetDirLength() {
		return 240;
	}
	
	public boolean validateExportDir(String dirName, boolean isSingleExe,
			ArrayList<GroupObject> listGroups, int pkgContentOption,
			long hbPkgSizeWithLatestContent, long lbPkgSizeWithLatestContent, String osForExport)
	{

		// The two latest-content sizes are stored in the protected fields before delegating, where
		// the subclass space calculations can read them.
		this.hbPkgSizeWithLatestContent = hbPkgSizeWithLatestContent;
		this.lbPkgSizeWithLatestContent = lbPkgSizeWithLatestContent;

		return validateExportDir(dirName, isSingleExe, listGroups, pkgContentOption, osForExport);
	}

	/**
	 * @param dirName
	 *            An absolute path-name of the export directory.
	 * @param pkgContentOption
	 *            the package content option of the export.
	 * @return true if it's valid. Otherwise false.
	 */
	public boolean validateExportDir(String dirName, boolean isSingleExe,
			ArrayList<GroupObject> listGroups, int pkgContentOption,
			String osForExport) {
		String dirPathName = dirName;
		int maxSourceDirLen = getMaxSourceDirLength();
		ArrayList<String> listExportDirs = new ArrayList<String>();
		
		// Batch mode gathers the export paths of every selected package into listExportDirs, so
		// the later existence and emptiness checks cover all of them.
		if (selectedPackageList != null && selectedPackageList.size() > 0) {
			//batch export
            for (int i = 0; i < selectedPackageList.size(); i ++) {
            	SoftwarePackageObject pkgObj = selectedPackageList.get(i);
            	ArrayList<String> pkgExportDirs = PackageWorker.generateExportFullPathes(pkgObj , dirName, listGroups, osForExport);
        		if (pkgExportDirs != null && pkgExportDirs.size() > 0) {
        			listExportDirs.addAll(pkgExportDirs);
            		for (int j = 0; j < pkgExportDirs.size(); j++) {
            			String fullPath = pkgExportDirs.get(j);
            			// Outside AjaxSwing, an export directory name longer than the source limit
            			// stops validation at the first path. A full path over the target limit
            			// only warns, once per such path, and the loop goes on.
            			if (!AjaxSwingCommonUtil.isAjaxSwingRunning()
            					&& dirPathName.length() > maxSourceDirLen) { 
            				dispayValidationErrorMessage(fullPath, maxSourceDirLen, getMaxTargetDirLength());
            				return false;
            			} else if (fullPath.length() > getMaxTargetDirLength()) {
            				dispayValidationWarningMessage(fullPath, getMaxTargetDirLength());
            			}
            		}
            	}            	
            }	
		} else {
			// The list kept here is reused below for the empty-directory check; in batch mode that
			// list holds every package's paths.
			listExportDirs = PackageWorker.generateExportFullPathes(packageObj , dirName, listGroups, osForExport);	
    		if (listExportDirs != null && listExportDirs.size() > 0) {
        		for (int j = 0; j < listExportDirs.size(); j++) {
        			String fullPath = listExportDirs.get(j);
        			if (!AjaxSwingCommonUtil.isAjaxSwingRunning()
        					&& dirPathName.length() > maxSourceDirLen) { 
        				dispayValidationErrorMessage(fullPath, maxSourceDirLen, getMaxTargetDirLength());
        				return false;
        			} else if (fullPath.length() > getMaxTargetDirLength()) {
        				dispayValidationWarningMessage(fullPath, getMaxTargetDirLength());
        			}
        		}
        	}
		}
		    
		int result = 0;
		// With no groups the export still counts as one target, so the margin always includes at
		// least one 5 MB allowance.
		int groupCnt = (listGroups == null || listGroups.size() == 0)? 1
				: listGroups.size();

		int hbGroupCnt = 0;
		int lbGroupCnt = 0;
		
		long target_size_required = calculateRequiredDiskSpaceOnTargetFolder(hbGroupCnt, lbGroupCnt, isSingleExe, pkgContentOption);
		long cache_size_required = calculateRequiredDiskSpaceOnCache(isSingleExe);
		
		// Total need is target space plus cache space plus 5 MB per group. With three groups, the
		// margin adds 15 MB.
		long total_size_required = target_size_required + cache_size_required + EXTRA_MARGIN_SPACE_PER_PACKAGE * groupCnt;
		System.out.println("Cache size required: " + cache_size_required + " target size required: " + target_size_required);
		// default disk count is 2
		int disk_cnt = 2;
		boolean bEnough_disk_target = true;
		boolean bEnough_disk_cache = true;
		
		// check if dirName exists
		try {
				// The disk count is set to 1 here, so a space failure is reported with the
				// single-disk message giving the total requirement.
				disk_cnt = 1;
				// Result codes used below: -1 means an invalid directory, -2 not enough space, and
				// 1 a directory to be created. Anything else is an existing directory whose export
				// subdirectories are then checked.
				result = SoftwarePackageObject.checkValidDirAndDiskSpace(dirName, false, total_size_required);
				if(result == -2) {
					bEnough_disk_target = false;
					bEnough_disk_cache = false;
				}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"PackageWorker.error"), JOptionPane.ERROR_MESSAGE);
			LoggerUtilities.logException(e);
			return false;
		}

		if (result == -1) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.client",
											"PackageWorker.invalidExportDirectoryMsg"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"PackageWorker.error"),
							JOptionPane.ERROR_MESSAGE);

			return false;
		} else if (result == -2) {
			String msg = null;
			String msg_html = null;
			if (disk_cnt == 1) {
				// Sizes are shown in whole megabytes by adding one after integer division, so
				// 10,485,760 bytes gives 10 + 1 = 11 MB.
				msg = MessageFormat
						.format(
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.client.client",
												"PackageWorker.noEnoughSpaceForExportingAndCacheOnSingleDisk"),
								(total_size_required / ONE_MEGA_BYTE) + 1L);
			} else {
				if (!bEnough_disk_target && !bEnough_disk_cache) {
					msg_html = MessageFormat
							.format(
									MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.client",
									"PackageWorker.noEnoughSpaceForExportingAndCacheOnTwoDisk"),
									(cache_size_required / ONE_MEGA_BYTE) + 1L,
									(target_size_required / ONE_MEGA_BYTE) + 1L);   
				} else if (!bEnough_disk_target) {
					msg = MessageFormat
					.format(
							MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
							"PackageWorker.noEnoughSpaceForExportingAndCacheOnSingleDisk"),
							(target_size_required / ONE_MEGA_BYTE) + 1L);
				} else {
					msg = MessageFormat
					.format(
							MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
							"PackageWorker.noEnoughSpaceForCacheOnSingleDisk"),
							(cache_size_required / ONE_MEGA_BYTE) + 1L);
				}
			}
			if(msg != null) {
				UIUtilities.showErrorDialog(msg);
			} else if(msg_html != null) {
				UIUtilities.showHTMLErrorDialog(Manager.getFrame(), msg_html);
			}
			return false;
		}

		if (result == 1) {
			if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
				// Under AjaxSwing no dialog is shown. The directory is created directly, and a
				// failed mkdirs rejects the export.
				if (!(new File(dirName).mkdirs())) {
					return false;
				}
			} else {
				Object[] obj = { dirName };
				String str = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.client",
								"PackageWorker.0DoesnotExistCreateItMsg");
				String fm = MessageFormat.format(str, obj);

				// Any answer other than the first button (0) cancels the export.
				if (0 != MultiLineMsgBox.show(Manager.getFrame(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"PackageWorker.confirmation"), fm, 50,
						3, 0)) {
					return false;
				}
			}

		} else // If dirName exists, check if it's empty
		{
			for (int i = 0; i < listExportDirs.size(); i++) {
				String dir = listExportDirs.get(i);

				// Only codes 0 and 1 from isValidDir are accepted. Any other code rejects the
				// whole export.
				int validCode = PackageWorker.isValidDir(dir);
				if (validCode != 0 && validCode != 1) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.client.client",
													"PackageWorker.invalidExportDirectoryMsg"),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.client.client",
													"PackageWorker.error"),
									JOptionPane.ERROR_MESSAGE);
					return false;

				}
				// A positive count means the directory has content, and the user must confirm
				// before it is emptied.
				result = Utility.checkIfDirEmpty(dir);
				if (result > 0) {
					Object[] obj = { dir };
					String str = MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"PackageWorker.0IsNotEmptyDeleteAllMsg");
					String fm = MessageFormat.format(str, obj);

					if (0 != MultiLineMsgBox.show(Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.client",
											"PackageWorker.confirmation"), fm,
							50, 3, 0)) {
						return false;
					}

					// Directories are handled in order, so any emptied before a later refusal stay
					// emptied.
					Utility.emptyDir(dir, false);
					System.out
							.println("PackageWorker>> validateExportDir: Deleted all of files and sub-dirs in the export dir="
									+ dir);
				}

			}
		}

		return true;
	}
	
	/**
	 * Returns the bytes needed in the cache for the export.
	 */
	protected abstract long calculateRequiredDiskSpaceOnCache(boolean isSingleExe);

	/**
	 * Returns the bytes needed in the target folder. validateExportDir passes zero for both group
	 * counts.
	 */
	protected abstract long calculateRequiredDiskSpaceOnTargetFolder(int hbGroupCnt, int lbGroupCnt, boolean isSingleExe, int pkgContentOption);

}
