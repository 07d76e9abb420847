package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapValueObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tests the connection to the directory server the console names (Host, Port, SearchBase,
 * UserID, the encrypted Password, LdapType, SSL): answers 0, or the failure with the directory's
 * error text as ErrorMessage.
 */
public class ConnectDirectoryServerHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String host = (String) requestData.get("Host");
        // A blank or whitespace-only Host is rejected before anything is built.
        if (host == null || host.trim().length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }

        LdapManager manager;
        try {
            String port = (String) requestData.get("Port");
            String type = (String) requestData.get("LdapType");
            // Missing or blank Port passes null, missing LdapType passes LDAP_TYPE_UNKNOWN, and
            // SSL is on only for "true" in any case. A non-numeric Port or LdapType throws and is
            // answered with 302776354 below.
            LdapValueObject ldapVO = LdapValueObject.newInstance(host.trim(),
                            port == null || port.trim().length() == 0 ? null : Long.valueOf(port.trim()), null,
                            type == null ? Integer.valueOf(LdapManager.LDAP_TYPE_UNKNOWN) : Integer.valueOf(type),
                            Boolean.valueOf("true".equalsIgnoreCase((String) requestData.get("SSL"))),
                            (String) requestData.get("UserID"), Utility.decrypt((String) requestData.get("Password")),
                            (String) requestData.get("SearchBase"));
            manager = LdapManager.newInstance(ldapVO);
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("ConnectDirectoryServerHandler> handleRequest>> " + e);
            root.setAttribute("ResponseCode", String.valueOf(302776354));
            return;
        }

        if (!manager.doTestConnection(null)) {
            root.setAttribute("ResponseCode", String.valueOf(-534708075));
            // ErrorMessage is added only when the directory gave a text; the code alone still
            // marks the failure.
            if (manager.getErrorMsg() != null) {
                root.setAttribute("ErrorMessage", manager.getErrorMsg());
            }
            return;
        }
        root.setAttribute("ResponseCode", String.valueOf(0));
    }
}
