package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

/**
 * Rules for deciding which remote computers count as legacy OS targets for a push deployment.
 */
public class RemoteDeploymentHelper {
    private static final String[] LEGACY_OS_TYPES = {"Windows 2000","Windows XP","Windows 2003"};
    /**
     * Matched to LEGACY_OS_TYPES by index: each entry is the minimum service pack for the OS at
     * the same position.
     */
    private static final String[] LEGACY_OS_SPS = {"Service Pack 3","Service Pack 2","Service Pack 1"};
    
    /**
     * Is it a legacy operating system
     * @param entry RemotePushComputerObject
     * @param pkgVersion version of the package to deploy, may be null
     * @return boolean true if this computer is legacy operating system
     */
    public static boolean isLegacyOS(RemotePushComputerObject entry, String pkgVersion) {
        boolean isLegacy = false;
        
        // The description must not be null; a null value throws a NullPointerException here.
        String os = entry.getDescription();
        String sp = entry.getServicePack();
        String platform = entry.getPlatformType();
        
        // Windows 2000 is always legacy
        if (os.contains("Windows 2000")) {
            return true;
        }
          
        if (pkgVersion != null && Utility.compareVersion(pkgVersion, "14.0.0.0") >= 0) {
            // From 14.0, every listed OS is legacy regardless of service pack
            for (int i = 0; i < LEGACY_OS_TYPES.length; i++) { 
                if (os.startsWith(LEGACY_OS_TYPES[i])) {
                    isLegacy = true;
                }
            }
        }
        else { // package install need candidate check
            // For older packages, only WIN32 machines can be legacy; any other platform value
            // returns false.
            if ("WIN32".equalsIgnoreCase(platform)) {
                // legacy when the service pack is missing or below the minimum for the OS
                for (int i = 0; i < LEGACY_OS_TYPES.length; i++) { 
                    if (os.startsWith(LEGACY_OS_TYPES[i])) {
                        if (sp == null || sp.trim().length() == 0 ||
                                            legacyServicepack(sp, LEGACY_OS_SPS[i]) ) {
                            isLegacy = true;                       
                        }
                    }
                } 
            }
        }

        return isLegacy;
    }
           
    /**
     * Returns true when the service pack number in target is missing or lower than the one in
     * standard. For example, "Microsoft Service Pack 1 (build x)" becomes "1", and against
     * "Service Pack 2" it returns true.
     */
    static boolean legacyServicepack(String target, String standard) {
        boolean isLegacy = false;
        
        int idx = target.indexOf("Service Pack");
        
        // no service pack text found: treat as legacy
        if (idx < 0) { 
            return true;
        }
        else if (idx != 0) {
            target = target.substring(idx);
        }
        
        String sp = target.replace("Service Pack", "").trim();
        // Keeps only the first token after the label, dropping any text after the number.
        idx = sp.indexOf(" ");
        if (idx > 0) {
            sp = sp.substring(0, idx).trim();
        }
        
        String sp2 = standard.replace("Service Pack", "").trim();
        
        // sp is never null here, so only an empty number leads to this return.
        if (sp == null || sp.length() < 1) {
            return true;
        }
        else {
            if (Utility.compareVersion(sp, sp2) < 0) {
                isLegacy = true;  
            }
        }
        
        return isLegacy;
    }
    
    /**
     * Check if installed SEP has the same/latest version as the package
     * @param packageObj CurrentPackageObject
     * @param entry RemotePushComputerObject
     * @return boolean true if installed SEP has the same/latest version as the package
     */
    public static boolean isLatestVersionAlreadyInstalled(CurrentPackageObject packageObj, RemotePushComputerObject entry) {
        boolean isLatest = false;
        String sepVersion = entry.getSepVersion();
        try {
            if (entry.isSEPInstalled()) {
                if (sepVersion != null && sepVersion.length() > 0) {
                    String pkgVersion = packageObj.getSoftwarePackageObject().getVersion(true);
                    // Equal versions also count as latest, so the package is not pushed again. Any
                    // exception is logged and the method returns false.
                    if (Utility.compareVersion(sepVersion, pkgVersion) >= 0) {
                        isLatest = true;
                    }
                }
            }
        } 
        catch (Exception e) {
            ConsoleLogger.log("isLatestVersionAlreadyInstalled: Error while comparing version of installed sep with package version");
            ConsoleLogger.log(e);
        }
        return isLatest;
    }
}
