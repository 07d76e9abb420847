/*
 * Checks a chosen export directory before packages are exported. The constructors sum size totals
 * once, from one package or from a list, and the subclass space hooks read them. validateExportDir
 * builds every package's full export paths under the directory. It rejects an over-long base
 * directory (except under AjaxSwing) and warns about over-long full paths. It then checks the disk
 * for the combined target and cache space and acts on the result code: it shows an error, creates
 * or offers to create a missing directory, or checks each export path and offers to empty
 * non-empty ones.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class AbstractExportPackageValidator {

    /**
     * Totals for the single package or for all selected packages; they stay 0 when no package is
     * given, and subclasses build their space requirements from them.
     */
    protected long pkg_size = 0;
    protected long pkg_unzipped_size = 0;
    protected long packageCoreSize = 0;
    protected final static long ONE_MEGA_BYTE  = 1024 * 1024;
    
    /**
     * Only one of these two is set, by whichever constructor ran; validateExportDir uses the list
     * when it is non-empty and packageObj otherwise.
     */
    private SoftwarePackageObject packageObj = null;
    private List<SoftwarePackageObject> selectedPackageList = null;

    /**
     * The two hook results are added into one total, which the disk check tests against the export
     * directory.
     */
    protected abstract long calculateRequiredDiskSpaceOnTargetFolder(int groupCnt, boolean isSingleExe, int sourceFileType);
    protected abstract long calculateRequiredDiskSpaceOnCache(boolean isSingleExe);
    
    protected AbstractExportPackageValidator(SoftwarePackageObject packageObj) {
        this.packageObj = packageObj;
        if (packageObj != null) {
            this.pkg_size = packageObj.getSize();
            this.pkg_unzipped_size = packageObj.getUnZippedSize();
            this.packageCoreSize = packageObj.getPkgSizeWithoutDefs();
        }
    }

    /**
     * Each total is a plain sum over the list, so three packages of 10, 20 and 30 give pkg_size
     * 60; a null list leaves every total at 0.
     */
    protected AbstractExportPackageValidator(List<SoftwarePackageObject> listPackageObj) {
        this.selectedPackageList = listPackageObj;
        if (listPackageObj != null) {
            for (SoftwarePackageObject packageObj : listPackageObj) {
                this.pkg_size += packageObj.getSize();
                this.pkg_unzipped_size += packageObj.getUnZippedSize();
                this.packageCoreSize += packageObj.getPkgSizeWithoutDefs();
            }
        }
    }

    /**
     * Strips the first dirName.length() characters of full, so dirName "C:\exp" (6 chars) and full
     * "C:\exp\grpA" give "\grpA"; full is not checked to start with dirName and must be at least
     * as long, or substring throws.
     */
    public String getGroupPathFromFullPath(String dirName, String full) {
		String path = "";
		if (full == null || full.isEmpty() || 
			dirName == null || dirName.isEmpty()) {
			return path;
		}

		path = full.substring(dirName.length());
		return path;
	}
	
	/**
	 * Message arguments are {0} the base directory limit, {1} the full path limit and {2} the
	 * offending path.
	 */
	private void dispayValidationErrorMessage(String fullpath, int limitDir, int limitFull) {
		Object [] obj = {Integer.toString(limitDir), Integer.toString(limitFull), fullpath};
		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				"PackageWorker.pathCharacteresExceed0Msg");
		String fm = MessageFormat.format(str, obj);
		JOptionPane.showMessageDialog(Manager.getFrame(), 
				fm, 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				"PackageWorker.error"), 
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Only warns; the caller keeps validating after the dialog closes.
	 */
	private void dispayValidationWarningMessage(String fullpath, int limitFull) {
		Object[] obj = { Integer.toString(limitFull), fullpath };
		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				"PackageWorker.pathCharacteresExceed0WarnMsg");
		String fm = MessageFormat.format(str, obj);
		JOptionPane.showMessageDialog(Manager.getFrame(), fm,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.warning"),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The base directory may have at most 80 characters and each full export path at most 245;
	 * subclasses can override both limits.
	 */
	protected int getMaxSourceDirLength() {
		return 80;
	}
	
	protected int getMaxTargetDirLength() {
		return 245;
	}
	
	/**
	 * Validates the export directory: path lengths, disk space and existence.
	 * 
	 * Result codes of the directory check: 0-Valid; 1-Not Exist; -1-Invalid; -2-no enough space for Cache and Target Folder.
	 * 
	 * -1  ----> show invalid directory error message
	 * -2  ----> show no enough space for Cache and Target Folder error message
	 * 1   ----> show create not exist directory message
	 */
	public boolean validateExportDir(String dirName, boolean isSingleExe, ArrayList<GroupObject> listGroups, int pkgContentOption) {
		
		String dirPathName = dirName;
		
		// First verify export Path length won't exceed then maximum when concatenate with each group path
		int maxSourceDirLen = getMaxSourceDirLength();
        
		ArrayList<String> listExportDirs = new ArrayList<String>();
		// With a multi-package selection, every package's group paths are checked; otherwise only
		// the single package. listExportDirs collects every package's paths, and the
		// emptiness loop below uses that list.
		if (selectedPackageList != null && selectedPackageList.size() > 0) {
		    for (int i=0; i<selectedPackageList.size(); i++) {
		        SoftwarePackageObject pkgObj = selectedPackageList.get(i);
		        ArrayList<String> pkgExportDirs = PackageWorker.generateExportFullPathes(pkgObj, dirName, listGroups);
		        if (pkgExportDirs != null && pkgExportDirs.size() > 0) {
		            listExportDirs.addAll(pkgExportDirs);
		            for (int j=0; j<pkgExportDirs.size(); j++) {
		                
		                String fullPath = pkgExportDirs.get(j);
	                    if (!AjaxSwingManager.isAjaxSwingRunning()) {
	                        // The limit is tested on the base directory, not on fullPath, so the
	                        // first generated path already decides this check; under AjaxSwing it
	                        // is skipped entirely.
	                        if (dirPathName.length() > maxSourceDirLen) {
	                            dispayValidationErrorMessage(fullPath, maxSourceDirLen, getMaxTargetDirLength());
	                            return false;
	                        }
	                    }
		                // An over-long full path does not stop validation, and each such path
		                // raises its own warning dialog.
		                if (fullPath.length() > getMaxTargetDirLength())
		                    dispayValidationWarningMessage(fullPath, getMaxTargetDirLength());
		            }
		        }
		    }
		}
		else {
    	    // Used when no list was given or the list is empty.
    	    listExportDirs = PackageWorker.generateExportFullPathes(packageObj, dirName, listGroups);
            if (listExportDirs != null && listExportDirs.size() > 0) {
                for (int j=0; j<listExportDirs.size(); j++) {
                    String fullPath = listExportDirs.get(j);
                    if (!AjaxSwingManager.isAjaxSwingRunning()) {
                        if (dirPathName.length() > maxSourceDirLen) {
                            dispayValidationErrorMessage(fullPath, maxSourceDirLen, getMaxTargetDirLength());
                            return false;
                        }
                    }
                    if (fullPath.length() > getMaxTargetDirLength())
                        dispayValidationWarningMessage(fullPath, getMaxTargetDirLength());
                }
            }		    
		}
		
		// Second verify if have enough space for cache plus export.
		int result = 0;
		// With no groups, the space is computed as for a single group.
		int groupCnt = (listGroups == null || listGroups.size() == 0) ? 1 : listGroups.size();
		long target_size_required = calculateRequiredDiskSpaceOnTargetFolder(groupCnt, isSingleExe, pkgContentOption);
		long cache_size_required = calculateRequiredDiskSpaceOnCache(isSingleExe); 
        long total_size_required = target_size_required + cache_size_required;
        System.out.println("Cache size required: " + cache_size_required + " target size required: " + target_size_required);
		// disk_cnt is set to 1 before the one combined check, so a -2 result reports the combined
		// total as needed on a single disk.
		int disk_cnt = 2;
		boolean bEnough_disk_target = true;
		boolean bEnough_disk_cache = true;
		try {
		    disk_cnt = 1;
	        // One check covers target plus cache, e.g. 300 MB target and 200 MB cache are tested
	        // as 500 MB free on the export directory's disk.
	        result = SoftwarePackageObject.checkValidDirAndDiskSpace(dirName, false, total_size_required);
	        if (result == -2) {
	            bEnough_disk_target = false;
	            bEnough_disk_cache = false;
	        }
		} catch (IOException ex) {
            // An IOException from the check is shown as an error dialog and ends validation with
            // false.
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    ex.getMessage(), 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.error"),
                    JOptionPane.ERROR_MESSAGE);    
            ex.printStackTrace();
            return false;
        }
        
        
		if (result == -1) { // invalid directory
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.invalidExportDirectoryMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.error"), 
                    JOptionPane.ERROR_MESSAGE);

            return false;
		} else if (result == -2) {
			// if have only one disk or have not enough space on two seperate disks
		    String msg = null, msg_html = null;
		    if (disk_cnt == 1) { 
		        // Megabytes are rounded up by integer division plus one: 1,572,864 bytes /
		        // 1,048,576 = 1, plus 1 gives 2; an exact 1 MB also shows as 2.
		        msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
	                    "PackageWorker.noEnoughSpaceForExportingAndCacheOnSingleDisk"),
	                    new Long(total_size_required / ONE_MEGA_BYTE + 1));
			} else if (!bEnough_disk_target && !bEnough_disk_cache) { 			    
			    msg_html = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "PackageWorker.noEnoughSpaceForExportingAndCacheOnTwoDisk"),
                        new Long(cache_size_required / ONE_MEGA_BYTE + 1),
                        new Long(target_size_required / ONE_MEGA_BYTE + 1));
			} else if (!bEnough_disk_target) {
			    msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "PackageWorker.noEnoughSpaceForExportingAndCacheOnSingleDisk"),
                        new Long(target_size_required / ONE_MEGA_BYTE + 1));
			} else {
			    msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "PackageWorker.noEnoughSpaceForCacheOnSingleDisk"),
                        new Long(cache_size_required / ONE_MEGA_BYTE + 1));
			}
            
			// msg goes to a plain error dialog; msg_html goes to the HTML dialog used for the
			// two-disk message.
			if (msg != null)
			    UIUtilities.showErrorDialog(msg);
			else if (msg_html != null) {
			    UIUtilities.showHTMLErrorDialog(Manager.getFrame(), msg_html);
			}
            return false;
		} else if (result == 1) { // directory does not exist
			// Under AjaxSwing the missing directory is created without asking and a failed mkdirs
			// ends validation; otherwise the user is only asked, and a yes returns true without
			// the directory being created here.
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				if (new File(dirName).mkdirs() == false)
					return false;
			}
			else {
				Object [] obj = {dirName};
				String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"PackageWorker.0DoesnotExistCreateItMsg");
				String fm = MessageFormat.format(str, obj);
			
				int iRet = MultiLineMsgBox.show(Manager.getFrame(), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				 				"PackageWorker.confirmation"), fm, 50, 3, 
                        0);		
	
				if (JOptionPane.YES_OPTION != iRet)
					return false;
			}
		} else {
			// Reached for result 0 and any code not handled above; a missing directory (result 1)
			// skips these per-path checks.
			for (int i = 0; i < listExportDirs.size(); i++) {
				//If one of exporting full pathes is invalid
				String dir = listExportDirs.get(i);
				
				int validCode = PackageWorker.isValidDir(dir);
				// isValidDir results 0 and 1 are accepted, so a path that does not exist yet still
				// passes.
				if (validCode != 0 && validCode != 1) {
		            JOptionPane.showMessageDialog(Manager.getFrame(), 
		                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
		                    "PackageWorker.invalidExportDirectoryMsg"),
		                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
		                    "PackageWorker.error"), 
		                    JOptionPane.ERROR_MESSAGE);
		            return false;					
				}
			
				// result is reused here; a positive value means the directory has content, and the
				// user must agree to empty it or validation stops.
				result = Utility.checkIfDirEmpty(dir);
				if (result > 0) // not empty
				{
					Object [] obj = {dir};
					String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"PackageWorker.0IsNotEmptyDeleteAllMsg");
					String fm = MessageFormat.format(str, obj);
					
					int iRet = MultiLineMsgBox.show(Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"PackageWorker.confirmation"),fm, 50, 3,
									0);

					if (JOptionPane.YES_OPTION == iRet)
					{
						Utility.emptyDir(dir, false);
						System.out.println("PackageWorker>> validateExportDir: Deleted all of files and sub-dirs in the export dir=" + dir);
					}
					else
						return false;
				}				
			} //the end for loop
		}		
		// True means every check passed or the user accepted each prompt.
		return true;
	}
}
