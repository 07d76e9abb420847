package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Handles <code>LicenseStatus</code> requests: answers the license state of the server for the
 * client product type given as ObjectType (ElsLicense.SEP or ElsLicense.SNAC) as a
 * LicenseStatusInfo inside a Content element. The state comes from LicenseManager, so it is
 * "UNKNOWN" whenever the license library can't confirm the installation.
 */
public class LicenseStatusHandler implements Handler {

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String objectType = (String) requestData.get("ObjectType");
        // Only a missing ObjectType gets the malformed-request code.
        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return; // malformed request
        }

        try {
            LicenseStatusInfo info = new LicenseStatusInfo();
            // ObjectType must be an integer once trimmed. A non-numeric value throws and gets
            // 268500993 rather than 302579743.
            info.setclientProductType(Integer.valueOf(objectType.trim()));
            info.setlicenseState(LicenseManager.getInstance().getLicenseStateString());
            // No seat accounting is kept by the server (no LicenseHelper implementation), so no
            // client counts as over-deployed (a guess).
            info.setoverdeployedCount(Integer.valueOf(0));

            String content = info.getString();
            // ResponseCode is set before Content is appended. A failure after this point
            // overwrites it in the catch.
            root.setAttribute("ResponseCode", "0");
            Element contentElement = doc.createElement("Content");
            Text text = doc.createTextNode(content);
            contentElement.appendChild(text);
            root.appendChild(contentElement);
        } catch (Exception ex) {
            ServerLogger.log(ex);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }
}
