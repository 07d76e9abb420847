package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class handles license import requests: the LicenseChain or TrialwareLicense in Content is
 * imported through the license manager and answered back in a SchemaContainer.
 */
public class ImportLicenseHandler implements Handler {

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        if (objectType == null) {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return; // malformed request
        }
        if (objectType.equals("LicenseChain") == false && objectType.equals("TrialwareLicense") == false) {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return; // object type unknown
        }
        // The GUID must be present and must parse, but the import itself uses only the license
        // read from Content.
        if (objectID == null || objectID.length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }
        try {
            new GUID(objectID);
        } catch (Exception ignore) {
            // A GUID that does not parse gets 302252058.
            root.setAttribute("ResponseCode", String.valueOf(302252058));
            return;
        }
        byte[] contentString = (byte[]) requestData.get("Content");
        if (contentString == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return; // malformed request
        }

        try {
            // Content must hold the type named by ObjectType. A mismatch fails the cast and falls
            // into the Throwable branch with code 268500993.
            AbstractSchema chain = AbstractSchema.readXML(contentString);
            if (objectType.equals("TrialwareLicense")) {
                LicenseManager.getInstance().newTrialwareLicense((TrialwareLicense) chain);
            } else {
                LicenseManager.getInstance().importLicenseChain((LicenseChain) chain);
            }

            // The answer echoes the object read from Content, after the import call.
            SchemaContainer container = new SchemaContainer();
            container.addChild(chain);
            Element contentElement = doc.createElement("Content");
            contentElement.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(contentElement);
            root.setAttribute("ResponseCode", "0");
        } catch (ServerException e) {
            ServerLogger.log(e);
            root.setAttribute("ResponseCode", "" + (e.getErrorCode() | e.getMessageId()));
        } catch (Throwable ex) {
            ServerLogger.log(ex);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }
}
