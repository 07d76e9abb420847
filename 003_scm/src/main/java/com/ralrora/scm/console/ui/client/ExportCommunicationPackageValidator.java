/*
 * Supplies the base AbstractExportPackageValidator with disk space estimates for export. The cache
 * needs pkg_size once, and the target folder needs pkg_size for each group. isSingleExe and
 * pkgContentOption do not change either figure.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

public class ExportCommunicationPackageValidator extends AbstractExportPackageValidator
{
    public ExportCommunicationPackageValidator(final SoftwarePackageObject packageObj)
    {
        super(packageObj);
    }

    public ExportCommunicationPackageValidator(final List<SoftwarePackageObject> listPackageObj)
    {
        super(listPackageObj);
    }
 
    @Override
    protected long calculateRequiredDiskSpaceOnCache(final boolean isSingleExe)
    {
    	// The cache holds a single copy regardless of group count.
    	return pkg_size;
    }

    @Override
    protected long calculateRequiredDiskSpaceOnTargetFolder(final int groupCnt,
    		                                                final boolean isSingleExe, final int pkgContentOption)
    {
        // One copy per group. With pkg_size 40 MB and groupCnt 3 the result is 120 MB, and a
        // groupCnt of 0 or less gives 0.
        long pkgSizeToConsider = pkg_size;
        
        if (groupCnt > 0)
            return pkgSizeToConsider * groupCnt;
        else
            return 0;
    }
}
