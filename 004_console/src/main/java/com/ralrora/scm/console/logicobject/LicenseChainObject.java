/*
 * Wraps a LicenseChain so the console can show it as a tree item and read its dates, counts and
 * licenses. Most getters return 0, null or an empty list when the wrapped chain is null. License
 * lists and first and last lookups wrap the chain's ElsLicense entries in new ElsLicenseObject
 * instances, and getName combines the last license with chain-level counts and dates into a
 * localized label.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

public class LicenseChainObject extends AbstractUIObject implements TreeItem 
{
	private LicenseChain chain;
	public static final String PRODUCT_TYPE_SEP = "SEP";
	public static final String PRODUCT_TYPE_SNAC = "SNAC";
	    
	public LicenseChainObject(LicenseChain licenseChain) 
	{   	
		this.chain = licenseChain;
	}
	
	public LicenseChain getLicenseChain()
	{
		return chain;
	}
	
	public int getCount()
	{
		if (chain != null)
			return chain.getOptMeterCount();
		return 0;
	}
	
	public long getEndDate()
	{
		if (chain != null)
			return chain.getOptEndDate();
		return 0;
	}
	
	public long getExpireDate()
	{
		if (chain != null)
			return chain.getOptExpireDate();
		return 0;
	}

	public long getWarnDate()
	{
		if (chain != null)
			return chain.getOptWarnDate();
		return 0;
	}
	
	public int getGraceCount()
	{
		if (chain != null)
			return chain.getOptGraceCount();
		return 0;
	}
	
	public String getChecksum()
	{
		if (chain != null)
			return chain.getOptChecksum();
		return null;
	}

	// TreeItem
	@Override
	public String getId()
	{
		if (chain != null) return chain.getId();
		return null;
	}

	@Override
	public int getItemType() 
	{
		return 166;
	}
	
	public String getRenewalURL()
	{
		if (chain == null ||
			chain.getOptRenewalURL() == null)
		{
			// Falls back to a fixed vendor address when there is no chain or the chain has no
			// renewal URL.
			return "http://www.product-vendor.example";
		}
		else
		{
			return chain.getOptRenewalURL();
		}
	}
	
	public Integer getOptClientProductType()
	{
		return chain.getOptClientProductType();
	}
	
	public String getOptClientProductTypeValue()
	throws ValidationException
	{
		return chain.getOptClientProductTypeValue();
	}
	
	public ArrayList<ElsLicenseObject> getLicenses()
	{
		ArrayList<ElsLicenseObject> licenses = new ArrayList<ElsLicenseObject>();
		if (chain != null)
		{
			// Builds new wrappers on each call, leaving out null entries and entries marked
			// deleted, so the result can be shorter than getLicenseCount.
			Vector<ElsLicense> v = chain.getElsLicense();
			for (int i = 0; i < v.size(); i++)
			{
				if (v.get(i) != null)
				{
				    if(!v.get(i).isDeleted())
					licenses.add(new ElsLicenseObject(v.get(i)));
				}
			}
		}
		
		return licenses;
	}
	
	public int getLicenseCount()
	{
		if (chain != null)
		{
			return chain.getElsLicenseCount();
		}
		return 0;
	}
	
	public ElsLicenseObject getFirstLicense()
	{
	    
		if (chain != null)
		{
			if (chain.getElsLicenseCount() > 0) 
			{
			    // Index 0 is taken as the first license whether or not it is marked deleted.
			    return new ElsLicenseObject(chain.getElsLicense(0));
				
			}
		}
		return null;
	}

	 public ElsLicenseObject getLastLicense()
	    {
		 if(null==chain)
			    return null;
	     // The last license sits at count-1, for example index 2 for three licenses; deleted
	     // entries are not skipped here.
	     int count=chain.getElsLicenseCount();
	     if(count>0)
	     {
                 return new ElsLicenseObject(chain.getElsLicense(count-1));
	     }
	     return null;       
	 }
	/**
	 * Gets the start date of the first license in the chain.
	 * <p>Returns 0 if there is no license.
	 */
	public long getStartDate()
	{
		// Relies on getFirstLicense, so a null or empty chain gives 0.
		ElsLicenseObject firstLicense = getFirstLicense();
		if ( firstLicense != null )
		{
			return firstLicense.getStartDate();
		}
		return 0;
	}
	
	public String getName()
	{
		try
		{
		
			String productType = null;
			// Called on the chain directly; any exception here or below, including one from a null
			// chain, is logged and an empty name is returned.
			productType = chain.getOptClientProductTypeValue();
			
			if (productType == null) {
				productType = "";
			}
			
			// The name comes from the last license, so a chain with no licenses gets an empty
			// name.
			ElsLicenseObject license = getLastLicense();
			
			if (license == null) {
				return "";
			}
				
			// Order matters: serial number, product type, meter count and formatted expiry date
			// fill placeholders 0 to 3 of the localized pattern.
			Object [] obj = new Object []
            {
					license.getSerialNumber(),
					productType,
	                getCount(),
					ElsLicenseObject.getDateStr(getExpireDate()),
			}; 
			String msg = MessageResources.getInstance().getString(
			        "com.ralrora.scm.console.logicobject.logicobject",
			        "LicenseChainObject.name");
			return MessageFormat.format(msg, obj);
		}
		catch (Exception ex)
		{
			ConsoleLogger.log(ex);			
		}
		return "";
	}
	
	public int getLicenseCategory()
	{ 
		ElsLicenseObject elsLicObj = getFirstLicense();
		if(elsLicObj!=null)
		{
			Integer category = elsLicObj.getLicenseCategory();		
			// -1 stands for either no license or no category on the first license.
			return (category==null)?-1:category.intValue();		
		}
		return -1;
	}
}
