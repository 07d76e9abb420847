package com.ralrora.scm.util;

/**
 * Rules for the entries of exception policies.
 */
public class ExceptionPolicyUtility {

    /**
     * A known security risk can stand in an exception policy (and be copied between policies)
     * only when it is named and identified by a positive risk id (PVID).
     */
    public static boolean isValidKnownRisk(String pvid, String riskName) {
        // A null id or a name that is empty or only blanks is never a valid known risk.
        if (pvid == null || riskName == null || riskName.trim().length() == 0) {
            return false;
        }
        try {
            // Blanks around the id are ignored. "0", negative ids, non-numbers and ids beyond the
            // long range are all rejected.
            return Long.parseLong(pvid.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
