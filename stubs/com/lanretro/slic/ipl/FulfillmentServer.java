/*
 * Stand-in for the licensing library's exchange with the IPL fulfillment server, which cannot be
 * had here. Like any licence server's stand-in it always refuses: there is no fulfillment server
 * endpoint, so every download fails with SERVER_CONNECTION_FAILURE and no entitlement (licence)
 * is ever granted through it.
 */
package com.lanretro.slic.ipl;

import java.net.Proxy;
import java.net.URL;

public final class FulfillmentServer {

    private FulfillmentServer() {
    }

    public static Response downloadEntitlements(URL serverUrl, Proxy proxy, boolean autoAcknowledge, Request request,
            CompanyInfo companyInfo, TechnicalContactInfo technicalContactInfo) throws GeneralError {
        throw new GeneralError(GeneralError.Reason.SERVER_CONNECTION_FAILURE, null);
    }
}
