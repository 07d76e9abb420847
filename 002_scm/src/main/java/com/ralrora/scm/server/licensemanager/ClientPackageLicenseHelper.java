package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.PackageUtil;

import java.io.File;
import java.util.logging.Level;

/**
 * Tells whether an exported client package carries a license file, and which one. The only
 * client package license the program knows is the never-expire license (PackageUtil.NE_LICENSE,
 * sep_NE.slf) in the server's license folder: a package needs it when that file exists there and
 * the license library confirms it is a never-expire license. When the file is missing, is no
 * never-expire license, or the license library can't be used, the package is not licensed: it
 * needs (and gets) no license file.
 */
public class ClientPackageLicenseHelper {
	/**
	 * Only static methods; no instances.
	 */
	private ClientPackageLicenseHelper() {
	}

	/**
	 * @param packageType the SoftwarePackage type; the same license applies to every type (a
	 *        guess: nothing in the program ties a license to a package type).
	 */
	public static ClientPackageLicenseInfo getClientPackageLicenseInfo(int packageType) {
		ClientPackageLicenseInfo info = new ClientPackageLicenseInfo();
		// Set first so every early return and every failure reports a package that needs no
		// license file.
		info.setOptPackageNeedLicense(Boolean.FALSE);

		File licenseFile = new File(LicenseFileHelper.getLicensePath(), PackageUtil.NE_LICENSE);
		// Also false for a folder of that name, which counts as no license.
		if (!licenseFile.isFile()) {
			return info;
		}
		try {
			String contents = LicenseFileHelper.getFileContents(licenseFile.getAbsolutePath());
			// Unreadable contents (null) count the same as a license that is not never-expire.
			if (contents != null && LicenseUtils.isNeverexpireLicense(contents)) {
				// All three fields are set together; the path and file name stay unset whenever
				// the flag is FALSE.
				info.setOptPackageNeedLicense(Boolean.TRUE);
				info.setOptSrcLicenseFilePath(licenseFile.getAbsolutePath());
				info.setOptExportedLicenseFileName(PackageUtil.NE_LICENSE);
			}
		} catch (Exception | LinkageError e) {
			// LinkageError is caught as well, so a license library that can't be loaded leaves the
			// package unlicensed instead of failing the export.
			ServerLogger.log(Level.SEVERE, "ClientPackageLicenseHelper>> license of package type " + packageType
					+ " could not be read, package is not licensed: " + e);
		}
		return info;
	}
}
