package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;

import org.w3c.dom.Document;

/**
 * Creates the domain named "Default" for a system administrator whose logon found no domain to
 * log on to (the console then logs on again). The request carries only the administrator
 * (UserID); the domain is created as CreateDomainHandler creates any domain.
 */
public class CreateDefaultDomainHandler extends CreateDomainHandler {
    public static final String DEFAULT_DOMAIN_NAME = "Default";

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        // A Domain already in the request is kept. The name is written into the request because
        // the superclass reads it from there.
        if (requestData.get("Domain") == null) {
            requestData.put("Domain", DEFAULT_DOMAIN_NAME);
        }
        super.handleRequest(requestData, session, doc);
    }
}
