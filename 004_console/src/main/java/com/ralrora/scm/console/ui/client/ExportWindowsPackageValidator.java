package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;

import java.util.List;

/**
 * Windows Executable Installer Package validator when export
 */
public class ExportWindowsPackageValidator extends
		AbstractExportPackageValidator {

	/**
	 * Constructor which receives the export package
	 * 
	 * @param packageObj
	 *            instance of type <code>SoftwarePackageObject</code>
	 */
	public ExportWindowsPackageValidator(SoftwarePackageObject packageObj) {
		super(packageObj);
	}

	/**
	 * Constructor which receives the export package
	 * 
	 * @param listPackageObj
	 *            instance of type <code>List</code>
	 */
	public ExportWindowsPackageValidator(
			List<SoftwarePackageObject> listPackageObj) {
		super(listPackageObj);
	}

	/**
	 * Calculates the disk space needed for single exe creation or unziping
	 * 
	 * @return the disk space needed for single exe creation or unziping
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnTargetFolder(int hbGroupCnt,
			int lbGroupCnt, boolean isSingleExe, int pkgContentOption) {

		// With no groups on either side nothing is written, so no space is needed.
		if (hbGroupCnt <= 0 && lbGroupCnt <= 0)
			return 0;

		// the total size of the selected packages
		long total_size = 0;

		// Each group gets at least one copy of the package: the packed size for a single exe, the
		// unzipped size otherwise. For example 2 and 1 groups at 100 each need 300.
		if (isSingleExe == true) {
			// These fields are raised to the floor in place, so a later call starts from the
			// larger value.
			hbPkgSizeWithLatestContent = hbPkgSizeWithLatestContent > pkg_size ? hbPkgSizeWithLatestContent
					: pkg_size;
			lbPkgSizeWithLatestContent = lbPkgSizeWithLatestContent > pkg_size ? lbPkgSizeWithLatestContent
					: pkg_size;
			total_size = hbPkgSizeWithLatestContent * hbGroupCnt
					+ lbPkgSizeWithLatestContent * lbGroupCnt;
		} else {
			hbPkgSizeWithLatestContent = hbPkgSizeWithLatestContent > pkg_unzipped_size ? hbPkgSizeWithLatestContent
					: pkg_unzipped_size;
			lbPkgSizeWithLatestContent = lbPkgSizeWithLatestContent > pkg_unzipped_size ? lbPkgSizeWithLatestContent
					: pkg_unzipped_size;
			total_size = hbPkgSizeWithLatestContent * hbGroupCnt
					+ lbPkgSizeWithLatestContent * lbGroupCnt;
		}

		return total_size;
	}

	/**
	 * Calculates the disk space needed on cache for single exe creation or
	 * unziping
	 * 
	 * @return the disk space needed for single exe creation or unziping
	 */
	@Override
	protected long calculateRequiredDiskSpaceOnCache(boolean isSingleExe) {
		// the required cache sapce size
		long cache_size = 0;

		// Unzipping needs both the packed package and its extracted copy in the cache at the same
		// time.
		if (isSingleExe)
			cache_size = pkg_size;
		else
			cache_size = pkg_size + pkg_unzipped_size;

		return cache_size;
	}

}
