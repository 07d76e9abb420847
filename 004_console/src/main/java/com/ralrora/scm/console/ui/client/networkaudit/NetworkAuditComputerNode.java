package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.util.StringUtilities;

/**
 * This class represents the computer node in one domain node.
 *
 */
public class NetworkAuditComputerNode
{
    private String strIP = "";
    private String strHostName = "";
    private String strImagePath = "hostEntriesIcon.png";

    /**
     * Constructor.
     *
     * @param strIP A String indicating the IP address of the computer
     * @param strHostName A String indicating the host's name
     */
    public NetworkAuditComputerNode(String strIP, String strHostName)
    {
        this.strIP = strIP;
        this.strHostName = strHostName;
    }
    /**
     * Constructor.
     *
     * @param strIP A String indicating the IP address of the computer
     * @param strHostName A String indicating the host's name
     * @param strImagePath The icon image path; the default is kept if null
     */
    public NetworkAuditComputerNode(String strIP, String strHostName, String strImagePath)
    {
        this.strIP = strIP;
        this.strHostName = strHostName;
        if (strImagePath!=null)
        this.strImagePath = strImagePath;
    }

    /**
     * Retrieves the hostname of this computer node.
     *
     * @return A String indicating the hostname of this computer node.
     */
    public String getHostName()
    {
        return strHostName;
    }

    /**
     * Retrieves the IP address of this computer node.
     *
     * @return A String indicating the IP address of this computer node.
     */
    public String getIP()
    {
        return strIP;
    }

    public String getImagePath()
    {
    	return strImagePath;
    }

    /**
     * Returns the name of this computer node.
     *
     * @return A String representing this computer node.
     */
    public String toString()
    {
        return strHostName;
    }

    /**
     * Returns the String to be displayed on the interface.
     * If either HostName or IP is null or EMPTY, just shows the other one.
     * Otherwise, display as [HostName] ([IP])
     *
     * @return String The String to be displayed on the interface
     */
    public String getDisplayString()
    {
		if ((strHostName != null) && ((strIP == null) || (strIP.trim().length() == 0))) {
			// Only HostName available
			return strHostName;
		} else if((strHostName == null) || (strHostName.trim().length() == 0)) {
			// Only IP available
			if(strIP != null)
				return strIP;
		} else if((strHostName != null) && !StringUtilities.isEmpty(strIP)) {
			// Both IP and HostName are available
			return strHostName + " (" + strIP + ")";
		}

		// Reached when the host name is blank and the IP is null, so it returns the host name as
		// it is.
		return toString();
    }


    /**
     * Compares this  object with the specified object for equality.
     *
     * @param obj Object with which to compare
     * @return boolean If this object is the same as the obj argument
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof NetworkAuditComputerNode)
        {
            NetworkAuditComputerNode node = (NetworkAuditComputerNode)obj;
            String nodeIP = node.getIP();
            String nodeHostName = node.getHostName();
            // Two nodes with no IP are equal only when their host names match exactly. If either
            // host name is null, they are unequal.
            if (StringUtilities.isEmpty(nodeIP) && StringUtilities.isEmpty(strIP)) {
            	if( (nodeHostName != null) && nodeHostName.equals(strHostName) ) {
            		return true;
            	} else {
            		return false;
            	}
            }
            if( (nodeIP != null) && nodeIP.equals(strIP) ) {
            	return true;
            }
        }
        return false;
    }

    public int hashCode()
    {
        // Nodes without an IP share one hash code, matching equals.
        return StringUtilities.isEmpty(strIP) ? 0 : strIP.hashCode();
    }

}
