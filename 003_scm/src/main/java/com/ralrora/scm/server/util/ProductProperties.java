/*
 * Works out which products are licensed by checking the SAV and SNAC license files under
 * catalina.home/etc/license with TemporaryLicenseManager, and caches the result in static fields.
 * getProductType and isSupportSNACProduct load on first use; while a load fails isLoaded stays
 * false, so the next call tries again.
 */
package com.ralrora.scm.server.util;

import com.lanretro.slic.LicenseValidationResult;
import com.lanretro.slic.TemporaryLicenseManager;

import java.io.File;

/**
 * The {@link ProductProperties} class queries the license manager to determine
 * what products are currently licensed. Errors are reported accordingly
 */
public class ProductProperties {
    /**
     * Computed once at class load; if catalina.home is not set, the path begins with the text
     * "null".
     */
    public final static String LICENSE_DIR = System.getProperty("catalina.home") + File.separator + "etc" + File.separator + "license" + File.separator;
    private static final String SAV_FILE = "sav.xml";
    private static final String SNAC_FILE = "snac.xml";
    /**
     * The same version is checked for both products.
     */
    private static final String PRODUCT_VERSION = "12.0";

    private static String productType;
    private static boolean isLoaded;
    private static boolean hasValidSNACLicense;

    /**
     * Any load failure is passed on to the caller.
     */
    public static String getProductType() throws Exception {
        if (!isLoaded) {
            loadProductType();
        }
        return productType;
    }

    /**
     * Checks only that a file exists, not that it validates, so an expired file still counts here.
     */
    public static boolean hasLicenseFiles() {
        boolean hasFiles = false;
        File savLic = new File(LICENSE_DIR + SAV_FILE);
        File snacLic = new File(LICENSE_DIR + SNAC_FILE);
        if (savLic.exists())
            hasFiles = true;
        else if (snacLic.exists())
            hasFiles = true;

        return hasFiles;
    }

    public static void loadProductType() throws Exception
    {
        boolean hasValidSAVLicense = false;
        // Reset first so that a load that fails never leaves SNAC marked as valid.
        hasValidSNACLicense = false;

        TemporaryLicenseManager licenseManager = new TemporaryLicenseManager();

        try {
            File savLic = new File(LICENSE_DIR + SAV_FILE);
            if (savLic.exists()) {
                LicenseValidationResult validationResult = licenseManager.isLicenseValid("SAV", PRODUCT_VERSION,
                        savLic);

                if (validationResult == LicenseValidationResult.OK) {
                    hasValidSAVLicense = true;
                    System.out.println("Has valid SAV license");
                } else {
                    System.out.println("Warning>> Has invalid SAV license: "+ validationResult.toString());
                }
            } else {
                System.out.println("Info>> No SAV license file in " + savLic.getParent());
            }

            File snacLic = new File(LICENSE_DIR + SNAC_FILE);
            if (snacLic.exists()) {
                LicenseValidationResult validationResult =
                        licenseManager.isLicenseValid("SNAC", PRODUCT_VERSION, snacLic);
                if (validationResult == LicenseValidationResult.OK) {
                    hasValidSNACLicense = true;
                    System.out.println("Has valid SNAC license");
                } else {
                    hasValidSNACLicense = false;
                    System.out.println("Warning>> Has invalid SNAC license: "+ validationResult.toString());
                }
            } else {
                hasValidSNACLicense = false;
                System.out.println("Info>> No SNAC license file in " + snacLic.getParent());
            }

            // Throws when neither file validated, for example when both files are missing;
            // productType and isLoaded then stay as they were.
            if (!hasValidSAVLicense && !hasValidSNACLicense) {
                throw new Exception("No Valid License file(s) available");
            }

            // Both valid gives "ALL", only SAV gives "SAV", and the last branch is reached only
            // when SNAC alone validated.
            if (hasValidSAVLicense && hasValidSNACLicense) {
                productType = "ALL";
            } else if (hasValidSAVLicense) {
                productType = "SAV";
            } else {
                productType = "SNAC"; //in fact, SNAC only
            }

            isLoaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Loading errors are only printed here, so any failed load returns false.
     */
    public static boolean isSupportSNACProduct() {
        if (!isLoaded) {
            try {
                loadProductType();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        return hasValidSNACLicense;
    }
}
