package com.ralrora.scm.server.util.rmmutil;

import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * Records the server's monitoring events (LiveUpdate progress, license state) in the server log.
 */
public class EventLoggerUtil {
    /**
     * Values of the logLevel argument of collectLicenseDetailsAndLog; any other value is logged as
     * SEVERE.
     */
    private static final int LOG_LEVEL_INFO = 0;
    private static final int LOG_LEVEL_WARNING = 1;

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    private static final EventLoggerUtil INSTANCE = new EventLoggerUtil();

    private EventLoggerUtil() {
    }

    public static EventLoggerUtil getInstance() {
        return INSTANCE;
    }

    private void log(Level level, String message) {
        // The prefix marks these entries in the shared server log.
        ServerLogger.log(level, "EventLoggerUtil> " + message);
    }

    private static String source(RequestData requestData) {
        // With no request the suffix is empty, so the text reads "LiveUpdate content download
        // failed."; with one it becomes "... failed (request from <ip>)."
        return (requestData == null) ? "" : " (request from " + requestData.getRemoteIP() + ")";
    }

    public void logScheduledLiveUpdateStarted() {
        log(Level.INFO, "Scheduled LiveUpdate started.");
    }

    public void logManualLiveUpdateStarted() {
        log(Level.INFO, "Manual LiveUpdate started.");
    }

    public void logLiveUpdateDuringInstallStarted() {
        log(Level.INFO, "LiveUpdate during installation started.");
    }

    public void logLiveUpdateDuringUpgradeStarted() {
        log(Level.INFO, "LiveUpdate during upgrade started.");
    }

    public void logLiveUpdateCompleted(String elapsedTime) {
        log(Level.INFO, "LiveUpdate completed. Elapsed time: " + elapsedTime);
    }

    public void logLuContentDownloadFailure() {
        // Same message, with no request source.
        logLuContentDownloadFailure(null);
    }

    public void logLuContentDownloadFailure(RequestData requestData) {
        log(Level.WARNING, "LiveUpdate content download failed" + source(requestData) + ".");
    }

    public void logLucontentDownloadSuccess(RequestData requestData) {
        log(Level.INFO, "LiveUpdate content downloaded" + source(requestData) + ".");
    }

    public void logLucontentInstallFailed() {
        logLucontentInstallFailed(null);
    }

    public void logLucontentInstallFailed(RequestData requestData) {
        log(Level.WARNING, "LiveUpdate content installation failed" + source(requestData) + ".");
    }

    public void logLucontentInstallSuccess(RequestData requestData) {
        log(Level.INFO, "LiveUpdate content installed" + source(requestData) + ".");
    }

    /**
     * Records the current license state; an unknown or expired license is a warning.
     */
    public void licenseStateCheck() {
        LicenseManager lm = LicenseManager.getInstance();
        Integer state = lm.getLicenseState();
        // The state is read once, so the level and the logged text describe the same state.
        boolean expired = lm.assesLicenseExpiration(state);
        // An unknown state is a warning even when it is not reported as expired.
        Level level = (License.UNKNOWN.equals(state) || expired) ? Level.WARNING : Level.INFO;
        log(level, "License state = " + lm.getStringState(state) + ", expired = " + expired);
    }

    /**
     * Records a license event with its id and description, followed by the current license
     * details when withDetails is set.
     */
    public void collectLicenseDetailsAndLog(int logLevel, int eventId, String eventDescription,
            Integer clientProductType, boolean withDetails) {
        StringBuilder message = new StringBuilder();
        message.append("Event ").append(eventId).append(": ").append(eventDescription);
        // The details are read from the license manager when the event is logged, not when it
        // happened.
        if (withDetails) {
            LicenseManager lm = LicenseManager.getInstance();
            message.append(" Product type = ").append(lm.getProductType());
            message.append(", license state = ").append(lm.getLicenseStateString());
            message.append(", client product type = ").append(clientProductType);
        }
        // 1 maps to WARNING, 0 to INFO, and any other value to SEVERE.
        log((logLevel == LOG_LEVEL_WARNING) ? Level.WARNING
                : (logLevel == LOG_LEVEL_INFO) ? Level.INFO : Level.SEVERE, message.toString());
    }
}
