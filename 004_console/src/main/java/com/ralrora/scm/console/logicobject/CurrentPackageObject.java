/*
 * Wraps one SoftwarePackage as a row of the package table, turning column indexes into display
 * values through getValueAt and getValueTypeAt. A static initializer builds two unmodifiable maps
 * once per class load: localized platform column names and platform icons. getPlatformName,
 * getPlatformNameWithType and getPlatformIcon read these maps when the platform column builds its
 * JLabel. Many getters hand the current package to a new SoftwarePackageObject on each call, while
 * others read the package's PackageInfo directly. The source directory and import server list are
 * kept alongside the package, and setters change the package object passed in, not a copy.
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
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * <code>CurrentPackageObject</code> represents a software package as a table row
 */
public class CurrentPackageObject extends AbstractUIObject implements TableRow {
    /**
     * Column indexes, each selecting one case of the getValueAt switch and of getValueTypeAt.
     */
    public static final int PACKAGE_NAME     = 0;
    public static final int PACKAGE_PLATFORM = 1;
    public static final int PACKAGE_TYPE     = 2;
    public static final int VERSION          = 3;
    public static final int LATEST_PACKAGE   = 4;
    public static final int CREATED_TIME     = 5;
    public static final int DESCRIPTION      = 6;

    /**
     * Package that every accessor reads; getId, getServerMoniker and getSequenceNumber check it
     * for null, the other accessors dereference it directly.
     */
    SoftwarePackage softwarePackage = null;

    private static final Map<String, ImageIcon>  PLATFORM_ICON_MAP;

    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");

    public CurrentPackageObject(SoftwarePackage sp) {
        softwarePackage = sp;
    }


    public SoftwarePackage getSoftwarePackage()
    {
        return softwarePackage;
    }

    public SoftwarePackageObject getSoftwarePackageObject()
    {
        // Passes the current package to a new wrapper on every call, so nothing is carried over
        // between calls.
        return new SoftwarePackageObject(softwarePackage);
    }

    public CurrentPackageObject(String name, String description) 
    {
    	// Builds a new package from the name and description and hands it to the single-argument
    	// constructor.
    	this(SoftwarePackageObject.newSoftwarePackage(name, description));
    }

    public void setSoftwarePackage(SoftwarePackage value)
    {
        softwarePackage = value;
    }


    /* source dir where this SoftwarePackage will be import from */
    private String srcDirectory = "";
    public void setSrcDirectory(String dir) {
        srcDirectory = dir;
    }
    public String getSrcDirectory() {
        return srcDirectory;
    }

    /**
     * Servers the package is imported from; stays null until setImportServerList is called.
     */
    SemServerList importServerList = null;

    // Platform (OS system) supported map of  ( platform -> Platform column header  name)
    private static final Map<String, String>  PLATFORM_NAME_MAP; 

    // Static constructor of the CurrentPackageObject class.
    // (So the HashMap object will only be initialized once.)
    static 
    {
        Map<String, String> map = new HashMap<>();
        // Every supported platform except the one at index 0 gets its column header text, read
        // from the message key prefix followed by the platform string.
        for (String platform : ConstantValue.getPlatformsSupported())
        {
        	if (! platform.equals(ConstantValue.getPlatformsSupportedByIndex(0)))
        			map.put(platform, MSG_RES.getString("CurrentPackageObject.platform.columnHeader."+platform));
        }

        // Make the HashMap object be unmodifiable
        PLATFORM_NAME_MAP = Collections.unmodifiableMap(map);

        // Icons are keyed by the literal strings Win, Mac, Linux and LINUXSTUB_ARM64, and the
        // ARM64 entry reuses the Linux image. getPlatformIcon returns null for any key outside
        // these four.
        Map<String, ImageIcon> imgMap = new HashMap<>();
        // Add Windows icon into the icon map
        imgMap.put("Win", new ImageIcon(Toolkit
                .getDefaultToolkit().getImage(ConsoleMain.class
                        .getResource("windowsIcon.png"))));
        //Add Mac icon into the icon map
        imgMap.put("Mac", new ImageIcon(Toolkit
                .getDefaultToolkit().getImage(ConsoleMain.class
                        .getResource("appleIcon.png"))));
        //Add Linux icon into the icon map
        imgMap.put("Linux", new ImageIcon(Toolkit
                .getDefaultToolkit().getImage(ConsoleMain.class
                        .getResource("icon_os_linux.png"))));
        //Add Linux ARM64 icon into the icon map
        imgMap.put("LINUXSTUB_ARM64", new ImageIcon(Toolkit
                .getDefaultToolkit().getImage(ConsoleMain.class
                        .getResource("icon_os_linux.png"))));
        
        // Make the HashMap object be unmodifiable
        PLATFORM_ICON_MAP = Collections.unmodifiableMap(imgMap);
    }


    /**
     * Remembers which servers the package was imported from.
     */
    public void setImportServerList(SemServerList serverList) {
         importServerList = serverList;
    }

    public SemServerList getImportServerList() {
        return importServerList;
    }

    public void setValueAt(Object oo, int index) {
    }

    public JLabel getPlatformLabelForSwPackage()
    {
    	// Combines the icon and the plain platform name for the package's platform string; either
    	// part may be null when no map entry matches.
    	JLabel l = new JLabel();
    	String pkgPlatform = getPackagePlatformString();
    	l.setIcon(getPlatformIcon(pkgPlatform));
    	l.setText(getPlatformName(pkgPlatform));
    	return l;
    }
    
    public JLabel getPlatformLabelForSwPackageWithType()
    {
    	// Uses the same icon as getPlatformLabelForSwPackage, but the text tells apart 32-bit and
    	// 64-bit Windows, rpm, dpkg, stub and ARM64 builds through getPlatformNameWithType.
    	JLabel l = new JLabel();
    	String pkgPlatform = getPackagePlatformString();
    	l.setIcon(getPlatformIcon(pkgPlatform));
    	l.setText(getPlatformNameWithType(pkgPlatform));
    	return l;
    }

    public String getPackagePlatformString()
	{
		return getSoftwarePackageObject().getPackagePlatformString();
	}
    
    public Object getValueAt(int index) 
    {
        switch (index) 
        {
            case PACKAGE_NAME:
                return softwarePackage.getName();
            case PACKAGE_PLATFORM:
                return getPlatformLabelForSwPackageWithType();
            case PACKAGE_TYPE:
                return SoftwarePackageObject.getTypeDisplayString(softwarePackage.getPackageInfo().getType());
            case VERSION:{
                String version = null;
                // Linux stub packages format the PackageInfo version with the flag set to true.
                // Other packages keep the raw version when they carry security fix content, and
                // otherwise format it with the flag false.
                if (PackageUtil.isLinuxStub(softwarePackage.getPackageInfo().getOptPlatformType())) {
                    version = Utility.getFormattedClientVersion(getSoftwarePackageObject().getPackageInfo().getVersion(), true);
                } else {
                    version = getSoftwarePackageObject().isSecurityFixContent() ? getSoftwarePackageObject().getVersion() :
                        Utility.getFormattedClientVersion(getSoftwarePackageObject().getVersion(), false);
                }
                return version;
            }       
            case LATEST_PACKAGE:{
                 // Starts from the package version and creation time, and replaces both with the
                 // build number and time of the latest security fix when one exists.
                 String version = getSoftwarePackageObject().getPackageInfo().getVersion();
                  String importTime = UIUtilities.formatDate(softwarePackage.getCreationTime());
                  SecurityFixContentInfoObject latestSecurityFix = getSoftwarePackageObject()
                              .getLatestSecurityFixContentInfoObject();
                  if (latestSecurityFix != null) {
                       version = latestSecurityFix.getSecurityFixContentInfo().getProductBuildNum();
                       importTime = UIUtilities.formatDate(latestSecurityFix.getSecurityFixContentInfo().getT());
                  }
                  
                  // A version with exactly four dot-separated parts that Utility.compareVersion
                  // does not rank below 14.2.0.1000 is cut down to its third part; for example, if
                  // 14.3.5000.12 passes the check it displays 5000. Versions with any other part
                  // count are shown whole.
                  String[] versions = version.split("\\.");
                  if (versions.length == 4 && Utility.compareVersion(version, "14.2.0.1000") >= 0) {
                      version = versions[2];
                  }
                  
                  return MessageFormat.format(MSG_RES.getString("CurrentPackageObject.latest.package.desc"), 
                        version, importTime);
            } 
            case CREATED_TIME:
                return UIUtilities.formatDate(softwarePackage.getCreationTime());
            case DESCRIPTION:
                return getDescription();
        }
        // Indexes outside the seven column constants fall through to null.
        return null;
    }

    static String getPlatformName(String packagePlatform)
    {
        // The checks run in order, and later matches override earlier ones. The default is the
        // platform at index 1, Mac switches to index 2, any Linux or Linux stub platform switches
        // to index 3, and LINUXSTUB_ARM64 in any letter case switches to Linux_ARM64. A key absent
        // from PLATFORM_NAME_MAP yields null.
        String key = ConstantValue.getPlatformsSupportedByIndex(1);
        if ("Mac".equals(packagePlatform))
            key = ConstantValue.getPlatformsSupportedByIndex(2) ;

        if (ConstantValue.isLinuxPlatform(packagePlatform) 
        		|| ConstantValue.isLinuxStubPlatform(packagePlatform))
            key = ConstantValue.getPlatformsSupportedByIndex(3);
        
        if ("LINUXSTUB_ARM64".equalsIgnoreCase(packagePlatform)) {
            key = "Linux_ARM64";
        }
        return PLATFORM_NAME_MAP.get(key);
    }

    String getPlatformNameWithType(String packagePlatform)
    {
    	// Unlike getPlatformName, the non-Mac text depends on the package's optional platform type
    	// rather than the platform string. A type matching none of the six listed values leaves
    	// the result null.
    	String key = null;
    	if ("Mac".equals(packagePlatform))
    		key = PLATFORM_NAME_MAP.get(ConstantValue.getPlatformsSupportedByIndex(2)) ;
    	else 
    	{
    		if ("WIN32BIT".equals(softwarePackage.getPackageInfo().getOptPlatformType()))
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Win_32bit");
    		else if ("WIN64BIT".equals(softwarePackage.getPackageInfo().getOptPlatformType()))
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Win_64bit");
    		else if ("LINUXRPM".equals(softwarePackage.getPackageInfo().getOptPlatformType()))
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_rpm");
    		else if ("LINUXDPKG".equals(softwarePackage.getPackageInfo().getOptPlatformType()))
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_dpkg");
    		else if ("LINUXSTUB".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_stub");
    			// Every occurrence of Stub is removed from the localized stub header, so a header
    			// text such as Linux Stub becomes Linux followed by a space.
    			if (key.contains("Stub")) {
    			    key = key.replace("Stub", "");
    			}
    		}
    		else if ("LINUXSTUB_ARM64".equals(softwarePackage.getPackageInfo().getOptPlatformType())) {
    			key = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_ARM64");
    		}
    	}
    	
    	return key;
    }

    

    // Return package platform icon by package platform string
    static ImageIcon getPlatformIcon(String packagePlatform)
    {
        // Uses the same precedence as getPlatformName, except that the ARM64 test matches exactly
        // and its key is the literal icon-map key.
        String key = ConstantValue.getPlatformsSupportedByIndex(1);
        if ("Mac".equals(packagePlatform))
            key = ConstantValue.getPlatformsSupportedByIndex(2);
     
        if (ConstantValue.isLinuxPlatform(packagePlatform) || ConstantValue.isLinuxStubPlatform(packagePlatform))
            key = ConstantValue.getPlatformsSupportedByIndex(3);
        if ("LINUXSTUB_ARM64".equals(packagePlatform)) {
            key = "LINUXSTUB_ARM64";
        }
        return  PLATFORM_ICON_MAP.get(key);
    }

    /**
     * Declared column classes; any index without a case returns null.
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

    public String getPackageName() {
        return softwarePackage.getName();
    }

    public int getPackageType() {
        return softwarePackage.getPackageInfo().getType();
    }

    public long getSize() {
        return softwarePackage.getPackageInfo().getSize();
    }

    public long getUnZippedSize() {
    	return getSoftwarePackageObject().getUnZippedSize();
    }

    public long getCreatedTime() {
        return softwarePackage.getCreationTime();
    }

    public String getDescription() {
        return softwarePackage.getOptDescription();
    }

    public InstallationOption getInstallationOption() {
        return softwarePackage.getOptInstallationOption();
    }

	public InstallationOption cloneInstallationOption() {
		return getSoftwarePackageObject().cloneInstallationOption();
	}
    
    public void setInstallationOption(InstallationOption  option) {
    	// A null option is ignored, so the package keeps its current installation option;
    	// setCommunicationOption below passes its argument through without such a check.
    	if (option == null)
    		return;
    	
        softwarePackage.setOptInstallationOption(option);
    }

    public void setCommunicationOption(CommunicationOption option) {
        softwarePackage.setOptCommunicationOption(option);
    }

    public CommunicationOption cloneCommunicationOption() {
        return getSoftwarePackageObject().cloneCommunicationOption();
    }
    
    public CommunicationOption getCommunicationOption() {
        return softwarePackage.getOptCommunicationOption();
    }

    public void setDescription(String description) {
        softwarePackage.setOptDescription(description);
    }

    public void setName(String name) {
        softwarePackage.setName(name);
    }

    /**
    * Returns the last name element of the source directory.
    */
   public String getNameFromSrcDirectory() {
       // File.getName returns the text after the last separator, so /data/import/pkgA gives pkgA;
       // the default empty directory gives an empty name.
       File filePackageSource = new File(srcDirectory);
       return filePackageSource.getName();
   }

    public String getId() {
        // With no package, an empty string is returned instead of an id.
        if (softwarePackage == null)
            return "";
        return softwarePackage.getId();
    }

    public String getServerListId() {
    	return getSoftwarePackageObject().getServerListId();
    }

    public String toString() {
        return softwarePackage.getName();
    }

    public String getServerMoniker() {
        // Returns an empty string when there is no package, but null when the package has no LU
        // info.
        if (softwarePackage == null)
            return "";
        PackageInfo pkgInfo = softwarePackage.getPackageInfo();
        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();
        String moniker = null;
        if (luInfo != null)
            moniker = luInfo.getServerMoniker();
        return moniker;
    }

    public long getSequenceNumber() {
        if (softwarePackage == null)
            return 0;
        // Zero is returned when there is no package, no LU info, or a sequence number that
        // Long.parseLong rejects; a parse failure is logged rather than thrown.
        long seqNum = 0;
        PackageInfo pkgInfo = softwarePackage.getPackageInfo();
        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();
        if (luInfo != null) {
            try {
                 seqNum = Long.parseLong(luInfo.getSequenceNumber());
            } catch(NumberFormatException ex) {
                LoggerUtilities.logException(ex);
            }
        }
        return seqNum;
    }
    
    public boolean isMacNormalPackage()
    {
        return getSoftwarePackageObject().isMacNormalPackage();
    }

    public String getPackageVersion() {
        return softwarePackage.getPackageInfo().getVersion();
    }
   
    public String getPlatformType() {
        return softwarePackage.getPackageInfo().getOptPlatformType();
    }
  
    public PackageLuFile getPackageLuFile(String luFilename) {
        PackageInfo pInfo = softwarePackage.getPackageInfo();

        // File names are compared ignoring case. The first match wins, and null means no file
        // matched.
        for(PackageLuFile luFile : pInfo.getPackageLuFile()) {
            if (luFile.getFileName().equalsIgnoreCase(luFilename)) 
                return luFile;
        }
        return null;
    }
}
