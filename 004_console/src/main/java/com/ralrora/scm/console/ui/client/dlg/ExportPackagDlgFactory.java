/*
 * Chooses which export dialog class to build for a package from its platform string, using a
 * factory instance that is created on first use and then reused.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.util.PackageUtil;

public class ExportPackagDlgFactory {
    private static ExportPackagDlgFactory factory;

    public static ExportPackagDlgFactory getInstance() {
        if (factory == null) {
            factory = new ExportPackagDlgFactory();
        }
        return factory;
    }

    /**
     * get export package dialog based on target platform key.
     * 
     * @return export package dialog
     * @throws Exception
     */
    public ExportPackageDlg getExportPackageDlg(CurrentPackageObject cpo,
            String title, boolean modal) throws Exception {

        ExportPackageDlg dlg;
        String packagePlatform = cpo.getPackagePlatformString();

        // Platform matching is exact and case-sensitive. Mac is checked first, then the two Linux
        // package strings or a Linux stub, and every other platform falls back to the generic
        // ExportPackageDlg.
        if ("Mac".equals(packagePlatform)) {
            dlg = new ExportMacPackageDlg(cpo, title, modal);
        } else if ("LINUXRPM".equals(packagePlatform) || "LINUXDPKG".equals(packagePlatform) || PackageUtil.isLinuxStub(packagePlatform)) {
            dlg = new ExportLinuxPackageDlg(cpo, title, modal);
        } else {
            dlg = new ExportPackageDlg(cpo, title, modal);
        }

        return dlg;
    }

}
