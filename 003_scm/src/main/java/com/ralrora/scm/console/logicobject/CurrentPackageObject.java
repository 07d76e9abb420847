/*
 * Wraps one SoftwarePackage as a six-column table row showing its name, platform, type, version,
 * creation time and description, plus accessors for its options and update-file data. The
 * constructor builds per-object maps from platform key to a localized name and icon. The platform
 * label methods look these up after mapping the package's platform string to one of those keys.
 * Many getters delegate to a new SoftwarePackageObject built around the same package on each call.
 * setValueAt changes nothing, and most getters assume the package is non-null.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ConstantValue;

import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CurrentPackageObject extends AbstractUIObject implements TableRow
{

    public static final int PACKAGE_NAME = 0;
    public static final int PACKAGE_PLATFORM = 1;
    public static final int PACKAGE_TYPE = 2;
    public static final int VERSION = 3;
    public static final int CREATED_TIME = 4;
    public static final int DESCRIPTION = 5;

    /**
     * Package-private and replaceable through setSoftwarePackage; the platform maps do not depend
     * on it, so they need no rebuild on replacement.
     */
    SoftwarePackage softwarePackage = null;
    private Map<String, String> platformNameMap;
    private Map<String, ImageIcon> platformIconMap;
    /**
     * Each instance opens its own bundle; the keys it reads are built by appending platform names
     * to fixed prefixes.
     */
    private MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");

    public CurrentPackageObject(SoftwarePackage sp)
    {
        platformNameMap = new HashMap<String, String>();
        platformIconMap = new HashMap<String, ImageIcon>();
        softwarePackage = sp;
        String imageName = null;
        // Index 0 of the supported platform list is skipped, so the maps hold keys only for the
        // others; the platform lookups only ask for indexes 1 to 3.
        for (String platform : ConstantValue.getPlatformsSupported())
        {
            if (!(platform.equals(ConstantValue.getPlatformsSupportedByIndex(0))))
            {
                platformNameMap
                        .put(
                                platform,
                                MSG_RES
                                        .getString("CurrentPackageObject.platform.columnHeader."
                                                + platform));
                imageName = MSG_RES
                        .getString("CurrentPackageObject.platform.icon."
                                + platform);
                // The icon path comes from the bundle and is resolved against ConsoleMain's class
                // resources.
                platformIconMap.put(platform, new ImageIcon(Toolkit
                        .getDefaultToolkit().getImage(ConsoleMain.class.getResource(imageName))));
            }
        }
    }

    public SoftwarePackage getSoftwarePackage()
    {
        return softwarePackage;
    }

    /**
     * Builds a new wrapper around the same package on each call, so the returned object is not
     * kept by this row.
     */
    public SoftwarePackageObject getSoftwarePackageObject()
    {
        return new SoftwarePackageObject(softwarePackage);
    }

    /**
     * Creates the package through SoftwarePackageObject.newSoftwarePackage and then runs the main
     * constructor.
     */
    public CurrentPackageObject(String name, String description)
    {
        this(SoftwarePackageObject.newSoftwarePackage(name, description));
    }

    public void setSoftwarePackage(SoftwarePackage sp)
    {
        softwarePackage = sp;
    }

    /**
     * Source folder of the package; starts empty.
     */
    private String srcDirectory = "";

    public void setSrcDirectory(String dir)
    {
        srcDirectory = dir;
    }

    public String getSrcDirectory()
    {
        return srcDirectory;
    }

    // for import package
    SemServerList importServerList = null;

    public void setImportServerList(SemServerList serverList)
    {
        importServerList = serverList;
    }

    public SemServerList getImportServerList()
    {
        return importServerList;
    }

    /**
     * Ignores every write: the listed cases and the default all do nothing.
     */
    public void setValueAt(Object value, int index)
    {
        switch (index)
        {
        case PACKAGE_NAME:
            break;
        case PACKAGE_TYPE:
            break;
        default:

        }
    }

    /**
     * Both label builders share the icon lookup but differ in text: this one uses the platform
     * name map, the other the platform-type strings from getPlatformNameWithType.
     */
    public JLabel getPlatformLabelForSwPackage()
    {
        JLabel label = new JLabel();
        String packagePlatform = getPackagePlatformString();
        label.setIcon(getPlatformIcon(packagePlatform));
        label.setText(getPlatformName(packagePlatform));
        return label;
    }
    
    public JLabel getPlatformLabelForSwPackageWithType()
    {
        JLabel label = new JLabel();
        String packagePlatform = getPackagePlatformString();
        label.setIcon(getPlatformIcon(packagePlatform));
        label.setText(getPlatformNameWithType(packagePlatform));
        return label;
    }

    public String getPackagePlatformString()
    {
        return getSoftwarePackageObject().getPackagePlatformString();
    }

    /**
     * Column values: the platform column is a JLabel, the type a display string, the version read
     * through a new SoftwarePackageObject and the creation time formatted by
     * UIUtilities.formatDate. Unknown indexes return null.
     */
    public Object getValueAt(int index)
    {
        switch (index)
        {
        case PACKAGE_NAME:
            return softwarePackage.getName();
        case PACKAGE_PLATFORM:
            return getPlatformLabelForSwPackageWithType();
        case PACKAGE_TYPE:
            return SoftwarePackageObject.getTypeDisplayString(softwarePackage
                    .getPackageInfo().getType());
        case VERSION:
            return getSoftwarePackageObject().getPackageInfo()
                    .getVersion();
        case CREATED_TIME:
            return UIUtilities.formatDate(softwarePackage
                    .getCreationTime());
        case DESCRIPTION:
            return getDescription();

        default:
            return null;

        }
    }

    /**
     * Defaults to platform index 1, switches to index 2 for exactly "Mac" and to index 3 when
     * isLinuxPlatform holds; the Linux test runs last, so it wins if both match. The name then
     * comes from the map built in the constructor.
     */
    private String getPlatformName(String packagePlatform)
    {
        String platform = ConstantValue.getPlatformsSupportedByIndex(1);
        if ("Mac".equals(packagePlatform))
        {
            platform = ConstantValue.getPlatformsSupportedByIndex(2);
        }
        if(ConstantValue.isLinuxPlatform(packagePlatform)){
            platform = ConstantValue.getPlatformsSupportedByIndex(3);
        }
        
        return platformNameMap.get(platform);
    }
    
    /**
     * Mac packages are named from the map; otherwise the optional platform type is compared with
     * four fixed strings, each giving a bundle text. Any other type, including null, leaves the
     * result null, so the label gets no text.
     */
    private String getPlatformNameWithType(String packagePlatform)
    {
        String type = null;
        if ("Mac".equals(packagePlatform))
        {
            String platform = ConstantValue.getPlatformsSupportedByIndex(2);
            type = platformNameMap.get(platform);
        }
        else if ("WIN32BIT".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
            type = MSG_RES
                    .getString("CurrentPackageObject.platform.columnHeader.Win_32bit");
        }
        else if ("WIN64BIT".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
            type = MSG_RES
                    .getString("CurrentPackageObject.platform.columnHeader.Win_64bit");
        }
        else if ("LINUXRPM".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
            type = MSG_RES
                    .getString("CurrentPackageObject.platform.columnHeader.Linux_rpm");
        }
        else if ("LINUXDPKG".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
            type = MSG_RES
                    .getString("CurrentPackageObject.platform.columnHeader.Linux_dpkg");
        }
        return type;
    }

    /**
     * Uses the same key choice as getPlatformName, so a package's icon and name come from the same
     * platform entry.
     */
    private ImageIcon getPlatformIcon(String packagePlatform)
    {
        String platform = ConstantValue.getPlatformsSupportedByIndex(1);
        if ("Mac".equals(packagePlatform))
        {
            platform = ConstantValue.getPlatformsSupportedByIndex(2);
        }
        if(ConstantValue.isLinuxPlatform(packagePlatform)){
            platform = ConstantValue.getPlatformsSupportedByIndex(3);
        }
        
        return platformIconMap.get(platform);
    }

    /**
     * Matches the column order of getValueAt; unknown indexes return null.
     */
    public Class<?> getValueTypeAt(int index)
    {

        switch (index)
        {
        case PACKAGE_NAME:
            return String.class;
        case PACKAGE_PLATFORM:
            return JLabel.class;
        case PACKAGE_TYPE:
            return String.class;
        case VERSION:
            return String.class;
        case CREATED_TIME:
            return Date.class;
        case DESCRIPTION:
            return String.class;
        }
        return null;
    }
    
    

    public String getPackageName()
    {
        return softwarePackage.getName();
    }

    public int getPackageType()
    {
        return softwarePackage.getPackageInfo().getType();
    }

    public long getSize()
    {
        return softwarePackage.getPackageInfo().getSize();
    }

    public long getUnZippedSize()
    {
        return getSoftwarePackageObject().getUnZippedSize();
    }

    public long getCreatedTime()
    {
        return softwarePackage.getCreationTime();
    }

    public String getDescription()
    {
        return softwarePackage.getOptDescription();
    }

    public InstallationOption getInstallationOption()
    {
        return softwarePackage.getOptInstallationOption();
    }

    public InstallationOption cloneInstallationOption()
    {
        return getSoftwarePackageObject().cloneInstallationOption();
    }

    /**
     * A null option is ignored and the current one kept; setCommunicationOption has no such check.
     */
    public void setInstallationOption(InstallationOption option)
    {
        if (option == null)
            return;
        softwarePackage.setOptInstallationOption(option);
    }

    public void setCommunicationOption(CommunicationOption option)
    {
        softwarePackage.setOptCommunicationOption(option);
    }

    public CommunicationOption cloneCommunicationOption()
    {
        return getSoftwarePackageObject().cloneCommunicationOption();
    }

    public CommunicationOption getCommunicationOption()
    {
        return softwarePackage.getOptCommunicationOption();
    }

    public void setDescription(String description)
    {
        softwarePackage.setOptDescription(description);
    }

    public void setName(String name)
    {
        softwarePackage.setName(name);
    }
    
    /**
     * Returns the last path element of srcDirectory, such as "pkg" for "/a/b/pkg"; with the
     * default empty directory the result is empty.
     */
    public String getNameFromSrcDirectory(){
        File filePackageSource = new File(srcDirectory);
        return filePackageSource.getName();
    }

    /**
     * Returns an empty string when no package is set.
     */
    public String getId()
    {
        if (softwarePackage == null)
        {
            return "";
        }
        return softwarePackage.getId();
    }

    public String getServerListId()
    {
        return getSoftwarePackageObject().getServerListId();
    }

    public String toString()
    {
        return softwarePackage.getName();
    }

    /**
     * Returns an empty string without a package but null when the package has no update info, so
     * callers see two different empty results.
     */
    public String getServerMoniker()
    {
        if (softwarePackage == null)
        {
            return "";
        }
        PackageInfo pkgInfo = softwarePackage.getPackageInfo();
        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();
        String moniker = null;
        if (luInfo != null)
        {
            moniker = luInfo.getServerMoniker();
        }
        return moniker;
    }

    /**
     * Parses the sequence number from the update info. Gives 0 when there is no package or no
     * update info, and also when the text does not parse, as with "abc" or null, after printing
     * the exception.
     */
    public long getSequenceNumber()
    {
        if (softwarePackage == null)
        {
            return 0;
        }
        PackageInfo pkgInfo = softwarePackage.getPackageInfo();
        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();
        long seqNum = 0;
        if (luInfo != null)
        {
            try
            {
                seqNum = Long.parseLong(luInfo.getSequenceNumber());
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
        return seqNum;
    }

    public boolean isMacNormalPackage()
    {
        return getSoftwarePackageObject().isMacNormalPackage();
    }

    public String getPackageVersion()
    {
        return softwarePackage.getPackageInfo().getVersion();
    }

    public String getPlatformType()
    {
        return softwarePackage.getPackageInfo().getOptPlatformType();
    }

    /**
     * Linear search of the package's update files by case-insensitive name, so "Setup.ZIP" finds
     * "setup.zip". The first match is returned, or null when none matches.
     */
    public PackageLuFile getPackageLuFile(String luFilename)
    {
        PackageInfo pInfo = softwarePackage.getPackageInfo();
        Iterator<PackageLuFile> it = pInfo.getPackageLuFile().iterator();
        while (it.hasNext())
        {
            PackageLuFile luFile = it.next();
            if (luFile.getFileName().equalsIgnoreCase(luFilename))
                return luFile;
        }
        return null;
    }

}
