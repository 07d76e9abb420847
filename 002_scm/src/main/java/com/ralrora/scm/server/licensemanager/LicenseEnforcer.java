/*
 * Decides whether license enforcement applies: only when the state is one of three listed kinds
 * and the license end is reached.
 */
package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.schema.License;

public class LicenseEnforcer {
    public static boolean isEnforcementRequired() {
        try {
            LicenseManager lm = LicenseManager.getInstance();
            Integer licenseState = lm.getLicenseState();
            boolean licenseEnd = lm.isLicenseEndReached();
            
            // For example, a paid state with the end not yet reached gives false.
            return ((licenseState.equals(License.SEPSB_TRIAL) ||
                licenseState.equals(License.SEPSB_PAID) ||
                licenseState.equals(License.SEPE_TRIAL)) && licenseEnd);
        }
        catch (Exception e) {
            //if an error occurs then don't enforce license
            return false;
        }
    }
}
