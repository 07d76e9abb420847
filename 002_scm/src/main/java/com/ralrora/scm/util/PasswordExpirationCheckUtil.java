package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;

/**
 * Password expiration management. Password lifecycle includes password age
 *             (default value and customized value) and last password change time.
 *             Note: these utility functions are not thread-safe, so do not pass same
 *             SemAdministrator or AdministratorState objects which may be changed during
 *             the callings of these functions.
 */

public class PasswordExpirationCheckUtil {

    /**
     * Get the expiration state of the administrator password.
     * 
     * @param admin SemAdministrator object.
     * @param adminState AdministratorState object.
     * @return true if the administrator password expired; false otherwise.
     */
    @SuppressWarnings("deprecation")
	public static boolean isPasswordExpired(SemAdministrator admin, AdministratorState adminState,
                    boolean isSBProduct) {
        // no last password change time is known (0 is the default value)
        if (adminState == null
                        || adminState.getOptLastPasswordChangeTime() == null
                        || adminState.getOptLastPasswordChangeTime().longValue() == 0) {
            // A missing or zero change time counts as expired. This check comes before the
            // never-expires check, so even an admin whose password never expires is treated as
            // expired here.
            return true;
        }
        // whether random password is active
        if (AdministratorState.ACTIVE.equals(PasswordExpirationCheckUtil
                        .getRandomPasswordStatus(adminState))) {
            // An active random password counts as expired regardless of the age settings.
            return true;
        }
        // whether is password never expires
        if (isPasswordNeverExpires(admin)) {
            return false;
        }
        // Zero remaining time also counts as expired.
        if (PasswordExpirationCheckUtil.getPasswordDuration(admin, adminState, isSBProduct) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Get the random password status.
     * 
     * @param adminState AdministratorState object.
     * @return status value or default inactive value.
     */
    public static int getRandomPasswordStatus(AdministratorState adminState) {
        if (adminState != null && adminState.getOptRandomPasswordStatus() != null) {
            return adminState.getOptRandomPasswordStatus().intValue();
        }
        return AdministratorState.INACTIVE;
    }

    /**
     * Get the age state of the administrator password.
     * 
     * @param admin SemAdministrator object.
     * @return true if the administrator password never expires per admin password field; false
     *         otherwise.
     */
    public static boolean isPasswordNeverExpires(SemAdministrator admin) {
        // A null admin is not treated as never-expiring; the age then falls back to the built-in
        // default.
        if (admin == null) {
            return false;
        }

        // SecurID and Directory authentication methods never expire
        if (SemAdministrator.SECURID.equals(admin.getOptAuthenticationMethod())
                        || SemAdministrator.DIRECTORY.equals(admin.getOptAuthenticationMethod())) {
            return true;
        }
        // An explicit age takes precedence over the default age. Only a negative value means never
        // expires. An age of 0 expires immediately once a change time is recorded.
        if (admin.getOptPasswordAge() != null) {
            // password age was set to negative value
            if (admin.getOptPasswordAge().intValue() < 0) {
                return true;
            }
            return false;
        }
        // default password age was set to negative value
        if (admin.getDefPasswordAge() != null) {
            if (admin.getDefPasswordAge().intValue() < 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Get the password last modified time. If the password had never been changed, return 0.
     * 
     * @param adminState AdministratorState object.
     * @return last modified time, or 0 if not initialized.
     */
    public static long getLastPasswordChangeTime(AdministratorState adminState) {
        long result = 0l;
        if (adminState != null && adminState.getOptLastPasswordChangeTime() != null) {
            result = adminState.getOptLastPasswordChangeTime().longValue();
        }
        return result;
    }

    /**
     * Get the elapsed time for the administrator password since it's last modified time.
     * 
     * @param adminState AdministratorState object.
     * @return elapsed time in milliseconds, or -1 if password last modified time was not
     *         initialized
     */
    public static long getPasswordElapsedTime(AdministratorState adminState) {
        long time = PasswordExpirationCheckUtil.getLastPasswordChangeTime(adminState);
        // Any change time below 1 gives -1 rather than an elapsed time.
        return time < 1 ? -1 : TimeUtil.getServerTime() - time;
    }

    /**
     * Get the remaining duration for the administrator password before expiring, compared to the
     * password age.
     * 
     * @param admin SemAdministrator object.
     * @param adminState AdministratorState object.
     * @return duration milliseconds; a negative duration means expired;
     *         Long.MAX_VALUE is for password never expires.
     */
    public static long getPasswordDuration(SemAdministrator admin,
                    AdministratorState adminState,  boolean isSBE) {
        long elapsedTime = PasswordExpirationCheckUtil.getPasswordElapsedTime(adminState);
        // An elapsed time below 1 (unknown, or not yet one millisecond) returns the full age.
        // Example: 60-day age = 5,184,000,000 ms; after 10 days elapsed, 4,320,000,000 ms remain.
        return elapsedTime < 1 ? getPasswordAge(admin, isSBE) : getPasswordAge(admin,isSBE) - elapsedTime;
    }

    /**
     * Get the password age measured in milliseconds.
     * 
     * @param admin SemAdministrator object.
     * @return age value in milliseconds
     */
    private static long getPasswordAge(SemAdministrator admin, boolean isSBE) {
        if (admin != null && admin.getOptPasswordAge() != null) {
            // A negative explicit age gives Long.MAX_VALUE. getDefPasswordAge is not read here;
            // without an explicit age the fallback is 60 or 90 days.
            return admin.getOptPasswordAge() >= 0 ? convertToMs(admin.getOptPasswordAge().intValue()) : Long.MAX_VALUE;
        }
        return convertToMs(getDefaultPasswordAgeDays(isSBE));
    }

    public static int getDefaultPasswordAgeDays(boolean isSBE) {
        return isSBE ? 90 /*DEFAULT_SBE_PASSWORD_AGE_DAYS*/ : 60 /*DEFAULT_PASSWORD_AGE_DAYS*/;
    }

    private static long convertToMs(int days) {
        // The long literal keeps the product out of int range. For example, 60 days =
        // 5,184,000,000, which is above Integer.MAX_VALUE.
        return days * 86400000L;
    }

}
