package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

/**
 * This clas is responsible for validating the disk space requirement for
 * exporting a Linux package.
 */
public class ExportLinuxNormalPackageValidator extends AbstractExportPackageValidator {

	public ExportLinuxNormalPackageValidator(SoftwarePackageObject packageObj) {
		super(packageObj);
	}
	
	public ExportLinuxNormalPackageValidator(List<SoftwarePackageObject> listPackageObj) {
        super(listPackageObj);
    }

	/**
	 * The cache holds one copy of the package, whatever the single-exe flag.
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnCache(boolean isSingleExe) {
		return pkg_size;
	}
	
	/**
	 * Space grows linearly with the total group count; the content and exe options are not used.
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnTargetFolder(int hbGroupCount, int lbGroupCount, boolean isSingleExe,
			int pkgContentOption) {
		// Example: 40 MB with 1 and 4 groups needs 200 MB; both counts zero needs nothing.
		long pkgSizeToConsider = pkg_size;
        if (hbGroupCount <= 0 && lbGroupCount <= 0) {
            return 0;
        } else {
            // one copy of the package per group
            return pkgSizeToConsider * (hbGroupCount + lbGroupCount);    
        }
	}
}
