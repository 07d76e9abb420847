/*
 * Returns the client package license info for a numeric package type given as ObjectType. The type
 * is parsed, the info is fetched from ClientPackageLicenseHelper, and its serialized XML is placed
 * as text in a Content element with code 0. A missing ObjectType and any exception each get their
 * own fixed code.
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

public class GetClientPackageLicenseInfoHandler implements Handler {

    public GetClientPackageLicenseInfoHandler() {
    }

    public void handleRequest(RequestData requestData, ConsoleSession consoleSession, Document outDocument) {
        
        String objectType = (String) requestData.get("ObjectType");
        
        /* Put error code to the response code attribute */
        NodeList nodeList = outDocument.getElementsByTagName("Response");
        Element rootElement = (Element) nodeList.item(0);
        
        if (objectType == null) {
            rootElement.setAttribute("ResponseCode", String.valueOf(302579743));
            
            return;
        }
        
        try {
            ServerLogger.log (Level.INFO,"GetClientPackageLicenseInfoHandler>> objectType=");
            // A non-numeric ObjectType such as abc throws NumberFormatException here, which the
            // catch below maps to its fixed error code.
            int packageType = Integer.valueOf(objectType).intValue ();
            
            /* Get ClientPackageLicenseInfo */
            ClientPackageLicenseInfo cpli = ClientPackageLicenseHelper.getClientPackageLicenseInfo (packageType);
            
            ServerLogger.log(Level.INFO,"GetClientPackageLicenseInfoHandler>> need license=" + cpli.getOptPackageNeedLicense());
            ServerLogger.log(Level.INFO,"GetClientPackageLicenseInfoHandler>>  getOptSrcLicenseFilePath=" + cpli.getOptSrcLicenseFilePath());
            ServerLogger.log(Level.INFO,"GetClientPackageLicenseInfoHandler>> getOptExportedLicenseFileName=" + cpli.getOptExportedLicenseFileName());

            // The success code is set before the content is built. If building the content throws,
            // the catch overwrites the code with the error value.
            rootElement.setAttribute("ResponseCode", String.valueOf(0));

            Element contentElement = outDocument.createElement("Content");
            Text text = outDocument.createTextNode(cpli.getString());
            contentElement.appendChild(text);

            rootElement.appendChild(contentElement);            
        } catch (Exception ex) {
            ServerLogger.log(ex);
            rootElement.setAttribute("ResponseCode", String.valueOf(-535756665));

            return;
        }
        
        
    }
}
