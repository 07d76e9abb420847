package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentId;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentIdArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * Cloud enrollment state of the server's domains, read from the enrollment id array (one entry
 * per enrolled domain, as LoginHandler reads it) and the domain's EpmpCloudEnrollment object.
 * A failure to read is logged and answered as "not enrolled".
 */
public class CloudUtil {

    /** Id of the EpmpCloudEnrollmentIdArray top-level object. */
    private static final String ENROLLMENT_ID_ARRAY_ID = "D5553837A7CF449F82E8EC4174209BD2";

    private CloudUtil() {
    }

    /** @return whether any domain of the server is enrolled in the cloud. */
    public static boolean isEnrolled() {
        // A null domain id matches the ENROLLED entry of any domain.
        return getEnrollmentId(null) != null;
    }

    /** @return whether the domain is enrolled in the cloud. */
    public static boolean isEnrolled(GUID domainId) {
        // The null check is needed because getEnrollmentId treats a null id as "any domain".
        return domainId != null && getEnrollmentId(domainId) != null;
    }

    /** @return whether the domain is enrolled and its enrollment has policy sync switched on. */
    public static boolean isPolicySyncEnabled(GUID domainId) {
        if (!isEnrolled(domainId)) {
            return false;
        }
        try {
            TopLevelObject[] enrollments = ConfigManager.getConfigManager().getTopLevelObjectsByType("EpmpCloudEnrollment", domainId);
            if (enrollments == null || enrollments.length < 1) {
                return false;
            }
            // Only the first enrollment object of the domain is read, and a null flag counts as
            // off.
            return Boolean.TRUE.equals(((EpmpCloudEnrollment) enrollments[0]).getOptPolicySyncEnabled());
        } catch (Exception ex) {
            ServerLogger.log(Level.WARNING, "CloudUtil> isPolicySyncEnabled>> " + ex.getMessage());
            return false;
        }
    }

    /** The ENROLLED entry of the domain (of any domain when domainId is null), or null. */
    private static EpmpCloudEnrollmentId getEnrollmentId(GUID domainId) {
        try {
            // A missing array, a failed read and a failed cast all end in null, so the domain
            // counts as not enrolled.
            EpmpCloudEnrollmentIdArray enrollArray = (EpmpCloudEnrollmentIdArray) ConfigManager.getConfigManager()
                    .getTopLevelObject(new GUID(ENROLLMENT_ID_ARRAY_ID), "EpmpCloudEnrollmentIdArray", null, null, false, false);
            if (enrollArray == null) {
                return null;
            }
            for (EpmpCloudEnrollmentId enrollId : enrollArray.getEpmpCloudEnrollmentId()) {
                // Entries in any other status are skipped, and domain ids are compared ignoring
                // case. The first match wins, so a domain that has only non-ENROLLED entries is
                // not enrolled.
                if (EpmpCloudEnrollmentId.ENROLLED.equals(enrollId.getStatus())
                        && (domainId == null || domainId.getStringRepresentation().equalsIgnoreCase(enrollId.getSepmDomainId()))) {
                    return enrollId;
                }
            }
        } catch (Exception ex) {
            ServerLogger.log(Level.WARNING, "CloudUtil> getEnrollmentId>> " + ex.getMessage());
        }
        return null;
    }
}
