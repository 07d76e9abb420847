/*
 * Turns a license into one display line: a product name chosen from version and product data, the
 * version if present, and a localized phrase with a count. That phrase comes from a resource key
 * built out of suffixes. Every overload for a chain, a wrapper object, a trialware or upgrade
 * license, or raw XML ends in getLicenseDisplayString(ElsLicense), which does the real work. A
 * null wrapper gives an empty string. In the wrapper, trialware and upgrade paths, errors are
 * logged and the product name is returned instead.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;

public class LicenseDisplayStringHelper {
	
	/**
	 * Both tokens are searched for as substrings of the product name. "Not for Resale" is checked
	 * first, so a name that contains both tokens gets the notforresale key.
	 */
	public static final String LICENSE_TOKEN_NOT_FOR_RESALE = "Not for Resale";
	public static final String LICENSE_TOKEN_PARTNER_EVALUATION = "Partner Evaluation";
	private static final String ADMIN = "com.ralrora.scm.console.ui.admin.admin";

	
	public static String getLicenseDisplayString(LicenseChainObject chainObj) {
		if (chainObj == null) return "";
		// A chain shows only its last license.
		return getLicenseDisplayString(chainObj.getLastLicense());		
	}
	
	public static String getLicenseDisplayString(ElsLicenseObject elsLicenseObj) {
		if (elsLicenseObj == null) return "";		
		return getLicenseDisplayString(elsLicenseObj.getElsLicense());
	}
	
	public static String getLicenseDisplayString(TrialwareLicenseObject twLicense) {
		if (twLicense == null) return "";		
		try{
			// The license content is parsed as raw XML. If reading or parsing fails, the product
			// name is shown instead.
			return getLicenseDisplayString(twLicense.getTrialwareLicense().getContent());
		}
		catch (Exception e) {
			ConsoleLogger.log(e);
			return twLicense.getProductName();
		}
	}

	public static String getLicenseDisplayString(UpgradeLicenseObject upLicense) {
		if (upLicense == null) return "";		
		try{
			return getLicenseDisplayString(upLicense.getUpgradeLicense().getContent());
		}
		catch (Exception e) {
			ConsoleLogger.log(e);
			return upLicense.getProductName();
		}
	}	
	
	public static String getLicenseDisplayString(String rawLicenseXML) throws LicenseException{
		// Only the first parsed license is shown. A null or empty result gives an empty string.
		// Parse errors are passed up to the caller rather than caught here.
		ArrayList<ElsLicense> license = LicenseUtils.parseLicense(rawLicenseXML);			
		if((license != null) && license.size() >= 1 ) {
			return getLicenseDisplayString(license.get(0));
		}
		return "";
	}
	
	public static String getLicenseDisplayString(ElsLicense license) {
		try{
		if (license == null) return "";
		
		StringBuffer sb = new StringBuffer();
		
		//Fill in the product name
		ElsLicenseObject licObj = new ElsLicenseObject(license);
		// The product is checked in this order: SAV by major version 9 to 11, then SCS below 9,
		// then the SEPSB product type, and otherwise SNAC or SEP. For example, "10.1" gives SAV,
		// "8" gives SCS, and "12.1" goes on to the product-type check.
		if(isSAVLicense(licObj.getVersion())) {
			sb.append(MessageResources.getInstance().getString(ADMIN, 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SAV"));
		} else if(isSCSLicense(licObj.getVersion())) {			
			sb.append(MessageResources.getInstance().getString(ADMIN, "LicenseDisplayStringHelper.LicenseDisplayString.Product.SCS"));
		} else if("SEPSB".equalsIgnoreCase(LicenseUtils.getProductType(license.getOptProductID()))) {
			sb.append(MessageResources.getInstance().getString(ADMIN, "LicenseDisplayStringHelper.LicenseDisplayString.Product.SEPSB"));
	   	}  else {
	   		if(licObj.isSNACLicense())
	   			sb.append(MessageResources.getInstance().getString(ADMIN, "LicenseDisplayStringHelper.LicenseDisplayString.Product.SNAC"));
	   		else
	   			sb.append(MessageResources.getInstance().getString(ADMIN, "LicenseDisplayStringHelper.LicenseDisplayString.Product.SEP"));
	   	}
				
		//Fill in the version 
		if(!StringUtilities.isEmpty(licObj.getVersion()))
			sb.append(" " + licObj.getVersion());
		
		//Fill in the days/seats count
		String licenseDisplayStringKey = "LicenseDisplayStringHelper.LicenseDisplayString";
		String validDaysOrSeatsCountString = "";
		// Trial and upgrade licenses show a day count. All other licenses show a seat count.
		if(LicenseUtils.isTrialwareLicense(license) || LicenseUtils.isUpgradeLicense(license.getContent())) {
			//For trial or upgrade license, use the validdays to fill in the count
			long validDays = LicenseUtils.calcTotalValidDays(license);
			// With -1 days, no count part is added and the count string stays empty. For example,
			// the key becomes "LicenseDisplayStringHelper.LicenseDisplayString.trial.license",
			// formatted with "".
			if(validDays != -1) {
				validDaysOrSeatsCountString = String.valueOf(validDays);
				licenseDisplayStringKey += ".days";
			}
		}
		else {
			int seatCount = licObj.getCount();
			validDaysOrSeatsCountString = String.valueOf(seatCount);
			String seatOrSeats = ".seats";
			// A count of 0 or 1 uses the singular key. For example, one seat gives
			// "...LicenseDisplayString.seat.license", and 25 seats give "...seats.license".
			if(seatCount <= 1) {
				//Dear developer, pay attention to plural and single contents in different languages please			
				seatOrSeats = ".seat";
			}
			
			licenseDisplayStringKey += seatOrSeats;
			
		}
		
		//Add trial license/upgrade license/overdeployd license etc strength
		if(LicenseUtils.isTrialwareLicense(license)) {			
			// Only one qualifier is added, and they are tested in this order: trial, upgrade,
			// overdeployed, then product-name tokens. A trial license that is also overdeployed
			// gets ".trial" only.
			licenseDisplayStringKey += ".trial";
		}
		else if(LicenseUtils.isUpgradeLicense(license.getContent())) {
			//Add upgrade strength
			licenseDisplayStringKey += ".upgrade";
		}
		else if(LicenseUtils.isODLicense(license.getContent())){
			//Add od strength
			licenseDisplayStringKey += ".overdeployed";
		}
		else {
			String product_name = license.getOptProductName();
			if(!StringUtilities.isEmpty(product_name)) {
				if(product_name.indexOf(LICENSE_TOKEN_NOT_FOR_RESALE) > -1) {
					licenseDisplayStringKey += ".notforresale";
				}
				else if(product_name.indexOf(LICENSE_TOKEN_PARTNER_EVALUATION) > -1) {
					licenseDisplayStringKey += ".partnerevaluation";
				}
			}
		}
		// For example, a 60-day trial ends up with the key
		// "LicenseDisplayStringHelper.LicenseDisplayString.days.trial.license", and its pattern is
		// formatted with "60" as {0}.
		licenseDisplayStringKey += ".license";
		sb.append(" " + MessageFormat.format(MessageResources.getInstance().getString(ADMIN, licenseDisplayStringKey),validDaysOrSeatsCountString));
		
		return sb.toString();
		} catch (Exception e) {
			ConsoleLogger.log(e);
			// Any exception while building the line is logged, and the plain product name is
			// returned. The license is not null here, because a null license has already returned
			// "" inside the try.
			return license.getOptProductName();
		}
	}
	
	//Checks whether particular product is SAV
	private static boolean isSAVLicense(String version) {
		try	{
			if(StringUtilities.isEmpty(version))
				return false;
			// Only the part before the first dot is read. For "10.1.2" that is "10", and 9 <= 10 <
			// 12 gives true.
			String majorVerion = version;
			if(version.indexOf(".") > -1)
				majorVerion = version.substring(0, version.indexOf("."));
			
			int ver = Integer.parseInt(majorVerion);
			if(ver >= 9 && ver < 12)
				return true;
			else
				return false;
		} catch (Exception e) {
			// A version that is not numeric, such as "abc", makes the parse fail. The error is
			// logged and the method returns false, so the next product check runs.
			LoggerUtilities.logException(e);
		}
		return false;	
	}
	
	//Checks whether particular product is SCS license
		private static boolean isSCSLicense(String version) {
			try	{
				if(StringUtilities.isEmpty(version))
					return false;
				String majorVerion = version;
				if(version.indexOf(".") > -1)
					majorVerion = version.substring(0, version.indexOf("."));
				
				int ver = Integer.parseInt(majorVerion);
				// Any major version below 9 counts as SCS. For example, "8.1" gives 8, which is
				// true, and "9.0" gives false.
				if(ver < 9)
					return true;
				else
					return false;
			} catch (Exception e) {
				LoggerUtilities.logException(e);
			}
			return false;	
		}
}
