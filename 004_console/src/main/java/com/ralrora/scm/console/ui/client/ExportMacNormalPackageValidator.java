package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

/**
 * Mac unmanaged pkg validator.
 */
public class ExportMacNormalPackageValidator extends AbstractExportPackageValidator {

    public ExportMacNormalPackageValidator(SoftwarePackageObject packageObj) {
        super(packageObj);
    }

    public ExportMacNormalPackageValidator(List<SoftwarePackageObject> listPackageObj) {
        super(listPackageObj);
    }

    /**
     * The cache folder needs room for one package.
     */
    @Override
    protected long calculateRequiredDiskSpaceOnCache(boolean isSingleExe) {
        return pkg_size;
    }

    /**
     * The target folder needs room for one package copy per exported group; option 1 uses the package core size.
     */
    @Override
    protected long calculateRequiredDiskSpaceOnTargetFolder(int hbGroupCnt, int lbGroupCnt, boolean isSingleExe, int pkgContentOption) {

        long pkgSizeToConsider = pkg_size;
        if (pkgContentOption == 1) {
            pkgSizeToConsider = packageCoreSize;
        }

        if ((hbGroupCnt <= 0) && (lbGroupCnt <= 0)) {
            return 0;
        } else {
            return pkgSizeToConsider * (hbGroupCnt + lbGroupCnt);
        }
    }

    @Override
    protected int getMaxSourceDirLength() {
        // This limit applies to the length of the source folder path.
        return 80; // Long path name is not ok
    }

    @Override
    protected int getMaxTargetDirLength() {
        // The target folder path is allowed to be longer than the source folder path.
        return 190; // Long path name is not ok
    }
}
