/*
 * Provides the base AbstractExportPackageValidator with disk space needs for export. The cache
 * needs one pkg_size, and the target folder needs pkg_size multiplied by the group count. Neither
 * the single-exe flag nor the content option is consulted.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

public class ExportLinuxNormalPackageValidator extends AbstractExportPackageValidator
{
    public ExportLinuxNormalPackageValidator(final SoftwarePackageObject packageObj)
    {
        super(packageObj);
    }

    public ExportLinuxNormalPackageValidator(final List<SoftwarePackageObject> listPackageObj)
    {
        super(listPackageObj);
    }
 
    @Override
    protected long calculateRequiredDiskSpaceOnCache(final boolean isSingleExe)
    {
    	// Only one copy is cached, whatever the number of groups.
    	return pkg_size;
    }

    @Override
    protected long calculateRequiredDiskSpaceOnTargetFolder(final int groupCount,
    		                                                final boolean isSingleExe,final int pkgContentOption)
    {
        // For example, pkg_size 25 MB with groupCount 4 requires 100 MB. Zero or negative counts
        // require nothing.
        long pkgSizeToConsider = pkg_size;
        
        if (groupCount > 0)
            return pkgSizeToConsider * groupCount;
        else
            return 0;
    }
}
