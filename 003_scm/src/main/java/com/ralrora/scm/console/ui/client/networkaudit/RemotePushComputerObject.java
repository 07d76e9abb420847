package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Class is wrapper object for putting a computer object into the table model.
 */
public class RemotePushComputerObject  implements TableRow {

	private final static MessageResources MSGRES = MessageResources
	.getInstance();
	private final static String CLIENT = "com.ralrora.scm.console.ui.client.client";

	public final static int NOT_INSTALL = 0;
	public final static int SUCCESS_INSTALL = 1;
	public final static int FAIL_INSTALL = 2;
	public final static int STARTED_INSTALL = 3;
	public final static int UNSUPPORTED_INSTALL = 4;

	/**
	 * This shares the value 3 with STARTED_INSTALL, but the two belong to different fields and
	 * should not be compared with each other.
	 */
	public final static int COMMUNICATION_UPDATE_STATUS = 3;
	public final static int COMMUNICATION_UPDATE_SUCCESS = 0;

	public final static int COL_HOST_IDX = 0;
	public final static int COL_IP_ADDR_IDX = 1;
	public final static int COL_DESC_IDX = 2;
	public final static int COL_BIT_TYPE_IDX = 3; // 32 or 64 bit
	public final static int COL_STATUS_IDX = 4; // Install Status
	public final static int COL_PROTECTION_IDX = 5;
	public final static int COL_PROGRESS_IDX = 6;
	public final static int COL_UPDATESTATUS_IDX = 7;

	/**
	 * These labels are resolved once, in the current locale, when the class loads. setBitType
	 * compares against them.
	 */
	public final static String STR_TYPE_32_BIT = MSGRES.getString(CLIENT,
	"RemotePushComputerObject.type32bit");

	// Means Win64 system.
	public final static String STR_TYPE_64_BIT = MSGRES.getString(CLIENT,
	"RemotePushComputerObject.type64bit");

	public final static String STR_TYPE_MAC = MSGRES.getString(CLIENT,
	"RemotePushComputerObject.typeMac");

	public final static String STR_TYPE_DONT_KNOW = MSGRES.getString(CLIENT,
	"RemotePushComputerObject.typeDontKnow");

	// Shown when the OS description is "Unknown".
	public final static String OS_UNKNOWN = MSGRES.getString(CLIENT,
	"RemotePushComputerObject.OSUnknown");

	// Bit types a computer can be set to.
	public final static String[] ARR_BIT_TYPES = new String[]{STR_TYPE_32_BIT, STR_TYPE_64_BIT, STR_TYPE_DONT_KNOW};

	// String representing the computer's bit type.
	private String strBitType = "";

	// Network granularity entry information.
	private NetworkAuditComputerNode searchEntry = null;

	private String strUserName = "";
	private String strPassword = "";
	private String strDomain = "";
	private String osDesc = "";
	private String strProtection = "";

	private int progress = 0;
	private String osVersion = "";
	private String servicePack = "";  
	private String platformType = "";
	private boolean isUnsupported = false;
	/**
	 * Default maximum version, used until setMaxSEPVersion replaces it.
	 */
	private String maxSEPVersion = "11.0.5000.112";

	private boolean isSelected;
	private int installStatus;

	// Communication/update status; -1 until a status is set.
	private int updateCommunicationStatus = -1;
	private String communicationStatusDesc = null;

	// Existing SEP version (if any) on the targetted Macs
	private String sepVersion = null;
	private boolean isSEPInstalled = false;

	/**
	 * Constructor for the class.
	 * 
	 * @param platformTypeFromNST
	 * @param entry
	 * @param userName
	 * @param password
	 * @param domain
	 * @param description
	 * @param status
	 */
	public RemotePushComputerObject(String platformTypeFromNST, NetworkAuditComputerNode entry,	
			String userName, String password, String domain, String description, 
			int status) {

		this.searchEntry = entry;
		this.strUserName = userName;
		this.strPassword = password;
		this.strDomain = domain;
		this.osDesc = description;
		this.installStatus = status;
		
		// The platform must be worked out before the bit type label, since the label is derived
		// from it.
		platformType = calculatePlatformType(platformTypeFromNST, osDesc);
		this.strBitType = getBitTypeDisplayStr(platformType);			
	}
	
	public RemotePushComputerObject(String platformTypeFromNST, NetworkAuditComputerNode entry, 
			String userName, String password, String domain, String description) {
		this(platformTypeFromNST, entry, userName, password, domain, description, RemotePushComputerObject.NOT_INSTALL);
	}

	/**
	 * Return true if the remote system is a 32 bit system.
	 * 
	 * @return
	 */
	public boolean is32Bit() {
		// Only WIN32 counts here. WIN64, MAC and UNKNOWN all return false.
		return "WIN32".equalsIgnoreCase(platformType);
	}

	/**
	 * Return true if the platform type of the remote computer is unknown.
	 * @return
	 */
	public boolean isLegacy() {
		return "UNKNOWN".equalsIgnoreCase(platformType);
	}

	/**
	 * Set the bit type.
	 * 
	 * @param bitType
	 */
	public void setBitType(String bitType) {
		// Text that matches none of the labels leaves both the bit type and the platform
		// unchanged.
		if(STR_TYPE_64_BIT.equalsIgnoreCase(bitType)) {
			strBitType = STR_TYPE_64_BIT;
			platformType = "WIN64";
		} else if(STR_TYPE_32_BIT.equalsIgnoreCase(bitType)) {
			strBitType = STR_TYPE_32_BIT;
			platformType = "WIN32";
		} else if (STR_TYPE_DONT_KNOW.equalsIgnoreCase(bitType)) {
			strBitType = STR_TYPE_DONT_KNOW;
			platformType = "UNKNOWN";
		} else if (STR_TYPE_MAC.equalsIgnoreCase(bitType)) {
			strBitType = STR_TYPE_MAC;
			platformType = "MAC";
		}
	}

	/**
	 * Get the remote systems bit type.
	 * 
	 * @return
	 */
	public String getBitType() {
		return strBitType;
	}

	public String getDomain() {
		return strDomain;
	}

	public String getPassword() {
		return strPassword;
	}

	/**
	 * Computer Node entry.
	 * 
	 * @return
	 */
	public NetworkAuditComputerNode getComputerNode() {
		return searchEntry;
	}

	/**
	 * Get the user name.
	 * 
	 * @return
	 */
	public String getUserName() {
		return strUserName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public int getUpdateCommunicationStatus() {
		return this.updateCommunicationStatus;
	}

	public void setUpdateCommunicationStatus(int commStatus) {
		this.updateCommunicationStatus = commStatus;
	}

	public String getCommunicationStatusDesc() {
		return this.communicationStatusDesc;
	}

	public void setCommunicationStatusDesc(String commStatusDesc) {
		this.communicationStatusDesc = commStatusDesc;
	}

	public String getDescription() {
		// A description of "Unknown" is replaced by the
		// localized unknown OS string.
		if("Unknown".equals(osDesc)) {
			osDesc = OS_UNKNOWN;
		}

		return osDesc;
	}

	public Object getValueAt(int colIndex) {
		switch(colIndex) {
		case COL_HOST_IDX:
			// Builds "host (ip)", the same form NetworkAuditObject parses. The computer node must
			// not be null.
			return getComputerNode().getHostName() + " (" + getComputerNode().getIP() + ")";	
		case COL_IP_ADDR_IDX:
			return getComputerNode().getIP();
		case COL_DESC_IDX:
			return osDesc;
		case COL_BIT_TYPE_IDX:
			return strBitType;
		case COL_STATUS_IDX:
			return getInstallStatus();
		case COL_PROTECTION_IDX:
			return strProtection;
		case COL_PROGRESS_IDX:
			return getProgress();
		case COL_UPDATESTATUS_IDX:
			return getUpdateCommunicationStatus();
		default:
			return null;
		}
	}

	/**
	 * The protection and progress columns report a null type even though getValueAt returns values
	 * for them.
	 */
	public Class<?> getValueTypeAt(int colIndex) {
		switch(colIndex){
		case COL_HOST_IDX:
			return String.class;
		case COL_IP_ADDR_IDX:
			return String.class;
		case COL_DESC_IDX:
			return String.class;
		case COL_BIT_TYPE_IDX:
			return String.class;
		case COL_STATUS_IDX:
			return Integer.class;
		case COL_UPDATESTATUS_IDX:
			return Integer.class;
		default:
			return null;
		}
	}

	public void setValueAt(Object value, int colIndex) {
		switch(colIndex){
		case COL_BIT_TYPE_IDX:
			setBitType((String) value);
			break;
		case COL_PROTECTION_IDX:
			setProtection((String) value);			
			break;
		case COL_PROGRESS_IDX:
			// The value must be a non-null Integer: null throws NullPointerException on unboxing.
			setProgress((Integer) value);
			break;
		default:
			break;
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return this.progress;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setUnsupported(boolean isUnsupported) {
		this.isUnsupported = isUnsupported;
	}

	public boolean isUnsupported() {
		return isUnsupported;
	}

	public void setMaxSEPVersion(String version) {
		maxSEPVersion = version;
	}

	public String getMaxSEPVersion() {
		return maxSEPVersion;
	}

	public void setProtection(String strProtection) {
		this.strProtection = strProtection;
	}

	public String getProtection() {
		return this.strProtection;
	}
	
	public void setServicePack(String servicePack) {
		if((servicePack != null) && (servicePack.length() > 0)) {
			// Keeps only the text before the first comma, so "SP2, build 5" becomes "SP2". A
			// leading comma (index 0) keeps the whole string. null or empty becomes "".
			int index = servicePack.indexOf(",");
			if(index > 0) {
				this.servicePack = servicePack.substring(0, index);
			} else {
				this.servicePack = servicePack;
			}
		} else {
			this.servicePack = "";
		}
	}

	public String getServicePack() {
		return this.servicePack;
	}

	public void setPlatformType(String platformTypeFromNst) {
		// This uses the current osDesc, which may already be the localized unknown string if
		// getDescription ran first.
		this.platformType = calculatePlatformType(platformTypeFromNst, osDesc);
		this.strBitType = getBitTypeDisplayStr(this.platformType);
	}

	public String getPlatformType() {
		return this.platformType;
	}

	/**
	 * Return the type of platform. 
	 * 
	 * WIN32 the remote is a windows 32 bit machine.
	 * 
	 * WIN64 the remote is a windows 64 bit machine. 
	 * 
	 * MAC the remote is a Mac.
	 * 
	 * When the given platform type is missing or UNKNOWN, it is
	 * looked up in the OS string.
	 * 
	 * UNKNOWN if we cannot tell.
	 * 
	 * @param platformTypeFromNst
	 * @param osName
	 * @return
	 */
	private static String calculatePlatformType(String platformTypeFromNst, String osName) {
		String platformType = "UNKNOWN";

		// We conclude based on what platform nstDB tells us
		if(platformTypeFromNst != null) {
			platformType = platformTypeFromNst;
		}
		
		// UNKNOWN and nullable platform type from nstDb 
		// deserve a verification
		if("UNKNOWN".equals(platformType)) {
			if(osName != null) {
				osName = osName.toUpperCase();
				if (osName.indexOf("WIN32") >= 0) {
					platformType = "WIN32";
				} else if (osName.indexOf("WIN64") >= 0) {
					platformType = "WIN64";
				} else if (osName.indexOf("MAC") >= 0) {
					platformType = "MAC";
				}
			}
		}

		return platformType;
	}


	/**
	 * Anything other than WIN32, WIN64 or MAC, ignoring case, shows as the "don't know" label.
	 */
	private static String getBitTypeDisplayStr(String platformType) {
		String type = STR_TYPE_DONT_KNOW;
		if ("WIN32".equalsIgnoreCase(platformType)) {
			type = STR_TYPE_32_BIT;
		} else if ("WIN64".equalsIgnoreCase(platformType)) {
			type = STR_TYPE_64_BIT;
		} else if ("MAC".equalsIgnoreCase(platformType)){
			type = STR_TYPE_MAC;
		}
		return type;
	}
	
	public String getSepVersion() {
		return this.sepVersion;
	}	
	
	public void setSepVersion(String sepVer) {
		this.sepVersion = sepVer;
	}	

	public boolean isSEPInstalled() {
		return this.isSEPInstalled;
	}
	
	public void setSEPInstalled(boolean isSEP) {
		this.isSEPInstalled = isSEP;
	}
}
