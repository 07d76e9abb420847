package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * The server's license manager. The product type and the license installation are read through
 * the license library (com.lanretro.slic, via LicenseUtils); the license rows are kept by
 * LicenseDBDealer. Whenever the license library can't be loaded or reports an error, the server
 * counts as unlicensed: the state is UNKNOWN, the license counts as expired and ended, and no
 * license is imported, renewed and no seat is handed out.
 */
public class LicenseManager {
    private static final String PRODUCT_SEPSB = "SEPSB";
    private static final String PRODUCT_SEPE = "SEPE";
    private static final String PRODUCT_UNKNOWN = "UNKNOWN";

    /**
     * Created lazily on first use; getInstance is synchronized so only one instance is ever made.
     */
    private static LicenseManager instance = null;

    private final LicenseDBDealer dealer = new LicenseDBDealer();

    /**
     * -1 until setPrevoiusSemClientGroupTreeUsn is first called.
     */
    private long previousSemClientGroupTreeUsn = -1;

    /**
     * Set on the first library failure and never reset, so later failures of getProductType are
     * not logged.
     */
    private boolean libraryFailureLogged = false;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * No PEP license is known to the server, so it never counts as activated.
     */
    public static boolean isPEPLicenseActivated() {
        return false;
    }

    /**
     * The product type of the installed license files ("SEPSB", "SEPE"), or "UNKNOWN" when the
     * installation is not valid or the license library fails.
     */
    public String getProductType() {
        try {
            String type = LicenseUtils.getProductType();
            // A library that answers null is treated like a failure: "UNKNOWN".
            return (type == null) ? PRODUCT_UNKNOWN : type;
        } catch (Exception | LinkageError e) {
            // Logged once: the product type is read on many requests.
            if (!libraryFailureLogged) {
                libraryFailureLogged = true;
                ServerLogger.log(Level.SEVERE, "LicenseManager> getProductType>> license library failed: " + e);
            }
            return PRODUCT_UNKNOWN;
        }
    }

    public boolean isSBProduct() {
        return PRODUCT_SEPSB.equals(getProductType());
    }

    public boolean isEEProduct() {
        return PRODUCT_SEPE.equals(getProductType());
    }

    /**
     * The license state: UNKNOWN unless the license library confirms the installation; then paid
     * when an active real license row exists, upgrade (SEPE) when an upgrade row exists, else
     * trial. Any failure gives UNKNOWN.
     */
    public Integer getLicenseState() {
        String type = getProductType();
        boolean sb = PRODUCT_SEPSB.equals(type);
        // Any product type other than SEPSB or SEPE, including "UNKNOWN", ends here without
        // touching the license rows.
        if (!sb && !PRODUCT_SEPE.equals(type)) {
            return License.UNKNOWN;
        }
        try {
            // Real rows are checked first, so a paid license wins over an upgrade row when both
            // exist.
            if (dealer.getActiveLicenseCount(LicenseDBDealer.TYPE_REAL_LICENSE) > 0) {
                return sb ? License.SEPSB_PAID : License.SEPE_PAID;
            }
            // Upgrade is only a SEPE state; an SEPSB server with upgrade rows but no real rows is
            // trial.
            if (!sb && dealer.getActiveLicenseCount(LicenseDBDealer.TYPE_UPGRADE_LICENSE) > 0) {
                return License.SEPE_UPGRADE;
            }
            return sb ? License.SEPSB_TRIAL : License.SEPE_TRIAL;
        } catch (Exception e) {
            ServerLogger.log(e);
            return License.UNKNOWN;
        }
    }

    /**
     * Any state that the License schema can't name, and null, give "UNKNOWN".
     */
    public String getStringState(Integer state) {
        if (state == null) {
            return "UNKNOWN";
        }
        try {
            License lic = new License();
            lic.setOptLicenseState(state);
            String value = lic.getOptLicenseStateValue();
            return (value == null) ? "UNKNOWN" : value;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public String getLicenseStateString() {
        return getStringState(getLicenseState());
    }

    public boolean isLicenseStateExpired() {
        return assesLicenseExpiration(getLicenseState());
    }

    /**
     * True when the licenses of the given state have expired (the latest expire date is today or
     * earlier), when the state is unknown, when no license row exists, or on any failure.
     */
    public boolean assesLicenseExpiration(Integer state) {
        String rowType = getRowType(state);
        if (rowType == null) {
            return true;
        }
        try {
            Integer days = dealer.getDaysToExpiration(rowType);
            // No expire date (null) counts as expired; 0 days left means it expires today and
            // already counts as expired.
            return (days == null) || (days.intValue() <= 0);
        } catch (Exception e) {
            ServerLogger.log(e);
            return true;
        }
    }

    /**
     * True when the end date of the current licenses is reached, when the server is unlicensed,
     * when no license row exists, or on any failure.
     */
    public boolean isLicenseEndReached() {
        String rowType = getRowType(getLicenseState());
        if (rowType == null) {
            return true;
        }
        try {
            Integer days = dealer.getDaysToLicenseEnd(rowType);
            // Same rule as expiration, but on the end date: null or 0 or fewer days means the end
            // is reached.
            return (days == null) || (days.intValue() <= 0);
        } catch (Exception e) {
            ServerLogger.log(e);
            return true;
        }
    }

    /** The LICENSE.TYPE of the rows that carry the given state, null for UNKNOWN. */
    private String getRowType(Integer state) {
        if (state == null || License.UNKNOWN.equals(state)) {
            return null;
        }
        if (License.SEPSB_PAID.equals(state) || License.SEPE_PAID.equals(state)) {
            return LicenseDBDealer.TYPE_REAL_LICENSE;
        }
        if (License.SEPE_UPGRADE.equals(state)) {
            return LicenseDBDealer.TYPE_UPGRADE_LICENSE;
        }
        // Every other known state (the trial states) maps to the active trialware rows.
        return LicenseDBDealer.TYPE_TRIALWARE_LICENSE_ACTIVE;
    }

    /**
     * Stores the current state and expiry in the config root when they changed.
     */
    public void checkLicenseState() throws Exception {
        Integer state = getLicenseState();
        boolean expired = assesLicenseExpiration(state);
        ConfigManager cf = ConfigManager.getConfigManager();
        SemConfigRoot root = cf.getSemConfigRootObject();
        License lic = root.getLicense();
        if (lic == null) {
            return;
        }
        // The config root is written only when state or expiry changed, not on every check. A
        // stored expired flag of null always counts as a change.
        if (!state.equals(lic.getOptLicenseState())
                || !Boolean.valueOf(expired).equals(lic.getOptLicenseExpired())) {
            lic.setOptLicenseState(state);
            lic.setOptLicenseExpired(expired);
            cf.updateSemConfigRootObject(root, null, "Merge");
            ServerLogger.log(Level.INFO, "LicenseManager> checkLicenseState>> License state = "
                    + getStringState(state) + ", expired = " + expired);
        }
    }

    public void logServerStartRecord() {
        Integer state = getLicenseState();
        ServerLogger.log(Level.INFO, "LicenseManager> Server start. Product type = " + getProductType()
                + ", license state = " + getStringState(state));
    }

    /**
     * Logs the real licenses that expired (all of them, or those expiring today).
     */
    public void logExpiredLicenses(boolean all) {
        ArrayList<String> expired = all ? dealer.getAllExpiredLicenses() : dealer.getCurrentExpiredLicenses();
        if (expired == null) {
            return;
        }
        for (String serial : expired) {
            ServerLogger.log(Level.WARNING, "LicenseManager> License expired: " + serial);
        }
    }

    /**
     * Checks through the license library that the expected license files are on disk.
     */
    public void verifyLicenseFilesOnDisk() {
        boolean valid = false;
        try {
            valid = LicenseUtils.isLicenseInstallationValid();
        } catch (Exception | LinkageError e) {
            ServerLogger.log(Level.SEVERE, "LicenseManager> verifyLicenseFilesOnDisk>> license library failed: " + e);
        }
        if (!valid) {
            ServerLogger.log(Level.SEVERE, "LicenseManager> verifyLicenseFilesOnDisk>> License files are missing or not valid.");
        }
    }

    /**
     * Throws unless the license library confirms a valid license installation.
     */
    private void ensureLicenseLibrary() throws LicenseException {
        // Shared guard for import and renew; delete calls don't use it, so rows can be removed
        // even without a valid installation.
        boolean valid;
        try {
            valid = LicenseUtils.isLicenseInstallationValid();
        } catch (Exception | LinkageError e) {
            // LinkageError is caught too, so a missing license library ends as a LicenseException
            // rather than an Error.
            throw new LicenseException(LicenseException.LIC_SLIC_ERROR, "License library failed: " + e);
        }
        if (!valid) {
            throw new LicenseException(LicenseException.INCORRECT_SET_OF_LICENSE_FILES, "No valid license installation.");
        }
    }

    public void newTrialwareLicense(TrialwareLicense license) throws Exception {
        ensureLicenseLibrary();
        dealer.newLicense(license);
    }

    public void importLicenseChain(LicenseChain chain) throws Exception {
        ensureLicenseLibrary();
        dealer.newLicense(chain);
    }

    public AbstractSchema renewLicense(LicenseChain chain) throws Exception {
        ensureLicenseLibrary();
        dealer.renewLicense(chain);
        return chain;
    }

    public void deleteLicenseChain(LicenseChain chain) throws Exception {
        dealer.deleteLicenseChain(chain);
    }

    public void deleteLicense(ElsLicense license) throws Exception {
        dealer.deleteLicense(license);
    }

    /**
     * The checksum of the license chain with the given id, null when there is none.
     */
    public String getLicenseChecksum(String licenseGuid) throws Exception {
        SemConfigRoot root = ConfigManager.getConfigManager().getSemConfigRootObject();
        for (LicenseChain chain : LicenseUtils.getLicenseChains(root)) {
            // License chain ids are matched ignoring case.
            if (licenseGuid.equalsIgnoreCase(chain.getId())) {
                return chain.getOptChecksum();
            }
        }
        return null;
    }

    /**
     * The license a client gets: needs a licensed server and a seat of the agent. No seat mapping
     * (LicenseHelper implementation) is present, so no license is handed out.
     */
    public HashMap<String, String> getLicenseResponseParameters(String productType, String agentId,
            String slicSupport) throws Exception {
        // The license check comes first, so an unlicensed server reports "not licensed" rather
        // than the missing seat mapping.
        ensureLicensed();
        throw noSeatMapping();
    }

    /**
     * Hands out a seat: needs a licensed server and the seat mapping, which is not present.
     */
    public void assignSeat(String agentId) throws Exception {
        // Same order as getLicenseResponseParameters: license check, then the seat mapping error.
        ensureLicensed();
        throw noSeatMapping();
    }

    /**
     * Releases the seat of the agent. No seat is ever assigned, so none is held.
     */
    public void deleteAgent(String agentId) throws Exception {
    }

    public void deleteAgents(List<String> agentIds) throws Exception {
    }

    /**
     * Resets the grace status of the agents' seats; needs the seat mapping, which is not present.
     */
    public void resetAgentGraceStatus() throws Exception {
        throw noSeatMapping();
    }

    private void ensureLicensed() throws LicenseException {
        // Unlicensed means an UNKNOWN state or a reached license end; an expired (but not ended)
        // license still passes.
        if (License.UNKNOWN.equals(getLicenseState()) || isLicenseEndReached()) {
            throw new LicenseException(LicenseException.LIC_ADD_NOT_ALLOWED_IN_CURRNT_LICNESE_STATE,
                    "Server is not licensed.");
        }
    }

    private LicenseException noSeatMapping() {
        return new LicenseException(LicenseException.LIC_OTHER_ERROR, "License seat mapping is not available.");
    }

    public long getLatestSemClientGroupTreeUsn() throws Exception {
        return dealer.getLatestSemClientGroupTreeUsn();
    }

    public long getPrevoiusSemClientGroupTreeUsn() {
        return previousSemClientGroupTreeUsn;
    }

    public void setPrevoiusSemClientGroupTreeUsn(long usn) {
        previousSemClientGroupTreeUsn = usn;
    }
}
