/*
 * Wraps one ElsLicense as a console tree item, exposing its fields through getters that fall back
 * to 0, an empty string or false when no license is wrapped (getId returns null instead). Grace
 * count, expire date and warn date are computed by LicenseUtils from the wrapped license. The tree
 * label is a localized message filled with the meter count and the formatted expire date. Static
 * helpers format dates and unwrap lists of these objects back into ElsLicense values.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * UI logic object for wrapping the <code>ElsLicense</code>
 */
public class ElsLicenseObject extends AbstractUIObject implements TreeItem {
	/**
	 * May be null, which is why each direct getter checks it before reading.
	 */
	private ElsLicense elsLicense;
	
	/**
	 * Constructor
	 * @param licenseObject <code>ElsLicense</code> object.
	 */
	public ElsLicenseObject(ElsLicense licenseObject) {
		this.elsLicense = licenseObject;
	}
	
	public ElsLicense getElsLicense() {
		return this.elsLicense;
	}
	
	public int getCount() {
		if (elsLicense != null)
			return elsLicense.getOptMeterCount();
		else return 0;
	}
	
	public long getStartDate() {
		if (elsLicense != null)
			return elsLicense.getOptStartDate();
		else 
			return 0;
	}
	
	public long getEndDate() {
		if (elsLicense != null)
			return elsLicense.getOptEndDate();
		else
			return 0;
	}
	
	public int getGraceCountPct() {
		if (elsLicense != null)
			return elsLicense.getOptGraceCountPct();
		else
			return 0;
	}
	
	public String getSerialNumber() {
		if (elsLicense != null)
			return elsLicense.getOptSerialNumber();
		else
			return "";
	}
	
	public String getFulfillmentID() {
		if (elsLicense != null)
			return elsLicense.getOptFulfillmentID();
		else
			return "";
	}
	
	public String getSerialID() {
		if (elsLicense != null)
			return elsLicense.getOptSerialID();
		else
			return "";
	}
	
	public long getWarnPolicy() {
		if (elsLicense != null)
			return elsLicense.getOptWarmPolicy();
		else
			return 0;
	}
	
	public long getGracePolicy() {
		if (elsLicense != null)
			return elsLicense.getOptGracePoicy();
		else
			return 0;
	}
	
	public String getProductID() {
		if (elsLicense != null)
			return elsLicense.getOptProductID();
		else
			return "";
	}
	
	public String getProductType() {
		if (elsLicense != null)
			return elsLicense.getOptProductType();
		else
			return "";
	}
	
	public String getProductName() {
		if (elsLicense != null)
			return elsLicense.getOptProductName();
		else
			return "";
	}
		
	/**
	 * The deleted flag is a nullable Boolean, so an unset flag counts the same as no license: not
	 * deleted.
	 */
	public boolean getDeleted() {
		if (elsLicense != null && elsLicense.getOptDeleted() != null)
			return elsLicense.getOptDeleted().booleanValue();
		else
			return false;
	}
	
	/**
	 * Unlike the string getters, this returns null rather than an empty string when no license is
	 * wrapped.
	 */
	public String getId() {
		if (elsLicense != null)
			return elsLicense.getId();
		else
			return null;
	}
	
	public String getVersion() {
		if (elsLicense != null)
			return elsLicense.getOptVersion();
		else
			return "";
	}
	
	/**
	 * The license is passed without a null check, so handling a missing license is left to
	 * LicenseUtils; the two methods below do the same.
	 */
	public int getGraceCount() {
		return LicenseUtils.getGraceCount(this.getElsLicense());		
	}	

	public long getExpireDate(){
		return LicenseUtils.getExpireDate(this.getElsLicense());
	}

	public long getWarnDate(){
		return LicenseUtils.getWarnDate(this.getElsLicense());
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getItemType()
	 */
	public int getItemType() {
		// The same type code is returned for every license, whatever its contents.
		return 165;
	}
	
	public boolean isSEPLicense(){
		// The match is case-insensitive. Any exception, including the one thrown when no license
		// is wrapped, is printed and then treated as an SEP license.
		try {
			if("SEP".equalsIgnoreCase(this.elsLicense.getOptClientProductTypeValue())){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}
	
	public boolean isSNACLicense(){
		// With no license, isSEPLicense returns true, so this returns false.
		return !this.isSEPLicense();
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getName()
	 */
	public String getName() {

		// Placeholder arguments in order: meter count, then expire date; with no license the count
		// shown is 0.
		Object[] obj = { new Integer(getCount()), this.getDateStr(this.getExpireDate()) };
		String msg = null;
		msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ElsLicenseObject.name");
		return MessageFormat.format(msg, obj);
	}
	
	public static String getDateStr(long date){
		return LicenseUtils.getDateStrInyyyy(date);
	}

	/**
	 * Builds a new list in input order; a null element in the input list throws when it is
	 * dereferenced.
	 */
	public static List<ElsLicense> getElsLicenses(List<ElsLicenseObject> licenseObjects){
		List<ElsLicense> result = new ArrayList<ElsLicense>();
		for(ElsLicenseObject l : licenseObjects){
			result.add(l.getElsLicense());
		}
		return result;
	}
}
