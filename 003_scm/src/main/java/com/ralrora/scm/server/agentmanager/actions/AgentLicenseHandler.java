/*
 * Answers agent licensing requests, choosing the action from the Command parameter. handleAction
 * first asks a throttler shared by every instance whether to refuse the request, then dispatches
 * to processLicensing. processClientLicense asks LicenseManager for the client's license data and
 * returns it as response headers. Each helper returns 0 on success or -1 on failure, and
 * handleAction turns -1 into an HTTP 500 error.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.DBConnectionThrottler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

public class AgentLicenseHandler extends AgentRequestHandler {

    /**
     * Fallback throttle settings, used only when the matching scm.license.throttle.* property is
     * not set.
     */
    private static final int LICENSE_THROTTLE_LOW_DEFAULT = 40;
    private static final int LICENSE_THROTTLE_HIGH_DEFAULT = 50;
    private static final int LICENSE_THROTTLE_LEAK_DEFAULT = 20;
    private static final boolean LICENSE_THROTTLE_CHECKFREEMEMORY_DEFAULT = false;
    /**
     * Static, so a single throttler is shared by all handler instances. It is built once, when the
     * class loads, from ScmProperties.
     */
    private static DBConnectionThrottler licenseRequestThrottler = new DBConnectionThrottler(
            AgentLicenseHandler.class.getSimpleName(),
            ScmProperties.getInt("scm.license.throttle.low", LICENSE_THROTTLE_LOW_DEFAULT),
            ScmProperties.getInt("scm.license.throttle.high", LICENSE_THROTTLE_HIGH_DEFAULT),
            ScmProperties.getInt("scm.license.throttle.leak", LICENSE_THROTTLE_LEAK_DEFAULT),
            ScmProperties.getBoolean("scm.license.throttle.checkfreememory", LICENSE_THROTTLE_CHECKFREEMEMORY_DEFAULT));

    public AgentLicenseHandler(HttpServletResponse response, RequestData requestData) {
        super(response, requestData);
    }

    /**
     * Rename Thread name for better trace.
     */
    @Override
    protected String changeThreadName() {
        // The current name is saved in the inherited oldThreadName before renaming. The returned
        // value is the new name, "AgentLicenseHandler".
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentLicenseHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    @Override
    public void handleAction() throws Throwable {
        // The throttle check comes before any parsing, so a throttled request gets status 469 and
        // its command is never read.
        if (licenseRequestThrottler.isThrottled()) {
            // too many license requests in progress, answer with a throttle status
            response.sendError(469);
        } else if (processLicensing(requestData, response) == -1) {
            // Reached when the command is unknown or a client license lookup fails; the message is
            // the same in every case.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid Parameter");
            return;
        }
    }

    /**
     * Command names must match exactly, case included. A null or other command is logged and
     * yields -1.
     */
    private int processLicensing(RequestData requestData, HttpServletResponse response) {
        String command = (String) requestData.get("Command");
        if ("ClientLicense".equals(command)) {
            return processClientLicense(requestData, response);
        } else if ("LicenseRenewalURL".equals(command)) {
            return processLicenseRenewal(requestData, response);
        }
        ServerLogger.log(Level.WARNING, "Unrecognized licensing command: " + command);
        return (-1);
    }

    /**
     * Checks run in order: product type, then client ID, then the three required license values.
     * Headers are added only after all of them pass, so a failure adds no license headers.
     */
    private int processClientLicense(RequestData requestData, HttpServletResponse response) {
        String guid = (String) requestData.get("HostId");
        String productType = (String) requestData.get("ProductType");
        String slicSupport = (String) requestData.get("SlicSupport");

        // A missing ProductType defaults to SEP.
        if (productType == null) {
            productType = "SEP";
        }

        // The match ignores case, so "snac" passes and is sent on as "SNAC" by the toUpperCase
        // call below.
        if (!(productType.equalsIgnoreCase("SEP")) &&
                (!(productType.equalsIgnoreCase("SNAC")))) {
            ServerLogger.log(Level.SEVERE,
                    "License request for in valid product type " + productType + ". Expected " +
                            "SEP" + " or " +
                            "SNAC");
            return (-1);
        }

        // An empty HostId is refused just like a missing one.
        if ((guid == null) || (guid.length() < 1)) {
            ServerLogger.log(Level.WARNING, "No client ID supplied for ClientLicense command.");
            return (-1);
        }

        String licenseGuid = null;
        String licenseChecksum = null;
        String serverProductType = null;
        ServerLogger.log(Level.FINE, "Fetching license data for client " + guid);

        HashMap<String, String> responseMap = null;
        try {
            LicenseManager lc = LicenseManager.getInstance();
            // If this throws, or returns a null map and the get below throws, the catch block logs
            // the error and returns -1.
            responseMap = lc.getLicenseResponseParameters(productType.toUpperCase(), guid, slicSupport);
            licenseGuid = responseMap.get("LicenseGuid");
            if (licenseGuid == null) {
                ServerLogger.log(Level.SEVERE, "No license mapped by SEPM");
                return (-1);
            }

            // The checksum comes from a separate LicenseManager lookup keyed by the license GUID,
            // not from responseMap.
            licenseChecksum = lc.getLicenseChecksum(licenseGuid);
            if (licenseChecksum == null) {
                ServerLogger.log(Level.SEVERE, "License checksum in valid for GUID " + licenseGuid);
                return (-1);
            }

            serverProductType = responseMap.get("ServerProductType");
            if (serverProductType == null) {
                ServerLogger.log(Level.SEVERE, "Server ProductType = null");
                return (-1);
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            return (-1);
        }
        ServerLogger.log(Level.FINE, "Returning ClientLicense data for " + productType + ". License guid="
                + licenseGuid + " License checksum=" + licenseChecksum);

        // These three headers are always sent on success, since each was checked for null above.
        response.addHeader("LicenseGuid", licenseGuid);
        response.addHeader("LicenseChecksum", licenseChecksum);
        response.addHeader("ServerProductType", serverProductType);

        String licenseSuffix = null;
        String readableChecksum = null;

        // Optional values: each header is added only when the map holds it.
        licenseSuffix = responseMap.get("LicenseSuffix");
        readableChecksum = responseMap.get("ReadableChecksum");

        if (licenseSuffix != null) {
            response.addHeader("LicenseSuffix", licenseSuffix);
        }

        if (readableChecksum != null) {
            response.addHeader("ReadableChecksum", readableChecksum);
        }

        // The whole answer is carried in headers, so the body is empty and the status is 200.
        response.setContentLength(0);
        response.setStatus(HttpServletResponse.SC_OK);
        return 0;
    }

    private int processLicenseRenewal(RequestData requestData, HttpServletResponse response) {
        return 0;
    }

}
