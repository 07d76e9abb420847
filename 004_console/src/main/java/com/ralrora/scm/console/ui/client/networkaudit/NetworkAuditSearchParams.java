package com.ralrora.scm.console.ui.client.networkaudit;

/**
 *
 * This class is used for storing all of the data to be used in
 * searching for computers in the network.
 *
 */
public class NetworkAuditSearchParams
{
    private boolean isSearchByIpRange;
    private boolean isDomain;
    private String strBeginIp = "";
    private String strEndIp = "";
    private String strHostName = "";
    private String strUserName = "";
    private String strPassword = "";
    private String strDomain = "";
    private ScanOptionObject scanOptionObj = null;
    private String platformType = "";
    private String knownHostsFileName;

    /**
     * Constructor.
     *
     * @param isSearchByIpRange To tell whether IP range search is used.
     * @param strBeginIP the start IP
     * @param strEndIP the end IP
     * @param strHostName the host name
     */
    public NetworkAuditSearchParams(

    		boolean isSearchByIpRange,
    		boolean isDomain,
    		String strBeginIP, String strEndIP,
    		String strHostName,
    		String strUserName, String strPassword, String strDomainId,
    		ScanOptionObject scanOptions, String platformType)
    {
        this.isSearchByIpRange = isSearchByIpRange;
        this.isDomain = isDomain;
        this.strBeginIp = strBeginIP;
        this.strEndIp = strEndIP;
        this.strHostName = strHostName;
        this.strUserName = strUserName;
        this.strPassword = strPassword;
        this.strDomain = strDomainId;
        if(scanOptions != null)
        {
        	this.scanOptionObj = scanOptions;
        }
        else
        {
        	this.scanOptionObj = new ScanOptionObject();
        }
        this.platformType = platformType;
    }

    /**
     * Constructor for IP Range search.
     *
     * @param strBeginIP the start IP
     * @param strEndIP the end IP
     * @param strDomainId If domain is selected as an option, this  will contain the domain ID
     */
    public NetworkAuditSearchParams(boolean isDomain, String strBeginIP, String strEndIP, String strUserName, String strPassword, String strDomainId, ScanOptionObject scanOptions, String platformType)
    {
        // Range search. The host name is set to empty.
        this(true, isDomain, strBeginIP,strEndIP,"", strUserName, strPassword, strDomainId, scanOptions, platformType);
    }

    /**
     * Constructor.
     *
     * @param strHostName The hostname
     * @param strDomainId If domain is selected as an option, this  will contain the domain ID
     */
    public NetworkAuditSearchParams(boolean isDomain, String strHostName, String strUserName, String strPassword, String strDomainId, ScanOptionObject scanOptions, String platformType)
    {
        // Host search. Both IPs are set to empty. If the host name is blank, the communicator
        // scans the full range.
        this(false, isDomain, "","",strHostName, strUserName, strPassword, strDomainId, scanOptions, platformType);
    }

    public String getBeginIp()
    {
        return strBeginIp;
    }

    public void setBeginIp(String strBeginIp)
    {
        this.strBeginIp = strBeginIp;
    }

    public String getDomain()
    {
        return strDomain;
    }

    public void setDomain(String strDomainId)
    {
        this.strDomain = strDomainId;
    }

    public String getEndIp()
    {
        return strEndIp;
    }

    public void setEndIp(String strEndIp)
    {
        this.strEndIp = strEndIp;
    }

    public String getHostName()
    {
        return strHostName;
    }

    public void setHostName(String strHostName)
    {
        this.strHostName = strHostName;
    }

    public String getPassword()
    {
        return strPassword;
    }

    public void setPassword(String strPassword)
    {
        this.strPassword = strPassword;
    }

    public String getUserName()
    {
        return strUserName;
    }

    public void setUserName(String strUserName)
    {
        this.strUserName = strUserName;
    }

    public ScanOptionObject getScanOptions()
    {
        return scanOptionObj;
    }

    /**
     * @param obj The scanOptionObj to set; ignored if null.
     */
    public void setScanOptions(ScanOptionObject obj)
    {
    	if(obj != null)
    	{
    		this.scanOptionObj = obj;
    	}
    }

    /**
     * Tells whether Searching by IP Range is used.
     * @return boolean
     */
    public boolean isSearchByIpRange()
    {
        return isSearchByIpRange;
    }

    /**
     * Sets the Search BY IP Range option
     * @param isSearchByIpRange if true, include hosts on IP range
     */
    public void setSearchByIpRange(boolean isSearchByIpRange)
    {
        this.isSearchByIpRange = isSearchByIpRange;
    }

    /**
     * Tells whether Domain is the option used.
     * @return boolean if domain or workgroup is used as option
     */
    public boolean isDomain()
    {
        return isDomain;
    }

    /**
     * Sets the isDomain option
     * @param isDomain if true, domain is set, otherwise workgroup
     */
    public void setDomain(boolean isDomain)
    {
        this.isDomain = isDomain;
    }

	/**
	 * @return the platformType
	 */
	protected String getPlatformType() {
		return platformType;
	}

	/**
	 * @param platformType the platformType to set
	 */
	protected void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public String getKnownHostsFileName() {
		return knownHostsFileName;
	}

	/**
	 * Only a non-empty name is sent in the scan request, under KNOWN_HOSTS.
	 */
	public void setKnownHostsFileName(String name) {
		knownHostsFileName = name;
	}


}
