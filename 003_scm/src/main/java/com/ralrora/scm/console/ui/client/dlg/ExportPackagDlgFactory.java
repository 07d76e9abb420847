/*
 * Chooses the export dialog class from the package's platform string. "Mac" gets
 * ExportMacPackageDlg, "LINUXRPM" or "LINUXDPKG" get ExportLinuxPackageDlg, and any other value,
 * including null, gets the base ExportPackageDlg.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.logicobject.CurrentPackageObject;

public class ExportPackagDlgFactory {

	private static ExportPackagDlgFactory factory;

	/**
	 * Creates the shared factory lazily on the first call and returns that instance afterwards.
	 */
	public static ExportPackagDlgFactory getInstance() {
		if (factory == null) {
			factory = new ExportPackagDlgFactory();
		}
		return factory;
	}

	public ExportPackageDlg getExportPackageDlg(CurrentPackageObject cpo,
			String title, boolean modal) throws Exception {
		String packagePlatform = cpo.getPackagePlatformString();
		ExportPackageDlg dlg = null;
		if ("Mac".equals(packagePlatform)) {
			dlg = new ExportMacPackageDlg(cpo, title, modal);
		} else if ("LINUXRPM"
				.equals(packagePlatform)
				|| "LINUXDPKG"
						.equals(packagePlatform)) {
			dlg = new ExportLinuxPackageDlg(cpo, title, modal);
		} else {
			dlg = new ExportPackageDlg(cpo, title, modal);
		}
		return dlg;
	}

}
