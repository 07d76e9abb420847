/*
 * Answers a request for the license information of one client package type. The ObjectType request
 * value is parsed as an integer, the matching ClientPackageLicenseInfo is fetched from
 * ClientPackageLicenseHelper and logged, and it is serialized as text into a <Content> child of
 * <Response>. A missing ObjectType and any exception along the way get separate error codes.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.ClientPackageLicenseHelper;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Handles <code>GetClientPackageLicenseInfo</code> requests.
 *
 */
public class GetClientPackageLicenseInfoHandler implements Handler {

    /**
     * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
     */
    public void handleRequest(RequestData rq, ConsoleSession cs, Document response) {
        String objectType = (String) rq.get("ObjectType");

        // Get <Response> element
        NodeList nodeList = response.getElementsByTagName("Response");
        Element responseElement = (Element) nodeList.item(0);

        // A request without ObjectType returns before anything is logged or looked up.
        if (objectType == null) {
            responseElement.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }

        try {
            ServerLogger.log(Level.INFO, "GetClientPackageLicenseInfoHandler>> objectType=");

            // A non-numeric ObjectType throws NumberFormatException, which the catch below turns
            // into the error code.
            int packageType = Integer.parseInt(objectType);
            ClientPackageLicenseInfo info = ClientPackageLicenseHelper.getClientPackageLicenseInfo(packageType);

            ServerLogger.log(Level.INFO, "GetClientPackageLicenseInfoHandler>> need license=" + info.getOptPackageNeedLicense());
            ServerLogger.log(Level.INFO, "GetClientPackageLicenseInfoHandler>>  getOptSrcLicenseFilePath=" + info.getOptSrcLicenseFilePath());
            ServerLogger.log(Level.INFO, "GetClientPackageLicenseInfoHandler>> getOptExportedLicenseFileName=" + info.getOptExportedLicenseFileName());

            // Everything's fine. Set response code to 0 (no error).
            responseElement.setAttribute("ResponseCode", String.valueOf(0));

            // Create <Content> element
            Element contentElement = response.createElement("Content");
            Text textNode = response.createTextNode(info.getString());
            contentElement.appendChild(textNode);
            responseElement.appendChild(contentElement);
        } catch (Exception e) {
            ServerLogger.log(e);
            // Also reached if building the content fails after code 0 was set, because this call
            // overwrites the attribute.
            responseElement.setAttribute("ResponseCode", String.valueOf(-535756665));
        }
    }

}
