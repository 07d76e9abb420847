package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.PackageContentsUtil;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.util.Iterator;
import java.util.Set;

/**
 * WindowsPackageSizeCalculator 
 * this class is meant to be used by any APIs which would be using
 * the SEP package and requiring the size of .zip file
 * this class can be used for 
 * 
 * 1. export and creation of package 
 * 2. preview of AJAX installation package
 * 
 *
*/
public class WindowsPackageSizeCalculator {

    /**
     * Reset on each call to calculateOnePackageSize, so it only describes the most recent
     * calculation.
     */
    private Boolean isNoDefsWarningShouldBeShown = false;

    /**
     * Reset on each call to calculateOnePackageSize, so it only describes the most recent
     * calculation.
     */
    private boolean isUsingLowBandwidthContent = false;

	public WindowsPackageSizeCalculator() {
	}

	/**
	 * A rough estimate for the AppRemover component, added to the total when the setting is
	 * enabled.
	 */
	private static final long appRemoverZipSize = 9000000;

	/**
	 * Estimates package size in bytes. For 14.0+ Windows packages of type 105, the LU content
	 * built into the package is swapped for the content this configuration needs. The result is
	 * never below the package's own size, plus AppRemover if enabled.
	 */
	public long calculateOnePackageSize(CurrentPackageObject currentPackageObj,
			ClientInstallationSettingObject settings, 
			ClientInstallationFeatureObject ciFeature, 
			int packageContentOption, 
			boolean isZipped, 
			boolean lowBandwidth) {

		String version = currentPackageObj.getSoftwarePackageObject().getVersion(true);
		String platform = currentPackageObj.getPlatformType();

        boolean isSavPackage = (currentPackageObj.getPackageType() == 105);

        long defaultPkgSize = isZipped ? currentPackageObj.getSize() : currentPackageObj.getUnZippedSize();
        long totalSize = defaultPkgSize;
        long extraSizeForOtherComponents = 0;

		Boolean isReducedInstall = false;
		Boolean isDarkNetwork = false;
		Boolean optAppRemover;
		isNoDefsWarningShouldBeShown = false;
		isUsingLowBandwidthContent = false;

        if (settings != null) {
            InstallationOption installationOptions = settings.getInstallationOption();
            if (installationOptions != null) {
                isReducedInstall = installationOptions.getOptSpecifyReducedInstallSize();
                // Each Opt value falls back to its Def value when it is null.
                if (isReducedInstall == null) {
                    isReducedInstall = installationOptions.getDefSpecifyReducedInstallSize();
                }

                isDarkNetwork = installationOptions.getOptDarkNetwork();
                if (isDarkNetwork == null) {
                    isDarkNetwork = installationOptions.getDefDarkNetwork();
                }

                optAppRemover = installationOptions.getOptEnableCompetitiveUninstall();
                if (optAppRemover != null && optAppRemover) {
                    // e.g checked enabled AppRemover setting
                    // extra 9MB needs to be added to total size of package
                    // 9000000 is a rough estimate
                    extraSizeForOtherComponents += appRemoverZipSize;
                }
            }
        }
        
        if (Utility.compareVersion(version, "12.1.0.0") >= 0 &&
                Utility.compareVersion(version, "12.1.5394.6000") < 0) {
            // reduced install not supported for 12.1 pkg
            isReducedInstall = false;
        } else if (Utility.compareVersion(version, "14.0.0.0") >= 0) {
            // starting from 14.0 version, dark network setting controls offline/online installation
            // dark network is opposite of reduced install
            isReducedInstall = !isDarkNetwork;
        }

        // 14.0 pkg supports low bandwidth content
        // this content is an aggregate of zipped package + low bandwidth luUpdate.zip
        // NOTE: we are only looking for low bandwidth content if network is ONLINE (ed., dark = false)
        if (Utility.compareVersion(version, "14.0.0.1000") >= 0) {
            if (!isDarkNetwork && lowBandwidth) {
                isUsingLowBandwidthContent = true;
            }
        }

        // 14.0 pkg supports calculation of size of Windows content
        if (Utility.compareVersion(version, "14.0.0.0") >= 0 &&
                !"Mac".equals(platform) && isSavPackage) {
            // 1. first decrease size of zip file by SUBTRACTING size of all LU content files in the zip file
            totalSize = getPackageSizeWithoutLUFiles(currentPackageObj, totalSize, isZipped);

            // 2. now increase the size of zip file by the size of content files to be used for this pkg version
            EnabledClientFeatures enabledFeatures = ciFeature.getEnabledFeaturesByPackageVersion(version);
            // If ciFeature is null, this throws a NullPointerException; only this branch uses it.
            Set<String> reqLuFilenames =
                PackageContentsUtil.getPackageLuContentFileNames(enabledFeatures, isReducedInstall, version,
                        isUsingLowBandwidthContent);

            SwingWorker worker =
                new GetContentFileSizesSwingWorker(version, platform, isReducedInstall, isDarkNetwork, isUsingLowBandwidthContent);
            // construct() runs the fetch right here on the calling thread, not in the background.
            // rpc is null if the fetch failed.
            RpcData rpc = (RpcData) worker.construct();

            Iterator<String> luFileNames = reqLuFilenames.iterator();
            while (luFileNames.hasNext()) {
                String luFileName = luFileNames.next();
                ConsoleLogger.log("ExportPackageDlg>>calculateOnePackageSize: LU filename: " + luFileName);
                // Any packageContentOption other than 0 leaves AV definitions out of the size.
                if (packageContentOption != 0 &&
                        PackageContentsUtil.isAVDefsFile(luFileName)) {
                    // skip it, user does not want to package the def file in the package
                    continue;
                }

                long defsSize = getLuFileSize(currentPackageObj, luFileName, isZipped, rpc);

                if (PackageContentsUtil.isAVDefsFile(luFileName) && defsSize == 0) {
                    // no defs file size found, a warning must be shown
                    isNoDefsWarningShouldBeShown = true;
                }

                totalSize += defsSize;
            }

            // Clamps the total so that subtracting files never makes it smaller than the package
            // as shipped. For example, 100 - 80 + 10 = 30 is raised back to 100.
            if (totalSize < defaultPkgSize) {
                totalSize = defaultPkgSize;
            }
        }

        totalSize += extraSizeForOtherComponents;

		return totalSize;
	}

    private long getPackageSizeWithoutLUFiles(CurrentPackageObject currentPackageObj, long totalSize, boolean isZipped) {

        PackageInfo pInfo = currentPackageObj.getSoftwarePackage().getPackageInfo();
        for (PackageLuFile luFile : pInfo.getPackageLuFile()) {
            totalSize = totalSize - (isZipped ? luFile.getzippedSize() : luFile.getUnZippedSize());
        }

        return totalSize;
    }

    private static class GetContentFileSizesSwingWorker
    extends SwingWorker {
        private String version = "";
        private String platform = "";
        private Boolean isReducedInstall = false;
        private Boolean isDarkNetwork = false;
        private Boolean isLowBandwidth = false;
        
        GetContentFileSizesSwingWorker(String version, String platform, Boolean isReducedInstall, Boolean isDarkNetwork, Boolean isLowBandwidth) {
            this.version = version;
            this.platform = platform;
            this.isReducedInstall = isReducedInstall;
            this.isDarkNetwork = isDarkNetwork;
            this.isLowBandwidth=isLowBandwidth;
        }

        public Object construct() {
            RpcData rpc = null;
            try {
                rpc = GUIManager.getLatestContentFileSizes(this.version, this.platform, this.isReducedInstall,this.isDarkNetwork,this.isLowBandwidth);
            } catch (Exception e) {
                ConsoleLogger.log(e);
            }

            return rpc;
        }

        public void finished() {
            AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
        }
    }
    
    /**
     * Server-reported sizes, matched by name ignoring case, come before sizes from the package's
     * own metadata. An unknown file counts as 0 bytes. A server value that is not a number throws
     * NumberFormatException.
     */
    protected long getLuFileSize(CurrentPackageObject currentPackageObj, String filename, boolean isZipped, RpcData rpc) {

        // rpc is null when the content file sizes could not be fetched
        if (rpc != null) {
            for (NameValuePair pair : rpc.getNameValuePair()) {
                if (pair.getName().equalsIgnoreCase(filename)) {
                    return Long.parseLong(pair.getOptValue());
                }
            }
        }

        PackageLuFile luFile = currentPackageObj.getPackageLuFile(filename);
        if (luFile != null) {
            return isZipped ? luFile.getzippedSize() : luFile.getUnZippedSize();
        } else {
            return 0;
        }
    }

    /**
     * Only meaningful after calculateOnePackageSize has run.
     */
    public Boolean getIsNoDefsWarningShouldBeShown() {
        return isNoDefsWarningShouldBeShown;
    }

    public boolean getIsUsingLowBandwidthContent(){
        return isUsingLowBandwidthContent;
    }

}
