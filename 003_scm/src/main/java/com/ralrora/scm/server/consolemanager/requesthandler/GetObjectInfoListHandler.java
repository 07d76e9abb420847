package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ServerLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the id, name, description, checksum and disabled flag (ObjInfo) of each object whose
 * GUID is given, in a SchemaContainer as Content; GUIDs with no object are left out.
 */
public class GetObjectInfoListHandler implements Handler {

    /**
     * Every failure, a ServerException included, gives the one code 369229879.
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);
        try {
            Element content = doc.createElement("Content");
            // GUIDs with no object are left out of the answer and are not treated as failures.
            content.appendChild(doc.createTextNode(IdentityHelper.getObjInfoForIds(requestData.getValues("GUID")).getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(369229879));
        }
    }
}
