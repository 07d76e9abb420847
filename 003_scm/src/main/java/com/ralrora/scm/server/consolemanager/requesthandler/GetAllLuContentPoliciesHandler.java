package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the LiveUpdate content policies of the administrator's domain in a SchemaContainer as
 * Content.
 */
public class GetAllLuContentPoliciesHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);
        try {
            TopLevelObject[] policies = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("LuContentPolicy",
                            session.getAdminCredential().getDomainID());
            SchemaContainer container = new SchemaContainer();
            // A null result gives an empty container, still answered with 0.
            for (int i = 0; policies != null && i < policies.length; i++) {
                container.addChild(policies[i]);
            }
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            // The answered code is the bitwise OR of the exception's message id and error code.
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(369229879));
        }
    }
}
