/*
 * Maps a business size tier and a small-business-edition flag to installation settings: a default
 * revision count, a company-size code, and per-tier keys for reading revision, disk, memory and
 * backup values from a caller's Properties. The constructor rejects a null tier, and each
 * Properties reader rejects null Properties. The revision and backup readers fall back to defaults
 * on missing or unparsable values. The disk and memory readers parse directly, so a bad value
 * throws. Computing the default revision also fills the "Spc.Product.Type" system property if it
 * is unset.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.util.StringUtilities;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provide methods to get ScanMgr setting parameters.
 */
public class BusinessSizeHelper {

    private static final Logger logger = Logger.getLogger(BusinessSizeHelper.class
        .getName());

    public static enum BusinessSize {
        SMALL,
        MEDIUM,
        LARGE,
        ENTERPRISE,
        UNKNOWN
    };

    private BusinessSize bizSize;
    private boolean smallBusinessEdition;
    /**
     * Package-private and not final; used by getBackupNumber whenever the backup key is missing,
     * empty or not an integer.
     */
    static int DEFAULT_BACKUP_NUMBER = 2;

    public BusinessSizeHelper(boolean smallBusinessEdition, BusinessSize bizSize) {
        checkParameters(bizSize);

        this.bizSize = bizSize;
        this.smallBusinessEdition = smallBusinessEdition;
    }

    /**
     * Returns the default ScanMgr revision number for business size.
     */
    public int getDefaultRevisionNumber() {
        // This runs before the edition check, so every default lookup, including the fallbacks in
        // getRevisionNumber, ensures the product-type property exists.
        initSystemPropertyOfLicenseType();
        // The edition flag overrides the tier: ENTERPRISE with smallBusinessEdition true yields
        // 12, not 90.
        if (smallBusinessEdition) {
            return 12;
        }

        switch (bizSize) {
        case SMALL:
            return 12;
        case MEDIUM:
            return 21;
        case LARGE:
            return 42;
        case ENTERPRISE:
            return 90;
        case UNKNOWN:
            // UNKNOWN gets the MEDIUM value here, yet getCompanySize and the disk and memory keys
            // treat it like SMALL.
            return 21;
        default:
            // Reached only if BusinessSize gains a constant without a case here, since the
            // constructor already rejects null.
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    public int getRevisionNumber(Properties prop) {
        checkParameters(prop);

        String revisionNumber = prop.getProperty(getRevisionNumberPropertyKey());
        try {
            // A value like "abc" under the LARGE key throws NumberFormatException, and the catch
            // below returns the tier default, 42.
            int returnVal =
                StringUtilities.isEmpty(revisionNumber)
                    ? getDefaultRevisionNumber()
                    : Integer.parseInt(revisionNumber);

            return returnVal;
        } catch (NumberFormatException e) {
            //the value in prop file may be not correct, so use the default.
            logger.log(Level.WARNING, e.getMessage());
            return getDefaultRevisionNumber();
        }
    }

    public long getDiskSpaceValue(Properties prop) {
        checkParameters(prop);

        // No fallback here: a missing key passes null to Long.parseLong, which throws
        // NumberFormatException, as does any non-numeric value.
        return Long.parseLong(prop.getProperty(getDiskSpacePropertyKey()));
    }

    public long getMemorySizeValue(Properties prop) {
        checkParameters(prop);

        return Long.parseLong(prop.getProperty(getMemorySizePropertyKey()));
    }

    public int getBackupNumber(Properties prop) {
        checkParameters(prop);

        // Only two keys exist: MEDIUM and UNKNOWN read the small key, and ENTERPRISE reads the
        // large key.
        String backupNumber = prop.getProperty(getBackupPropertyKey());
        try {
            return StringUtilities.isEmpty(backupNumber)
                ? DEFAULT_BACKUP_NUMBER
                : Integer.parseInt(backupNumber);
        } catch (NumberFormatException e) {
            //the value in prop file may be not correct, so use the default.
            logger.log(Level.WARNING, e.getMessage());
            return DEFAULT_BACKUP_NUMBER;
        }
    }

    /**
     * Returns 0 for enterprise, 1 for large, 2 for medium, 3 for small
     */
    public int getCompanySize() {
        // The code falls as the tier grows (ENTERPRISE 0, SMALL 3), and UNKNOWN shares SMALL's
        // code.
        switch (bizSize) {
        case SMALL:
            return 3;
        case MEDIUM:
            return 2;
        case LARGE:
            return 1;
        case ENTERPRISE:
            return 0;
        case UNKNOWN:
            return 3;
        default:
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    String getRevisionNumberPropertyKey() {
        // Unlike the disk, memory and backup keys, the revision key has a distinct entry for
        // UNKNOWN.
        switch (bizSize) {
        case SMALL:
            return "scm.site.revnumber.small";
        case MEDIUM:
            return "scm.site.revnumber.medium";
        case LARGE:
            return "scm.site.revnumber.large";
        case ENTERPRISE:
            return "scm.site.revnumber.enterprise";
        case UNKNOWN:
            return "scm.site.revnumber.unknown";
        default:
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    String getDiskSpacePropertyKey() {
        switch (bizSize) {
        case SMALL:
            return "scm.server.disksize.small";
        case MEDIUM:
            return "scm.server.disksize.medium";
        case LARGE:
            return "scm.server.disksize.large";
        case ENTERPRISE:
            return "scm.server.disksize.enterprise";
        case UNKNOWN:
            // UNKNOWN reuses the small disk key, matching getMemorySizePropertyKey.
            return "scm.server.disksize.small";
        default:
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    String getMemorySizePropertyKey() {
        switch (bizSize) {
        case SMALL:
            return "scm.server.memory.small";
        case MEDIUM:
            return "scm.server.memory.medium";
        case LARGE:
            return "scm.server.memory.large";
        case ENTERPRISE:
            return "scm.server.memory.enterprise";
        case UNKNOWN:
            return "scm.server.memory.small";
        default:
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    String getBackupPropertyKey() {
        switch (bizSize) {
        case SMALL:
            return "scm.site.backupnumber.small";
        case MEDIUM:
            return "scm.site.backupnumber.small";
        case LARGE:
            return "scm.site.backupnumber.large";
        case ENTERPRISE:
            return "scm.site.backupnumber.large";
        case UNKNOWN:
            return "scm.site.backupnumber.small";
        default:
            throw new UnsupportedOperationException(
            "The type of BusinessSize cannot be supported!");
        }
    }

    /**
     * Initialize system property "Spc.Product.Type".
     */
    void initSystemPropertyOfLicenseType() {
        // A value already set, for example on the command line, is kept; LicenseUtils is consulted
        // only while the property is empty.
        if (StringUtilities.isEmpty(System.getProperty("Spc.Product.Type"))) {
            System.setProperty("Spc.Product.Type", LicenseUtils
                .getProductType());
        }
    }

    /**
     * Called from the constructor, so bizSize is non-null in every switch below.
     */
    private void checkParameters(BusinessSize bizSize) {
        if (bizSize == null) {
            throw new IllegalArgumentException(
            "The parameter BusinessSize cannot be null!");
        }
    }

    private void checkParameters(Properties prop) {
        if (prop == null) {
            throw new IllegalArgumentException(
            "The parameter Properties cannot be null!");
        }
    }
}
