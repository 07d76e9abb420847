/*
 * Static console helpers that read license data from the configuration root held by
 * DataobjectManager, wrap it in console logic objects, and write contact details back. Most
 * readers fetch SemConfigRoot (refreshed or cached per the flag), check the license state, and
 * return paid chains, a trial license or an upgrade license, or an empty or null result when the
 * state does not match. getProductType and hasValidLicense check paid chains first, then the trial
 * license, and hasValidLicense then the upgrade license. The save methods change the root's
 * License contact blocks, mark them dirty, and send the root back with a "Merge" update.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.IPLRequest;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.configobject.schema.IPLCompanyContactInfo;
import com.ralrora.scm.common.configobject.schema.IPLTechContactInfo;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.OverdeployedLicense;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.TechnicalContactInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LicenseHandler extends AbstractHandler {

	/**
	 * Reads the cached renewal URL from the overdeployed license block without refreshing the
	 * root. If any object along that chain is null, the NullPointerException is caught by the
	 * second handler and url stays null, which falls through to the generic link.
	 */
	public static String getPurchaseDynamicLink() {

		String url = null;
		try {
			DataobjectManager manager = DataobjectManager.getInstance();
			SemConfigRoot root = manager.getSemConfigRoot(false);
			License lic = root.getLicense();
			OverdeployedLicense odl = lic.getOptOverdeployedLicense();
			url = odl.getOptRenewalURL().trim();
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
			ConsoleLogger
					.log("LicenseHandler >> Unable to get dynamic renewal url. "
							+ "Exception thrown while retrieving SemConfigRoot from DataobjectManager");
			e.printStackTrace();
		} catch (Exception e) {
			ConsoleLogger.log(e);
			ConsoleLogger
					.log("LicenseHandler >> Unable to get dynamic renewal url");
			e.printStackTrace();
		}

		// get generic link if the cached dynamic link is not present
		if (url == null || url.isEmpty()) {

			// The fallback generic link depends on the product type reported by Env, not on the
			// stored license.
			try {
				url = LicenseUtils.getGenericPurchaseURL(
						Env.getNEW_PRODUCT_TYPE()).trim();
			} catch (Exception e) {
				ConsoleLogger.log(e);
				ConsoleLogger
						.log("LicenseHandler >> Unable to get generic dynamic renewal url");
				e.printStackTrace();
			}

			// Returns an empty string rather than null, so every caller gets a non-null, trimmed
			// value.
			if (url == null || url.isEmpty()) {
				return "";
			}
		}

		return url;
	}

	/**
	 * Always refreshes the configuration root before reading chains.
	 */
	public static ArrayList<LicenseChainObject> getLicenseChains()
			throws ConsoleException {
		return getLicenseChains(true);
	}
	
	/**
	 * Chains are returned only for the two paid license states. Every other state yields an empty
	 * list, never null, so callers can iterate without checks.
	 */
	public static ArrayList<LicenseChainObject> getLicenseChains(boolean refresh)
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot(refresh);

		ArrayList<LicenseChainObject> result = new ArrayList<LicenseChainObject>();
		Integer licenseState = root.getLicense().getOptLicenseState();
		if (licenseState.equals(License.SEPE_PAID)
				|| licenseState.equals(License.SEPSB_PAID)) {
			// Each LicenseChain is wrapped in the order LicenseUtils returns them. getProductType
			// relies on this order, because the first known type wins.
			ArrayList<LicenseChain> chains = LicenseUtils
					.getLicenseChains(root);

			for (LicenseChain chain : chains) {
				result.add(new LicenseChainObject(chain));
			}
		}
		return result;
	}

	/**
	 * Returns a trial license only when four things hold: a License exists, its state is one of
	 * the two trial states, a trialware block is present, and it is not suspended. Any failed
	 * check gives null.
	 */
	public static TrialwareLicenseObject getTrialwareLicense(boolean refresh)
			throws ConsoleException {

		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot(refresh);

		if(root.getLicense() == null) {
			return null;
		}
		
		Integer licenseState = root.getLicense().getOptLicenseState();

		if (licenseState == null) {
			return null;
		}
		
		if (!licenseState.equals(License.SEPE_TRIAL)
				&& !licenseState.equals(License.SEPSB_TRIAL)) {
			return null;
		}

		if (root.getLicense().getOptTrialwareLicense() == null) {
			return null;
		}

		// The optional suspended flag falls back to the schema default. If both are null, the
		// license counts as suspended and null is returned.
		Boolean suspended = root.getLicense().getOptTrialwareLicense()
				.getOptSuspended();
		if (suspended == null) {
			suspended = root.getLicense().getOptTrialwareLicense()
					.getDefSuspended();
		}
		if ((suspended == null || suspended)) {
			return null;
		}

		return new TrialwareLicenseObject(root.getLicense()
				.getOptTrialwareLicense());
	}

	/**
	 * Returns the upgrade license only in the SEPE_UPGRADE state. Unlike the trial check there is
	 * no default fallback, so a missing suspended flag also yields null.
	 */
	public static UpgradeLicenseObject getUpgradeLicense(boolean refresh) throws ConsoleException {

		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot(refresh);

		if (root.getLicense() == null) {
			return null;
		}

		Integer licenseState = root.getLicense().getOptLicenseState();
		if (licenseState == null) {
			return null;
		}
		
		if (!licenseState.equals(License.SEPE_UPGRADE)) {
			return null;
		}

		if (root.getLicense().getOptUpgradeLicense() == null
				|| root.getLicense().getOptUpgradeLicense().getOptSuspended() == null
				|| root.getLicense().getOptUpgradeLicense().getOptSuspended()) {
			return null;
		}
		return new UpgradeLicenseObject(root.getLicense().getOptUpgradeLicense());
	}

	/**
	 * Product type resolution. The first paid chain whose last license has a type other than null
	 * or "UNKNOWN" decides. For example, chain types "UNKNOWN" then "X" return "X". Otherwise the
	 * trial license's type is used, and failing that "UNKNOWN". Each lookup refreshes the root.
	 */
	public static String getProductType() throws ConsoleException {
		
		String type = null;

		ArrayList<LicenseChainObject> chains = getLicenseChains();

		for (LicenseChainObject chain: chains) {
			type = chain.getLastLicense().getProductType();
			if (type != null && !"UNKNOWN".equals(type)) {
				return type;
			}
		}
		
		// type may still hold null or "UNKNOWN" from the last chain. It is overwritten only when a
		// trial license exists, and the check below rejects both leftover values.
		TrialwareLicenseObject twLicense = getTrialwareLicense(true);
		
		if (twLicense != null) {
			type = twLicense.getProductType();
		}
		if (type != null && !"UNKNOWN".equals(type)) {
			return type;
		}
		return "UNKNOWN";
	}

	/**
	 * Linear search by id that returns the zero-based position. The counter is incremented before
	 * the comparison, so the first item gets 0; for ids [a, b, c], "b" gives 1. An empty list or
	 * no match gives -1, and id must be non-null because equals is called on it.
	 */
	public static int getIndexOfLicense(String id, List<? extends TreeItem> objects) {
		
		int i = -1;
		for (TreeItem obj : objects) {
			i++;
			if (id.equals(obj.getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds an in-memory chain with a fresh GUID that holds the single given license and copies
	 * its client product type. Nothing is persisted here; addLicenseChainToSystem does that.
	 */
	public static LicenseChainObject newLicenseChain(ElsLicenseObject license) {
		LicenseChain chain = new LicenseChain();
		chain.setId(new GUIDGenerator().getGUIDString());
		chain.addChild(license.getElsLicense());
		chain.setOptClientProductType(license.getElsLicense().getOptClientProductType());
		
		// Marks the new chain as changed, then lets LicenseUtils derive the chain-level properties
		// from its child license before wrapping.
		chain.setDirty();

		LicenseUtils.updateChainProperties(chain);
		LicenseChainObject chainObj = new LicenseChainObject(chain);
		return chainObj;
	}
	
	/**
	 * A null license is never found. Otherwise the license is compared with every license of every
	 * paid chain, after a fresh reload. Trial and upgrade licenses are not checked.
	 */
	public static boolean licenseExists(ElsLicenseObject license) throws ConsoleException {
		
		if (null == license) {
			return false;
		}
		
		for (LicenseChainObject chain : getLicenseChains()) {
			
			for (ElsLicenseObject chainLicense : chain.getLicenses()) {
				
				if (LicenseUtils.licensesIdentical(license.getElsLicense(), 
						chainLicense.getElsLicense())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Persistence goes through DataobjectManager's import, with the activation flow passed through
	 * unchanged. The stored chain it returns is handed back to the caller.
	 */
	public static LicenseChain addLicenseChainToSystem(LicenseChainObject chain,
			LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();

		return data.importLicense(chain.getLicenseChain(), licenseFlow);
	}

	public static void removeLicenseChainFromSystem(LicenseChainObject chain)
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();

		data.deleteLicense(chain.getLicenseChain());
	}

	public static void addLicenseRenewalToSystem(LicenseChainObject chain)
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();

		data.renewLicense(chain.getLicenseChain());
	}

	/**
	 * Trial licenses use the single-argument import, which has no activation flow.
	 */
	public static void addTrialwareLicenseToSystem(TrialwareLicenseObject license)
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();

		data.importLicense(license.getTrialwareLicense());
	}
	
	/**
	 * Status is fetched only for SAV-only or ALL products. Any other product gets null.
	 */
	public static LicenseStatusInfo getLicenseStatusForSAV() throws ConsoleException {
		LicenseStatusInfo licenseStatusInfo = null;
		if (LicenseObject.getInstance().isSAVOnlyProduct() || LicenseObject.getInstance().isALLProduct()) {
			licenseStatusInfo = GUIManager.getLicenseStatusForSAV();
		}
		return licenseStatusInfo;
	}
	
	/**
	 * Same rule as the SAV status, applied to SNAC-only or ALL products.
	 */
	public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException {
		LicenseStatusInfo licenseStatusInfo = null;
		if (LicenseObject.getInstance().isSNACOnlyProduct() || LicenseObject.getInstance().isALLProduct()) {
			licenseStatusInfo = GUIManager.getLicenseStatusForSNAC();
		}
		return licenseStatusInfo;
	}

	/**
	 * A license counts as valid when its end date in milliseconds is strictly after now, so one
	 * ending at this exact instant is not valid. The order is paid chain licenses, then trial,
	 * then upgrade. The trial and upgrade getters already return null for wrong states or
	 * suspended licenses.
	 */
	public static boolean hasValidLicense() throws ConsoleException {

		long now = new Date().getTime();

		List<LicenseChainObject> chains = getLicenseChains();
		for (LicenseChainObject chain : chains) {
			List<ElsLicenseObject> licenses = chain.getLicenses();
			for (ElsLicenseObject license : licenses) {
				if (license.getEndDate() > now) {
					return true;
				}
			}
		}

		TrialwareLicenseObject twLic = getTrialwareLicense(true);

		if (twLic != null) {
			if (twLic.getEndDate() > now) {
				return true;
			}
		}
		
		UpgradeLicenseObject upLic = getUpgradeLicense(true);
		
		if(upLic != null){
			if(upLic.getEndDate() > now){
				return true;
			}
		}

		return false;
	}

	/**
	 * Falls back to License.UNKNOWN when the root has no License, no state, or retrieval throws
	 * ConsoleException. That exception is logged, never rethrown.
	 */
	public static Integer getLicenseState() {
		Integer retVal = License.UNKNOWN; // default
		try {
			SemConfigRoot root = DataobjectManager.getInstance()
					.getSemConfigRoot(true);
			if ((root.getLicense() != null)
					&& (root.getLicense().getOptLicenseState() != null)) {
				License lic = root.getLicense();
				retVal = lic.getOptLicenseState();
			}
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
			// do nothing
		}
		return retVal;
	}

	/**
	 * Passes the request straight to GUIManager; no local state is read or changed.
	 */
	public static IPLResponse getEntitlementsFromIPL(IPLRequest iPLRequest) throws ConsoleException{
		
		return GUIManager.getEntitlementsFromIPL(iPLRequest);		
		
	}
	
	/**
	 * Returns the stored technical contact for prefilling forms. It returns null when none is
	 * stored or retrieval fails, and errors are only logged.
	 */
	public static IPLTechContactInfo prepopulateTechContactInfo() {
		DataobjectManager data = DataobjectManager.getInstance();
		try {
			SemConfigRoot root = data.getSemConfigRoot(true);
			if (root.getLicense() == null || root.getLicense().getOptIPLTechContactInfo() == null) {
				return null;
			}
			return root.getLicense().getOptIPLTechContactInfo();
		} catch (ConsoleException ce) {
			ConsoleLogger.log(ce);
			return null;
		}
	}
	
	/**
	 * Returns the stored company contact block as is, or null when it is absent or loading fails.
	 */
	public static IPLCompanyContactInfo prepopulateCompanyContactInfo(HashMap<String, String> countryMap) {
		DataobjectManager data = DataobjectManager.getInstance();
		try {
			SemConfigRoot root = data.getSemConfigRoot(true);
			
			if (root.getLicense() == null || root.getLicense().getOptIPLCompanyContactInfo() == null) {
				return null;
			}
			
			return  root.getLicense().getOptIPLCompanyContactInfo();
	
		} catch(ConsoleException ce) {
			ConsoleLogger.log(ce);
			return null;
		}
	}

	/**
	 * Returns null when the root has no company information. The null check and the return read
	 * the same optional field.
	 */
	public static CompanyInformation getCompanyInformation(boolean refresh) throws ConsoleException{
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot(refresh);
		
		if (root.getOptCompanyInformation() == null) {
			return null;
		}
		return root.getOptCompanyInformation();
	
	}


	
	/**
	 * Swallows configuration errors and returns null, so callers see a missing name and a failed
	 * lookup the same way.
	 */
	public static String getCompanyName() {

		String partnerCompanyName = null;
		try {
			CompanyInformation partnerCompanyInformation = getCompanyInformation(true);
			
			if (partnerCompanyInformation == null || partnerCompanyInformation.getOptCompanyName() == null) {
				return null;
			}
			
			partnerCompanyName = partnerCompanyInformation.getOptCompanyName();
		} catch(ConsoleException ce) {
			ConsoleLogger.log(ce);
			return null;
		}
		
		return partnerCompanyName;
	}


	/**
	 * Keeps a single technical contact block under License, creating it when missing. A null
	 * argument still creates and saves an empty block.
	 */
	public static void saveTechContactInfo(TechnicalContactInfo technicalContactInfo) {
		DataobjectManager data = DataobjectManager.getInstance();
		License schemaLicense = null;
		IPLTechContactInfo schemaTechContactInfo = null;
		
		try {
			SemConfigRoot root = data.getSemConfigRoot(true);
			
			if (root.getLicense() == null) {
				return ;
			}
			schemaLicense = root.getLicense();
			
			//only one TechnicalContactInfo per IPL, just set the existing one or add if none
			//to root
			if (schemaLicense.getOptIPLTechContactInfo() == null) {
				schemaTechContactInfo = new IPLTechContactInfo();
				schemaLicense.setOptIPLTechContactInfo(schemaTechContactInfo);
				schemaLicense.setDirty();
			} else {
				schemaTechContactInfo = schemaLicense.getOptIPLTechContactInfo();
			}
			
			if (technicalContactInfo != null) {
				schemaTechContactInfo.setOptTechContactFirstName(technicalContactInfo.getContactName().getFirstName());
				schemaTechContactInfo.setOptTechContactLastName(technicalContactInfo.getContactName().getLastName());
				schemaTechContactInfo.setOptTechContactPhoneNumber(technicalContactInfo.getPhoneNumber());
				schemaTechContactInfo.setOptTechContactEmailAddress(technicalContactInfo.getEmailAddress());
				schemaTechContactInfo.setDirty();
			}
			
			// Writes the whole modified root back with a "Merge" update. The dirty flags set above
			// mark what changed.
			data.updateSemConfigRoot("Merge", root);
		
		} catch(ConsoleException ce) {
			ConsoleLogger.log(ce);
		}
		
		return;
	}

	/**
	 * Mirrors saveTechContactInfo for the company contact block. countryMap is consulted only when
	 * companyInfo is non-null, and then it must not be null.
	 */
	public static void saveCompanyContactInfo(CompanyInfo companyInfo, HashMap<String, String> countryMap) {
		DataobjectManager data = DataobjectManager.getInstance();

		License schemaLicense = null;
		IPLCompanyContactInfo schemaCompanyContactInfo = null;
		
		try {
			SemConfigRoot root = data.getSemConfigRoot(true);
			
			if (root.getLicense() == null) {
				return ;
			}
			schemaLicense = root.getLicense();
			schemaCompanyContactInfo = schemaLicense.getOptIPLCompanyContactInfo();
			
			//only one CompanyContactInfo object per IPL, just set the existing one if there is one
			//otherwise create it and add it to root
			if (schemaCompanyContactInfo == null) {
				schemaCompanyContactInfo = new IPLCompanyContactInfo();
				schemaLicense.setOptIPLCompanyContactInfo(schemaCompanyContactInfo);
				schemaLicense.setDirty();
			}
			
			if (companyInfo != null) {
				schemaCompanyContactInfo.setOptContactFirstName(companyInfo.getContactName().getFirstName());
				schemaCompanyContactInfo.setOptContactLastName(companyInfo.getContactName().getLastName());
				schemaCompanyContactInfo.setOptContactPhoneNumber(companyInfo.getPhoneNumber());
				schemaCompanyContactInfo.setOptContactEmailAddress(companyInfo.getEmailAddress());
				schemaCompanyContactInfo.setOptCompanyName(companyInfo.getCompanyName());
				schemaCompanyContactInfo.setOptCompanyInfoAddress1(companyInfo.getMailingAddress().getStreetAddress().getFirstLine());
				schemaCompanyContactInfo.setOptCompanyInfoAddress2(companyInfo.getMailingAddress().getStreetAddress().getSecondLine());
				schemaCompanyContactInfo.setOptCompanyInfoAddress3(companyInfo.getMailingAddress().getStreetAddress().getThirdLine());

				// check that the country code is in the country codes table when trying to set the countrycode to be saved				
				if (countryMap.containsKey(companyInfo.getMailingAddress().getCountry())) {
					schemaCompanyContactInfo.setOptCompanyInfoCountry(companyInfo.getMailingAddress().getCountry());
				} else {
					schemaCompanyContactInfo.setOptCompanyInfoCountry("US");
				}
				
				schemaCompanyContactInfo.setOptCompanyInfoState(companyInfo.getMailingAddress().getStateOrProvince());
				schemaCompanyContactInfo.setOptCompanyInfoCity(companyInfo.getMailingAddress().getCity());
				schemaCompanyContactInfo.setOptCompanyInfoPostalCode(companyInfo.getMailingAddress().getPostalCode());
				schemaCompanyContactInfo.setDirty();
			}

			// Any ConsoleException from loading or merging is logged, so callers cannot tell
			// whether the save succeeded.
			data.updateSemConfigRoot("Merge", root);
		} catch(ConsoleException ce) {
			ConsoleLogger.log(ce);
		}
		
		return;
	}
}
