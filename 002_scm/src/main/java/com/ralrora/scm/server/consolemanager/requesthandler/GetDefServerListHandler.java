/*
 * Returns the default server list for a site as text inside <Content>. The site is the request's
 * siteId value when present, otherwise the site id stored in the local settings. Both the local
 * settings and the list come from the read-only ConfigManager. Serialization failures and
 * ServerException each end the request with an error code and no content.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Handles <code>GetDefServerList</code> requests.
 * 
 */
public class GetDefServerListHandler implements Handler {

    /**
     * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
     */
    public void handleRequest(RequestData requestData, ConsoleSession sess, Document responseDoc) {

        // Get <Response> element
        NodeList nodeList = responseDoc.getElementsByTagName("Response");
        Element responseElement = (Element) nodeList.item(0);
        SemServerList serverList;

        try {

            ConfigManager roConfigManager = ConfigManager.getReadonlyConfigManager();

            String inSiteId = (String) requestData.get("siteId");

            GUID siteId = null;

            // Without a siteId in the request, the server's own site from the local settings is
            // used; if the settings are missing, ScmServerError is thrown.
            if (inSiteId == null) {
                SemLocalSettings localSetting = roConfigManager.getSemLocalSettings();
                if (localSetting == null) {
                    throw new ScmServerError("Can't read local setting from database!");
                }
                siteId = new GUID(localSetting.getSiteId());
            } else {
                siteId = new GUID(inSiteId);
            }

            serverList = roConfigManager.getDefServerListObject(siteId);

            // Format response content
            String requestContent = null;
            // ValidationException and IOException from serialization share one error code and
            // return before any <Content> is appended.
            try {
                requestContent = serverList.getString();
            } catch (ValidationException ex) {
                ServerLogger.log(this, ex);
                responseElement.setAttribute("ResponseCode", String.valueOf(369229879));
                return;
            } catch (IOException ex) {
                ServerLogger.log(this, ex);
                responseElement.setAttribute("ResponseCode", String.valueOf(369229879));
                return;
            }

            // Append formmated Content to the response document.
            Element contentElement = responseDoc.createElement("Content");
            Text textNode = responseDoc.createTextNode(requestContent);
            contentElement.appendChild(textNode);
            responseElement.appendChild(contentElement);

            // Everything's fine. Set response code to 0 (no error).
            responseElement.setAttribute("ResponseCode", String.valueOf(0));
            return;

        } // end try
        catch (ServerException e) {
            // The code combines the exception's error code and message id by bitwise OR, e.g. 256
            // | 5 gives 261.
            responseElement.setAttribute("ResponseCode",
                    "" + (e.getErrorCode()
                            | e.getMessageId()));
            return;
        } // end catch

    } // end handleRequest

} // end class GetDefServerListHandler
