/*
 * Static helpers that let the console's license screens read and change the license part of the
 * configuration root held by the DataobjectManager singleton. Read methods fetch the root, passing
 * on a refresh flag or forcing one, and check the license state. They then wrap paid license
 * chains, trialware or upgrade licenses in console objects. Import, delete and renew calls hand a
 * chain straight to the manager. The two save methods fetch a refreshed root, fill in or create a
 * contact node on the license, mark changed nodes dirty, and write the whole root back with a
 * "Merge" update. Many methods log a ConsoleException and return null, false or a default instead
 * of throwing it.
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
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.TechnicalContactInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every member is static and fetches the manager singleton itself, so
 * callers need no setup before use.
 */
public class LicenseHandler extends AbstractHandler
{
    //--------------------------------------------------------------------------------------
    // Public Static Methods
    //--------------------------------------------------------------------------------------

    /**
     * Get URL to dynamically generate purchase URL.
     */
    public static String getPurchaseDynamicLink()
    {
        // Stays null if the configured lookup fails, which sends control to the generic fallback
        // below.
        String url = null;

        try {

            DataobjectManager manager = DataobjectManager.getInstance();
            // Passes false to getSemConfigRoot rather than the true used by most other readers in
            // this class.
            SemConfigRoot root = manager.getSemConfigRoot(false);
            License lic = root.getLicense();
            OverdeployedLicense odl = lic.getOptOverdeployedLicense();
            // A missing license, overdeployed-license node or renewal URL anywhere in this chain
            // throws a NullPointerException, which the generic catch below logs; the method then
            // tries the generic URL.
            url = odl.getOptRenewalURL().trim();

        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            ConsoleLogger.log("LicenseHandler >> Unable to get dynamic renewal url. Exception thrown while retrieving SemConfigRoot from DataobjectManager");
            LoggerUtilities.logException(ex);
        } catch (Exception ex) {
            ConsoleLogger.log(ex);
            ConsoleLogger.log("LicenseHandler >> Unable to get dynamic renewal url");
            LoggerUtilities.logException(ex);
        }

        // A URL that is blank after trimming counts as missing too, so "   " falls through to the
        // generic lookup.
        if (url != null && !url.isEmpty()) {
            return url;
        }

        try {
            // The generic purchase URL is keyed on the product type from Env, not on anything in
            // the configuration root.
            url = LicenseUtils.getGenericPurchaseURL(Env.getNEW_PRODUCT_TYPE()).trim();
        } catch (Exception ex) {
            ConsoleLogger.log(ex);
            ConsoleLogger.log("LicenseHandler >> Unable to get generic dynamic renewal url");
            LoggerUtilities.logException(ex);
        }

        if (url != null && !url.isEmpty()) {
            return url;
        }

        // Callers get an empty string rather than null when both lookups fail.
        return "";
    }

    /**
     * Gets the LicenseChain items from semconfig.
     * 
     * @return
     * @throws ConsoleException 
     */
    public static ArrayList<LicenseChainObject> getLicenseChains() throws ConsoleException
    {
        // Always forces a refresh of the configuration root before reading the chains.
        return getLicenseChains(true);
    }

    /**
     * Gets the LicenseChain items from semconfig.
     * 
     * @param refresh 
     * @return
     * @throws ConsoleException 
     */
    public static ArrayList<LicenseChainObject> getLicenseChains(boolean refresh) throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        SemConfigRoot root = data.getSemConfigRoot(refresh);
        ArrayList<LicenseChainObject> result = new ArrayList<LicenseChainObject>();

        // Only the two paid states yield chains; for any other state, such as a trial, the method
        // returns an empty list rather than null.
        Integer licenseState = root.getLicense().getOptLicenseState();
        if (licenseState.equals(License.SEPE_PAID) || licenseState.equals(License.SEPSB_PAID)) {

            // Each raw chain from the root is wrapped in its own LicenseChainObject, keeping the
            // order LicenseUtils returns.
            ArrayList<LicenseChain> chains = LicenseUtils.getLicenseChains(root);
            for (LicenseChain chain : chains) {
                result.add(new LicenseChainObject(chain));
            }
        }

        return result;
    }

    /**
     * Returns a trialware license only if the root has a license in one of the two trial states
     * and a trialware node that is not suspended; any other case returns null.
     */
    public static TrialwareLicenseObject getTrialwareLicense(boolean refresh) throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        SemConfigRoot root = data.getSemConfigRoot(refresh);

        if (root.getLicense() == null) {
            return null;
        }

        Integer licenseState = root.getLicense().getOptLicenseState();
        if (licenseState == null) {
            return null;
        }
        if (!licenseState.equals(License.SEPE_TRIAL) && !licenseState.equals(License.SEPSB_TRIAL)) {
            return null;
        }

        if (root.getLicense().getOptTrialwareLicense() == null) {
            return null;
        }

        Boolean suspended = root.getLicense().getOptTrialwareLicense().getOptSuspended();
        if (suspended == null) {
            // When no explicit suspended flag is set, the schema default is used; if that is also
            // null, the check below treats the license as suspended.
            suspended = root.getLicense().getOptTrialwareLicense().getDefSuspended();
        }
        if (suspended == null || suspended) {
            return null;
        }

        return new TrialwareLicenseObject(root.getLicense().getOptTrialwareLicense());
    }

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

        if (root.getLicense().getOptUpgradeLicense() == null) {
            return null;
        }

        // Unlike the trialware check, there is no fallback to a default here: an unset suspended
        // flag counts as suspended and yields null.
        if (root.getLicense().getOptUpgradeLicense().getOptSuspended() == null
                || root.getLicense().getOptUpgradeLicense().getOptSuspended()) {
            return null;
        }

        return new UpgradeLicenseObject(root.getLicense().getOptUpgradeLicense());
    }

    /**
     * Gets product type from valid license.
     * 
     * @return
     * @throws ConsoleException 
     */
    public static String getProductType() throws ConsoleException
    {
        String type = null;
        // Paid chains are checked first; the first chain whose last license reports a type other
        // than "UNKNOWN" or null decides the result.
        ArrayList<LicenseChainObject> chains = LicenseHandler.getLicenseChains();
        for (LicenseChainObject chain : chains) {
            ElsLicenseObject lastLicense = chain.getLastLicense();
            if (lastLicense != null) {
                type = lastLicense.getProductType();
                if (type != null && !"UNKNOWN".equals(type)) {
                    return type;
                }
            }
        }

        // Reached only when no paid chain gave a known type; this fetches the configuration root
        // again with refresh.
        TrialwareLicenseObject twLicense = LicenseHandler.getTrialwareLicense(true);
        if (twLicense != null) {
            type = twLicense.getProductType();
        }
        // If there is no trialware license, type still holds whatever the last chain reported,
        // possibly "UNKNOWN" or null. This check then yields "UNKNOWN".
        if (type != null && !"UNKNOWN".equals(type)) {
            return type;
        }

        return "UNKNOWN";

    }

    /**
     * Finds index of license object in given collection.
     *
     * @param id 
     * @param objects
     * @return
     */
    public static int getIndexOfLicense(String id, List<? extends TreeItem> objects)
    {
        // Starts at -1 and is incremented before each comparison, so the first item has index 0;
        // if the id matches the third item, the method returns 2. The id must not be null, since
        // equals is called on it.
        int it = -1;
        for (TreeItem obj : objects) {
            it++;
            if (id.equals(obj.getId())) {
                return it;
            }
        }

        // Also returned for an empty list.
        return -1;
    }

    /**
     * Creates a new license chain containing the given license.
     * 
     * @param license 
     */
    public static LicenseChainObject newLicenseChain(ElsLicenseObject license)
    {
        LicenseChain chain = new LicenseChain();
        // Each new chain gets a fresh GUID, so two calls with the same license give chains with
        // different ids.
        chain.setId(new GUIDGenerator().getGUIDString());
        chain.addChild(license.getElsLicense());
        // The chain takes its client product type from the single license it starts with.
        chain.setOptClientProductType(license.getElsLicense().getOptClientProductType());
        // Marks the new chain dirty. It exists only in memory until it is passed to
        // addLicenseChainToSystem.
        chain.setDirty();
        // Runs after the child and product type are set, so LicenseUtils sees them when it updates
        // the chain's properties.
        LicenseUtils.updateChainProperties(chain);

        LicenseChainObject chainObj = new LicenseChainObject(chain);
        return chainObj;
    }

    /**
     * Determines whether or not a license already exists in the license chains.
     * 
     * @param license
     * @return
     * @throws ConsoleException 
     */
    public static boolean licenseExists(ElsLicenseObject license) throws ConsoleException
    {
        // A null license is reported as absent rather than raising an error.
        if (license == null) {
            return false;
        }

        // Reloads the chains with refresh on each call. Because getLicenseChains returns an empty
        // list outside the paid states, the result is then always false.
        for (LicenseChainObject chain : getLicenseChains()) {
            for (ElsLicenseObject chainLicense : chain.getLicenses()) {
                // Compares the wrapped schema licenses with LicenseUtils.licensesIdentical rather
                // than by object identity, so a freshly parsed copy of an installed license is
                // found.
                if (LicenseUtils.licensesIdentical(license.getElsLicense(), chainLicense.getElsLicense())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * AddLicenseChainToSystem
     *
     * @param chain  
     * @param licenseFlow  
     * @return  
     */
    public static LicenseChain addLicenseChainToSystem(LicenseChainObject chain, LicenseActivationHandler.LICENSE_FLOW licenseFlow) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        // Returns the LicenseChain that the manager's importLicense gives back for the chain and
        // activation flow passed in.
        return data.importLicense(chain.getLicenseChain(), licenseFlow);
    }

    /**
     * RemoveLicenseChainFromSystem
     * 
     * @param chain 
     */
    public static void removeLicenseChainFromSystem(LicenseChainObject chain) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        data.deleteLicense(chain.getLicenseChain());
    }

    /**
     * AddLicenseRenewalToSystem
     * 
     * @param chain 
     */
    public static void addLicenseRenewalToSystem(LicenseChainObject chain) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        data.renewLicense(chain.getLicenseChain());
    }

    /**
     * AddTrialwareLicenseToSystem
     * 
     * @param license 
     */
    public static void addTrialwareLicenseToSystem(TrialwareLicenseObject license) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        // Uses the importLicense overload that takes a trialware license and no activation flow.
        data.importLicense(license.getTrialwareLicense());
    }

    /**
     * GetLicenseStatusForSAV
     *
     * @return  
     */
    public static LicenseStatusInfo getLicenseStatusForSAV() throws ConsoleException
    {
        // Returns null unless the product is SAV-only or covers all products; otherwise GUIManager
        // supplies the status.
        if ((LicenseObject.getInstance().isSAVOnlyProduct()) || LicenseObject.getInstance().isALLProduct()) {
            return GUIManager.getLicenseStatusForSAV();
        }
        return null;
    }

    /**
     * GetLicenseStatusForSNAC
     *
     * @return  
     */
    public static LicenseStatusInfo getLicenseStatusForSNAC() throws ConsoleException
    {
        // Same rule as the SAV variant: null unless the product is SNAC-only or covers all
        // products.
        if ((LicenseObject.getInstance().isSNACOnlyProduct()) || LicenseObject.getInstance().isALLProduct()) {
            return GUIManager.getLicenseStatusForSNAC();
        }
        return null;
    }

    /**
     * HasValidLicense
     *
     * @return  
     */
    public static boolean hasValidLicense() throws ConsoleException
    {
        // Milliseconds since the epoch; end dates are compared in the same unit, and a license
        // counts as valid only if its end date is strictly later than this.
        long now = new Date().getTime();

        List<LicenseChainObject> chains = getLicenseChains();
        // Any license in any paid chain with a future end date is enough; start dates are not
        // checked.
        for (LicenseChainObject chain : chains) {
            List<ElsLicenseObject> licenses = chain.getLicenses();
            for (ElsLicenseObject license : licenses) {
                if (license.getEndDate() > now) {
                    return true;
                }
            }
        }

        // The trialware and upgrade checks each fetch the configuration root again with refresh,
        // so one call can reload it three times.
        TrialwareLicenseObject twLic = getTrialwareLicense(true);
        if (twLic != null && twLic.getEndDate() > now) {
            return true;
        }

        UpgradeLicenseObject upLic = getUpgradeLicense(true);
        if (upLic != null && upLic.getEndDate() > now) {
            return true;
        }

        return false;
    }

    /**
     * IsPEPActivated
     *
     * @return  
     */
    public static boolean isPEPActivated()
    {
        // True if either the stored property or the license object reports PEP activation.
        return (ScmProperties.isPepActivated() || LicenseObject.getInstance().isPEPActivated());
    }

    /**
     * Get the Current License State.
     *
     * @return  
     */
    public static Integer getLicenseState()
    {
        // License.UNKNOWN is returned when the root has no license, the license has no state, or
        // fetching the root fails.
        Integer retVal = License.UNKNOWN;
        try {
            SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot(true);
            if (root.getLicense() != null) {
                if (root.getLicense().getOptLicenseState() != null) {
                    License lic = root.getLicense();
                    retVal = lic.getOptLicenseState();
                }
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
        }
        return retVal;
    }

    /**
     * GetEntitlementsFromIPL
     * 
     * @param iPLRequest
     * @return
     */
    public static IPLResponse getEntitlementsFromIPL(IPLRequest iPLRequest) throws ConsoleException
    {
        return GUIManager.getEntitlementsFromIPL(iPLRequest);
    }

    /**
     * PrepopulateTechContactInfo
     * 
     * @return
     */
    public static IPLTechContactInfo prepopulateTechContactInfo()
    {
        DataobjectManager data = DataobjectManager.getInstance();
        try {
            SemConfigRoot root = data.getSemConfigRoot(true);
            if (root.getLicense() != null && root.getLicense().getOptIPLTechContactInfo() != null) {
                // Returns the stored schema object itself, so changes the caller makes to it act
                // on the fetched configuration root.
                return root.getLicense().getOptIPLTechContactInfo();
            } else {
                return null;
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            return null;
        }
    }

    /**
     * PrepopulateCompanyContactInfo
     * 
     * @return
     */
    public static IPLCompanyContactInfo prepopulateCompanyContactInfo(HashMap<String, String> countryMap)
    {
        DataobjectManager data = DataobjectManager.getInstance();
        try {
            SemConfigRoot root = data.getSemConfigRoot(true);
            if (root.getLicense() != null && root.getLicense().getOptIPLCompanyContactInfo() != null) {
                // Returns the stored company contact node, or null when there is no license, no
                // node, or the fetch fails.
                return root.getLicense().getOptIPLCompanyContactInfo();
            } else {
                return null;
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            return null;
        }
    }

    /**
     * 
     * @param refresh
     * @return
     * @throws ConsoleException 
     */
    public static CompanyInformation getCompanyInformation(boolean refresh) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        SemConfigRoot root = data.getSemConfigRoot(refresh);
        if (root.getOptCompanyInformation() == null) {
            return null;
        }
        // Null when the root holds no company information.
        return root.getOptCompanyInformation();
    }

    /**
     * 
     * @return
     */
    public static String getCompanyName()
    {
        try {
            CompanyInformation partnerCompanyInformation = getCompanyInformation(true);
            // Null covers both missing company information and a missing name; a fetch error is
            // logged and also gives null.
            if (partnerCompanyInformation != null && partnerCompanyInformation.getOptCompanyName() != null) {
                return partnerCompanyInformation.getOptCompanyName();
            } else {
                return null;
            }
        } catch (ConsoleException ex) {
            ConsoleLogger.log(ex);
            return null;
        }
    }

    /**
     * SaveTechContactInfo
     * 
     * @param technicalContactInfo 
     */
    public static void saveTechContactInfo(TechnicalContactInfo technicalContactInfo)
    {
        DataobjectManager data = DataobjectManager.getInstance();
        License schemaLicense = null;
        IPLTechContactInfo schemaTechContactInfo = null;
        try {
            // Forces a refresh so the edit is applied to the latest configuration before the merge
            // is written back.
            SemConfigRoot root = data.getSemConfigRoot(true);
            if (root.getLicense() != null) {
                schemaLicense = root.getLicense();
                // Check to see if a license IPLTechContactInfo exists, if so fill it in.
                // If not create a new one, and fill in the relevant fields.
                if (schemaLicense.getOptIPLTechContactInfo() == null) {
                    // A new contact node is attached to the license, and the license is marked
                    // dirty so the merge also carries the new child.
                    schemaTechContactInfo = new IPLTechContactInfo();
                    schemaLicense.setOptIPLTechContactInfo(schemaTechContactInfo);
                    schemaLicense.setDirty();
                } else {
                    schemaTechContactInfo = schemaLicense.getOptIPLTechContactInfo();
                }
                if (technicalContactInfo != null && schemaTechContactInfo != null) {
                    // technicalContactInfo.getContactName() must not be null here, or the
                    // NullPointerException escapes, since only ConsoleException is caught.
                    schemaTechContactInfo.setOptTechContactFirstName(technicalContactInfo.getContactName().getFirstName());
                    schemaTechContactInfo.setOptTechContactLastName(technicalContactInfo.getContactName().getLastName());
                    schemaTechContactInfo.setOptTechContactPhoneNumber(technicalContactInfo.getPhoneNumber());
                    schemaTechContactInfo.setOptTechContactEmailAddress(technicalContactInfo.getEmailAddress());
                    schemaTechContactInfo.setDirty();
                }
                // Runs even when technicalContactInfo is null, in which case only a newly created
                // empty node is written. With no license on the root, nothing is saved and no
                // error is reported.
                data.updateSemConfigRoot("Merge", root);
            }
        } catch (ConsoleException ex) {
            // Errors are logged, not thrown, so callers cannot tell whether the save happened.
            ConsoleLogger.log(ex);
        }
    }

    /**
     * SaveCompanyContactInfo
     * 
     * @param companyInfo 
     */
    public static void saveCompanyContactInfo(CompanyInfo companyInfo, HashMap<String, String> countryMap)
    {
        DataobjectManager data = DataobjectManager.getInstance();
        License schemaLicense = null;
        IPLCompanyContactInfo schemaCompanyContactInfo = null;
        try {
            SemConfigRoot root = data.getSemConfigRoot(true);
            if (root.getLicense() != null) {
                schemaLicense = root.getLicense();
                // Check to see if a license IPLCompanyContactInfo exists, if so fill it in.
                // If not create a new one, and fill in the relevant fields.
                schemaCompanyContactInfo = schemaLicense.getOptIPLCompanyContactInfo();
                if (schemaCompanyContactInfo == null) {
                    schemaCompanyContactInfo = new IPLCompanyContactInfo();
                    schemaLicense.setOptIPLCompanyContactInfo(schemaCompanyContactInfo);
                    schemaLicense.setDirty();
                }
                // A null companyInfo skips all field updates, but the root is still merged below.
                if (companyInfo != null) {
                    schemaCompanyContactInfo.setOptContactFirstName(companyInfo.getContactName().getFirstName());
                    schemaCompanyContactInfo.setOptContactLastName(companyInfo.getContactName().getLastName());
                    schemaCompanyContactInfo.setOptContactPhoneNumber(companyInfo.getPhoneNumber());
                    schemaCompanyContactInfo.setOptContactEmailAddress(companyInfo.getEmailAddress());
                    schemaCompanyContactInfo.setOptCompanyName(companyInfo.getCompanyName());
                    // The mailing address and its street address must both be non-null, since
                    // their fields are read without checks.
                    schemaCompanyContactInfo.setOptCompanyInfoAddress1(companyInfo.getMailingAddress().getStreetAddress().getFirstLine());
                    schemaCompanyContactInfo.setOptCompanyInfoAddress2(companyInfo.getMailingAddress().getStreetAddress().getSecondLine());
                    schemaCompanyContactInfo.setOptCompanyInfoAddress3(companyInfo.getMailingAddress().getStreetAddress().getThirdLine());
                    // Fall back to US when the country is not a known country code.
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
                // As in saveTechContactInfo, the whole refreshed root is merged back, and it is
                // merged only when the license exists.
                data.updateSemConfigRoot("Merge", root);
            }
        } catch (ConsoleException ex) {
            // A failed fetch or merge is only logged; the method returns normally either way.
            ConsoleLogger.log(ex);
        }
    }
}
