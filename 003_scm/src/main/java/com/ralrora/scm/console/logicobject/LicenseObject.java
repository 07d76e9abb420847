package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ScmLicenseConstants;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The logicobject for License Manager
 * This class is a singleton class
 */
public class LicenseObject extends AbstractUIObject implements TreeItem, ScmLicenseConstants
{   	    	
	//gateway enforcement
	private final static int GATEWAY_ENFORCEMENT = 0;
	//LAN enforcement
	private final static int LAN_ENFORCEMENT = 1;
	//DHCP enforcement
	private final static int DHCP_ENFORCEMENT = 2;
	//integrated enforcement
	private final static int INTEGRATED_ENFORCEMENT = 3;

	//tree item type of the license manager
	private int itemType = 67;
	/**
	 * Built during construction, so getLicenseData runs before the constructor body and also sets
	 * the static newLicenseType and the Spc.Product.Type property as a side effect.
	 */
	private ScmLicense license = new ScmLicense(getLicenseData());
	public static final int LICENSE_TEST_FLAG_NORMAL = 0x0000;
	public static final int LICENSE_TEST_FLAG_ENABLE = 0x0001;
	public static final int LICENSE_TEST_FLAG_SB = 0x0002;
	public static final int LICENSE_TEST_FLAG_SEPSB = 0x0004;
	public static final int LICENSE_TEST_FLAG_SAVSB = 0x0008;
	private static int LICENSE_TEST_FLAGS = 0;
	private static boolean licenseCompliance = true;
	private static int currentWorkstationsAgentsCount = 0;
	private static int currentServersAgentsCount = 0;
	private static int currentEnforcementAgentsCount = 0;
	
	private int currentSiteCount;
	private int currentServerCount;
	private int currentGatewayEnforcerCount;
	private int currentLanEnforcerCount;
	private int currentDhcpEnforcerCount;
	
	private int licenseExpirationDateStatus;
	private int onlineSubscriptionExpirationDateStatus;
	
	private static String newLicenseType = null;
	
	/**
	 * Constructor
	 */
	private LicenseObject() 
	{			
	}
	
	 /**
     * Get the ID of this object.If the LicenseObject is instantiated, the ID is "licenseID"
     * @return String
     */
	public String getId()
    {
    	return "licenseID";
    }
	
	 /**
     * Return the item type of this object.
     * @return int
     */
	public int getItemType()
    {
        return itemType;
    }
	
	 /**
     * Set item type
     * @param iType the new item type
     */
	public void setItemType(int iType)
    {
        itemType = iType;
    }

	/**
     * return the displaying name of the object(cn)
     * @return the name of the object: "License Management"
     */
	public String getName()
    {
    	return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "LicenseObject.NameLicenseManagement");
    }
	
	/**
     * Get the displaying name of this object
     * must be consist with <tt>getName</tt> 
     * @return String
     * @see #getName
     */
	public String toString()
    {
    	return this.getName();
    }		
	
	public boolean isCountFeatureCompliance(int oldCount, int currentCount)
	{
	    // -1 as the licensed count means unlimited, so any current count is compliant. Otherwise
	    // the current count may equal the licensed count but not exceed it, so 5 licensed with 5
	    // used is compliant and 6 used is not.
	    if(oldCount == -1)
	        return true;
	    
	    if( oldCount >= currentCount)
	        return true;
	    
	    return false;
	}
	
	/**
	 * check to see if the current conifguration is license compliance
	 */
	public boolean isLicenseCompliance()
	{
		return licenseCompliance;
	}
	
	public String getLicenseExpirationDate()
	{
	    return getExpirationDate(license.getLicenseExpirationDate(),true);
	}
	
	public String getOnlineSubscriptionExpirationDate()
	{
	    return getExpirationDate(license.getOnlineSubscriptionExpirationDate(),false);
	}
	
	
	public int getWorkstationsAgentsCount()
	{
	    return license.getWorkstationsAgentsCount();
	}

	public int getServersAgentsCount()
	{
	    return license.getServersAgentsCount();
	}

	public int getEnforcementAgentCount()
	{
	    return license.getEnforcementAgentCount();
	}
	
	public int getSiteCount() 
	{
	    return license.getSiteCount();
	}

	public int getServerCount()
	{
	    return license.getServerCount();
	}

	public boolean isAdaptiveLocation()
	{
	    return license.isAdaptiveLocation();
	}

	public boolean isExternalLogging()
	{
	    return license.isExternalLogging();
	}
	
	public boolean isFirewallPolicy()
	{
	    return license.isFirewallPolicy();
	}
	
	public boolean isIntrusionPreventionEnabled()
	{
	    return license.isIntrusionPreventionPolicy();
	}
	
	/**
	 * This reads the same license flag as isIntrusionPreventionEnabled.
	 */
	public boolean hasIntrusionPreventionLicense()
	{
	    return license.isIntrusionPreventionPolicy();
	}
	
	public boolean isHostIntegrityPolicy()
	{
	    return license.isHostIntegrityPolicy();
	}
	
	public boolean isOSPretectionPolicy()
	{
	    return license.isOSProtectionPolicy();
	}
	
	
	public boolean isLANSensor()
	{
	    return license.isLANSensor();
	}
	
	public boolean isGatewayEnforcer()
	{
	    return license.isGatewayEnforcer();
	}
	public boolean isLanEnforcer()
	{
	    return license.isLanEnforcer();
	    
	}
	public boolean isDhcpEnforcer()
	{
	    return license.isDhcpEnforcer();
	}
	
	public boolean isAvPolicy()
	{
	    return license.isAvPolicy();
	}
	public boolean isPolicyOverride()
	{
	    return license.isPolicyOverride();
	}

	public boolean isTamperProtection()
	{
	    return license.isTamperProtection();
	}
	
	public boolean isQualifiedLuContentCategory(String contentCategoryName)
	{
	    return license.isQualifiedLuContentCategory(contentCategoryName);
	}
	
	public boolean isSAVOnlyProduct()
	{
	    return license.isSAVOnlyProduct();
	}

	public boolean isSNACOnlyProduct()
	{
	    return license.isSNACOnlyProduct();
	}

	public boolean isALLProduct()
	{
	    return license.isALLProduct();
	}
	
	public boolean isSBProduct()
	{
	 
	    // While the ENABLE bit is set, the test flags alone decide the answer and the loaded
	    // license type is ignored. For example, flags 0x0003 return true and 0x0001 returns false.
	    if((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == LICENSE_TEST_FLAG_ENABLE)
	    {
			return (LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SB) == LICENSE_TEST_FLAG_SB;
	    }
	    	boolean returnValue = false; 
		    if ("SEPSB".equalsIgnoreCase(newLicenseType)) {
				returnValue = true;
		    }
			return returnValue;
	}

	public boolean isSAVSBProduct()
	{
	    // Without test mode this always returns false, because nothing in the loaded license sets
	    // it.
	    if((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == LICENSE_TEST_FLAG_ENABLE)
	    {
			return (LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SAVSB) == LICENSE_TEST_FLAG_SAVSB;
	    }
		    return false;	    
	}
	
	public boolean isQuarantinePolicy()
	{
	    return license.isQuarantinePolicy();
	}

	public boolean isSEPSBProduct()
	{
	    if((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == LICENSE_TEST_FLAG_ENABLE)
	    {
			return (LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SEPSB) == LICENSE_TEST_FLAG_SEPSB;
	    }	        
   		// Outside test mode SEPSB and SB give the same answer, since isSBProduct also checks for
   		// "SEPSB".
   		return this.isSBProduct();
	}
	
	public String getProductName() 
	{
	    return license.getProductName();
	}
	
	public String getProductDisplayName()
	{
	    if(isSBProduct())
	    {
	        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "LicenseObject.ProductNameSEPSB");
	    }
	    
	    return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "LicenseObject.ProductNameSEP"); 
	}

	public int getLicenseExpirationDateStatus()
	{
	    licenseExpirationDateStatus = getDateStatus(license.getLicenseExpirationDate(),true);
	    return licenseExpirationDateStatus;
	}
	
	public int getOnlineSubscriptionExpirationDateStatus()
	{
		onlineSubscriptionExpirationDateStatus = getDateStatus(license.getOnlineSubscriptionExpirationDate(),false);
		return onlineSubscriptionExpirationDateStatus;
	}
	
	public int getCurrentWorkstationsAgentsCount()
	{
	    return currentWorkstationsAgentsCount;
	}
	public int getCurrentServersAgentsCount()
	{
	    return currentServersAgentsCount;
	}
	public int getCurrentEnforcementAgentsCount()
	{
	    return currentEnforcementAgentsCount;
	}
	public int getCurrentSiteCount()
	{
	    try 
	    {
            // If the sites cannot be read, the error is printed and the previous cached count is
            // returned instead of 0.
            currentSiteCount = getSiteArray().size();      
        
        } 
	    catch (ConsoleException ex) 
	    {
            ex.printStackTrace();
        }
        return currentSiteCount;
	}
	
	public int getCurrentServerCount()
	{
	    // The count is reset before summing so that repeated calls do not accumulate. If reading
	    // the sites fails, 0 is returned rather than a partial sum.
	    currentServerCount = 0;
		try
		{
		    List siteArray = getSiteArray();
	    	for(int i = 0; i < siteArray.size(); ++i)
	    	{
	        	ServerArray  serverArray = ((SemSite)siteArray.get(i)).getServerArray();
	        	currentServerCount += serverArray.getSemServerCount();
	    	}
	    }
		catch(ConsoleException ce)
		{
		    currentServerCount = 0;
		}
	    return currentServerCount;
	}
	
	public int getCurrentGatewayEnforcerCount()
	{
	    // The count is reset before summing so that repeated calls do not accumulate. If reading
	    // the sites fails, 0 is returned rather than a partial sum.
	    currentGatewayEnforcerCount = 0;
		
	  	try
		{
	    	List siteArray = getSiteArray();
	    	for(int i = 0; i < siteArray.size(); ++i)
	    	{ 
    			currentGatewayEnforcerCount += getEnforcementCount((SemSite)siteArray.get(i), GATEWAY_ENFORCEMENT);
	    	}
	    }
		catch(ConsoleException ce)
		{
		    currentGatewayEnforcerCount = 0;
		} 
		
	    return currentGatewayEnforcerCount;
	}
	
	public int getCurrentLanEnforcerCount()
	{
	    // The count is reset before summing so that repeated calls do not accumulate. If reading
	    // the sites fails, 0 is returned rather than a partial sum.
	    currentLanEnforcerCount = 0;
		
	  	try
		{
	    	List siteArray = getSiteArray();
	    	for(int i = 0; i < siteArray.size(); ++i)
	    	{ 
    			currentLanEnforcerCount += getEnforcementCount((SemSite)siteArray.get(i), LAN_ENFORCEMENT);
	    	}
	    }
		catch(ConsoleException ce)
		{
		    currentLanEnforcerCount = 0;
		} 
		
	    return currentLanEnforcerCount;
	}

	public int getCurrentDhcpEnforcerCount()
	{
	    // The count is reset before summing so that repeated calls do not accumulate. If reading
	    // the sites fails, 0 is returned rather than a partial sum.
	    currentDhcpEnforcerCount = 0;
		
	  	try
		{
	    	List siteArray = getSiteArray();
	    	for(int i = 0; i < siteArray.size(); ++i)
	    	{ 
    			currentDhcpEnforcerCount += getEnforcementCount((SemSite)siteArray.get(i), DHCP_ENFORCEMENT);
	    	}
	    }
		catch(ConsoleException ce)
		{
		    currentDhcpEnforcerCount = 0;
		} 
		
	    return currentDhcpEnforcerCount;
	}

	
	private String getExpirationDate(java.util.Date date, boolean isLicenseDate)
	{
	    if (isLicenseDate)
	    {
	    	// For the license date, null means a perpetual license. For the subscription date
	    	// below, null means the value is unavailable.
	    	if (date == null) //NULL is perpetual!
				return "Perpetual License";
		    
		    String sDate = Utility.getDateTimeString(date, "MM/dd/yyyy", null);
		    if (sDate.equals("01/01/1970"))
				return "License Unavailable";
			return Utility.getDateTimeString(date , "MM/dd/yyyy", null);
		} 
	    else 
	    {
			if (date == null)		//null is ERROR in this case, we expect some value
				return "License Unavailable";
			return Utility.getDateTimeString(date , "MM/dd/yyyy", null);
	    }
	}
	
	/**
	 * @param licenseDate the license date
	 * @param isLicenseDate - TRUE if we get the license date, FALSE if we get the Ost date
	 * @return INT: for a license date:
	 * 			1) number of days left until expiration, rounded up
	 * 			2) INT.MAX if perpetual license
	 * 			3) INT.MIN if ERROR (returns 1/1/1970)
	 * 		for an Ost date:
	 * 			1) INT.MIN for an error or not purchased
	 * 			2) number of days left until expiration, rounded up
	 */
	private int getDateStatus(java.util.Date licenseDate, boolean isLicenseDate)
	{
	    // The meaning of null depends on the caller: for the license date it means perpetual
	    // (MAX_VALUE), for the subscription date it means error or not purchased (MIN_VALUE).
	    if (licenseDate == null) {
	        if (isLicenseDate == true)	//isLicenseDate is for the license date 
	    	{
				return Integer.MAX_VALUE;		// perpetual!
	    	} 
	    	else 
	    	{
				return Integer.MIN_VALUE;	// error
	    	}
	    }
	    String sDate = Utility.getDateTimeString(licenseDate, "MM/dd/yyyy", null);		    
	    
	    // A date formatting as 01/01/1970 is the epoch value and is treated as an error, the same
	    // as a null subscription date.
	    if (sDate.equals("01/01/1970")) // error - returned as is
	    {
	    	return Integer.MIN_VALUE;			
	    }
	    
		//if we got this far we got a valid date
		long expiredFromTime = licenseDate.getTime();
		long currentTime = System.currentTimeMillis();
		
		//positive while the date has not passed yet
		int userFriendly;
		// Whole days remaining, rounded up: 1.2 days left gives 2, while 0.5 days past gives
		// ceil(-0.5) = 0. A date that passed less than a day ago still reports 0, and only a full
		// day past reports a negative number.
		double remain = (expiredFromTime-currentTime) / 86400000.0;
		userFriendly = (int)Math.ceil(remain);
		return userFriendly;
	}
	
	
	private String getLicenseData() 
	{
		String oldLicenseType = null;
		String licenseState = null;
	
		// Without login information the product type defaults to "SAV", newLicenseType is taken
		// from Env, and the system property is not set.
		if (DataobjectManager.getInstance().getLoginInformation() == null) 
		{
			oldLicenseType = "SAV";
			newLicenseType = Env.getNEW_PRODUCT_TYPE();
		} 
		else 
		{	
			oldLicenseType = DataobjectManager.getInstance().getLoginInformation().getOptProductType();
			licenseState = DataobjectManager.getInstance().getLoginInformation().getOptLicenseState();
			if (licenseState != null) 
			{
				licenseState = licenseState.toUpperCase();
				// The state is upper-cased first, so the prefix match ignores case. "SEPE" is
				// tested before "SEPSB" and a state matching neither leaves newLicenseType
				// unchanged.
				if (licenseState.startsWith("SEPE")) 
				{
					newLicenseType = "SEPE";
					Env.setNEW_PRODUCT_TYPE(newLicenseType);
				} 
				else if (licenseState.startsWith("SEPSB")) 
				{
					newLicenseType = "SEPSB";
					Env.setNEW_PRODUCT_TYPE(newLicenseType);
				}
			}
			
			// newLicenseType is static and survives reloads, so a value from an earlier call is
			// kept here when the state matches no prefix.
			if (newLicenseType == null)
			{
				//fall back to SEPE
				newLicenseType = "SEPE";
			}
					
			//set the system property
			System.setProperty("Spc.Product.Type", newLicenseType);
			
			return oldLicenseType;
		}
		return oldLicenseType;
	}
	
	/**
	 * Gets the site from the data objct
	 * @return List: list of SemSite skipping the suspended sites
	 * @throws ConsoleException
	 */
	private List getSiteArray() throws ConsoleException
	{
		List ret = new ArrayList();
		DataobjectManager data = DataobjectManager.getInstance();
		SemSiteArray		siteArray 	= data.getSemConfigRoot().getSemSiteArray();	  	    	   
		for(int i= 0; i < siteArray.getObjReferenceCount();++i)
		{			
			SemSite  site = data.getSemSite(siteArray.getObjReference(i).getTargetId());
			// Suspended sites are left out, so every count built from this list ignores them.
			if(Utility.getBooleanValue( site.getOptSuspended(), site.getDefSuspended() ))//if true ==> suspended
		  		continue;
		  	else
		  		ret.add(site);
		}	    
		return ret;
	}

	/**
	 * Gets count of enforcement for specified enforcerFilter
	 * @param site - SemSite
	 * @param enforcerFilter - enforcerFilter (GATEWAY/LAN/DHCP or INTEGRATED)
	 * @return number of enforcers in the site's groups matching the filter
	 */
	private int getEnforcementCount(SemSite site, int enforcerFilter)
	{
	    int count = 0;
	    EnforcerGroupTree enforcerGroupTree = site.getOptEnforcerGroupTree ();
	    
	    // A site without an enforcer group tree contributes no enforcers.
	    if( enforcerGroupTree == null)
	    {
	        return 0;
	    }
	    
	    EnforcerGroup rootGroup = enforcerGroupTree.getEnforcerGroup();
	    
	    // Only the direct child groups of the root group are examined, not deeper levels. Each
	    // group is counted under the first policy type that matches the filter.
	    for( int i = 0; i < rootGroup.getEnforcerGroupCount(); ++i )
	    {
	        EnforcerGroupObject groupObj = new EnforcerGroupObject(rootGroup.getEnforcerGroup(i));
        	EnforcerPolicyObject policyObj =groupObj.getEnforcePolicyObject();
	        
	        if( (enforcerFilter == GATEWAY_ENFORCEMENT) && policyObj.isGatewayPolicy())
	            count += groupObj.getEnforcerCount();
	        else
	        if( (enforcerFilter == LAN_ENFORCEMENT) && policyObj.isLanPolicy())
	            count += groupObj.getEnforcerCount();
	        else
	        if( (enforcerFilter == DHCP_ENFORCEMENT) && policyObj.isDhcpPolicy())
	            count += groupObj.getEnforcerCount();
	            
	        else
	        if( enforcerFilter == INTEGRATED_ENFORCEMENT)
	            if( policyObj.isIntegratedPolicy())
	            {
	                count += groupObj.getEnforcerCount();
	            }
	    }
	    return count;
	}

	
	/**
	 * sets the different Test Flags.
	 * @param flags
	 */
	public static void setTestMode(int flags)
	{
		// Replaces every flag at once. Passing LICENSE_TEST_FLAG_NORMAL turns test mode off.
		LICENSE_TEST_FLAGS = flags;
	}


	private static LicenseObject gInstance = null;
	/**
	 * Returns an instance of the LicenseObject
	 * @return the singleton LicenseObject
	 */
	public static LicenseObject getInstance()
	{
	    // Lazy creation is not synchronized, so concurrent first calls can each build an instance.
	    if (gInstance == null)
	        gInstance = new LicenseObject();
	        
	    return gInstance;
	}
	
	
	/**
	 * Reloads the license from the current login information
	 */
	public void updateLicenseState() 
	{
		// Rebuilding the license also recomputes newLicenseType and the system property from the
		// current login.
		license = new ScmLicense(getLicenseData());
	}

	
	/**
	 * Reset singleton instance
	 */
	static void resetInstance()
	{
		// The next getInstance call builds a new instance and reloads the license. The static
		// counts and flags are kept.
		gInstance = null;
	}
}
