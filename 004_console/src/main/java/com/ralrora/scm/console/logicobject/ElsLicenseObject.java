/*
 * Adapts an ElsLicense record for the console tree. Each getter returns the record's optional
 * field, or a neutral default when no record is wrapped: 0, 0L, an empty string, false, -1 for the
 * category and null for the id. The derived dates and the grace count come from LicenseUtils, and
 * the display name is a localized pattern filled with the meter count and the formatted expiry
 * date.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ElsLicenseObject extends AbstractUIObject implements TreeItem{
	private ElsLicense elsLicense;
	
	/**
	 * Resolved once when the class loads; it is shown as the serial number of category 6 licenses
	 * instead of the stored one.
	 */
	private static final String PAID_AWS_LICENSE_SERIAL_NUMBER 
		= MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ElsLicenseObject.awsName");	
	public ElsLicenseObject(ElsLicense licenseObject){
		this.elsLicense = licenseObject;
	}
		
	public ElsLicense getElsLicense() {
		return elsLicense;
	}
	
	public int getCount(){
		if (this.elsLicense!=null){
			return this.elsLicense.getOptMeterCount();
		}else {
			return 0;
		}
	}

	public long getStartDate() {
		if (this.elsLicense != null){
			return this.elsLicense.getOptStartDate();
		} else {
			return 0L;
		}
	}
	
	public long getEndDate()
	{
		if(elsLicense != null)
		{
			return elsLicense.getOptEndDate();
		}
		else
		{
			return 0L;
		}
	}
	
	public int getGraceCountPct()
	{
		if(elsLicense != null)
		{
			return elsLicense.getOptGraceCountPct();
		}
		else
		{
			return 0;
		}
	}
	
	public String getSerialNumber()
	{
		if(elsLicense != null)
		{
			// category 6 is the paid AWS license
			String sn = (getLicenseCategory() == 6) ? 
					PAID_AWS_LICENSE_SERIAL_NUMBER : elsLicense.getOptSerialNumber();
			return sn;
		}
		else
		{
			return "";
		}
	}
	
	public String getFulfillmentID()
    {
        if (elsLicense != null)
                return elsLicense.getOptFulfillmentID();
        else
            return "";
    }
	
	public String getSerialID()
    {
        if (elsLicense != null)
                return elsLicense.getOptSerialID();
        else
            return "";
    }
	
	 
	public long getWarnPolicy()
    {
        if (elsLicense != null)
                return elsLicense.getOptWarmPolicy();
        else
            return 0;
    }
	
	 
	public long getGracePolicy()
    {
        if (elsLicense != null)
                return elsLicense.getOptGracePoicy();
        else
            return 0;
    }
	
	public String getProductID()
    {
        if (elsLicense != null)
                return elsLicense.getOptProductID();
        else
            return "";
    }
	
	public String getProductType()
    {
        if (elsLicense != null){
                return elsLicense.getOptProductType();
        }else{
            return "";
        }
    }
	
	public String getProductName()
    {
        if (elsLicense != null)
                return elsLicense.getOptProductName();
        else
            return "";
    }
	
	public boolean getDeleted(){
		// An unset deleted flag counts as not deleted.
		if (elsLicense != null && elsLicense.getOptDeleted()!=null)
            return elsLicense.getOptDeleted().booleanValue();
        else
            return false;
	}
	
	@Override
	public String getId() {
		if (this.elsLicense != null){
			return this.elsLicense.getId();
		}else{
			return null;
		}
	}

    public String getVersion()
    {
        if (elsLicense != null)
            return elsLicense.getOptVersion();
        return "";
    }
	
	/**
	 * Passes the wrapped record, which may be null, to LicenseUtils; these three values come from
	 * there rather than from the record's own fields.
	 */
	public int getGraceCount(){
		return LicenseUtils.getGraceCount(this.getElsLicense());
	}
	
	public long getExpireDate(){
		return LicenseUtils.getExpireDate(this.getElsLicense());
	}
	
	public long getWarnDate(){
		return LicenseUtils.getWarnDate(this.getElsLicense());
	}
	
    public int getItemType() {
        return 165;
    }
	
    public boolean isSEPLicense()
    {
        try
        {
            // Matches the client product type against SEP, ignoring case. Any exception, including
            // one from a missing record, is logged and treated as SEP, so isSNACLicense then
            // reports false.
            return "SEP".equalsIgnoreCase(elsLicense.getOptClientProductTypeValue());
        }
        catch (Exception e)
        {
            LoggerUtilities.logException(e);
            return true;
        }
    }
    
    public boolean isSNACLicense()
    {
        return !isSEPLicense();
    }
    
	@Override
	public String getName() {	
		// MessageFormat fills the localized ElsLicenseObject.name pattern with argument 0 as the
		// meter count and argument 1 as the expiry date text from getDateStr.
		Object[] obj = {this.getCount(), getDateStr(this.getExpireDate())};
		String msg = null;
	    msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ElsLicenseObject.name");	
		return MessageFormat.format(msg, obj);
	}
	
	public int getLicenseCategory(){
		if (this.elsLicense!=null){
			Integer category = this.elsLicense.getOptLicenseCategory();
			// An unset category and a missing record both give -1, which never matches the
			// category 6 check in getSerialNumber.
			return category==null?-1:category.intValue();
		}else
			return -1;
	}
	
	public static String getDateStr(long date){
		return LicenseUtils.getDateStrInyyyy(date);
	}
	
	public static List<ElsLicense> getElsLicenses(List<ElsLicenseObject> licenseObjects){
		// Unwraps each object in list order into a new list; the input list itself is not
		// modified.
		List<ElsLicense> result = new ArrayList<ElsLicense>();
		for(ElsLicenseObject l:licenseObjects){
			result.add(l.getElsLicense());
		}
		return result;
	}
}
