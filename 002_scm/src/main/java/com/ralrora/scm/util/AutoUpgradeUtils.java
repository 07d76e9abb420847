/*
 * Loads a classpath properties file once, in the static initializer, and turns seven OS-support
 * entries into ClientPackageInfo lists of MinVersion/MaxVersion ranges, which the getters expose
 * read-only. Agent OS data is encoded as hex strings: getOSTypeString gives a four-digit type code
 * and getOSVersionString gives an eight-digit major/minor/service-pack value.
 * isAgentOSVersionSupported then checks that value against the Win32 or Win64 default ranges. The
 * package predicates classify a SoftwarePackage by platform type, type number and version, and
 * getPackageClientTypeValue folds that result into a type string. The static fields are assigned
 * only during class initialization.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class AutoUpgradeUtils
{

	//properties name
	private static final String PROPERTY_FILE_NAME = "ClientPackageInfo.properties";
	/**
	 * Property keys whose values use the format parsed by ClientPackageInfo; each one feeds one of
	 * the ClientPackageInfo fields below.
	 */
	private static final String LEGACY_PKG_OS_WIN32 = "OS.Win32.Legacy.SupportOSStr";
	private static final String LEGACY_PKG_OS_WIN64 = "OS.Win64.Legacy.SupportOSStr";
	private static final String DEFAULT_PKG_OS_WIN32 = "OS.Win32.default.SupportOSStr";
	private static final String DEFAULT_PKG_OS_WIN64 = "OS.Win64.default.SupportOSStr";
	private static final String DEFAULT_PKG_OS_ODC_WIN = "OS.ODC.Windows.default.SupportOSStr";
	private static final String DEFAULT_PKG_OS_ODC_MAC = "OS.ODC.Mac.default.SupportOSStr";
	private static final String DEFAULT_PKG_OS_MAC = "OS.Mac.default.SupportOSStr";

	/**
	 * Map keys looked up in each parsed range. They must match the text before ':' in the property
	 * value exactly, since parsing does not trim.
	 */
	public static final String MIN_VERSION = "MinVersion";
	public static final String MAX_VERSION = "MaxVersion";
	
	//CAS.DCN.OSType
	public static final String TYPE_WINDOWS_32BIT = "0101";
	public static final String TYPE_WINDOWS_64BIT = "0102";
	public static final String TYPE_WINDOWS_EMBEDDED = "0103";
	
	/**
	 * Filled by initialOSProperties; the getter returns this same mutable instance.
	 */
	private static final Properties CLIENT_PACKAGE_INFO_PROP = new Properties();

	/**
	 * Assigned in order by initialOSProperties; any field not reached when loading stops with an
	 * exception stays null.
	 */
	private static ClientPackageInfo win32LegacyClientPkgInfo;
	private static ClientPackageInfo win64LegacyClientPkgInfo;
	private static ClientPackageInfo win32DefaultClientPkgInfo;
	private static ClientPackageInfo win64DefaultClientPkgInfo;
	private static ClientPackageInfo odcWinDefaultClientPkgInfo;
	private static ClientPackageInfo odcMacDefaultClientPkgInfo;
	private static ClientPackageInfo macDefaultClientPkgInfo;
	
	/**
	 * WIN_OS_TYPE plus one of the bit codes, formatted by getOSTypeString as '0' followed by hex,
	 * gives the TYPE_WINDOWS_* strings; for example 0x100 + 0x02 = 0x102 becomes "0102".
	 */
	private static final int WIN_OS_TYPE = 0x100;
	private static final String MAC_OS_TYPE = "0200";
	private static final int TYPE_32_BIT_OS = 0x01;
	private static final int TYPE_64_BIT_OS = 0x02;
	private static final int TYPE_EMBEDDED_OS = 0x03;
	
	public static final String LINUX_OS_TYPE = "0300";
	public static final String TYPE_UNKNOWN = "0000";
	
	
	/**
	 * Runs once when the class is first used, so the lists are parsed before any getter or check
	 * reads them.
	 */
	static
	{
		initialOSProperties();
	}
	
	private AutoUpgradeUtils()
	{
	}
	
	public static Properties getClientPackageInfoProp()
	{
		return CLIENT_PACKAGE_INFO_PROP;
	}

	public static List<Map<String, String>> getWin32LegacyInfo()
	{
		// Each getter returns an unmodifiable view, so callers cannot change the parsed ranges
		// through it.
		return win32LegacyClientPkgInfo.getInfoList();
	}

	public static List<Map<String, String>> getWin64LegacyInfo()
	{
		return win64LegacyClientPkgInfo.getInfoList();
	}

	public static List<Map<String, String>> getWin32DefaultInfo()
	{
		return win32DefaultClientPkgInfo.getInfoList();
	}

	public static List<Map<String, String>> getWin64DefaultInfo()
	{
		return win64DefaultClientPkgInfo.getInfoList();
	}
	
	public static List<Map<String, String>> getODCWinDefaultInfo()
	{
	    return odcWinDefaultClientPkgInfo.getInfoList();
	}
	
	public static List<Map<String, String>> getODCMacDefaultInfo()
	{
	    return odcMacDefaultClientPkgInfo.getInfoList();
	}

	public static List<Map<String, String>> getMacDefaultInfo()
	{
	    return macDefaultClientPkgInfo.getInfoList();
	}
	
	public static boolean isMacSoftwarePackage(SoftwarePackage sp)
	{
		// The numeric type decides only when no platform type is set, and 160 then counts as Mac;
		// a set platform type wins and is compared with "Mac" ignoring case.
		PackageInfo info = sp.getPackageInfo();
		String platformType = info.getOptPlatformType();
		if (StringUtilities.isEmpty(platformType))
		{
			Integer type = info.getType();
			if (type.intValue() == 160)
			{
				return true;
			}
			return false;
		}
		
		return "Mac".equalsIgnoreCase(platformType);
	}
	
	public static boolean isSSEPSoftwarePackage(SoftwarePackage sp)
	{
	    String pkgVersion = sp.getPackageInfo().getVersion();
	    // matches needs the whole string to fit, so this tests that the version starts with "5.":
	    // "5.1.2" passes, while "15.0" and "5" do not.
	    if(!StringUtilities.isEmpty(pkgVersion) && pkgVersion.matches("^5\\..*"))
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * This method is used to judge a package to install in legacy installation place.
	 * Mac packages and package types 300 and 301 are never legacy; SSEP (5.x) packages
	 * and packages of legacy agent versions are.
	 *
	 * @param sp
	 * @return
	 */
	public static boolean isLegacyWindowsPackageForAutoUpgrade(SoftwarePackage sp)
	{
		// Order matters: a Mac package is never legacy, and the SSEP test comes before the type
		// test, so a 5.x package of type 300 or 301 still counts as legacy.
		if (isMacSoftwarePackage(sp))
		{
			return false;
		}
		
		if(isSSEPSoftwarePackage(sp))
		{
		    return true;
		}

		Integer type = sp.getPackageInfo().getType();

		if (type.intValue() == 300
				|| type.intValue() == 301)
		{
			return false;
		}
		
		String pkgVersion = sp.getPackageInfo().getVersion();
		if(isLegacyAgent(pkgVersion))
		{
		    return true;
		}
		
		return false;
	}
	
	/**Returns the package type as a string, suffixed with "A" for legacy Windows packages.
	 * @param sp
	 * @return
	 */
	public static String getPackageClientTypeValue(SoftwarePackage sp)
	{
		String clientType = "";
		if (sp != null)
		{
			PackageInfo pkgInfo = sp.getPackageInfo();
			if (pkgInfo != null)
			{
				// For example, type 100 gives "100A" for a legacy Windows package and "100"
				// otherwise; a null package or null package info gives the empty string.
				clientType = String.valueOf(pkgInfo.getType());
				if (isLegacyWindowsPackageForAutoUpgrade(sp))
				{
					clientType += "A";
				}
			}
		}
		return clientType;
	}

	public static String getOSTypeString(ROSType rOsType, String osFullName)
	{
		// An invalid type, or a Windows type with an empty full name, falls through to "0000".
		if (rOsType.isValid())
		{
		    if (rOsType.isWindowsOS())
            {
                if (!StringUtilities.isEmpty(osFullName))
                {
                    try (Formatter fmt = new Formatter())
                    {
                        int value = 0;
                        // indexOf > 0 ignores a match at position 0. "x64" is tested before
                        // "Embedded", so a name containing both yields the 64-bit code.
                        if (osFullName.indexOf("x64")>0) 
                            value = WIN_OS_TYPE + TYPE_64_BIT_OS;
                        else if (osFullName.indexOf("Embedded")>0)
                            value = WIN_OS_TYPE + TYPE_EMBEDDED_OS;
                        else
                            value = WIN_OS_TYPE + TYPE_32_BIT_OS;

                        // The literal 0 plus %x turns 0x102 into "0102", matching
                        // TYPE_WINDOWS_64BIT; this works because all three Windows values have
                        // exactly three hex digits.
                        return fmt.format("0%x", value).toString();
                    }
                }
            }
            else if (rOsType.isMacOS())
            {
                return MAC_OS_TYPE;
            }
            else if (rOsType.isLinuxOS())
            {
                return LINUX_OS_TYPE;
            }
		}

		return TYPE_UNKNOWN;
	}
	
	/**Version format:
	 * Inital value to represent the 2 hbye: The the highbyte represent majorVersion
	 *                                       The lowbyte represent minorVersion
	 * 2 byte res: The the highbyte represent servicePack
	 *             The lowbyte is always zero
	 * In the code, we will convert the data to an Integer value, and 
	 * use toHexString to convert to No-LeadingZero Hex String, and later 
	 * apply a leading-zero logic to make sure it is a 0-leading 8-digit string, like 0A040103
	 * @param rOsType
	 * @param servicePack
	 * @return
	 */
	public static String getOSVersionString(ROSType rOsType, String servicePack)
	{
	    int servicePackInt = 0;
	    
	    if(!StringUtilities.isEmpty(servicePack))
        {
            // Splitting on runs of non-digits leaves only digit runs, plus an empty first element
            // when the text starts with a non-digit; for example "Service Pack 2" gives ["", "2"]
            // and so 2.
            String[] splitStrings = servicePack.split("\\D+");
            // The loop stops at the first non-zero number, so a run of "0" leaves servicePackInt
            // at 0 and the search continues. A digit run beyond int range makes parseInt throw
            // NumberFormatException.
            for(int i = 0; i < splitStrings.length && servicePackInt == 0; i++)
            {
                if(splitStrings[i].length() > 0)
                {
                    servicePackInt =Integer.parseInt(splitStrings[i]);
                }
            }
            
        }
	    
	    // Packs one byte per field: major 10, minor 4 and service pack 1 give 0x0A040100, which is
	    // returned as "0a040100" because toHexString writes lowercase.
	    int version = (rOsType.getMajorVersion() << 24)
	            + (rOsType.getMinorVersion() << 16)
	            + (servicePackInt << 8)
	            + 0;
	    return getFixedLengthHexString(version, 8);
	}
	
	public static String getVersionFromMajorMinorInfo(int major, int minor)
	{
	    // Negative inputs are clamped to 0; for example (6, 1) gives "06010000" and (-1, 2) gives
	    // "00020000".
	    if(major < 0)
	        major = 0;
	    
	    if(minor < 0)
            minor = 0;
	    
	    int version = (major << 24) + (minor << 16);
        return getFixedLengthHexString(version, 8);
	}
	
	public static String getFixedLengthHexString(int dataValue, int requiredSize)
	{
	    // Left-pads with zeros up to requiredSize. A longer string is returned unchanged, and a
	    // negative value already gives eight hex digits in two's complement.
	    String hexStr = Integer.toHexString(dataValue);
        int paddingNeeded = requiredSize - hexStr.length();
        while(paddingNeeded-- > 0)
        {
            hexStr = "0" + hexStr;
        }
        
        return hexStr;
	}
	
	/**
	 * This method is used to check if the agent version is legacy.
	 * 1. If the agent version is lower than 14.0.0.0, return true;
	 * 2. If the agent version is null or empty, return false
	 * @param agentVersion
	 * @return
	 */
	public static boolean isLegacyAgent(String agentVersion)
	{
	    if(!StringUtilities.isEmpty(agentVersion))
        {
            if(Utility.compareVersion(agentVersion, "14.0.0.0") < 0)
            {
                return true;
            }
        }
	    
	    return false;
	}

	/**
	 * This method is used to check if the agent version is ealier then amber
	 */
	public static boolean isAgentVersionBeforeAmber(String agentVersion)
	{
		if (!StringUtilities.isEmpty(agentVersion))
		{
			if (Utility.compareVersion(agentVersion, "12.1.0.0") < 0)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isAgentOSVersionSupported(Integer rOSType, String operatingSystem, String servicePack)
    {
        // A null type, or any type other than Windows 32-bit or 64-bit, is treated as supported
        // and returns true.
        if(rOSType != null)
        {
            //transfer agent's os version to an 8-digit hex string: major, minor, service pack, zero
            String OSVersion = AutoUpgradeUtils.getOSVersionString(
                    new ROSType(String.valueOf(rOSType)), servicePack);
            
            // Both strings come from the same numeric type wrapped in a new ROSType. Only the
            // 32-bit and 64-bit Windows default lists are consulted; the legacy, ODC and Mac lists
            // are not.
            String OSType = AutoUpgradeUtils.getOSTypeString(
                    new ROSType(String.valueOf(rOSType)), operatingSystem);
            if(!StringUtilities.isEmpty(OSType))
            {
                if(AutoUpgradeUtils.TYPE_WINDOWS_32BIT.equals(OSType))
                {
                    return AutoUpgradeUtils.isOSVersionMeetTheRequirement(
                            AutoUpgradeUtils.getWin32DefaultInfo(), OSVersion);
                }
                else if(AutoUpgradeUtils.TYPE_WINDOWS_64BIT.equals(OSType))
                {
                    return AutoUpgradeUtils.isOSVersionMeetTheRequirement(
                            AutoUpgradeUtils.getWin64DefaultInfo(), OSVersion);
                }
            }
        }
        return true;
    }
	
	//OSInfo String's format: MinVersion:X,MaxVersion:Y; MinVersion:M,MaxVersion:N;
	protected static boolean isOSVersionMeetTheRequirement(List<Map<String, String>> infoList, String OSLevel)
	{
	    for (Map<String, String> infoMap : infoList)
        {
            // Long.decode accepts decimal or 0x-prefixed hex values; a map lacking either key
            // makes Long.decode throw NullPointerException.
            long minVersion = Long.decode(infoMap.get(MIN_VERSION));
            long maxVersion = Long.decode(infoMap.get(MAX_VERSION));
            
            if(!StringUtilities.isEmpty(OSLevel))
            {
                // OSLevel is always read as hex: "06010100" is 0x06010100, which lies inside the
                // inclusive range MinVersion:0x06010000 to MaxVersion:0x0A000000. The first
                // matching range returns true, and an empty list or empty OSLevel gives false.
                long agentOSValue = Long.parseLong(OSLevel,16);

                if(agentOSValue >= minVersion && agentOSValue <= maxVersion)
                {
                    return true;
                }
            }
        }
	    
	    return false;
	}
	
	private static void initialOSProperties()
	{
		InputStream is = null;
		try
		{
			is = AutoUpgradeUtils.class.getResourceAsStream(PROPERTY_FILE_NAME);
			// A missing resource gives a null stream, so load throws; the catch only prints the
			// trace, which means a failed load never stops class initialization.
			CLIENT_PACKAGE_INFO_PROP.load(is);
			
			String win32Legacy = CLIENT_PACKAGE_INFO_PROP.getProperty(LEGACY_PKG_OS_WIN32);
			win32LegacyClientPkgInfo = new ClientPackageInfo(win32Legacy);

			String win64Legacy = CLIENT_PACKAGE_INFO_PROP.getProperty(LEGACY_PKG_OS_WIN64);
			win64LegacyClientPkgInfo = new ClientPackageInfo(win64Legacy);
			
			String win32Default = CLIENT_PACKAGE_INFO_PROP.getProperty(DEFAULT_PKG_OS_WIN32);
			win32DefaultClientPkgInfo = new ClientPackageInfo(win32Default);

			String win64Default = CLIENT_PACKAGE_INFO_PROP.getProperty(DEFAULT_PKG_OS_WIN64);
			win64DefaultClientPkgInfo = new ClientPackageInfo(win64Default);
			
			String odcWinDefault = CLIENT_PACKAGE_INFO_PROP.getProperty(DEFAULT_PKG_OS_ODC_WIN);
			odcWinDefaultClientPkgInfo = new ClientPackageInfo(odcWinDefault);
			
			String odcMacDefault = CLIENT_PACKAGE_INFO_PROP.getProperty(DEFAULT_PKG_OS_ODC_MAC);
			odcMacDefaultClientPkgInfo = new ClientPackageInfo(odcMacDefault);
			
			String macDefault = CLIENT_PACKAGE_INFO_PROP.getProperty(DEFAULT_PKG_OS_MAC);
			macDefaultClientPkgInfo = new ClientPackageInfo(macDefault);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the stream whether or not loading succeeded.
			IOUtilities.closeInputStream(is);
		}
	}

	/**
	 * Holds the ranges of one property value as a list of key-to-value maps, one map per ';'
	 * segment.
	 */
	public static class ClientPackageInfo
	{
		private List<Map<String, String>> infoList = new ArrayList<>();
		
		public ClientPackageInfo(String infoString)
		{
			parseInfoString(infoString);
		}
		
		private void parseInfoString(String infoString)
		{
			if (!StringUtilities.isEmpty(infoString))
			{
				// For example,
				// "MinVersion:0x0501,MaxVersion:0x0603;MinVersion:0x0A00,MaxVersion:0x0A00" gives
				// two maps. String.split drops trailing empty segments, so a final ';' adds
				// nothing.
				String[] info = infoString.split(";");
				for (String pairs : info)
				{
					String[] pair = pairs.split(",");
					
					Map<String, String> versionMap = new HashMap<>();
					for (String osInfo : pair)
					{
						int index = osInfo.indexOf(":");
						// Pieces with no ':' or starting with ':' are skipped. The value is
						// everything after the first ':', a repeated key keeps its last value, and
						// nothing is trimmed.
						if (index > 0)
						{
							String versionStr =  osInfo.substring(0, index);
							String versionValue = osInfo.substring(index + 1, osInfo.length());
							versionMap.put(versionStr, versionValue);
						}
					}
					
					// A segment with no usable piece still adds an empty map.
					infoList.add(versionMap);
				}
			}
		}

		public List<Map<String, String>> getInfoList()
		{
			// Read-only view over the list built in the constructor.
			return Collections.unmodifiableList(infoList);
		}

		
	}
}
