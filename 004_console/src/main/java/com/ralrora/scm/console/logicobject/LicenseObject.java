/*
 * Exposes the console's license state as one shared tree item: the ScmLicense built from the login
 * information answers the feature and limit queries, while the current-count methods walk the
 * configuration held by DataobjectManager. Building the instance, or calling updateLicenseState,
 * runs getLicenseData, which also sets the static product type, the PEP activation flag and a
 * system property, so those reflect the most recent build. Callers obtain the object through
 * getInstance; resetInstance discards it so the next getInstance rebuilds the license from
 * whatever login information is then loaded. Test flags set through setTestMode override the
 * small-business product checks.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ScmLicenseConstants;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseObject extends AbstractUIObject implements
        TreeItem,
        ScmLicenseConstants {

    /**
     * Selectors passed to getEnforcementCount to choose which enforcer policy kind is counted.
     */
    private static final int GATEWAY_ENFORCEMENT = 0;
    private static final int LAN_ENFORCEMENT = 1;
    private static final int DHCP_ENFORCEMENT = 2;
    private static final int INTEGRATED_ENFORCEMENT = 3;

    /**
     * Tree item type reported by getItemType; setItemType can change it for this instance.
     */
    private int itemType = 67;

    /**
     * Built during construction, so getLicenseData runs, and updates the static fields it sets,
     * each time an instance is created.
     */
    private ScmLicense license = new ScmLicense(getLicenseData());

    // license test flags
    public static final int LICENSE_TEST_FLAG_NORMAL = 0;
    /**
     * Bit flags combined into LICENSE_TEST_FLAGS; ENABLE must be set for the others to take
     * effect, so 1|2 = 3 makes isSBProduct true while 2 alone is ignored.
     */
    public static final int LICENSE_TEST_FLAG_ENABLE = 1;
    public static final int LICENSE_TEST_FLAG_SB = 1 << 1;
    public static final int LICENSE_TEST_FLAG_SEPSB = 1 << 2;
    public static final int LICENSE_TEST_FLAG_SAVSB = 1 << 3;

    /**
     * Static, so a mode set with setTestMode applies to every instance and survives resetInstance.
     */
    private static int LICENSE_TEST_FLAGS = LICENSE_TEST_FLAG_NORMAL;

    /**
     * Refreshed by getLicenseData from the login information; false when that information carries
     * no value.
     */
    private static boolean pepLicenseActivated = false;

    private static boolean licenseCompliance = true;

    private static int currentWorkstationsAgentsCount;
    private static int currentServersAgentsCount;
    private static int currentEnforcementAgentsCount;

    /**
     * Results of the matching getCurrent methods, kept in the instance and recomputed on each
     * call.
     */
    private int currentSiteCount;
    private int currentServerCount;
    private int currentGatewayEnforcerCount;
    private int currentLanEnforcerCount;
    private int currentDhcpEnforcerCount;

    /**
     * Hold the last value computed by the matching DateStatus getter.
     */
    private int licenseExpirationDateStatus;
    private int onlineSubscriptionExpirationDateStatus;

    // product type taken from the license state of the login information
    private static String newLicenseType = null;

    /**
     * The singleton LicenseObject instance.
     */
    private static LicenseObject gInstance;

    private LicenseObject() {
    }

    /** TreeItem interface methods */

    public String getId() {
        return ("licenseID");
    }

    public int getItemType() {
        return (itemType);
    }

    public void setItemType(int type) {
        itemType = type;
    }

    public String getName() {
        return MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.logicobject.logicobject",
                        "LicenseObject.NameLicenseManagement");
    }

    public String toString() {
        return getName();
    }

    /*
     * 
     * Methods to retrieve license data
     */

    public boolean isCountFeatureCompliance(int count, int cmpCount) {
        // A count of -1 passes whatever cmpCount is; otherwise the licensed count must reach
        // cmpCount, so count 10 fails against 12 and passes against 10.
        if (count == -1) {
            return true;
        } else {
            if (count >= cmpCount) {
                return true;
            }
        }
        return false;
    }

    public boolean isLicenseCompliance() {
        return licenseCompliance;
    }

    public String getLicenseExpirationDate() {
        // A null date here means a perpetual license, unlike the subscription date below, where
        // null means unavailable.
        return getExpirationDate(license.getLicenseExpirationDate(), true);
    }

    public String getOnlineSubscriptionExpirationDate() {
        return getExpirationDate(license.getOnlineSubscriptionExpirationDate(),
                false);
    }

    public int getWorkstationsAgentsCount() {
        return (license.getWorkstationsAgentsCount());
    }

    public int getServersAgentsCount() {
        return (license.getServersAgentsCount());
    }

    public int getEnforcementAgentCount() {
        return (license.getEnforcementAgentCount());
    }

    public int getSiteCount() {
        return (license.getSiteCount());
    }

    public int getServerCount() {
        return (license.getServerCount());
    }

    public boolean isAdaptiveLocation() {
        return (license.isAdaptiveLocation());
    }

    public boolean isExternalLogging() {
        return (license.isExternalLogging());
    }

    public boolean isFirewallPolicy() {
        return (license.isFirewallPolicy());
    }

    public boolean isIntrusionPreventionEnabled() {
        return (license.isIntrusionPreventionPolicy());
    }

    /**
     * Reads the same license flag as isIntrusionPreventionEnabled.
     */
    public boolean hasIntrusionPreventionLicense() {
        return (license.isIntrusionPreventionPolicy());
    }

    public boolean isHostIntegrityPolicy() {
        return (license.isHostIntegrityPolicy());
    }

    public boolean isOSPretectionPolicy() {
        return (license.isOSProtectionPolicy());
    }

    public boolean isLANSensor() {
        return license.isLANSensor();
    }

    public boolean isGatewayEnforcer() {
        return license.isGatewayEnforcer();
    }

    public boolean isLanEnforcer() {
        return license.isLanEnforcer();
    }

    public boolean isDhcpEnforcer() {
        return license.isDhcpEnforcer();
    }

    /**
     * This method returned if the PEP license have been activated or not.
     * 
     * @return a boolean to indicate the activation state
     */
    public boolean isPEPActivated() {
        return pepLicenseActivated;
    }

    public boolean isAvPolicy() {
        return license.isAvPolicy();
    }

    public boolean isPolicyOverride() {
        return license.isPolicyOverride();
    }

    public boolean isUpgradePolicy() {
        return license.isUpgradePolicy();
    }

    public boolean isTamperProtection() {
        return license.isTamperProtection();
    }

    public boolean isMemPolicy() {
        return license.isMemPolicy();
    }

    public boolean isNtrPolicy() {
        return license.isNtrPolicy();
    }

    public boolean isAdaptivePolicy() {
        return license.isAdaptivePolicy();
    }

    public boolean isQualifiedLuContentCategory(String contentCategoryName) {
        return license.isQualifiedLuContentCategory(contentCategoryName);
    }

    /*
     * The following methods are used to support SAV only product
     */
    public boolean isSAVOnlyProduct() {
        return license.isSAVOnlyProduct();
    }

    public boolean isSNACOnlyProduct() {
        return license.isSNACOnlyProduct();
    }

    public boolean isALLProduct() {
        return license.isALLProduct();
    }

    public boolean isSBProduct() {
        // see if we are in test mode first
        if ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == 1) {
            // In test mode only the SB bit decides: the mask yields 2 when bit 1 is set and 0
            // otherwise.
            return ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SB) == 2);
        }

        boolean isSBProduct = false;
        // Outside test mode the answer comes from the static type captured by getLicenseData;
        // equalsIgnoreCase gives false when that type is null.
        if ("SEPSB".equalsIgnoreCase(newLicenseType)) {
            isSBProduct = true;
        } else {
            isSBProduct = false;
        }

        return isSBProduct;
    }

    public boolean isSAVSBProduct() {
        // see if we are in test mode first
        if ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == 1) {
            // The mask yields 8 when the SAVSB bit is set; outside test mode the answer is always
            // false.
            return ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SAVSB) == 8);
        }
        return false; // Not Supported
    }

    public boolean isQuarantinePolicy() {
        return (license.isQuarantinePolicy());
    }

    public boolean isSEPSBProduct() {
        // see if we are in test mode first
        if ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_ENABLE) == 1) {
            // The mask yields 4 when the SEPSB bit is set.
            return ((LICENSE_TEST_FLAGS & LICENSE_TEST_FLAG_SEPSB) == 4);
        }

        // Outside test mode this falls back to the SB check, so the two answer alike.
        return isSBProduct();
    }

    public String getProductName() {
        return license.getProductName();
    }

    public String getProductDisplayName() {
        // Picks one of two localized product names depending on isSBProduct.
        if (isSBProduct()) {
            return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.logicobject.logicobject",
                    "LicenseObject.ProductNameSEPSB");
        }
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
                "LicenseObject.ProductNameSEP");
    }

    /**
     * Returns the number of days remaining until the license expiration date.
     * <ol>If the returned number is:
     * <li><code>Integer.MAX_VALUE</code> then it means that the date is NULL</li>
     * <li><code>Integer.MIN_VALUE</code> then it means that the date is unavailable (01/01/1970).</li>
     * <li>Anything else is the number of days, negative if the date is in the past.</li>
     * </ol>
     * 
     * @return the number of days remaining until the license expiration date
     */
    public int getLicenseExpirationDateStatus() {
        // Recomputed on every call and cached; a date 36 hours ahead gives 1.5 days, rounded up to
        // 2.
        licenseExpirationDateStatus = getDateStatus(license
                .getLicenseExpirationDate(), true);

        return (licenseExpirationDateStatus);
    }

    public int getOnlineSubscriptionExpirationDateStatus() {
        // Same as above, except a null subscription date yields Integer.MIN_VALUE rather than
        // MAX_VALUE.
        onlineSubscriptionExpirationDateStatus = getDateStatus(license
                .getOnlineSubscriptionExpirationDate(), false);

        return (onlineSubscriptionExpirationDateStatus);
    }

    /* 
     * 
     * Methods to retrieve number of agents
     */

    public int getCurrentWorkstationsAgentsCount() {
        return (currentWorkstationsAgentsCount);
    }

    public int getCurrentServersAgentsCount() {
        return (currentServersAgentsCount);
    }

    public int getCurrentEnforcementAgentsCount() {
        return (currentEnforcementAgentsCount);
    }

    public int getCurrentSiteCount() {
        try {
            // If the sites cannot be read the exception is logged and the count from an earlier
            // call, or 0 at first, is returned.
            List<SemSite> siteArray = getSiteArray();
            currentSiteCount = siteArray.size();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
        }

        return (currentSiteCount);
    }

    public int getCurrentServerCount() {
        // Reset before summing so repeated calls do not accumulate; a failure to read the sites
        // yields 0.
        currentServerCount = 0;

        try {
            List<SemSite> siteArray = getSiteArray();
            for (int i = 0; i < siteArray.size(); i++) {
                // Adds the servers of each non-suspended site, so sites holding 2 and 3 servers
                // give 5.
                ServerArray servers = siteArray.get(i).getServerArray();
                currentServerCount = currentServerCount
                        + servers.getSemServerCount();
            }
        } catch (ConsoleException e) {
            currentServerCount = 0;
        }

        return (currentServerCount);
    }

    public int getCurrentGatewayEnforcerCount() {
        // Sums gateway enforcers over all non-suspended sites; 0 if the site list cannot be read.
        currentGatewayEnforcerCount = 0;

        try {
            List<SemSite> siteArray = getSiteArray();
            for (int i = 0; i < siteArray.size(); i++) {
                SemSite site = siteArray.get(i);

                currentGatewayEnforcerCount += getEnforcementCount(site,
                        GATEWAY_ENFORCEMENT);
            }
        } catch (ConsoleException e) {
            currentGatewayEnforcerCount = 0;
        }

        return (currentGatewayEnforcerCount);
    }

    public int getCurrentLanEnforcerCount() {
        // Sums LAN enforcers the same way, resetting first and giving 0 on failure.
        currentLanEnforcerCount = 0;

        try {
            List<SemSite> siteArray = getSiteArray();
            for (int i = 0; i < siteArray.size(); i++) {
                SemSite site = siteArray.get(i);

                currentLanEnforcerCount += getEnforcementCount(site,
                        LAN_ENFORCEMENT);
            }
        } catch (ConsoleException e) {
            currentLanEnforcerCount = 0;
        }

        return (currentLanEnforcerCount);
    }

    public int getCurrentDhcpEnforcerCount() {
        // Sums DHCP enforcers the same way, resetting first and giving 0 on failure.
        currentDhcpEnforcerCount = 0;

        try {
            List<SemSite> siteArray = getSiteArray();
            for (int i = 0; i < siteArray.size(); i++) {
                SemSite site = siteArray.get(i);

                currentDhcpEnforcerCount += getEnforcementCount(site,
                        DHCP_ENFORCEMENT);
            }
        } catch (ConsoleException e) {
            currentDhcpEnforcerCount = 0;
        }

        return (currentDhcpEnforcerCount);
    }

    /*
     * 
     * Private methods
     */

    private String getExpirationDate(Date date, boolean isLicenseDate) {
        // Returns fixed English text for the special cases, otherwise the date as MM/dd/yyyy.
        if (isLicenseDate) {
            if (date == null) {
                return ("Perpetual License");
            } else {
                String dateString = Utility.getDateTimeString(date,
                        "MM/dd/yyyy", null);

                // A date that formats as 01/01/1970 is treated as no license data.
                if (dateString.equals("01/01/1970")) {
                    return ("License Unavailable");
                } else {
                    return (Utility.getDateTimeString(date, "MM/dd/yyyy", null));
                }
            }
        } else {
            // For the subscription date null has no perpetual meaning, so it is reported as
            // unavailable.
            if (date == null) {
                return ("License Unavailable");
            } else {
                return (Utility.getDateTimeString(date, "MM/dd/yyyy", null));
            }
        }
    }

    /**
     * The caller inidicates which date passed is the LICENSE expiry date or the SUBSCRIPTION EXPIRY DATE (so we don't duplicate this code)
     * 
     * @return the number of days remaining until the given date
     */
    private int getDateStatus(Date licenseDate, boolean licenseDateRequested) {

        // If is null.. that means...
        // LICENSE IS PERPETUAL for LICENSE DATE
        // SUBSCRIPTION IS UNAVAILABLE for onlineSSubecription\

        if (licenseDate == null) {
            // Sentinels: MAX_VALUE for a null license date, MIN_VALUE for a null subscription
            // date.
            return (licenseDateRequested) ? Integer.MAX_VALUE
                    : Integer.MIN_VALUE;
        }

        // So.... We know it is not null.. so we nomralize the string value
        // like so:
        if (Utility.getDateTimeString(licenseDate, "MM/dd/yyyy", null).equals(
                "01/01/1970"))
            return Integer.MIN_VALUE;

        // Positive when the date is ahead of now, negative when it has passed.
        long licenseDateDifferenceFromCurrent = (licenseDate.getTime() - System
                .currentTimeMillis()); // milliseconds
        double days = licenseDateDifferenceFromCurrent / (double) (1000 * 60
                * 60 * 24);

        // Ceiling rounds partial days up: 12 hours ahead gives 1, 12 hours past gives -0.5 rounded
        // to 0, and 36 hours past gives -1.
        return (int) Math.ceil(days);
    }

    private String getLicenseData() {
        String licenseData = null;
        SemLoginInfo loginInfo = DataobjectManager.getInstance()
                .getLoginInformation();

        // Without login information the license is built from the literal SAV and the product type
        // is read back from Env instead of being derived.
        if (loginInfo == null) {
            licenseData = "SAV";
            newLicenseType = Env.getNEW_PRODUCT_TYPE();
        } else {
            String productType = loginInfo.getOptProductType();
            String productTypeLong = loginInfo.getOptLicenseState();
            // Only a license state starting with SEPE or SEPSB, compared in upper case, changes
            // the type; any other state keeps the value an earlier call left, or SEPE below if it
            // was still null.
            if (productTypeLong != null) {
                productTypeLong = productTypeLong.toUpperCase();
                if (productTypeLong.startsWith("SEPE")) {
                    newLicenseType = "SEPE";
                    Env.setNEW_PRODUCT_TYPE(newLicenseType);
                } else if (productTypeLong.startsWith("SEPSB")) {
                    newLicenseType = "SEPSB";
                    Env.setNEW_PRODUCT_TYPE(newLicenseType);
                }
            }
            Boolean pepLicenseAct = loginInfo.getOptPepLicenseActivated();
            // A missing activation flag counts as not activated.
            pepLicenseActivated = pepLicenseAct == null ? Boolean.FALSE
                    .booleanValue() : (pepLicenseAct.booleanValue()); 
            if (newLicenseType == null) {
                newLicenseType = "SEPE";
            }
            // Publishes the resolved type as the Spc.Product.Type system property.
            System.setProperty("Spc.Product.Type", newLicenseType);
            // The license itself is built from the product type field, not from the license state.
            licenseData = productType;
        }

        return (licenseData);
    }

    private List<SemSite> getSiteArray() throws ConsoleException {
        // Collects the sites referenced by the configuration root, in reference order, leaving out
        // those that Utility.getBooleanValue reports as suspended from the optional and default
        // flags.
        List<SemSite> siteArray = new ArrayList<SemSite>();
        SemSite site = null;
        DataobjectManager data = DataobjectManager.getInstance();

        SemSiteArray sites = data.getSemConfigRoot().getSemSiteArray();

        for (int i = 0; i < sites.getObjReferenceCount(); i++) {
            site = data.getSemSite((sites.getObjReference(i)).getTargetId());

            if (!Utility.getBooleanValue(site.getOptSuspended(), site
                    .getDefSuspended())) {
                siteArray.add(site);
            }
        }

        return (siteArray);
    }

    private int getEnforcementCount(SemSite site, int enforcerType)
    {
        int count = 0;

        // A site without an enforcer group tree contributes 0.
        EnforcerGroupTree tree = site.getOptEnforcerGroupTree();
        if (tree != null)
        {
            EnforcerGroup rootGroup = tree.getEnforcerGroup();
            // Only the direct child groups of the root are examined; each adds its enforcer count
            // when its policy matches the requested kind, and the else-if chain counts a group at
            // most once.
            for (int j = 0; j < rootGroup.getEnforcerGroupCount(); j++)
            {
                EnforcerGroupObject egObj = new EnforcerGroupObject(rootGroup
                        .getEnforcerGroup(j));

                EnforcerPolicyObject epo = egObj.getEnforcePolicyObject();
                if ((enforcerType == GATEWAY_ENFORCEMENT) && (epo.isGatewayPolicy()))
                {
                    count += egObj.getEnforcerCount();
                }
                else if ((enforcerType == LAN_ENFORCEMENT) && (epo.isLanPolicy()))
                {
                    count += egObj.getEnforcerCount();
                }
                else if ((enforcerType == DHCP_ENFORCEMENT) && (epo.isDhcpPolicy()))
                {
                    count += egObj.getEnforcerCount();
                }
                else if ((enforcerType == INTEGRATED_ENFORCEMENT)
                        && epo.isIntegratedPolicy())
                {
                    count += egObj.getEnforcerCount();
                }
            }
        }

        return (count);
    }

    public static void setTestMode(int testFlags) {
        // Replaces the whole flag set; passing LICENSE_TEST_FLAG_NORMAL leaves test mode.
        LICENSE_TEST_FLAGS = testFlags;
    }

    /**
     * The getInstance method is used as an accessor method for the singleton LicenseObject.
     */
    public static synchronized LicenseObject getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (gInstance == null) {
            gInstance = new LicenseObject();
        }

        return gInstance;
    }

    public void updateLicenseState() {
        // Rebuilds the license on the existing instance from the current login information,
        // refreshing the static type and activation flag as well.
        license = new ScmLicense(getLicenseData());
    }

    /**
     * The resetInstance method will reset the singleton instance to null.
     */
    public static synchronized void resetInstance() {
        // The next getInstance builds a fresh instance; references already handed out keep the old
        // one.
        gInstance = null;
    }

}// class LicenseObject
