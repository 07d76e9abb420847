package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * UI Object for the NetworkAuditFrame.
 */
public class NetworkAuditObject implements TableRow {

	public static final int NOT_INSTALL = 0;
	public static final int SUCCESS_INSTALL = 1;
	public static final int FAIL_INSTALL = 2;

	public final static int CATEGORY_TYPE_UNKNOWN = 0;
	public final static int CATEGORY_TYPE_UNMANAGED = 1;
	public final static int CATEGORY_TYPE_MANAGED_LOGIN_SUCCESS = 2;
	public final static int CATEGORY_TYPE_MANAGED_LOGIN_FAIL = 3;

	private final static Icon iconNotInstall = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(ConsoleMain.class.getResource("user.png")));
	private final static Icon iconSuccessInstall = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(ConsoleMain.class.getResource("behav_allow.gif")));
	private final static Icon iconFailInstall = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Block.gif")));

	private final static MessageResources MSGRES = MessageResources
			.getInstance();
	private final static String CLIENT = "com.ralrora.scm.console.ui.client.client";

	private int categoryType;

	private String ip_hostName;
	private String osName;

	private boolean isSEPInstalled = false;
	private String sepVersion = null;
	
	private String securitySoftware;

	private String servicePack = "";
	private String platformType = "";
	
	private boolean isSelected;
	private int installStatus = NOT_INSTALL;
	private boolean managed = false;

	/**
	 * Constructor for the object.
	 * 
	 * @param line tab separated computer record
	 */
	public NetworkAuditObject(String line) {
		initialize(line);
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * From the string: computerName (ip) returns the part before the parenthesis.
	 * 
	 * @return
	 */
	public String getComputerName() {
		int index = ip_hostName.indexOf("(");
		if (index != -1) {
			return ip_hostName.substring(0, index);
		}
		return ip_hostName;
	}

	/**
	 * Return string of the format: IP (hostname)
	 * @return
	 */
	public String getIpHostName() {
		return this.ip_hostName;
	}
	
	/**
     * From the string: IP (hostname) returns the string representing the hostname.
     * @return
     */
    public String getHostName() {
    	String strHostName = ip_hostName;
    	int startIndex = ip_hostName.indexOf("(");
    	int endIndex = ip_hostName.indexOf(")");
    	if((startIndex != -1) && (endIndex != -1) && (startIndex < endIndex)) {
    		strHostName = strHostName.substring(startIndex +1, endIndex);
    	}
    	return strHostName;
    }


	public boolean isUnManagedComputer() {
		return !managed;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getDescription() {
		return osName;
	}

	public String getInstallStatusMessage() {
		switch (installStatus) {
		case SUCCESS_INSTALL:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.successInstall");

		case FAIL_INSTALL:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.failedInstall");

		default:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.notInstall");

		}

	}

	/**
	 * Sets the status of whether the installation was
	 * successful/unsuccessful/or not yet attempted.
	 * 
	 * @param installStatus
	 */
	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public Object getValueAt(int index) {
		switch (index) {
		case 0:
			// The checkbox carries the selection state into the cell. Its toString returns just
			// the address text, so sorting or text rendering of the cell sees "IP (hostname)"
			// rather than the checkbox's own description.
			return new JCheckBox(ip_hostName, isSelected()) {
				private static final long serialVersionUID = 1L;

				public String toString() {
					return ip_hostName;
				}
			};

		case 1:
			return osName;

		case 2:
			// Column 2 shows security software only for unmanaged computers. Managed ones fall
			// through to the install status label. getValueTypeAt must follow the same rule.
			if (isUnManagedComputer()) {
				return getSecuritySoftware();
			}
		default:
			return new JLabelData(getInstallStatusText(), getInstallStatusIcon());

		}
	}

	public Class<?> getValueTypeAt(int index) {
		switch (index) {
		case 0:
			return JCheckBox.class;
		case 1:
			return String.class;

		case 2:
			// Falls through for managed computers so the type matches the JLabelData that
			// getValueAt returns.
			if (isUnManagedComputer()) {
				return String.class;
			}
		default:
			return JLabelData.class;

		}
	}

	public void setValueAt(Object value, int index) {
		switch (index) {
		case 0:
			// Only column 0 can be edited. The value must be a JCheckBox, or the cast throws
			// ClassCastException.
			isSelected = ((JCheckBox) value).isSelected();
			break;

		default:
			break;

		}
	}

	public String toString() {
		return isSelected + "  " + ip_hostName;
	}

	public boolean isLoginSuccess() {
		return categoryType == CATEGORY_TYPE_MANAGED_LOGIN_SUCCESS;
	}
	
	public boolean isSEPMManaged() {
		return this.managed;
	}

	/**
	 * 
	 * @return categoryType
	 */
	public int getCategoryType() {
		return categoryType;
	}

	/**
	 * 
	 * @param line tab separated computer record
	 */
	private void initialize(String line) {
		// The limit of -1 keeps trailing empty fields, so a record ending in tabs still yields
		// entries up to index 7. Field 0 is never read. Fields 1 to 4 must be present: a shorter
		// record throws ArrayIndexOutOfBoundsException out of the constructor.
		String[] result = line.split("\\t", -1);

		// A non-numeric category only prints the stack trace. categoryType then stays 0, which
		// equals CATEGORY_TYPE_UNKNOWN, and parsing goes on with the remaining fields.
		try {
			categoryType = Integer.parseInt(result[1]);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		ip_hostName = result[2];
		osName = result[3];
		
		setSecuritySoftware(result[4]);
		// Fields 5 to 7 are optional. When a field is missing or empty, the default is kept: ""
		// for service pack and platform, false for managed.
		if((result.length >= 6) && (result[5] != null) && (result[5].length() > 0)) {
			setServicePack(result[5]);
		}
		if((result.length >= 7) && (result[6] != null) && (result[6].length() > 0)) {
			setPlatformType(result[6]);
		}
		
		// Field at index 7 tells whether the computer is managed by SEPM
		if ((result.length >= 8) && (result[7] != null) && (result[7].length() > 0)) {
			// Boolean.parseBoolean is true only for "true", ignoring case. Any other non-empty
			// text, such as "1" or "yes", leaves the computer unmanaged.
			managed = Boolean.parseBoolean(result[7]);
		}
		
		// This must run last, because it reads the security software and platform type set above.
		verifyIfSEPMac(getSecuritySoftware(), getPlatformType());
	}

	/**
	 * The icon is determined by the install status of the object.
	 * 
	 * @return
	 */
	private Icon getInstallStatusIcon() {
		switch (installStatus) {
		case SUCCESS_INSTALL:
			return iconSuccessInstall;
		case FAIL_INSTALL:
			return iconFailInstall;
		default:
			return iconNotInstall;
		}
	}

	/**
	 * 
	 * The text that accompanies the icon is determined by the install status.
	 * 
	 * @return
	 */
	private String getInstallStatusText() {
		switch (installStatus) {
		case SUCCESS_INSTALL:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.successDownloadText");
		case FAIL_INSTALL:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.failedInstallText");
		default:
			return MSGRES.getString(CLIENT,
					"NetworkAuditObject.notInstallText");
		}
	}
	/**
	 * Set Security Software
	 * (e.g. McAfee VirusScan Enterprise Version: 8.7.0.1150., 
	 * Symantec Endpoint Protection Version: 12.1.6344.6000)
	 *
	 * @param securitySoftware
	 */
	public void setSecuritySoftware(String securitySoftware) {
		this.securitySoftware = securitySoftware;
	}

	/**
	 * Get Security Software
	 * @return securitySoftware
	 */
	public String getSecuritySoftware() {
		return securitySoftware;
	}

	/**
	 * Verify if this computerObject has the SEP for Mac installed
	 * 
	 * @param securitySw
	 * @param platformType specifies if it is a Mac or Windows computer
	 */
	private void verifyIfSEPMac(String securitySw, String platformType) {
		try {
			// An empty platform type leaves isSEPInstalled false and sepVersion null.
			if ((platformType == null) || (platformType.length() == 0)) {
				// Most probably means this is Win32 or Win64 system
				// we don't do anything for those
				return;
			}

			// The comparison ignores case and surrounding spaces, so " mac " counts as a Mac.
			if("MAC".equals(platformType.toUpperCase().trim()) == false) {
				// not a Mac computer       
				return;
			}

			// The version is whatever follows the product name in the security software string.
			if ((securitySw != null) 
					&& (securitySw.length() > 0)
					&& (securitySw.contains("Symantec Endpoint Protection"))) {
				this.isSEPInstalled = true;
				// For "Symantec Endpoint Protection Version: 12.1" the version is "Version: 12.1",
				// because everything after the product name is kept. Any text before the name is
				// dropped.
				this.sepVersion = securitySw.substring(securitySw.indexOf("Symantec Endpoint Protection") + "Symantec Endpoint Protection".length()).trim();
				ConsoleLogger.log("isSEPInstalled: " + this.isSEPInstalled + " this.versionSEP: " + this.sepVersion);
			}
		} catch(Exception e) {
			// A parse failure is logged and does not stop construction of the row.
			ConsoleLogger.log(getClass().getName() + ": verifyIfSEPMac. Exception while parsing version of SEP for Mac: " + securitySw);
			ConsoleLogger.log(e);
		}
	}
	   
	public boolean isSEPInstalled() {
		return this.isSEPInstalled;
	}
	
	public String getSepVersion() {
		return this.sepVersion;
	}	

	public void setServicePack(String servicePack) {
		this.servicePack = servicePack;
	}

	public String getServicePack() {
		return this.servicePack;
	}
	
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public String getPlatformType() {
		return this.platformType;
	}
}
