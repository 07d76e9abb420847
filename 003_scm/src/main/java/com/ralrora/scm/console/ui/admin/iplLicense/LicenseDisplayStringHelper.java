/*
 * Produces a localized one-line summary of a license from product name, version, seat count or
 * valid days, a qualifier, and a closing license word. Each overload unwraps its input and
 * forwards to getLicenseDisplayString(ElsLicense): a chain uses its last license, trialware and
 * upgrade wrappers parse their raw content, and the String overload parses XML and takes the first
 * license. Null wrappers give an empty string. If building the text fails, the wrapper overloads
 * fall back to their product name and the core method falls back to the license's optional product
 * name.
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
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;

public class LicenseDisplayStringHelper
{
	/**
	 * Matched case-sensitively as substrings of the optional product name to choose a qualifier
	 * for ordinary licenses.
	 */
	public final static String LICENSE_TOKEN_NOT_FOR_RESALE = "Not for Resale";
	public final static String LICENSE_TOKEN_PARTNER_EVALUATION = "Partner Evaluation";
	
	public static String getLicenseDisplayString(LicenseChainObject chainObj)
	{
		if(chainObj == null) return "";
		
		// Only the chain's last license is described; earlier ones are ignored.
		return getLicenseDisplayString(chainObj.getLastLicense());
	}
	
	public static String getLicenseDisplayString(ElsLicenseObject elsLicenseObj)
	{
		if(elsLicenseObj == null) return "";
		
		return getLicenseDisplayString(elsLicenseObj.getElsLicense());
	}
	
	public static String getLicenseDisplayString(TrialwareLicenseObject twLicense)
	{
		if(twLicense == null) return "";

		try
		{
			// Any exception, including a parse failure or a missing license, is logged and the
			// wrapper's product name is returned instead.
			return getLicenseDisplayString(twLicense.getTrialwareLicense().getContent());
		}catch(Exception e)
		{
			ConsoleLogger.log(e);
		}
		
		return twLicense.getProductName();
	}
	
	public static String getLicenseDisplayString(UpgradeLicenseObject upLicense)
	{
		if(upLicense == null) return "";

		try
		{
			return getLicenseDisplayString(upLicense.getUpgradeLicense().getContent());
		}catch(Exception e)
		{
			ConsoleLogger.log(e);
		}
		
		return upLicense.getProductName();
	}
	
	public static String getLicenseDisplayString(String rawLicenseXML) throws LicenseException
	{
		ArrayList<ElsLicense> license = LicenseUtils.parseLicense(rawLicenseXML);
		// A null or empty parse result yields an empty string; when several licenses parse, only
		// the first is shown.
		if(license == null || license.size() < 1) return "";
		
		return getLicenseDisplayString(license.get(0));
	}
	
	public static String getLicenseDisplayString(ElsLicense license)
	{
		try
		{
			// Returning here for null means the fallback after the catch is reached only with a
			// non-null license.
			if(license == null) return "";
			
			StringBuffer sb = new StringBuffer();
			ElsLicenseObject licObj = new ElsLicenseObject(license);
			
			// The version checks come first, so a version with major 9 to 11 is labelled SAV and
			// below 9 SCS whatever the product ID; for example "12.1" passes neither and falls
			// through to the SEPSB, SNAC and default SEP checks.
			if(isSAVLicense(licObj.getVersion()))
			{
				sb.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SAV"));
			}
			else if(isSCSLicense(licObj.getVersion()))
			{
				sb.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SCS"));
			}
			else if("SEPSB".equalsIgnoreCase(LicenseUtils.getProductType(license.getOptProductID())))
				sb.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SEPSB"));
		
			else if(licObj.isSNACLicense())
				sb.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SNAC"));
			else
				sb.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Product.SEP"));
			
			if(!StringUtilities.isEmpty(licObj.getVersion()))
				sb.append(" " + licObj.getVersion());
			
			// Ordinary licenses show a seat count, while trialware and upgrade licenses show their
			// total valid days.
			if(!LicenseUtils.isTrialwareLicense(license) && !LicenseUtils.isUpgradeLicense(license.getContent()))
			{
				sb.append(" " + String.valueOf(licObj.getCount()));
				
				String i18nString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
				"LicenseDisplayStringHelper.LicenseDisplayString.Seats");
	
				// Counts of 0 or 1 use the singular seat key, so 1 produces "1" followed by the
				// singular word.
				if(licObj.getCount() <= 1)
					i18nString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
						"LicenseDisplayStringHelper.LicenseDisplayString.Seat");
					
				sb.append(" " + i18nString);
			}
			else 
			{
				long validDays = LicenseUtils.calcTotalValidDays(license);
				// A result of -1 leaves the day count out entirely.
				if(validDays != -1)
				{
					sb.append(" " + String.valueOf(validDays));
					sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
					"LicenseDisplayStringHelper.LicenseDisplayString.Days"));
				}
			}
			
			// Only one qualifier is added, in the order trial, upgrade, over-deployed, then
			// product-name tokens; a name containing both tokens gets only the not-for-resale
			// qualifier.
			if(LicenseUtils.isTrialwareLicense(license))
				sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
				"LicenseDisplayStringHelper.LicenseDisplayString.Qualifier.Trial"));
			else if(LicenseUtils.isUpgradeLicense(license.getContent()))
				sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
				"LicenseDisplayStringHelper.LicenseDisplayString.Qualifier.Upgrade"));
			else if(LicenseUtils.isODLicense(license.getContent()))
				sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
				"LicenseDisplayStringHelper.LicenseDisplayString.Qualifier.OverDeployed"));
			else
			{
				String product_name = license.getOptProductName();
				if (!StringUtilities.isEmpty(product_name))
				{
					if (product_name.indexOf(LICENSE_TOKEN_NOT_FOR_RESALE) > -1)
					{
						sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
						"LicenseDisplayStringHelper.LicenseDisplayString.Qualifier.NotForResale"));
					}
					else if (product_name.indexOf(LICENSE_TOKEN_PARTNER_EVALUATION) > -1)
					{
						sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
						"LicenseDisplayStringHelper.LicenseDisplayString.Qualifier.PartnerEvaluation"));
					}	
				}
			}
			
			// The license word is always appended last, whatever qualifier was chosen.
			sb.append(" " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", 
			"LicenseDisplayStringHelper.LicenseDisplayString.License")); 

			return sb.toString();
		}catch(Exception e)
		{
			ConsoleLogger.log(e);
		}
		
		// Reached only after an exception; may return null if the license has no optional product
		// name.
		return license.getOptProductName();
	}
	
	
	/**
	 * Reads the major version as the text before the first dot and returns true only for 9, 10 or
	 * 11; for example "10.2.1" gives 10 and true, "12" gives false, and a non-numeric major such
	 * as "x.1" throws, prints the stack trace and gives false.
	 */
	private static boolean isSAVLicense(String version)
	{
		try
		{
			if (StringUtilities.isEmpty(version)) 
				return false;
			
			String majorVerion = version;
			
			if (version.indexOf(".") > -1)
				majorVerion = version.substring(0, version.indexOf("."));
				

			int ver = (Integer.parseInt(majorVerion));
			
			if (ver < 9 || ver >= 12)
			{
				return false;
			}
				
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same major-version parsing, returning true for any major below 9: "8.0" is true, "9.1" is
	 * false, and an empty or non-numeric version is false.
	 */
	private static boolean isSCSLicense(String version)
	{
		try
		{
			if (StringUtilities.isEmpty(version)) 
				return false;
			
			String majorVerion = version;
			
			if (version.indexOf(".") > -1)
				majorVerion = version.substring(0, version.indexOf("."));
				

			int ver = (Integer.parseInt(majorVerion));
			
			if (ver >= 9)
				return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
