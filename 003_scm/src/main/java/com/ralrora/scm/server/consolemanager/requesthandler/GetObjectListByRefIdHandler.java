package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the objects that refer to the object GUID, in a SchemaContainer as Content.
 */
public class GetObjectListByRefIdHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String refID = (String) requestData.get("GUID");
        String strDomainID = (String) requestData.get("Domain");
        // Only a missing GUID is refused here; an empty one goes on to new GUID and ends in one of
        // the catches below.
        if (refID == null) {
            // guid is required
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }

        try {
            // A missing Domain is passed on as null.
            GUID domainID = strDomainID == null ? null : new GUID(strDomainID);
            TopLevelObject[] objects = ConfigManager.getConfigManager().getTopLevelObjectsByRefId(new GUID(refID), domainID);
            SchemaContainer container = new SchemaContainer();
            // A null result answers an empty container with ResponseCode 0.
            for (int i = 0; objects != null && i < objects.length; i++) {
                container.addChild(objects[i]);
            }
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            // The response code is the message id and error code combined by bitwise OR.
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(302252058));
        }
    }
}
