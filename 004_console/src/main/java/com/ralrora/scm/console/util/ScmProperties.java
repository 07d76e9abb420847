/*
 * Keeps the console's copy of the server's configuration in one static Properties table and reads
 * typed values out of it. load() fills the table from a stream that GUIManager fetches from the
 * server. String constants name the keys, and the DEFAULT_, MIN_ and MAX_ constants supply
 * fallbacks and bounds. Most readers go through get(), which returns the caller's default while
 * the table is still null, and flag readers go through getBoolean(), which accepts several
 * spellings of true. Eight readers and the setter use prop directly, so load() must run before
 * they are called.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.LoggerUtilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ScmProperties {

    /**
     * Null until load() runs. Each load() replaces the whole table, so a value stored by
     * setRevisionDateFormatFlag is lost on the next load.
     */
    private static Properties prop;

    public final static String SERVER_HOST_NAME = "scm.server.hostname";
    public final static String WEBSERVER_HTTP_PORT = "scm.webserver.http.port";
    public final static String WEBSERVER_HTTPS_PORT = "scm.webserver.https.port";
    public final static String CONSOLE_REPORTING_HTTPS_PORT = "scm.console.reporting.https.port";
    public final static String SEPM_WEBSERVCIES_PORT = "scm.rmmwebservices.port";
    public final static String USE_HTTPS = "scm.use_https";
    public final static String LICENSE_PRODUCT_TYPE = "scm.license.producttype";
    /**
     * This key is read by ServerCertUtil as a JVM system property through System.getProperty, not
     * from the loaded table.
     */
    public final static String SERVER_HOME = "catalina.home";
    public final static String SCM_SERVERCERT_CONTENTS = "scm.servercertificate.contents";
    public final static String SCM_SERVERCERT_CONTENTS_LENGTH = "scm.servercertificate.length";
    public final static String SCM_REMOTE_CONSOLE_FLAG = "scm.remote.console";
    public final static String SCM_SYSTEMLOCKDOWN_MAX_COUNT_EXTRAFILES = "scm.systemlockdown.max.count.extrafiles";
    public final static String SCM_CONSOLE_SERVERSYSTEMLOGREFRESHFREQ = "scm.console.serversystemlogrefreshfreq";
    public final static String SCM_CONSOLE_SERVERVERSION_DISPLAYLEVEL = "scm.console.serverversion.displaylevel";
    public final static int DEFAULT_SCM_CONSOLE_SERVERVERSION_DISPLAYLEVEL = 0;

    public static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";
    public static final String COMPANY_SIZE = "scm.companysize";

    /**
     * Max Content Revision
     */
    public final static String MAX_CONTENT_REVISIONS_ALLOWED = "scm.content.revisions.max";
    public final static int DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED = 180;

    /**
     * Max number of host groups allowed
     */
    public static final String SCM_POLICY_HOSTGROUP_COUNT_MAX = "scm.policy.hostgroup.count.max";

    /**
     *  Max number of clients allowed to use scm power eraser at a time. 
     **/
    public static final String SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = "scm.command.powereraser.maxclients";
    public static final int DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = 10;

    public static final String SMARTCARD_CERTIFICATE_MAX_SIZE_IN_BYTES = "smartcard.cert.maxsize.bytes";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int DEFAULT_SMARTCARD_CERTIFICATE_MAX_SIZE_IN_BYTES = 10 * 1024 * 1024;

    public final static String DECEPTION_ENABLED = "scm.deception.enabled";
    public final static String SERVER_VERSION = "scm.server.version";
    public final static String SEPNEWS_UPDATE_FREQUENCY = "scm.sepnews.updatefrequency.minutes";

    // Property definition for Revision Datetime format.
    public final static String SCM_REVISION_DATE_FORMAT_FLAG = "scm.revision.locale.enabled";
    /**
     * A boxed Boolean, which is unboxed when getRevisionDateFormatFlag passes it to getBoolean.
     */
    public final static Boolean SCM_DEFAULT_REVISION_DATE_FORMAT_FLAG = Boolean.FALSE;

    /**
     * These private keys can only be reached through their matching is... methods.
     */
    private final static String ENABLE_FEEDBACK = "scm.feedback.enabled";
    private final static String ENABLE_REPLICATION_ENROLLMENT = "scm.replication.enrollment.enabled";
    /**
     * The replication enrollment flag defaults to true, unlike feedback, deception and PEP, which
     * default to false.
     */
    final private static boolean DEFAULT_ENABLE_REPLICATION_ENROLLMENT_FLAG = true;
    private final static String ACTIVATE_PEP = "scm.pep.activated";

    public final static String WEB_DEBUG = "scm.console.jserror.supress";

    public final static String SCM_SALT_LENGTH_IN_BYTES = "scm.salt.length.inbytes";
    public final static String SCM_HASH_WORK_FACTOR = "scm.hash.workfactor";

    public static final String SCM_SAEP_LOGIN_URL = "scm.saep.login.url";

    public static final String SAEP_NSL_LOGIN_URL = "saep.nsl.singlesignon.login.url";

    public static final String SCM_WEB_SERVICE_REST_THROTTLE_ENABLED = "scm.web.service.rest.throttle.enabled";
    public static final String SCM_WEB_SERVICE_REST_THROTTLE_THRESHOLD = "scm.web.service.rest.throttle.threshold";
    public static final String SCM_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = "scm.web.service.rest.throttle.window.mins";
    public static final String SCM_IPS_OOB_FEATURE_ENABLED = "scm.ips.oob.feature.enabled";
    public static final String SCM_STAR_PULSE_FEATURE_ENABLED = "scm.webpulse.feature.enabled";
    public static final String SCM_UNINSTALL_THIRDPARTY_AV_ENABLED = "scm.uninstall.thirdparty.security.software.enabled";
    public static final String SCM_PACKAGE_TASK_PUBLICATION_MAX_RETRY = "scm.server.probegroupdir.threshold";

    public final static int DEFAULT_WEB_SERVICE_REST_THROTTLE_THRESHOLD = 50;
    public final static int DEFAULT_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 1;
    /**
     * Clamp bounds applied by getWebServiceRestThrottleThreshold and
     * getWebServiceRestThrottleWindowMins.
     */
    public final static int MIN_WEB_SERVICE_THROTTLE = 1;
    public final static int MAX_WEB_SERVICE_THROTTLE = 5000;
    public final static int MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 1;
    public final static int MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS = 60;
    public final static String SCM_WEBSWING_FEATURE_ENABLED = "scm.webswing.feature.enabled";

    /**
     * The new empty table is assigned before the stream is read. If reading fails, prop is left
     * empty rather than null, so later get() calls still return the caller's defaults.
     * try-with-resources closes the buffered stream and the server stream, and the IOException is
     * rethrown wrapped in ConsoleException.
     */
    public static void load() throws ConsoleException {
        prop = new Properties();

        try (InputStream is = GUIManager.getScmPropertiesFromServer(); BufferedInputStream bis = new BufferedInputStream(is);) {
            // load the properties
            prop.load(bis);
        } catch (IOException excep) {
            throw new ConsoleException(excep);
        }
    }

    public static boolean isFeedbackEnabled() {
        return getBoolean(ENABLE_FEEDBACK, false);
    }

    public static boolean isReplicationEnrollmentEnabled() {
        return getBoolean(ENABLE_REPLICATION_ENROLLMENT, DEFAULT_ENABLE_REPLICATION_ENROLLMENT_FLAG);
    }

    public static boolean isDeceptionEnabled() {
        return getBoolean(DECEPTION_ENABLED, false);
    }

    public static boolean isPepActivated() {
        return getBoolean(ACTIVATE_PEP, false);
    }

    public static boolean isWebdebugEnabled() {
        return getBoolean(WEB_DEBUG, false);
    }

    /**
     * The null check lets callers read values before load() has run. getProperty also returns the
     * default when the key is absent.
     */
    public static String get(String key, String defaultValue) {
        if (null == prop) {
            return defaultValue;
        }
        return prop.getProperty(key, defaultValue);
    }

    /**
     * Gets the sep news update frequency in minutes.
     */
    public static long getSepNewsUpdateFrequency(long defaultVal) {
        // A value that is present but not numeric throws NumberFormatException to the caller; this
        // method does not catch it.
        return Long.parseLong(get(SEPNEWS_UPDATE_FREQUENCY, String.valueOf(defaultVal)));
    }

    public static int getSystemServerLogRefreshFreq(int defaultVal) {
        return Integer.parseInt(get(SCM_CONSOLE_SERVERSYSTEMLOGREFRESHFREQ, String.valueOf(defaultVal)));
    }

    /**
     * Max number of clients that can power eraser scan at a given time.
     * @return integer property value.
     */
    public static int getPowerEraserMaxClients() {
        // An absent key yields 10. A non-numeric value throws NumberFormatException.
        return Integer.parseInt(get(SCM_COMMAND_POWER_ERASER_MAX_CLIENTS, String.valueOf(DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS)));
    }

    /**
     * Gets the max number of extra files allowed for system lockdown.
     * @return integer property value, or -1 if the value is not a number.
     */
    public static int getSystemLockdownMaxCountExtrafiles() {
        // Uses prop directly, so it needs load() first. An absent key gives 512. An unparsable
        // value such as "abc" is logged and the result stays -1.
        int result = -1;
        String value = prop.getProperty(SCM_SYSTEMLOCKDOWN_MAX_COUNT_EXTRAFILES, String.valueOf(512));
        try 
        {
            result = Integer.parseInt(value);
        }
        catch (Exception ex) 
        {
            LoggerUtilities.logException(ex);
        }
        return result;
    }

    public static int getMaxContentRevisionAllowed() {
        int maxRevisionsAllowed = Integer.parseInt(prop.getProperty(MAX_CONTENT_REVISIONS_ALLOWED, String.valueOf(DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED)));
        // The assert runs only when assertions are enabled. Otherwise a zero or negative
        // configured value is returned unchanged.
        assert (maxRevisionsAllowed > 0);
        return maxRevisionsAllowed;
    }

    public static int getServerVersionDisplayLevel() {
        // An absent key gives 0. This reader needs load() to have run first.
        return Integer.parseInt(prop.getProperty(SCM_CONSOLE_SERVERVERSION_DISPLAYLEVEL, String.valueOf(DEFAULT_SCM_CONSOLE_SERVERVERSION_DISPLAYLEVEL)));
    }

    /**
     * The parameter named prop hides the static field inside this method. The default is turned
     * into "true" or "false" and parsed again, so it round-trips. Only 1, yes, y and true match,
     * in any case. For example, "YES" gives true, while "on" or "2" gives false.
     */
    public static boolean getBoolean(String prop, boolean defaultVal) {
        String strValue = get(prop, String.valueOf(defaultVal));
        boolean boolValue = false;

        if (strValue != null && (strValue.equalsIgnoreCase("1") || strValue.equalsIgnoreCase("yes")
                || strValue.equalsIgnoreCase("y") || strValue.equalsIgnoreCase("true"))) {
            boolValue = true;
        }

        return boolValue;
    }

    public static boolean getRevisionDateFormatFlag() {
        return getBoolean(SCM_REVISION_DATE_FORMAT_FLAG, SCM_DEFAULT_REVISION_DATE_FORMAT_FLAG);
    }

    public static void setRevisionDateFormatFlag(boolean value) {
        // Needs load() first. It changes only the in-memory table, and the next load() discards
        // the change.
        prop.setProperty(SCM_REVISION_DATE_FORMAT_FLAG, String.valueOf(value));
    }

    public static String getSaepLoginWithAccessTokenUrl() {
        // prop.get returns the raw object. String.valueOf turns an absent entry into the
        // four-letter text "null" rather than a Java null.
        return String.valueOf(prop.get(SAEP_NSL_LOGIN_URL));
    }

    public static String getSaepLoginUrl() {
        return String.valueOf(prop.get(SCM_SAEP_LOGIN_URL));
    }

    public static boolean getWebServiceRestThrottleEnabled() {
        return getBoolean(SCM_WEB_SERVICE_REST_THROTTLE_ENABLED, true);
    }

    public static int getWebServiceRestThrottleThreshold() {
        // Out-of-range values are clamped to 1..5000. For example, 0 becomes 1, 9000 becomes 5000,
        // and an absent key gives 50.
        int value = Integer.parseInt(get(SCM_WEB_SERVICE_REST_THROTTLE_THRESHOLD, String.valueOf(DEFAULT_WEB_SERVICE_REST_THROTTLE_THRESHOLD)));
        if (value < MIN_WEB_SERVICE_THROTTLE) {
            value = MIN_WEB_SERVICE_THROTTLE;
        } else if (value > MAX_WEB_SERVICE_THROTTLE) {
            value = MAX_WEB_SERVICE_THROTTLE;
        }

        return value;
    }

    public static int getWebServiceRestThrottleWindowMins() {
        // Clamped to 1..60 minutes. For example, 0 becomes 1, 90 becomes 60, and an absent key
        // gives 1.
        int value = Integer.parseInt(get(SCM_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS, String.valueOf(DEFAULT_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS)));
        if (value < MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS) {
            value = MIN_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS;
        } else if (value > MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS) {
            value = MAX_WEB_SERVICE_REST_THROTTLE_WINDOW_MINS;
        }
        return value;
    }

    public static int getSmartCardCertificateMaximumAllowedSizeInBytes() {
        return Integer.parseInt(get(SMARTCARD_CERTIFICATE_MAX_SIZE_IN_BYTES, String.valueOf(DEFAULT_SMARTCARD_CERTIFICATE_MAX_SIZE_IN_BYTES)));
    }

    public static boolean isIpsOobFeatureEnabled() {
        return getBoolean(SCM_IPS_OOB_FEATURE_ENABLED, true);
    }

    public static boolean isStarPulseFeatureEnabled() {
        return getBoolean(SCM_STAR_PULSE_FEATURE_ENABLED, true);
    }

    public static boolean isUninstallThirdPartyAVEnabled() {
        return getBoolean(SCM_UNINSTALL_THIRDPARTY_AV_ENABLED, true);
    }

    public static int getWebServerPort() {
        // Read directly from prop with a default of 8014, so load() must have run first.
        return Integer.parseInt(prop.getProperty(WEBSERVER_HTTP_PORT, String.valueOf(8014)));
    }

    public static int getWebServerPortHttps() {
        // Defaults to 443. This reader also needs load() to have run first.
        return Integer.parseInt(prop.getProperty(WEBSERVER_HTTPS_PORT, String.valueOf(443)));
    }

    public static boolean isWebswingFeatureEnabled() {
        // Webswing feature is disabled by default
        return getBoolean(SCM_WEBSWING_FEATURE_ENABLED, false);
    }

    public static int getHostGroupMaxCountAllowed() {
        // Defaults to 5000. The positivity assert only fires when assertions are enabled.
        int maxRevisionsAllowed = Integer.parseInt(prop.getProperty(SCM_POLICY_HOSTGROUP_COUNT_MAX, String.valueOf(5000)));
        assert (maxRevisionsAllowed > 0);
        return maxRevisionsAllowed;
    }
}
