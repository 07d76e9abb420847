/*
 * Answers agent licensing requests. A shared throttler may reject a request outright; otherwise
 * the Command value picks a sub-handler. For a client license request, the handler checks the
 * product type and host id and asks the LicenseManager singleton for a response map and checksum.
 * It returns the results as headers on an empty 200 response. Sub-handlers report 0 for success or
 * -1 for failure, and handleAction turns -1 into an HTTP 500.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.DBConnectionThrottler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;

import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

public class AgentLicenseHandler extends AgentRequestHandler
{
    private static final int LICENSE_THROTTLE_LOW_DEFAULT = 40;
    private static final int LICENSE_THROTTLE_HIGH_DEFAULT = 50;
    private static final int LICENSE_THROTTLE_LEAK_DEFAULT = 20;
    private static final boolean LICENSE_THROTTLE_CHECKFREEMEMORY_DEFAULT = false;
    /**
     * Static, so one throttler is shared by every instance of this handler and every request
     * thread. Its four settings are read from server properties once, when the class loads,
     * falling back to 40, 50, 20 and false.
     */
    private static DBConnectionThrottler licenseRequestThrottler = new DBConnectionThrottler(
            AgentLicenseHandler.class.getSimpleName(),
            ScmProperties.getInt("scm.license.throttle.low", LICENSE_THROTTLE_LOW_DEFAULT),
            ScmProperties.getInt("scm.license.throttle.high", LICENSE_THROTTLE_HIGH_DEFAULT),
            ScmProperties.getInt("scm.license.throttle.leak", LICENSE_THROTTLE_LEAK_DEFAULT),
            ScmProperties.getBoolean("scm.license.throttle.checkfreememory", LICENSE_THROTTLE_CHECKFREEMEMORY_DEFAULT));
    
    public AgentLicenseHandler(HttpServletResponse response, RequestData requestData)
    {
        super(response, requestData);
    }
    
    /**
     * Change the current name of the thread to display the current action being handled. This method is intended to be
     * updated separately for each action handler.
     */
	@Override
    protected String changeThreadName()
    {
        // Saves the thread's current name in the inherited field before it is overwritten, so the
        // earlier name is kept.
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentLicenseHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    /**
     * Throttling is checked first, so a throttled request gets status 469 and is never parsed or
     * passed to the license code. Only a result of -1 produces a 500; a result of 0 leaves the
     * response as the sub-handler wrote it.
     */
    @Override
    public void handleAction() throws Throwable
    {
        // Check throttling
        if ( licenseRequestThrottler.isThrottled() )
        {
            response.sendError(469);
        }
        else if ( processLicensing(requestData,response) == -1 )
        {
            response.sendError(500, "Invalid Parameter");
            return;
        }
    }

    private int processLicensing(RequestData requestData, HttpServletResponse response) throws ServerException
    {
        // An absent Command yields null, which fails both equals checks and falls through to the
        // warning and -1.
        String command = (String)requestData.get("Command");
        if ( "ClientLicense".equals(command) )
        {
            return processClientLicense(requestData, response);
        }
        else if ( "LicenseRenewalURL".equals(command) )
        {
            return processLicenseRenewal(requestData, response);
        }

        ServerLogger.log(Level.WARNING, "Unrecognized licensing command: " + command);

        return -1;
    }

    /**
     * Return CLIENT License Data.
     *
     * @param requestData
     * @param response
     */
    private int processClientLicense(RequestData requestData, HttpServletResponse response) throws ServerException
    {
        String guid = (String)requestData.get("HostId");
        // check for whether the request is for SEP or SNAC
        String productType = (String)requestData.get( "ProductType" );
    	String slicSupport = (String)requestData.get("SlicSupport");

        // A missing ProductType defaults to the first accepted value. The check below ignores case
        // and the value is upper-cased before the lookup, so a lower-case spelling of either
        // accepted value passes and is normalised.
        if( productType == null )
        {
        	productType = "SEP";   
        }
            
        if( !( productType.equalsIgnoreCase("SEP") || productType.equalsIgnoreCase("SNAC") ))
        {
            ServerLogger.log(Level.SEVERE, "License request for in valid product type " + productType + ". Expected SEP or SNAC");
            return -1;
        }
        
        // The host id is checked after the product type, so a request failing both only logs the
        // product-type error.
        if ( guid == null || guid.length() < 1)
        {
            ServerLogger.log(Level.WARNING, "No client ID supplied for ClientLicense command.");
            return -1;
        }

        String licenseGuid = null;
        String licenseChecksum = null;
        String serverProductType = null;

        ServerLogger.log(Level.FINE, "Fetching license data for client " + guid);

        HashMap<String, String> responseMap = null;
        // Any exception in the lookup is logged and reported as -1, including a
        // NullPointerException if the manager returns a null map. The three null checks below each
        // stop at the first missing value.
        try
        {
            LicenseManager lc = LicenseManager.getInstance();
            responseMap = lc.getLicenseResponseParameters(productType.toUpperCase(), guid, slicSupport);
            licenseGuid = (String)responseMap.get("LicenseGuid");
            if (licenseGuid == null)
            {
                ServerLogger.log(Level.SEVERE, "No license mapped by SEPM");
                return -1;
            }

            // The checksum is looked up by the bare GUID from the map, not by the site-prefixed
            // form sent to the client.
            licenseChecksum = lc.getLicenseChecksum(licenseGuid);
            if (licenseChecksum == null)
            {
                ServerLogger.log(Level.SEVERE, "License checksum in valid for GUID " + licenseGuid);
                return -1;
            }
            serverProductType = (String)responseMap.get("ServerProductType");
            if (serverProductType == null)
            {
                ServerLogger.log(Level.SEVERE, "Server ProductType = null");
                return -1;
            }
        }
        catch (Exception e)
        {
            ServerLogger.log(e);
            return -1;
        }
        
        // Every -1 path has already returned, so headers are only added once all three values are
        // known and a 500 never carries license headers. The LicenseGuid header joins the local
        // site id and the GUID with a slash: site id S and GUID G are sent as S/G.
        ServerLogger.log(Level.FINE, "Returning ClientLicense data for " + productType + ". License guid=" + licenseGuid + " License checksum=" + licenseChecksum);

        // Need to add the actual site ID to the License GUID
        response.addHeader("LicenseGuid", ServerUtil.getLocalSite().getId() + "/" + licenseGuid);
        response.addHeader("LicenseChecksum", licenseChecksum);
        response.addHeader("ServerProductType", serverProductType);
        
        //send back the mapped License Suffix
        String licenseSuffix = null;
        String readableChecksum = null;
        licenseSuffix = (String)responseMap.get("LicenseSuffix");
        readableChecksum = (String)responseMap.get("ReadableChecksum");
        // The suffix and readable checksum are optional in the map, so each header is added only
        // when its value is present.
        if( licenseSuffix != null )
        {
            response.addHeader("LicenseSuffix", licenseSuffix);        
        }
        if( readableChecksum != null )
        {
            response.addHeader("ReadableChecksum", readableChecksum);        
        }
        
        // All data travels in headers, so the body is declared empty before the 200 status is set.
        response.setContentLength(0);
        response.setStatus(HttpServletResponse.SC_OK);
        return 0;
    }

    private int processLicenseRenewal(RequestData requestData, HttpServletResponse response)
    {
        return 0;
    }

}
