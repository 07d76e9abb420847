/*
 * Estimates disk space and sets path-length limits for exporting normal Mac packages. The cache
 * needs one package size, and the target folder needs one copy per group.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

public class ExportMacNormalPackageValidator extends AbstractExportPackageValidator {
	
	public ExportMacNormalPackageValidator(SoftwarePackageObject packageObj) {
		super(packageObj);
	}

	public ExportMacNormalPackageValidator(List<SoftwarePackageObject> listPackageObj){
		super( listPackageObj);
	}

	@Override
	protected long calculateRequiredDiskSpaceOnCache(boolean isSingleExe) {
		return pkg_size;
	}

	@Override
	protected long calculateRequiredDiskSpaceOnTargetFolder(int groupCnt, boolean isSingleExe, int pkgContentOption) {
		// For example, with pkg_size 500, packageCoreSize 300, option 1 and 3 groups, the result
		// is 900. A group count of zero or less gives 0.
		long pkgSizeToConsider = pkg_size;
		// Option 1: package without definitions, only the core size counts
		if(pkgContentOption == 1){
			pkgSizeToConsider = packageCoreSize;
		}
		
		if (groupCnt > 0) {
			return pkgSizeToConsider * groupCnt;
		}
		return 0;
	}

	@Override
	protected int getMaxSourceDirLength() {
		return 65;
	}

	@Override
	protected int getMaxTargetDirLength() {
		return 120;
	}

}
