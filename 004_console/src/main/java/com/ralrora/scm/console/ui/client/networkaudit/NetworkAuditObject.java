/*
 * Holds one host row parsed from a tab-separated reply line and presents it as a table row. The
 * constructor reads the category from field 1, IP(hostname) from field 2, OS from 3 and security
 * software from 4. Service pack, platform type and the managed flag are read from fields 5 to 7
 * when present and non-empty. Column 0 is a selection checkbox, column 1 the OS, and column 2 the
 * security software for unmanaged hosts or the install status for managed ones. The install
 * status, set later through setInstallStatus, chooses the status text and icon.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * This class represents one entry found by a network audit.
 * It also defines how it is to be displayed in a table.
 *
 */
public class NetworkAuditObject implements com.ralrora.scm.console.logicobject.TableRow
{
	/**
	 * getInstallStatusIcon and getInstallStatusText switch on the literals 1 and 2, which must
	 * stay equal to these values.
	 */
	public static final int NOT_INSTALL     = 0;
    public static final int SUCCESS_INSTALL = 1;
    public static final int FAIL_INSTALL    = 2;

    /**
     * The communicator also treats categories 10 to 13 as errors for known hosts.
     */
    public static final int CATEGORY_TYPE_UNKNOWN       			= 0; //Unknown
    public static final int CATEGORY_TYPE_UNMANAGED     			= 1;
    public static final int CATEGORY_TYPE_MANAGED_LOGIN_SUCCESS  	= 2;
    public static final int CATEGORY_TYPE_MANAGED_LOGIN_FAIL     	= 3;

    /**
     * Icons are loaded once at class load, from resources found relative to ConsoleMain.
     */
    private static final Icon iconNotInstall      = new ImageIcon( Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("user.png")) );
    private static final Icon iconSuccessInstall  = new ImageIcon( Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("behav_allow.gif")) );
    private static final Icon iconFailInstall     = new ImageIcon( Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Block.gif")) );

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    private int     categoryType;
    private String ip_hostName;//IP(Hostname)
    private String osName;
    private String securitySoftware;
    private boolean isSEPInstalled = false;
    private String sepVersion 		= null;
    private String servicePack		= "";
    private String platformType		= "";
    /**
     * Changed by the table through setValueAt on column 0, or by setSelected.
     */
    private boolean isSelected;
    private int     installStatus = NOT_INSTALL;
    /**
     * Stays false unless field 7 is present and parses as true.
     */
    private boolean managed = false;

    /**
     * Constructor
     *
     * @param resb A tab separated response line
     */
    public NetworkAuditObject(String resb)
    {
    	this.initialize(resb);
    }

    /**
     * Sets if this is selected.
     *
     * @param b
     */
    public void setSelected(boolean b)
    {
        this.isSelected = b;
    }

    /**
     * Returns the computer name.
     * @return
     */
    public String getComputerName()
    {
    	// Returns the text before the first '('; for example "A(B)" gives "A", and text without
    	// '(' is returned whole.
    	int inx = ip_hostName.indexOf("(");
    	if (inx != -1)
    		return ip_hostName.substring(0, inx);
    	else
    		return ip_hostName;
    }

    public String getIpHostName()
    {
    	return ip_hostName;
    }

    public String getHostName() {
            String strHostName = ip_hostName;
            // get host name between '(' and ')' if format is IP(Host)
            int openIndex  = ip_hostName.indexOf("(");
            int closeIndex = ip_hostName.indexOf(")");
            boolean isIpHostNameFormat = (openIndex!=-1) && (closeIndex!=-1) && (openIndex < closeIndex);
            if ( isIpHostNameFormat )
            	strHostName = strHostName.substring(openIndex + 1, closeIndex);
            return strHostName;
    }

    /**
     * Returns whether the computer is not managed.
     *
     * @return
     */
    public boolean isUnManagedComputer()
    {
    	return this.managed == false ? true : false;
    }

    /**
     * Returns whether it is selected.
     *
     * @return
     */
    public boolean isSelected()
    {
        return isSelected;
    }

    /**
     * Returns the description (OS name)
     */
    public String getDescription()
    {
        return osName;
    }

    public String getInstallStatusMessage()
    {
        // The default branch covers NOT_INSTALL and any unknown status value.
        switch(installStatus)
        {
            case SUCCESS_INSTALL:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.successInstall");
            case FAIL_INSTALL:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.failedInstall");
            default:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.notInstall");
        }
    }

    public void setInstallStatus(int status)
    {
    	this.installStatus = status;
    }

    public Object getValueAt(int column)
    {
        Object val = "";

        switch (column)
        {
            // Select and IP(Hostname)
            case 0:
                // A new checkbox is built on each call; its toString returns the IP(hostname) text
                // instead of Swing's default description.
                val = new JCheckBox(ip_hostName,isSelected)
                {
                	private static final long serialVersionUID = 1L;

                	public String toString()
            		{
            			return NetworkAuditObject.this.ip_hostName;
            		}

            	};
            	break;
            // OS name
            case 1:
                val = this.osName;
                break;
            // Security software or install status
            case 2:
            	// Column 2 holds a String for unmanaged hosts and a JLabelData for managed ones;
            	// getValueTypeAt must make the same choice.
            	if(this.isUnManagedComputer()) {
	                val = this.getSecuritySoftware();
            	} else {
            		val = new JLabelData(this.getInstallStatusText(),this.getInstallStatusIcon());
            	}
                break;
            default:
            	// Install Status
                val = new JLabelData(this.getInstallStatusText(),this.getInstallStatusIcon());
                break;
        }
        return val;
    }

    /**
     * Each case must match the type that getValueAt returns for the same column.
     */
    public Class<?> getValueTypeAt(int column)
    {
        switch (column)
        {
            case 0:
                return JCheckBox.class;
            case 1:
                return String.class;
            case 2:
            	if(this.isUnManagedComputer()) {
            		return String.class;
            	} else {
            		return JLabelData.class;
            	}
            default:
            	return JLabelData.class;
        }
    }

    public void setValueAt(Object val, int column)
    {
        switch (column)
        {
            case 0:
                // Only column 0 is editable, and its value must be a JCheckBox, otherwise the cast
                // throws ClassCastException.
                isSelected = ((JCheckBox)val).isSelected();
                break;
        }
    }

    /**
     * Returns the String representation of this entry.
     *
     * @return
     */
    public String toString()
    {
        return isSelected + "  " + ip_hostName;
    }

    public boolean isLoginSuccess()
    {
    	return this.categoryType == CATEGORY_TYPE_MANAGED_LOGIN_SUCCESS;
    }

	public boolean isSEPMManaged()
	{
		return this.managed;
	}

	public int getCategoryType()
	{
		return this.categoryType;
	}

    private void initialize(String strLine)
    {
    	// The limit of -1 keeps trailing empty fields so optional columns keep their positions.
    	String[] result = strLine.split("\\t",-1);

    	//1-category	2-ip_hostName	3-osName	4-securitySoftware	5-servicePack	6-platformType	7-managed
        try
        {
        	// On a non-numeric category the error is logged and categoryType stays 0,
        	// CATEGORY_TYPE_UNKNOWN.
        	categoryType = Integer.parseInt(result[1]);
        }
        catch(NumberFormatException nfEx) {
        	LoggerUtilities.logException(nfEx);
        }
        // Fields 2 to 4 are read without a length check, so a line with fewer than five fields
        // throws ArrayIndexOutOfBoundsException.
        ip_hostName = result[2]; // IP(Hostname)
        osName = result[3];
        this.setSecuritySoftware(result[4]);

        // Empty optional fields leave the defaults, an empty service pack and platform type.
        if (result.length >= 6)
        {
        	if (result[5] != null && result[5].length()>0)
        	{
        		this.setServicePack(result[5]);
        	}
        }

        if (result.length >= 7)
        {
        	if (result[6] != null && result[6].length()>0)
        	{
        		this.setPlatformType(result[6]);
        	}
        }

        if(result.length >= 8)
        {
        	if(result[7] != null && result[7].length()>0)
        	{
        		// Boolean.valueOf gives true only for "true" in any letter case; any other text
        		// gives false.
        		managed = Boolean.valueOf(result[7]);
        	}
        }

    	// Runs last, after the platform type field has been read.
    	this.verifyIfSEPMac(this.getSecuritySoftware(), this.getPlatformType());
    }

    private Icon getInstallStatusIcon()
    {
        switch (this.installStatus)
        {
            case 1:
                return iconSuccessInstall;
            case 2:
                return iconFailInstall;
        }
        return iconNotInstall;
    }

    private String getInstallStatusText()
    {
        switch (installStatus)
        {
            case 1:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.successDownloadText");
            case 2:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.failedInstallText");
            default:
                return MSGRES.getString(CLIENT, "NetworkAuditObject.notInstallText");
        }
    }

	/**
	 * @param s
	 */
	public void setSecuritySoftware(String s) {
		securitySoftware = s;
	}
	/**
	 * @return
	 */
	public String getSecuritySoftware() {
		return securitySoftware;
	}

	/**
	 * Acts only when the platform trims and uppercases to "MAC" and the software text contains the
	 * product name. The version is the trimmed text after the first occurrence of that name, so "X
	 * <name> 14.3" gives "14.3".
	 */
	private void verifyIfSEPMac(String sep, String os){
		try { 
			if (os== null || 
				os.length() == 0 || 
				!"MAC".equals(os.toUpperCase().trim())) {            	
				return;
			}
			if (sep != null && 
				sep.length() > 0 && 
				sep.contains("Symantec Endpoint Protection")) {
				this.isSEPInstalled = true;
				this.sepVersion = sep.substring(sep.indexOf("Symantec Endpoint Protection") + "Symantec Endpoint Protection".length()).trim();		
				ConsoleLogger.log("isSEPInstalled: " + this.isSEPInstalled + " this.versionSEP: " + this.sepVersion);
			}
		} catch(Exception ex){
			ConsoleLogger.log(this.getClass().getName() + ": verifyIfSEPMac. Exception while parsing version of SEP for Mac: " + sep);
			ConsoleLogger.log(ex);
		}
	}
	
	public boolean isSEPInstalled() {
		return this.isSEPInstalled;
	}
	
	public String getSepVersion(){
		return this.sepVersion;
	}
	public void setServicePack(String servicePack) {
		this.servicePack = servicePack;
	}

	public String getServicePack() {
		return this.servicePack;
	}
	public void setPlatformType(String platform) {
		this.platformType = platform;
	}

	public String getPlatformType() {
		return this.platformType;
	}

}
