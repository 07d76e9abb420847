package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

/**
 * This clas is responsible for validating the disk space requirement for 
 * exporting communication type or unmanaged agent exe.
 */
public class ExportCommunicationPackageValidator extends AbstractExportPackageValidator {

	public ExportCommunicationPackageValidator(SoftwarePackageObject packageObj) {
		super(packageObj);
	}
	
	public ExportCommunicationPackageValidator(List<SoftwarePackageObject> listPackageObj) {
        super(listPackageObj);
    }
	
	/**
	 * The cache needs room for exactly one package, regardless of the single-exe flag.
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnCache(boolean isSingleExe) {
		return pkg_size;
	}
	
	/**
	 * Group counts of zero or less for both kinds need no space; the exe and content options do
	 * not change the size.
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnTargetFolder(int hbGroupCount, int lbGroupCount, boolean isSingleExe,
			int pkgContentOption) {
		// Example: a 100 MB package with 2 and 3 groups needs 500 MB.
		long pkgSizeToConsider = pkg_size;
        if (hbGroupCount <= 0 && lbGroupCount <= 0) {
            return 0;
        } else {
            // one copy of the package per group
            return pkgSizeToConsider * (hbGroupCount + lbGroupCount);    
        }
	}
}
