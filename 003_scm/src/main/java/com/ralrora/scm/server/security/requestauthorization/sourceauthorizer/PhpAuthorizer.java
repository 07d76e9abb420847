package com.ralrora.scm.server.security.requestauthorization.sourceauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Authorizer for requests from PHP. Signature verification is a no-op, and the listed request keys
 * are accepted only from local addresses.
 */
public class PhpAuthorizer extends ConsoleAuthorizer
{
    private List<String> locallyProcessedRequests = new ArrayList<String>();
    
    public PhpAuthorizer()
    {
        super();
        // These request keys need a local remote address instead of a match with the login IP.
        this.locallyProcessedRequests.add("AddPhpAgentObject");
        this.locallyProcessedRequests.add("AddPhpAgentCommand");
    }

    /**
     * Signature validation is skipped for requests from php.
     * 
     * @param authContext
     *            Request being authorized.
     * @throws RequestTamperedException
     */
    @Override
    protected void validateSignature(AuthorizationContext authContext)
        throws RequestTamperedException {
        // This only logs. The request goes on to the admin authorizer without any signature check.
        ServerLogger.log(Level.INFO,"Request from php, validate signature passed.");
    }

    /**
     * Validate the request IP address. Locally processed requests must come
     * from a local address; all others are checked against the login IP
     * address.
     * 
     * @param authContext
     *            Request being authorized.
     * @throws RequestTamperedException
     *             If the remote IP address of the request is not allowed.
     */
    @Override
    protected void validateRequestIPAddress(AuthorizationContext authContext)
        throws RequestTamperedException
    {
        if (!this.locallyProcessedRequests.contains(authContext.getRequestKey()))
            super.validateRequestIPAddress(authContext);
        else
            validateLocalIPAddress(authContext);
    }

    /**
     * Validate that the remote IP address of the request is local.
     * 
     * @param authContext
     *            Request being authorized.
     * @throws RequestTamperedException
     */
    private void validateLocalIPAddress(AuthorizationContext authContext)
        throws RequestTamperedException {
        // As in the parent, nothing is checked when no login IP is recorded.
        if (authContext.getLoginIp() != null) {
            RequestData requestData = authContext.getRequestData();
            String remoteIPAddress = requestData.getRemoteIP();
            if (StringUtilities.isEmpty(remoteIPAddress)) {
                throw new RequestTamperedException("Remote IP is null");
            }
            
            if (!Utility.isLocalIPAddress(remoteIPAddress)) {
                throw new RequestTamperedException("Local only request has a non local IP address") ;
            }
        }
    }
    
}
